// Minecraft stand-in (stubs/): key codes and the key state of a window.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_H = 72;

    private InputConstants() {}

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }
}
