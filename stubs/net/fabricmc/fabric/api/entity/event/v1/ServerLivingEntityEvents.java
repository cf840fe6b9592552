// Fabric API stand-in (stubs/): fired after an entity dies on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.Entity;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, damageSource) ->
            listeners.forEach(l -> l.afterDeath(entity, damageSource)));

    private ServerLivingEntityEvents() {}

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(Entity entity, Object damageSource);
    }
}
