// Minecraft stand-in (stubs/): a server dimension; keeps its entities and records the particles and sounds sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    /** Particle name → count sent, and sound ids played, since the host last read them. */
    public final Map<String, Integer> particles = new TreeMap<>();
    public final List<String> sounds = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Nothing is heard here: only the path of the sound's id is recorded.
        sounds.add(sound.location().path());
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.merge(particle.toString(), count, Integer::sum);
        // Returns the requested count here; Minecraft returns how many players the particles were
        // sent to.
        return count;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.removeIf(Entity::isRemoved);
        return entities.add(entity);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e.getType() == type && !e.isRemoved() && filter.test((T) e)) {
                found.add((T) e);
            }
        }
        return found;
    }
}
