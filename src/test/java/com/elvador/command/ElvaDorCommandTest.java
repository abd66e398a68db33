/*
 * Drives the elvador command tree through the shared dispatcher as an operator holding a sword.
 * Most tests check three outputs of a command: its reply text, the entries written into the item's
 * editor tag, and the modifiers and lore the item ends up with. Other tests cover listing and
 * removing entries by a single running index, clearing, tab completion, refusals for permission,
 * empty hands and out-of-range numbers, stat alias expansion, and when a chance suffix is shown.
 */
package com.elvador.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elvador.HostTestBase;
import com.elvador.util.ItemNBTUtil;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import org.junit.jupiter.api.Test;

class ElvaDorCommandTest extends HostTestBase {

    /**
     * Each suggestion becomes its text, plus a space and its tooltip when it has one; for example,
     * text "0" with tooltip "0: base attack_damage +4.0" becomes "0 0: base attack_damage +4.0".
     */
    private List<String> suggest(String partial) {
        return DISPATCHER.getCompletionSuggestions(partial, new CommandSourceStack(player, 2)).list().stream()
                .map(s -> s.tooltip() == null ? s.text() : s.text() + " " + s.tooltip().getString()).toList();
    }

    @Test
    void attributeStoresValueWritesModifierAndLore() throws Exception {
        assertEquals("Base attack_damage set to 7.5", run("elvador attribute damage 7.5"));
        // The alias "damage" is stored under its full key attack_damage, and the value under that
        // key is the number as typed.
        assertEquals("{attack_damage:7.5}", ItemNBTUtil.getEditorTag(held()).getCompound("attributes").toString());
        // The base value becomes one main-hand modifier with the id elvador:base_attack_damage and
        // the same amount, 7.5.
        assertEquals(List.of("minecraft:generic.attack_damage elvador:base_attack_damage 7.5 MAINHAND"), modifiers(held()));
        assertEquals(List.of("+7.5 Attack Damage"), lore());
    }

    @Test
    void boostStoresEntryWithExpandedStat() throws Exception {
        assertEquals("Boost attack_damage +2.5 on on_hit 40%", run("elvador boost damage on_hit 2.5 40"));
        // For on_hold, the number after the value is an interval in seconds, so 3 is stored as 60
        // ticks and chance falls back to 100. For on_hit, above, that number was the chance 40,
        // and interval stays 0.
        run("elvador boost speed on_hold -1 3");
        assertEquals("{chance:40,interval:0,stat:\"attack_damage\",trigger:\"on_hit\",value:2.5}", entry("attribute_boosts", 0).toString());
        assertEquals("{chance:100,interval:60,stat:\"attack_speed\",trigger:\"on_hold\",value:-1.0}", entry("attribute_boosts", 1).toString());
        // The on_hold line carries no trigger prefix, and a chance is shown only for the 40%
        // entry.
        assertEquals(List.of("on hit  +2.5 Attack Damage  40%", "-1.0 Attack Speed"), lore());
    }

    @Test
    void capKeepsOneValuePerStat() throws Exception {
        // "range" and "attack_range" resolve to the same key, so the second cap replaces the first
        // and only 6.0 remains.
        run("elvador cap range 4");
        assertEquals("Cap attack_range set to 6.0", run("elvador cap attack_range 6"));
        assertEquals("{attack_range:6.0}", ItemNBTUtil.getEditorTag(held()).getCompound("attribute_caps").toString());
        assertEquals(List.of("Attack Range cap 6.0"), lore());
    }

    @Test
    void setStoresEntry() throws Exception {
        assertEquals("Set attack_damage → 3.0 on when_hit", run("elvador set damage when_hit 3"));
        assertEquals("{chance:100,stat:\"attack_damage\",trigger:\"when_hit\",value:3.0}", entry("attribute_sets", 0).toString());
        assertEquals(List.of("when hit  set Attack Damage  → 3.0"), lore());
    }

    @Test
    void effectStoresTicksParticlesAndChance() throws Exception {
        // The words are recipient, trigger, effect, level, seconds, particles and chance. Here 5
        // seconds is stored as 100 ticks, and level 2 shows in lore as "Poison II".
        assertEquals("Added minecraft:poison Lv2 [inflict/on_hit] 5s 30%",
                run("elvador effect add inflict on_hit minecraft:poison 2 5 false 30"));
        // "speed" without a namespace is stored as minecraft:speed. With no duration given, the
        // reply says "(continuous)".
        assertEquals("Added minecraft:speed Lv1 [give/on_hold] (continuous)", run("elvador effect add give on_hold speed 1"));
        assertEquals("{chance:30,duration:100,effect:\"minecraft:poison\",level:2,particles:false,recipient:\"inflict\",trigger:\"on_hit\"}",
                entry("effects", 0).toString());
        // on_hold may stop after the level: 10 seconds, particles on.
        assertEquals("{chance:100,duration:200,effect:\"minecraft:speed\",level:1,particles:true,recipient:\"give\",trigger:\"on_hold\"}",
                entry("effects", 1).toString());
        assertEquals(List.of("on hit  inflicts Poison II  30%", "gives Speed I"), lore());
        // on_hit needs a duration, and inflict has no on_hold branch.
        assertThrows(CommandSyntaxException.class, () -> run("elvador effect add give on_hit minecraft:speed 1"));
        assertThrows(CommandSyntaxException.class, () -> run("elvador effect add inflict on_hold minecraft:speed 1"));
    }

