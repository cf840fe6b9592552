// Minecraft stand-in (stubs/): a registry, named only by its key.
package net.minecraft.core;

public interface Registry<T> {
}
