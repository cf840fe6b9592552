// Fabric API stand-in (stubs/): a server started, saves, is stopping, stopped.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerEvent> SERVER_STARTED = serverEvent();
    public static final Event<ServerEvent> SERVER_STOPPING = serverEvent();
    public static final Event<ServerEvent> SERVER_STOPPED = serverEvent();
    public static final Event<BeforeSave> BEFORE_SAVE = new Event<>(listeners -> (server, flush, force) ->
            listeners.forEach(l -> l.onBeforeSave(server, flush, force)));

    private ServerLifecycleEvents() {}

    private static Event<ServerEvent> serverEvent() {
        return new Event<>(listeners -> server -> listeners.forEach(l -> l.onServer(server)));
    }

    @FunctionalInterface
    public interface ServerEvent {
        void onServer(MinecraftServer server);
    }

    @FunctionalInterface
    public interface BeforeSave {
        void onBeforeSave(MinecraftServer server, boolean flush, boolean force);
    }
}
