// Minecraft stand-in (stubs/): why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    TRIGGERED
}
