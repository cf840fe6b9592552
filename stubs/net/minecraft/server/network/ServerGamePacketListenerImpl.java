// Minecraft stand-in (stubs/): a player's connection; a memory connection leads to this process's client.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final boolean memoryConnection;

    public ServerGamePacketListenerImpl(ServerPlayer player, boolean memoryConnection) {
        this.player = player;
        this.memoryConnection = memoryConnection;
    }
}
