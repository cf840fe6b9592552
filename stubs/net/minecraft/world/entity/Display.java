// Minecraft stand-in (stubs/): display entities; ItemDisplay shows one item in the world.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    public enum BillboardConstraints {
        CENTER
    }

    private BillboardConstraints billboard;
    private Transformation transformation;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setBillboardConstraints(BillboardConstraints billboard) {
        this.billboard = billboard;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        /** Slot 0 is the shown item. */
        public SlotAccess getSlot(int slot) {
            // Any slot number sets the shown item here; Minecraft's item display maps only slot 0
            // to it.
            return stack -> {
                itemStack = stack;
                return true;
            };
        }

        public ItemStack getItemStack() {
            return itemStack;
        }
    }
}
