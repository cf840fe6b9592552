// Fabric Loader stand-in (stubs/): the mod's client entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
