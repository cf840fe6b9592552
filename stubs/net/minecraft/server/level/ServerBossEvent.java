// Minecraft stand-in (stubs/): a boss bar shown to chosen players.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * Sends nothing when adding players, unlike Minecraft, which sends them the bar.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new HashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.bossBars.add(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : players) {
            player.bossBars.remove(this);
        }
        players.clear();
    }
}
