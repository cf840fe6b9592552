// Minecraft stand-in (stubs/): the particles that İz Sürücü sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * ITEM can be sent as is here; in Minecraft it needs an ItemParticleOption.
     */
    public static final ParticleType ITEM = new ParticleType("item");
    public static final ParticleType FLAME = new ParticleType("flame");
    public static final ParticleType HEART = new ParticleType("heart");
    public static final ParticleType ENCHANT = new ParticleType("enchant");
    public static final ParticleType NOTE = new ParticleType("note");
    public static final ParticleType HAPPY_VILLAGER = new ParticleType("happy_villager");
    public static final ParticleType SOUL = new ParticleType("soul");
    public static final ParticleType SCULK_SOUL = new ParticleType("sculk_soul");
    public static final ParticleType END_ROD = new ParticleType("end_rod");

    private ParticleTypes() {}
}
