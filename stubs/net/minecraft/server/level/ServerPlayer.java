// Minecraft stand-in (stubs/): a player on the server: position, XP, game mode, chat inbox.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    private final MinecraftServer server;
    private final String name;
    public ServerGamePacketListenerImpl connection;
    public int experienceLevel;
    private boolean creative;
    /** Chat messages received and boss bars shown, for the host to print. */
    public final List<Component> messages = new ArrayList<>();
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(null, level);
        this.server = server;
        this.name = name;
        // offline-mode id: the same name keeps its id across restarts
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public Component getName() {
        return Component.literal(name);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Facing south (yaw 0); the host does not turn players. */
    public float getYRot(float partialTick) {
        return 0;
    }

    public float getXRot(float partialTick) {
        // Always 0, where Minecraft gives the player's pitch.
        return 0;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative,
            float yRot, float xRot, boolean resetCamera) {
        // Rotation and the relative flags are ignored here; Minecraft applies both, so the
        // coordinates act as absolute.
        setLevel(level);
        setPos(x, y, z);
        return true;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }
}
