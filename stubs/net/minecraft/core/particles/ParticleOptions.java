// Minecraft stand-in (stubs/): a particle to send.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
