// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.entity.ai.attributes;

/** A stat of a living entity; its id is its holder's key. */
public class Attribute {
}
