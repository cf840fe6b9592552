// Minecraft stand-in (stubs/): the game window: its GUI size and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final Set<Integer> keysDown = new HashSet<>();

    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }
}
