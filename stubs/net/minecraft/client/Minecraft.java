// Minecraft stand-in (stubs/): the client: its window, open screen and player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private final Window window = new Window();
    public final Font font = new Font();
    public Screen screen;
    public LocalPlayer player;

    public Window getWindow() {
        return window;
    }

    /** Opens a screen (sized to the window) or, with null, closes the open one. */
    public void setScreen(Screen screen) {
        // The old screen gets no removed() call here, unlike Minecraft.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
