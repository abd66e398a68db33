/*
 * Entry point the NeoForge loader builds from the @Mod annotation; its constructor hooks command
 * registration and two handler objects onto the game-wide NeoForge event bus.
 */
package com.elvador;

import com.elvador.command.ElvaDorCommand;
import com.elvador.handler.EventHandler;
import com.elvador.handler.TooltipHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * ElvaDor Mod - Main mod class
 */
@Mod(ElvaDorMod.MOD_ID)
public class ElvaDorMod {

    public static final String MOD_ID = "elvador";

    public ElvaDorMod(IEventBus modEventBus) {
        // Commands are added through RegisterCommandsEvent, which supplies the dispatcher the
        // server is building.
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.register(new EventHandler());
        NeoForge.EVENT_BUS.register(new TooltipHandler());
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        ElvaDorCommand.register(event.getDispatcher());
    }
}
