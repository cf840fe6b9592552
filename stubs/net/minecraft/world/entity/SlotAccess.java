// Minecraft stand-in (stubs/): write access to one item slot of an entity.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SlotAccess {
    boolean set(ItemStack stack);
}
