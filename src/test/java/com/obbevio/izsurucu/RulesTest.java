/*
 * Runs the limits and failure paths behind the server commands through typed lines. These cover
 * name length and marker count limits, teleport XP costs, refused renames and refused guidance,
 * and loading old, odd or broken save files. startWithSave stops the host's server, writes
 * izsurucu_izler.json and starts a new server on that folder, so the next commands see the loaded
 * data. The last test builds a bare server and fires SERVER_STARTED by hand, so only the start-up
 * cleanup runs.
 */
package com.obbevio.izsurucu;

import java.nio.file.Files;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules and error paths that the server jobs rest on. */
class RulesTest extends HostTest {
    /** Player1's offline-mode id, the key of its trail in the save file. */
    private static final String PLAYER1 = "681f539b-8bb8-3f85-85e5-a2945f6c6539";

    @Test
    void namesAreOneTo24CharactersAndMarkersAtMost16() {
        String out = run("/trail drop \"\"", "/trail drop " + "x".repeat(25));
        // Splitting with limit -1 yields one more piece than there are matches, so subtracting one
        // counts the rejections. Both the empty name and the 25-character one must fail.
        assertEquals(2, out.split("must be 1-24 characters", -1).length - 1, out);
        run("/trail drop " + "x".repeat(24));
        // Together with the 24-character marker these make 16, the limit.
        for (int i = 2; i <= 16; i++) {
            run("/trail drop m" + i);
        }
        assertHas(run("/trail drop m17"), "at most 16 markers");
        // At the limit an existing name is still accepted, because it moves that marker rather
        // than adding one.
        assertHas(run("move 9 64 0", "/trail drop m2"), "Marker 'm2' dropped!");
        assertHas(run("move 50 64 0", "/iz tusla"), "at most 16 markers");
        // A death at the limit can't add its death marker, and says so.
        assertHas(run("die"), "Marker limit is full");
    }

    @Test
    void teleportCostsAtLeastOneLevelTenAcrossDimensionsAndNothingInCreative() {
        run("/trail drop home", "move 0 64 0 minecraft:the_nether", "/trail drop nether");
        assertHas(run("/trail tp nether"), "costs 1 levels of XP (you have 0)."); // even standing on it
        // Home is in the overworld while the player is in the nether, and the cross-dimension
        // price is 10 levels.
        assertHas(run("/trail tp home"), "costs 10 levels");
        assertHas(run("/trail tp nowhere"), "No marker named 'nowhere'.");
        // Creative mode skips the XP check.
        assertHas(run("creative", "/trail tp home"), "Teleported to 'home'.");
    }

    @Test
    void renameRefusesUnknownTakenAndBadNames() {
        run("/trail drop home", "/trail drop base");
        assertHas(run("/trail rename nope x"), "No marker named 'nope'.");
        assertHas(run("/trail rename home base"), "There's already a marker named 'base'.");
        assertHas(run("/trail rename home " + "y".repeat(25)), "must be 1-24 characters");
        // The failed renames leave both markers as they were.
        assertHas(run("/trail list"), "⚑ home", "⚑ base — 0 blocks (latest)");
    }

    @Test
    void guidanceRefusesUnknownAndOtherDimensionsAndEndsOnLeaving() {
        run("/trail drop home", "move 10 64 0");
        assertHas(run("/trail go nowhere"), "No marker named 'nowhere'.");
        run("/trail go home");
        // Guidance ends within the ticks after the player changes dimension, and a new go to that
        // marker is then refused.
        assertHas(run("move 0 64 0 minecraft:the_nether", "tick 10"), "'home' is in another dimension now. Guidance ended.");
        assertHas(run("/trail go home"), "'home' is in another dimension — travel there first.");
    }

    @Test
    void loadsTheOldFormatSkipsBadPointsAndSurvivesABrokenFile() throws Exception {
        // The old format keeps a plain list of points under each player id. The point with an
        // invalid dimension id is skipped, leaving one.
        startWithSave("{\"trails\":{\"" + PLAYER1 + "\":[{\"dim\":\"minecraft:overworld\",\"x\":1,\"y\":64,\"z\":0},"
                + "{\"dim\":\"Bad Id\",\"x\":0,\"y\":0,\"z\":0}]}}");
        assertHas(run("/trail status"), "Recorded points: 1 | Markers: 0/16");

        // A version 2 file with a marker in a dimension the server lacks still loads. Teleporting
        // to that marker then fails with the Turkish message, because the saved language is tr.
        startWithSave("{\"version\":2,\"trails\":{\"" + PLAYER1 + "\":{\"points\":[],\"markers\":{\"lost\":"
                + "{\"dim\":\"minecraft:custom\",\"x\":0,\"y\":64,\"z\":0}},\"son\":\"lost\",\"dil\":\"tr\"}}}");
        assertHas(run("/iz isinlan"), "'lost' izinin boyutu bulunamadı.");

        // A save that can't be parsed is left as it is, even after a later save event.
        startWithSave("{broken");
        run("/trail drop home", "save");
        assertEquals("{broken", Files.readString(world.resolve("izsurucu_izler.json")));
    }

    @Test
    void startRemovesOnlyTaggedDisplaysLeftFromBefore() {
        MinecraftServer server = new MinecraftServer(world);
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        // Both displays are in the level before the event fires, and only the tagged one must be
        // removed.
        Display.ItemDisplay orphan = EntityType.ITEM_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        orphan.addTag("izsurucu");
        Display.ItemDisplay other = EntityType.ITEM_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        level.addFreshEntity(orphan);
        level.addFreshEntity(other);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(server);
        assertTrue(orphan.isRemoved());
        assertFalse(other.isRemoved());
    }
}
