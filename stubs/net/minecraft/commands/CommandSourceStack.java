// Minecraft stand-in (stubs/): who runs a command; replies go to the player's chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * broadcastToOps is ignored here, unlike Minecraft, which also tells operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    /**
     * Sent unstyled here; Minecraft colours a failure red.
     */
    public void sendFailure(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
