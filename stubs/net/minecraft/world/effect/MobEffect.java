// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.effect;

/** A kind of status effect; its id is its registry key. */
public class MobEffect {
}
