// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.core.component;

/** The key of one kind of data an item stack holds. */
public final class DataComponentType<T> {
}
