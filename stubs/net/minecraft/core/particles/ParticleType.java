// Minecraft stand-in (stubs/): a kind of particle, named as in the game.
package net.minecraft.core.particles;

public class ParticleType implements ParticleOptions {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