    @Test
    void itemGiftStoresEntry() throws Exception {
        // For on_hold, the number after the item is an interval, so 2 seconds is stored as 40
        // ticks. For when_hit, it is the chance, so 50 is stored and the interval stays 0.
        assertEquals("Added item minecraft:apple [every 2s]", run("elvador item on_hold apple 2"));
        assertEquals("Added item minecraft:bread [when_hit] 50%", run("elvador item when_hit minecraft:bread 50"));
        assertEquals("{chance:100,interval:40,item:\"minecraft:apple\",trigger:\"on_hold\"}", entry("items", 0).toString());
        assertEquals("{chance:50,interval:0,item:\"minecraft:bread\",trigger:\"when_hit\"}", entry("items", 1).toString());
        assertEquals(List.of("gives Apple  every 2s", "when hit  gives Bread  50%"), lore());
    }

    @Test
    void infoListsEntriesInSectionOrderWithIndexes() throws Exception {
        // On an item without entries, info replies with the no-data message instead of an empty
        // header.
        assertEquals("No ElvaDor data on this item.", run("elvador info"));
        run("elvador item on_hit apple");
        run("elvador effect add give when_hit speed 1 2");
        run("elvador set speed on_hit 1");
        run("elvador cap damage 9");
        run("elvador boost damage on_hold 0.5 1 99");
        run("elvador attribute speed 1.6");
        run("elvador attribute damage 4");
        // The entries were added in the reverse of the listed order, yet info groups them as base,
        // boost, cap, set, effects and items, numbering across all sections. Within base, damage
        // comes before speed even though speed was set first.
        List<String> info = run("elvador info", 2).getReplies().stream().map(Component::getString).toList();
        assertEquals(List.of("=== ElvaDor Info ===",
                "  [0] base attack_damage +4.0",
                "  [1] base attack_speed +1.6",
                "  [2] boost attack_damage on_hold 0.5 every 1s 99%",
                "  [3] cap attack_damage 9.0",
                "  [4] set attack_speed on_hit → 1.0",
                "  [5] gives minecraft:speed 1 when_hit",
                "  [6] item: minecraft:apple on_hit"), info);
    }

    @Test
    void removeTakesTheEntryAtThatIndex() throws Exception {
        run("elvador attribute damage 4");
        run("elvador boost damage on_hit 1");
        run("elvador boost damage on_hit 2");
        run("elvador cap damage 9");
        // The indexes run across sections: base is 0, the two boosts are 1 and 2, and the cap is
        // 3. So index 2 removes the second boost, and the reply echoes that entry's label.
        assertEquals("Removed [2] boost attack_damage on_hit 2.0", run("elvador remove 2"));
        assertEquals(List.of("base attack_damage +4.0", "boost attack_damage on_hit 1.0", "cap attack_damage 9.0"),
                ItemNBTUtil.getAllLabels(held()));
        assertEquals(List.of("+4.0 Attack Damage", "on hit  +1.0 Attack Damage", "Attack Damage cap 9.0"), lore());
        // After a removal the indexes shift, so 0 is still the base line, and removing it leaves
        // the boost and the cap.
        run("elvador remove 0");
        assertEquals(List.of("boost attack_damage on_hit 1.0", "cap attack_damage 9.0"), ItemNBTUtil.getAllLabels(held()));
    }

    @Test
    void removeOutOfRangeFailsAndLeavesTheItemAlone() throws Exception {
        // The four-argument run is used so the failures can be read: an empty item yields a
        // failure message, not a thrown exception.
        CommandSourceStack none = run("elvador remove 0", 2);
        assertEquals("No ElvaDor data on this item.", none.getFailures().get(0).getString());
        run("elvador attribute damage 4");
        run("elvador boost damage on_hit 1");
        String before = ItemNBTUtil.getEditorTag(held()).toString();
        CommandSourceStack source = run("elvador remove 2", 2);
        // With two entries the message names the range 0–1. There is no reply, and the editor tag
        // is unchanged string for string.
        assertEquals("Index out of range (0–1).", source.getFailures().get(0).getString());
        assertEquals(List.of(), source.getReplies());
        assertEquals(before, ItemNBTUtil.getEditorTag(held()).toString());
        // A negative index is refused by the integer argument itself, so it throws instead of
        // sending a failure.
        assertThrows(CommandSyntaxException.class, () -> run("elvador remove -1"));
    }

