// Minecraft stand-in (stubs/): the client's side of the connection; commands go to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> server;

    public ClientPacketListener(Consumer<String> server) {
        this.server = server;
    }

    /** Sends a command, typed without its '/'. */
    public void sendCommand(String command) {
        server.accept(command);
    }
}
