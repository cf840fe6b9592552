// Fabric API stand-in (stubs/): fired when a server builds its commands.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, buildContext, selection) ->
            listeners.forEach(l -> l.register(dispatcher, buildContext, selection)));

    /** The build context and the selection are not used by İz Sürücü: plain objects here. */
    void register(CommandDispatcher<CommandSourceStack> dispatcher, Object buildContext, Object selection);
}