    @Test
    void clearRemovesAllDataAndGeneratedLore() throws Exception {
        run("elvador attribute damage 4");
        run("elvador effect add give on_hold speed 1");
        assertEquals("Cleared all ElvaDor data from held item.", run("elvador clear"));
        // clear drops the whole custom data component, not just the mod's keys, together with the
        // modifiers and the lore it wrote.
        assertNull(held().get(DataComponents.CUSTOM_DATA));
        assertEquals(List.of(), modifiers(held()));
        assertEquals(List.of(), lore());
    }

    @Test
    void loreKeepsLinesItDidNotWrite() throws Exception {
        held().set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Forged by Elva"))));
        run("elvador attribute damage 4");
        run("elvador attribute damage 5");
        // Setting damage again replaces its lore line instead of adding one, and the hand-written
        // line stays first.
        assertEquals(List.of("Forged by Elva", "+5.0 Attack Damage"), lore());
        run("elvador clear");
        // After clear, only the line the mod did not write is left.
        assertEquals(List.of("Forged by Elva"), lore());
    }

    @Test
    void completionOffersStatsIdsAndEntryIndexes() throws Exception {
        // Cap completion offers the full stat names in this order, never the aliases.
        assertEquals(List.of("attack_damage", "attack_speed", "attack_range"), suggest("elvador cap "));
        assertEquals(List.of("on_hit", "on_hold"), suggest("elvador item on_h"));
        assertEquals(List.of("minecraft:poison"), suggest("elvador effect add inflict on_hit minecraft:po"));
        assertEquals(List.of("minecraft:apple"), suggest("elvador item on_hit minecraft:ap"));
        run("elvador attribute damage 4");
        run("elvador boost speed on_hit 1 50");
        // Once entries exist, remove completes each index with its label as a tooltip.
        assertEquals(List.of("0 0: base attack_damage +4.0", "1 1: boost attack_speed on_hit 1.0 50%"), suggest("elvador remove "));
    }

    @Test
    void refusesEmptyHandLowPermissionAndValuesOutOfRange() throws Exception {
        // The attribute value is bounded at 1024, and the message is the one from the double
        // argument's range check.
        CommandSyntaxException range = assertThrows(CommandSyntaxException.class, () -> run("elvador attribute speed 2000"));
        assertEquals("Double must not be more than 1024.0, found 2000.0", range.getMessage());
        assertThrows(CommandSyntaxException.class, () -> run("elvador boost damage on_hit 1 0"));
        // Both commands above were refused during parsing, so no editor tag was ever created.
        assertNull(ItemNBTUtil.getEditorTag(held()));
        // At permission level 1 the command cannot run, and the next line shows it is not even
        // suggested.
        assertThrows(CommandSyntaxException.class, () -> run("elvador info", 1));
        assertEquals(List.of(), DISPATCHER.getCompletionSuggestions("elv", new CommandSourceStack(player, 1)).list());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        CommandSyntaxException empty = assertThrows(CommandSyntaxException.class, () -> run("elvador attribute damage 1"));
        // An empty main hand is refused with a thrown exception that carries this message.
        assertEquals("You must be holding an item in your main hand.", empty.getMessage());
    }

    @Test
    void statAliasesIgnoreCaseAndUnknownStatsStayAsTyped() throws Exception {
        run("elvador cap DAMAGE 5");
        run("elvador set Foo on_hit 1");
        // Stat aliases are matched without regard to case, so "DAMAGE" becomes attack_damage. An
        // unknown name such as "Foo" is stored exactly as typed.
        assertEquals(List.of("cap attack_damage 5.0", "set Foo on_hit → 1.0"), ItemNBTUtil.getAllLabels(held()));
    }

    @Test
    void chanceSuffixShowsOnlyBelowHundred() throws Exception {
        assertEquals("Set attack_damage → 1.0 on on_hit", run("elvador set damage on_hit 1 100"));
        assertEquals("Set attack_damage → 2.0 on on_hit 99%", run("elvador set damage on_hit 2 99"));
        assertEquals(List.of("on hit  set Attack Damage  → 1.0", "on hit  set Attack Damage  → 2.0  99%"), lore());
        // A chance of 100 adds nothing, while 99 adds "99%" in three places: " 99%" to the reply,
        // "  99%" to the lore line and " 99%" to the info label.
        assertEquals(List.of("set attack_damage on_hit → 1.0", "set attack_damage on_hit → 2.0 99%"), ItemNBTUtil.getAllLabels(held()));
    }
}
