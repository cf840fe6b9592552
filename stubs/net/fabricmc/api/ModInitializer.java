// Fabric Loader stand-in (stubs/): the mod's main entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
