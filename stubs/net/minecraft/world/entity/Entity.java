// Minecraft stand-in (stubs/): something in a level with a position, an id and tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Set<String> tags = new HashSet<>();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // No cap on the number of tags here; Minecraft refuses a tag past 1024.
        return tags.add(tag);
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
