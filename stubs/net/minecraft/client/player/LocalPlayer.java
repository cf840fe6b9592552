// Minecraft stand-in (stubs/): the client's own player and its connection to the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Entity {
    public final ClientPacketListener connection;

    public LocalPlayer(Level level, ClientPacketListener connection) {
        super(null, level);
        this.connection = connection;
    }
}
