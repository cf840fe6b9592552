/*
 * Client side of the mod: keeps the latest marker list, guidance flag and language sent by the
 * server in a MarkerSyncPayload, and turns the bound hotkey into either a tap command or the
 * radial wheel. The network receiver replaces the three volatile fields as a whole, and
 * RadialScreen reads them through the static getters when it builds its slots. Each client tick
 * counts how long the key is held; reaching HOLD_TICKS opens the wheel, while releasing earlier
 * sends "iz tusla" to the server.
 */
package com.obbevio.izsurucu.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.obbevio.izsurucu.IzSurucu;
import com.obbevio.izsurucu.MarkerSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public class IzSurucuClient implements ClientModInitializer {

    public record ClientMarker(String name, Identifier dimension, Vec3 pos) {
    }

    /** A tap shorter than this sends /iz tusla; a hold opens the wheel. */
    private static final int HOLD_TICKS = 5;

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(IzSurucu.id("izsurucu"));

    /** Default binding is H — rebindable under Controls. */
    private static final KeyMapping IZ_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.izsurucu.iz",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_H,
            CATEGORY));

    /**
     * Replaced only as a whole by an unmodifiable copy, never changed in place, so a reader sees
     * either the old or the new snapshot.
     */
    private static volatile List<ClientMarker> markers = List.of();
    private static volatile boolean guiding = false;
    private static volatile String language = "en";
    /**
     * Number of consecutive end-of-tick checks with the key down and no screen open; only the tick
     * callback touches it.
     */
    private static int holdTicks = 0;

    public static List<ClientMarker> markers() {
        return markers;
    }

    public static boolean isGuiding() {
        return guiding;
    }

    public static String language() {
        return language;
    }

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(MarkerSyncPayload.TYPE, (payload, context) -> {
            List<ClientMarker> list = new ArrayList<>();
            for (MarkerSyncPayload.Entry e : payload.entries()) {
                // An entry whose dimension string does not parse is skipped, so one bad entry does
                // not discard the rest of the sync.
                Identifier dim = Identifier.tryParse(e.dimension());
                if (dim != null) {
                    list.add(new ClientMarker(e.name(), dim, new Vec3(e.x(), e.y(), e.z())));
                }
            }
            markers = List.copyOf(list);
            guiding = payload.guiding();
            language = payload.lang();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drain stray presses (taps are resolved on release).
            while (IZ_KEY.consumeClick()) {
                // ignore
            }
            // While any screen is open counting pauses; screens other than the wheel reset the
            // count, so closing chat with the key down is not read as a tap.
            if (client.screen != null) {
                if (!(client.screen instanceof RadialScreen)) {
                    holdTicks = 0;
                }
                return;
            }
            if (IZ_KEY.isDown()) {
                holdTicks++;
                // Testing for equality opens the wheel once per hold, on the fifth held tick;
                // after that the open screen stops counting. Once the wheel closes with the key
                // up, the count is 5, which is not below HOLD_TICKS, so no tap is sent and it
                // resets.
                if (holdTicks == HOLD_TICKS && client.player != null) {
                    // The current binding is passed on so the wheel can poll that exact key even
                    // after the player rebinds it.
                    int keyCode = KeyMappingHelper.getBoundKeyOf(IZ_KEY).getValue();
                    client.setScreen(new RadialScreen(keyCode));
                }
            } else {
                // A tap is a release after 1 to 4 held ticks.
                if (holdTicks > 0 && holdTicks < HOLD_TICKS && client.player != null) {
                    // Tap: let the server handle it (/iz tusla).
                    client.player.connection.sendCommand("iz tusla");
                }
                holdTicks = 0;
            }
        });
    }
}
