// Minecraft stand-in (stubs/): a boss bar's name, progress, colour and style.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor {
        GREEN
    }

    public enum BossBarOverlay {
        PROGRESS
    }

    private Component name;
    private float progress = 1.0f;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        // The id, colour and overlay are dropped here; Minecraft keeps them.
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
