/*
 * Posts an ItemTooltipEvent with an empty line list for the held sword and reads back the lines
 * the handlers add. An item without mod data gets none. Otherwise the handlers add an attributes
 * section and then an effects section, each starting with a blank line.
 */
package com.elvador.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elvador.HostTestBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;

class TooltipHandlerTest extends HostTestBase {

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void tooltipShowsAttributeAndEffectLines() throws Exception {
        assertEquals(List.of(), tooltip(held()));
        run("elvador attribute damage 5");
        run("elvador attribute range 2");
        run("elvador effect add inflict on_hit poison 2 3 false");
        run("elvador effect add give on_hold speed 14");
        // "Attack Range:" is one character shorter than "Attack Damage:", so it gets an extra
        // space that lines the values up. Level 14 shows as XIV.
        assertEquals(List.of("", "✦ NBT Attributes", " Attack Damage: +5.0", " Attack Range:  +2.0",
                "", "✦ NBT Effects", " Poison II  → attacker on hit  3s (no particles)", " Speed XIV  passive  continuous"),
                tooltip(held()));
    }
}
