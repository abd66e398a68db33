/*
 * Regenerates the item's lore lines that describe its editor data while keeping every other lore
 * line. Generated lines carry the MARKER character, so refresh first drops each line whose text
 * contains it. It then appends fresh lines for attributes, boosts, caps, sets, effects and item
 * drops, in that order. Attributes and caps follow the STATS order and skip other keys, list
 * entries keep their stored order, and kept lines stay ahead of the generated ones.
 */
package com.elvador.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public class LoreUtil {

    /**
     * A Unicode private-use character used as a tag. Any lore line containing it, even one written
     * elsewhere, is treated as generated and is replaced on refresh.
     */
    private static final String MARKER = "\uE000";

    public static void refresh(ItemStack stack) {
        CompoundTag editor = ItemNBTUtil.getEditorTag(stack);
        List<Component> kept = new ArrayList<>();
        ItemLore current = stack.get(DataComponents.LORE);
        if (current != null) {
            for (Component line : current.lines()) {
                // The test uses contains, so the marker anywhere in a line's text marks that line
                // for replacement, not only at the start.
                if (!line.getString().contains(MARKER)) kept.add(line);
            }
        }
        if (editor == null) {
            // With no editor data only the kept lines are written back, so clearing the data and
            // then refreshing strips the old generated lines.
            stack.set(DataComponents.LORE, kept.isEmpty() ? ItemLore.EMPTY : new ItemLore(kept));
            return;
        }
        List<Component> lines = new ArrayList<>(kept);

        // ── Base attributes as bonus lines ────────────────────────────────────
        if (editor.contains(ItemNBTUtil.ATTRIBUTES_KEY)) {
            CompoundTag attrs = editor.getCompound(ItemNBTUtil.ATTRIBUTES_KEY);
            for (String stat : ItemNBTUtil.STATS) {
                if (attrs.contains(stat)) {
                    double val = attrs.getDouble(stat);
                    // Example: attack_damage 4.0 renders as a green "+4.0 " followed by a white
                    // "Attack Damage".
                    lines.add(nbt(Component.empty()
                            .append(text("+" + val + " ", ChatFormatting.GREEN))
                            .append(text(prettyName(stat), ChatFormatting.WHITE))));
                }
            }
        }

        // ── Attribute boosts ──────────────────────────────────────────────────
        if (editor.contains(ItemNBTUtil.BOOSTS_KEY)) {
            ListTag boosts = editor.getList(ItemNBTUtil.BOOSTS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < boosts.size(); i++) {
                CompoundTag b = boosts.getCompound(i);
                int chance = b.contains("chance") ? b.getInt("chance") : 100;
                double value = b.getDouble("value");
                // Sign and colour follow the value: 2.0 shows "+2.0" in aqua, and -1.5 shows
                // "-1.5" in red, where the double's own minus sign supplies the negative.
                String prefix = value >= 0 ? "+" : "";
                // A chance of 100 or more, or a missing one, adds nothing. For example, 30 appends
                // "  30%" in dark grey.
                String cs = chance < 100 ? "  " + chance + "%" : "";
                lines.add(nbt(Component.empty()
                        .append(triggerPrefix(b.getString("trigger")))
                        .append(text(prefix + value + " ",
                                value >= 0 ? ChatFormatting.AQUA : ChatFormatting.RED))
                        .append(text(prettyName(b.getString("stat")), ChatFormatting.WHITE))
                        .append(text(cs, ChatFormatting.DARK_GRAY))));
            }
        }

        // ── Caps ──────────────────────────────────────────────────────────────
        if (editor.contains(ItemNBTUtil.CAPS_KEY)) {
            CompoundTag caps = editor.getCompound(ItemNBTUtil.CAPS_KEY);
            for (String stat : ItemNBTUtil.STATS) {
                if (caps.contains(stat)) {
                    lines.add(nbt(Component.empty()
                            .append(text(prettyName(stat), ChatFormatting.WHITE))
                            .append(text(" cap " + caps.getDouble(stat), ChatFormatting.DARK_GRAY))));
                }
            }
        }

        // ── Sets ──────────────────────────────────────────────────────────────
        if (editor.contains(ItemNBTUtil.SETS_KEY)) {
            ListTag sets = editor.getList(ItemNBTUtil.SETS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < sets.size(); i++) {
                CompoundTag s = sets.getCompound(i);
                int chance = s.contains("chance") ? s.getInt("chance") : 100;
                String cs = chance < 100 ? "  " + chance + "%" : "";
                lines.add(nbt(Component.empty()
                        .append(triggerPrefix(s.getString("trigger")))
                        .append(text("set ", ChatFormatting.YELLOW))
                        .append(text(prettyName(s.getString("stat")), ChatFormatting.WHITE))
                        .append(text("  → " + s.getDouble("value"), ChatFormatting.DARK_GRAY))
                        .append(text(cs, ChatFormatting.DARK_GRAY))));
            }
        }

        // ── Effects ───────────────────────────────────────────────────────────
        if (editor.contains(ItemNBTUtil.EFFECTS_KEY)) {
            ListTag effects = editor.getList(ItemNBTUtil.EFFECTS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < effects.size(); i++) {
                CompoundTag fx = effects.getCompound(i);
                boolean give = "give".equals(fx.getString("recipient"));
                String trigger = fx.getString("trigger");
                int chance = fx.contains("chance") ? fx.getInt("chance") : 100;
                String cs = chance < 100 ? "  " + chance + "%" : "";
                lines.add(nbt(Component.empty()
                        .append(triggerPrefix(trigger))
                        .append(text(give ? "gives " : "inflicts ", ChatFormatting.WHITE))
                        .append(text(prettyName(fx.getString("effect")) + " " + toRoman(fx.getInt("level")), ChatFormatting.AQUA))
                        .append(text(cs, ChatFormatting.DARK_GRAY))));
            }
        }

        // ── Item drops ────────────────────────────────────────────────────────
        if (editor.contains(ItemNBTUtil.ITEMS_KEY)) {
            ListTag items = editor.getList(ItemNBTUtil.ITEMS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag it = items.getCompound(i);
                String trigger = it.getString("trigger");
                int chance = it.contains("chance") ? it.getInt("chance") : 100;
                String cs = chance < 100 ? "  " + chance + "%" : "";
                // Ticks are divided by 20 in integer arithmetic, and only on_hold drops show a
                // whole-second period. For example, 30 ticks shows "every 1s".
                String interval = "on_hold".equals(trigger)
                        ? "  every " + (it.getInt("interval") / 20) + "s" : "";
                lines.add(nbt(Component.empty()
                        .append(triggerPrefix(trigger))
                        .append(text("gives ", ChatFormatting.WHITE))
                        .append(text(prettyName(it.getString("item")), ChatFormatting.YELLOW))
                        .append(text(interval, ChatFormatting.DARK_GRAY))
                        .append(text(cs, ChatFormatting.DARK_GRAY))));
            }
        }

        // Replaces the lore component even when no group produced lines, which leaves only the
        // kept lines.
        stack.set(DataComponents.LORE, new ItemLore(lines));
    }

    // ── Formatting helpers ────────────────────────────────────────────────────

    // Lines starting with MARKER are the ones this class owns and rewrites
    private static Component nbt(Component content) {
        // Prefixes the content with MARKER so refresh can find the line again. Italic is turned
        // off because lore renders italic by default.
        return Component.literal(MARKER).withStyle(s -> s.withItalic(false)).append(content);
    }

    private static Component text(String t, ChatFormatting color) {
        // Builds each visible, non-italic coloured segment of a generated line.
        return Component.literal(t).withStyle(s -> s.withItalic(false).withColor(color));
    }

    private static Component triggerPrefix(String t) {
        // Only on_hit and when_hit get a dark red prefix; on_hold and any other trigger start the
        // line directly.
        return switch (t) {
            case "on_hit"  -> text("on hit  ", ChatFormatting.DARK_RED);
            case "when_hit"-> text("when hit  ", ChatFormatting.DARK_RED);
            default        -> Component.empty(); // other triggers get no prefix
        };
    }

    private static String prettyName(String id) {
        // Drops any namespace before the first colon and title-cases each underscore-separated
        // word, skipping empty pieces from doubled underscores. For example,
        // "minecraft:fire_resistance" becomes "Fire Resistance" and "attack__speed" becomes
        // "Attack Speed".
        String name = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        StringBuilder sb = new StringBuilder();
        for (String word : name.split("_")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)));
                sb.append(word.substring(1).toLowerCase()).append(" ");
            }
        }
        return sb.toString().trim();
    }

    private static String toRoman(int num) {
        // Zero and negative levels are returned as plain digits.
        if (num <= 0) return String.valueOf(num);
        int[]    vals = { 100, 90, 50, 40, 10, 9, 5, 4, 1 };
        String[] syms = { "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
        StringBuilder sb = new StringBuilder();
        // Uses greedy subtraction over the descending table. For example, 14 takes X then IV to
        // give "XIV", and 250 gives "CCL" because the table tops out at C.
        for (int i = 0; i < vals.length; i++) while (num >= vals[i]) { sb.append(syms[i]); num -= vals[i]; }
        return sb.toString();
    }
}
