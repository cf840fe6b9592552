// Minecraft stand-in (stubs/): a named key binding; tells whether it is held and counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** The registered mappings, fed by {@link #set}. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.key = type.getOrCreate(keyCode);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    /** A key went down or up: the mappings bound to it follow. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                if (down && !mapping.down) {
                    mapping.clickCount++;
                }
                mapping.down = down;
            }
        }
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
