// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft;

/** The chat colours the mod uses. */
public enum ChatFormatting {
    BLUE, DARK_GRAY, DARK_RED, GOLD, GRAY, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE
}
