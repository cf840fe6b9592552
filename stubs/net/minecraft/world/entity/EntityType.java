// Minecraft stand-in (stubs/): a kind of entity, which creates its entities.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = new EntityType<>(Display.ItemDisplay::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Skips Minecraft's feature-flag check, which can return null.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }
}
