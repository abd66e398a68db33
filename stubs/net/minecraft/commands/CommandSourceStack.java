// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command, at which permission level, and the replies and failures it was sent. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final List<Component> replies = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(Component.literal("A player is required to run this command here"));
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        replies.add(message.get());
    }

    public void sendFailure(Component message) {
        failures.add(message);
    }

    public List<Component> getReplies() {
        return replies;
    }

    public List<Component> getFailures() {
        return failures;
    }
}
