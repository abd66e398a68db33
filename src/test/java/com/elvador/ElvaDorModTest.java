/*
 * Checks that posting RegisterCommandsEvent on the NeoForge bus adds the elvador command to
 * whichever dispatcher the event carries, by running "elvador info" on a brand-new dispatcher for
 * a player holding a sword that has no mod data.
 */
package com.elvador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;

class ElvaDorModTest extends HostTestBase {

    @Test
    void eachRegisterCommandsEventAddsElvadorToThatDispatcher() throws Exception {
        CommandDispatcher<CommandSourceStack> fresh = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(fresh));
        CommandSourceStack source = new CommandSourceStack(player, 2);
        // A result of 1 and the no-data reply show the command ran from this fresh dispatcher, not
        // only from the shared one in HostTestBase.
        assertEquals(1, fresh.execute("elvador info", source));
        assertEquals("No ElvaDor data on this item.", source.getReplies().get(0).getString());
    }
}
