/*
 * Draws a radial menu around the screen centre and runs the chosen slot when the hotkey is
 * released. init builds the slots from IzSurucuClient's snapshot: a stop slot first when guidance
 * is on, one slot per marker, and the "new marker" slot last. Each render pass recomputes the
 * selection from the mouse angle, draws the labels, then polls the key; a release calls pick,
 * which opens a prefilled chat, sends a command or simply closes.
 */
package com.obbevio.izsurucu.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** The hold-hotkey radial wheel: stop, marker and "new marker" slots around the mouse. */
public class RadialScreen extends Screen {

    /**
     * Mouse positions within 24 pixels of the centre select nothing, so releasing there just
     * closes the wheel.
     */
    private static final int DEAD_ZONE = 24;
    /**
     * Labels sit on an ellipse, 1.6 times this radius horizontally and 0.8 times it vertically,
     * about 152 by 76 pixels.
     */
    private static final int RADIUS = 95;

    /**
     * command is null for the slot that opens chat instead.
     */
    private record Slot(String label, String command, boolean opensChat) {
    }

    private final int keyCode;
    private final List<Slot> slots = new ArrayList<>();
    /**
     * -1 means no slot is selected.
     */
    private int selected = -1;

    public RadialScreen(int keyCode) {
        super(Component.literal("İz Sürücü"));
        this.keyCode = keyCode;
    }

    @Override
    protected void init() {
        // init can run again, for example on a window resize, so the list is cleared first to
        // avoid duplicate slots.
        slots.clear();
        boolean tr = "tr".equals(IzSurucuClient.language());

        if (IzSurucuClient.isGuiding()) {
            slots.add(new Slot(tr ? "✖ Rehberliği durdur" : "✖ Stop guiding", "iz dur", false));
        }
        Identifier playerDim = minecraft.player != null
                ? minecraft.player.level().dimension().identifier() : null;
        for (IzSurucuClient.ClientMarker m : IzSurucuClient.markers()) {
            String distText;
            if (playerDim != null && playerDim.equals(m.dimension()) && minecraft.player != null) {
                // Distance is rounded to whole metres, for example 123.6 becomes "124m".
                distText = String.format("%.0fm", minecraft.player.position().distanceTo(m.pos()));
            } else {
                distText = tr ? "başka boyut" : "another dim";
            }
            slots.add(new Slot("⚑ " + m.name() + " · " + distText,
                    "iz git " + StringArgumentType.escapeIfRequired(m.name()), false));
        }
        slots.add(new Slot(tr ? "✚ Yeni iz bırak…" : "✚ Drop new marker…", null, true));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int cx = width / 2;
        int cy = height / 2;
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        selected = -1;
        if (!slots.isEmpty() && dx * dx + dy * dy > DEAD_ZONE * DEAD_ZONE) {
            double mouseAngle = Math.toDegrees(Math.atan2(dy, dx));
            double bestDiff = Double.MAX_VALUE;
            for (int i = 0; i < slots.size(); i++) {
                // The difference is wrapped into [-180, 180) and the closest slot angle wins. With
                // four slots at -90, 0, 90 and 180, pointing straight right (angle 0) selects slot
                // 1; screen y grows downward, so 90 is below centre.
                double diff = Math.abs(Mth.wrapDegrees(mouseAngle - slotAngle(i)));
                if (diff < bestDiff) {
                    bestDiff = diff;
                    selected = i;
                }
            }
        }

        boolean tr = "tr".equals(IzSurucuClient.language());
        g.centeredText(font, "İz Sürücü", cx, cy - 12, 0xFF55FF55);
        g.centeredText(font, tr ? "fareyle seç · tuşu bırak" : "aim with mouse · release key",
                cx, cy + 2, 0xFFAAAAAA);

        for (int i = 0; i < slots.size(); i++) {
            double rad = Math.toRadians(slotAngle(i));
            int px = cx + (int) (Math.cos(rad) * RADIUS * 1.6);
            int py = cy + (int) (Math.sin(rad) * RADIUS * 0.8);
            String label = slots.get(i).label();
            int w = font.width(label) + 12;
            int h = 16;
            int x0 = px - w / 2;
            int y0 = py - h / 2;
            boolean isSelected = i == selected;
            g.fill(x0, y0, x0 + w, y0 + h, isSelected ? 0xE054C954 : 0xB0101010);
            g.centeredText(font, label, px, py - 4, isSelected ? 0xFF102810 : 0xFFFFFFFF);
        }

        // Releasing the hotkey picks the selected slot.
        if (!InputConstants.isKeyDown(minecraft.getWindow(), keyCode)) {
            pick();
        }
    }

    private double slotAngle(int i) {
        // Slot 0 sits at the top (-90); with three slots the angles are -90, 30 and 150.
        return -90.0 + i * (360.0 / slots.size());
    }

    private void pick() {
        // Anything outside the list, including -1, is treated as no choice and just closes the
        // wheel.
        Slot slot = selected >= 0 && selected < slots.size() ? slots.get(selected) : null;
        if (slot == null) {
            minecraft.setScreen(null);
            return;
        }
        if (slot.opensChat()) {
            String prefill = "tr".equals(IzSurucuClient.language()) ? "/iz birak " : "/trail drop ";
            minecraft.setScreen(new ChatScreen(prefill, false));
            return;
        }
        // The connection is captured before the screen is closed, and a command is sent only when
        // both the connection and the slot's command exist.
        ClientPacketListener connection = minecraft.player != null ? minecraft.player.connection : null;
        minecraft.setScreen(null);
        if (connection != null && slot.command() != null) {
            connection.sendCommand(slot.command());
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
