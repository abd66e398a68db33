// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.world.entity;

/** The slots in which an item's attribute modifiers apply. */
public enum EquipmentSlotGroup {
    MAINHAND
}
