// Minecraft stand-in (stubs/): an item in a slot.
package net.minecraft.world.item;

public record ItemStack(Item item) {
}
