// Minecraft stand-in (stubs/): the items that İz Sürücü shows.
package net.minecraft.world.item;

public final class Items {
    public static final Item BREAD = new Item("bread");
    public static final Item DIAMOND = new Item("diamond");

    private Items() {}
}
