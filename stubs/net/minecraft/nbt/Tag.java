// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.nbt;

/** A node of an item's data tree. */
public interface Tag {
    /** The type id of a compound, as named by getList's type argument. */
    byte TAG_COMPOUND = 10;

    Tag copy();
}
