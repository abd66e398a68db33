/*
 * Appends lines to an item's tooltip from its editor tag: the base attack stats under a gold
 * heading, then one line per listed effect with its name, Roman level, trigger label and duration.
 * The private helpers only turn effect ids, levels and trigger names into display strings and
 * colours for those lines.
 */
package com.elvador.handler;

import com.elvador.util.ItemNBTUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class TooltipHandler {

    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event) {
        // Items without an editor tag get no extra lines.
        CompoundTag editor = ItemNBTUtil.getEditorTag(event.getItemStack());
        if (editor == null) return;
        List<Component> tooltip = event.getToolTip();

        // Values print as doubles, e.g. 5 shows as +5.0, and stats missing from the tag are left
        // out.
        if (editor.contains("attributes")) {
            CompoundTag attrs = editor.getCompound("attributes");
            tooltip.add(Component.empty());
            tooltip.add(Component.literal("✦ NBT Attributes").withStyle(ChatFormatting.GOLD));
            if (attrs.contains("attack_damage"))
                tooltip.add(Component.literal(" Attack Damage: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("+" + attrs.getDouble("attack_damage")).withStyle(ChatFormatting.GREEN)));
            if (attrs.contains("attack_speed"))
                tooltip.add(Component.literal(" Attack Speed:  ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("+" + attrs.getDouble("attack_speed")).withStyle(ChatFormatting.GREEN)));
            if (attrs.contains("attack_range"))
                tooltip.add(Component.literal(" Attack Range:  ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("+" + attrs.getDouble("attack_range")).withStyle(ChatFormatting.GREEN)));
        }

        if (editor.contains("effects")) {
            ListTag effects = editor.getList("effects", Tag.TAG_COMPOUND);
            // Returns before the heading is added; no later section follows that this would skip.
            if (effects.isEmpty()) return;
            tooltip.add(Component.empty());
            tooltip.add(Component.literal("✦ NBT Effects").withStyle(ChatFormatting.LIGHT_PURPLE));
            for (int i = 0; i < effects.size(); i++) {
                CompoundTag fx = effects.getCompound(i);
                String trigger   = fx.getString("trigger");
                String effectId  = fx.getString("effect");
                int    level     = fx.getInt("level");
                int    duration  = fx.getInt("duration");
                // Particles count as shown when the key is absent.
                boolean particles = !fx.contains("particles") || fx.getBoolean("particles");

                String effectName = prettyEffect(effectId);
                String levelStr   = toRoman(level);
                // Durations are ticks divided by 20 with the remainder dropped, so 30 ticks shows
                // as 1s; on_hold entries show continuous whatever duration they store.
                String durStr     = "on_hold".equals(trigger) ? "continuous" : (duration / 20) + "s";
                String pStr       = particles ? "" : " (no particles)";

                tooltip.add(Component.literal(" ")
                    .append(Component.literal(effectName + " " + levelStr).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  " + triggerLabel(trigger)).withStyle(triggerColor(trigger)))
                    .append(Component.literal("  " + durStr).withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(pStr).withStyle(ChatFormatting.DARK_GRAY)));
            }
        }
    }

    /**
     * Unknown triggers are shown by their raw name.
     */
    private static String triggerLabel(String trigger) {
        return switch (trigger) {
            case "on_attack"   -> "→ enemy on hit";
            case "on_hit"      -> "→ attacker on hit";
            case "when_attack" -> "→ self on hit";
            case "when_hit"    -> "→ self when hit";
            case "on_hold"     -> "passive";
            default -> trigger;
        };
    }

    private static ChatFormatting triggerColor(String trigger) {
        return switch (trigger) {
            case "on_attack"   -> ChatFormatting.RED;
            case "on_hit"      -> ChatFormatting.DARK_RED;
            case "when_attack" -> ChatFormatting.AQUA;
            case "when_hit"    -> ChatFormatting.BLUE;
            case "on_hold"     -> ChatFormatting.GREEN;
            default -> ChatFormatting.GRAY;
        };
    }

    /**
     * Drops any namespace and capitalises each underscore-separated word, e.g.
     * minecraft:fire_resistance gives Fire Resistance; empty words from doubled underscores are
     * skipped.
     */
    private static String prettyEffect(String effectId) {
        String name = effectId.contains(":") ? effectId.substring(effectId.indexOf(':') + 1) : effectId;
        String[] words = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (!w.isEmpty()) {
                sb.append(Character.toUpperCase(w.charAt(0)));
                sb.append(w.substring(1).toLowerCase());
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Greedy subtraction from the largest value, e.g. 14 takes X then IV to give XIV. Zero or
     * negative levels print as plain digits, and values above 100 repeat C.
     */
    private static String toRoman(int num) {
        if (num <= 0) return String.valueOf(num);
        int[]   vals = {100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] syms = {"C","XC","L","XL","X","IX","V","IV","I"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vals.length; i++)
            while (num >= vals[i]) { sb.append(syms[i]); num -= vals[i]; }
        return sb.toString();
    }
}
