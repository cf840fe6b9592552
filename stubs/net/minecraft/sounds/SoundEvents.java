// Minecraft stand-in (stubs/): the sounds that İz Sürücü plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent(Identifier.withDefaultNamespace("entity.enderman.teleport"));
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(Identifier.withDefaultNamespace("entity.player.levelup"));

    private SoundEvents() {}
}
