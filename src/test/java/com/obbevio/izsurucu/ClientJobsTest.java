/*
 * Each test types lines into a fresh host through run. It then checks either the printed output or
 * state read from IzSurucuClient's static accessors. The tests cover the marker sync reaching the
 * client and the sync payload's codec. They also cover what H does on a tap and on a hold, and how
 * the wheel picks an entry from the mouse position, then closes or opens chat.
 */
package com.obbevio.izsurucu;

import com.obbevio.izsurucu.client.IzSurucuClient;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The client jobs (marker sync, H, the wheel) and the rules they rest on. */
class ClientJobsTest extends HostTest {

    @Test
    void markersGuidingAndLanguageReachTheClient() {
        // The marker dropped at 5 70 -3 must arrive on the client with the same name, dimension
        // and exact coordinates.
        run("move 5 70 -3", "/trail drop home");
        IzSurucuClient.ClientMarker marker = IzSurucuClient.markers().get(0);
        assertEquals("home minecraft:overworld 5.0 70.0 -3.0", marker.name() + " " + marker.dimension() + " "
                + marker.pos().x + " " + marker.pos().y + " " + marker.pos().z);
        run("move 30 64 0", "/trail go home", "/languages tr");
        assertTrue(IzSurucuClient.isGuiding());
        assertEquals("tr", IzSurucuClient.language());
        run("join Player2"); // another player's sync goes to its own client, not this one
        assertEquals("tr", IzSurucuClient.language());
    }

    /**
     * A round trip through an empty buffer must give back an equal payload. The names include a
     * space and a non-ASCII letter, the coordinates include fractional, negative and large values,
     * and both dimensions appear.
     */
    @Test
    void payloadCodecReadsBackEveryField() {
        MarkerSyncPayload sent = new MarkerSyncPayload(List.of(
                new MarkerSyncPayload.Entry("eski ev", "minecraft:the_nether", 1.5, -64, 1e6),
                new MarkerSyncPayload.Entry("ölüm", "minecraft:overworld", 0, 0, 0)), true, "tr");
        FriendlyByteBuf buf = FriendlyByteBuf.empty();
        MarkerSyncPayload.CODEC.encode(buf, sent);
        assertEquals(sent, MarkerSyncPayload.CODEC.decode(buf));
    }

    @Test
    void tapRunsTheKeyCommandAndHoldOpensTheWheel() {
        assertHas(run("key tap"), "Marker 'mark' dropped!");
        String out = run("key hold");
        assertHas(out, "⚑ mark · 0m", "✚ Drop new marker…");
        // A hold must not also run the tap's key command, which would have refreshed 'mark'.
        assertFalse(out.contains("refreshed"));
    }

    @Test
    void wheelGuidesToTheAimedMarkerAndStops() {
        run("/iz birak \"eski ev\"", "move 0 64 0 minecraft:the_nether", "/trail drop far", "move 30 64 0");
        // The far marker is in the nether while the player stands in the overworld, so it shows
        // "another dim" instead of a distance.
        assertHas(run("key hold"), "⚑ eski ev · 30m @ 240 55", "⚑ far · another dim", "✚ Drop new marker…");
        // The mouse at 240 20 lies above the slot drawn at 240 55, so that slot is highlighted and
        // chosen on release.
        assertHas(run("mouse 240 20", "key release"), "=> ⚑ eski ev · 30m", "screen closed",
                "Guiding you to 'eski ev'");
        assertHas(run("key hold"), "✖ Stop guiding @ 240 55");
        assertHas(run("mouse 240 20", "key release", "/trail status"), "Guidance stopped.", "Guidance: off");
    }

    @Test
    void wheelSelectsByAngleClosesInTheDeadZoneAndOpensChatByLanguage() {
        run("/trail drop a", "/trail drop b"); // slots: a at the top, b lower right, new marker lower left
        assertHas(run("key hold", "mouse 300 170"), "=> ⚑ b");
        // The point 250 140 is near the wheel's middle. Releasing there closes the wheel without
        // choosing, so nothing is highlighted and no chat message follows.
        String out = run("mouse 250 140", "key release");
        assertHas(out, "screen closed");
        assertFalse(out.contains("=>") || out.contains("Player1:"), out);
        assertHas(run("key hold", "mouse 150 190", "key release"), "=> ✚ Drop new marker…", "chat opened: \"/trail drop \"");
        // The prefilled chat text follows the language set by /languages.
        assertHas(run("/languages tr", "key hold", "mouse 150 190", "key release"), "chat opened: \"/iz birak \"");
    }
}
