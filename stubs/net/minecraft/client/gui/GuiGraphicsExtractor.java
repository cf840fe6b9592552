// Minecraft stand-in (stubs/): records what a screen draws in one frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    /** A text drawn centred on x, with its colour and the colour of the box last filled. */
    public record Text(String text, int x, int y, int color, int boxColor) {
    }

    public final List<Text> texts = new ArrayList<>();
    private int boxColor;

    public void fill(int x0, int y0, int x1, int y1, int color) {
        boxColor = color;
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color, boxColor));
    }
}
