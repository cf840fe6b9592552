/*
 * Each test types a short session into a fresh host and checks the printed lines for one server
 * command or behaviour. The sessions cover startup registration, trail recording, and dropping,
 * listing, renaming, removing and clearing markers. They also cover guidance with particles and
 * boss bars, styles, XP-priced teleport, following another player, the key command, language,
 * death markers, saving and restarting, leaving, and tab completion. Positions change only through
 * move lines and time passes only through tick lines, so expected distances and counts can be
 * worked out from the lines themselves.
 */
package com.obbevio.izsurucu;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;

import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** One test a server job of ../shared/jobs.md, typed into the example host. */
class ServerJobsTest extends HostTest {

    @Test
    void startRegistersCommandsAndTheHotkey() {
        // Completing the empty text lists the three top-level commands in this order.
        assertHas(run("tab "), "suggestions: iz, trail, languages");
        // The first registered key mapping must be the H hotkey.
        assertEquals(InputConstants.KEY_H, KeyMapping.ALL.get(0).getKey().getValue());
    }

    @Test
    void recordsAPointEachTenTicksOnceMovedFarEnough() {
        // After moving from 0 64 0 to 10, ten ticks record a point. A 1-block step to 11 adds
        // none, while 12, 2 blocks from the point at 10, adds the second.
        assertHas(run("move 10 64 0", "tick 10", "/trail status"), "Recorded points: 1 |");
        assertHas(run("move 11 64 0", "tick 10", "/trail status"), "Recorded points: 1 |");
        assertHas(run("move 12 64 0", "tick 10", "/trail status"), "Recorded points: 2 |");
    }

    @Test
    void dropsDefaultAndNamedMarkersAndMovesAnExistingName() {
        // Dropping "home" again after moving 30 blocks moves it, so 'mark' is 30 blocks away and
        // 'home' is at the player's feet and latest.
        assertHas(run("/trail drop", "/iz birak home", "move 30 64 0", "/trail drop home", "/trail list"),
                "Marker 'mark' dropped!", "Marker 'home' dropped!", "⚑ mark — 30 blocks", "⚑ home — 0 blocks (latest)");
    }

    @Test
    void guidesAlongTheTrailUntilArrival() {
        // With trail points at 10 and 20 and the player at 20, guidance starts 20 blocks from
        // home.
        run("/trail drop home", "move 10 64 0", "tick 10", "move 20 64 0", "tick 10", "/trail go");
        assertHas(run("tick 10"), "particles: {end_rod=5, happy_villager=6}", "Player1's boss bar: home 20 blocks → [0%]");
        // Halving the distance from 20 to 10 shows 50%.
        assertHas(run("move 10 64 0", "tick 10"), "boss bar: home 10 blocks → [50%]");
        // At 2 blocks the player counts as arrived: guidance ends with a level-up sound, and the
        // next tick shows no boss bar.
        assertHas(run("move 2 64 0", "tick 10"), "You reached 'home'! Guidance ended.", "sounds: entity.player.levelup");
        assertFalse(run("tick 10").contains("boss bar"));
    }

    @Test
    void stopEndsGuidance() {
        run("/trail drop home", "move 20 64 0", "/trail go home");
        String out = run("/trail stop", "tick 10", "/trail status");
        assertHas(out, "Guidance stopped.", "Guidance: off");
        // After stop, no boss bar appears on the next tick.
        assertFalse(out.contains("boss bar"));
    }

    @Test
    void listsDistancesOtherDimensionsAndTheLatest() {
        assertHas(run("/trail list"), "You have no markers.");
        // A marker in another dimension shows that instead of a distance.
        assertHas(run("/trail drop a", "move 0 64 0 minecraft:the_nether", "/trail drop b", "/trail list"),
                "⚑ a — another dimension", "⚑ b — 0 blocks (latest)");
    }

    @Test
    void removingTheGuideTargetStopsGuiding() {
        run("/trail drop home", "move 20 64 0", "/trail go home");
        assertHas(run("/trail remove nope"), "No marker named 'nope'.");
        // Removing the marker being guided to also turns guidance off.
        assertHas(run("/trail remove home", "/trail status"), "Marker 'home' removed.", "Markers: 0/16 | Guidance: off");
    }

    @Test
    void renameCarriesTheLatestAndTheGuideTarget() {
        run("/trail drop home", "move 20 64 0", "/trail go home");
        // Renaming keeps the marker's latest flag and moves guidance to the new name.
        assertHas(run("/trail rename home base", "/trail status", "/trail list"),
                "'home' is now called 'base'.", "Guidance: guiding to 'base'", "⚑ base — 20 blocks (latest)");
    }

    @Test
    void clearForgetsPointsMarkersAndGuidance() {
        run("move 10 64 0", "tick 10", "/trail drop home", "move 20 64 0", "/trail go home");
        // Clear resets all three counts to zero and turns guidance off.
        assertHas(run("/trail clear", "/trail status"), "path history and markers were cleared",
                "Recorded points: 0 | Markers: 0/16 | Guidance: off");
    }

    @Test
    void statusCountsPointsMarkersAndGuidance() {
        assertHas(run("/trail drop home", "move 20 64 0", "/trail go home", "/trail status"),
                "Recorded points: 1 | Markers: 1/16 | Guidance: guiding to 'home'");
    }

    @Test
    void stylesListAndSetInEitherLanguage() {
        assertHas(run("/trail style"), "green, bread, diamond, flame, heart, enchant, note | Selected: green");
        // The Turkish style name elmas selects diamond, while messages stay in English.
        assertHas(run("/trail style elmas", "/trail style"), "now: diamonds ✨", "Selected: diamond");
        assertHas(run("/trail style flame"), "now: flames");
        assertHas(run("/trail style purple"), "No such style. Options: green, bread");
        run("/trail drop home", "move 10 64 0", "tick 10", "/trail style bread", "/trail go");
        // With the bread style, guidance shows item displays of bread, two of them here.
        assertHas(run("tick 10"), "item displays: {bread=2}");
    }

    @Test
    void teleportCostsXpAndStopsGuiding() {
        run("/trail drop home", "move 250 64 0", "/trail go");
        // At 250 blocks the price is 3 levels, so 2 levels are refused.
        assertHas(run("xp 2", "/trail tp"), "costs 3 levels of XP (you have 2).");
        // Paying leaves 2 levels, and the teleport plays the enderman sound twice.
        assertHas(run("xp 5", "/trail tp", "/trail status"), "Teleported to 'home' (-3 XP levels).",
                "sounds: entity.enderman.teleport, entity.enderman.teleport", "Guidance: off");
        // At 5000 blocks the price is 10 levels.
        assertHas(run("move 5000 64 0", "/trail tp"), "costs 10 levels of XP (you have 2).");
    }

    @Test
    void followsAPlayerUntilArrivalOfflineOrAnotherDimension() {
        run("join Player2 30 64 0");
        // Following oneself or an unknown name is refused.
        assertHas(run("/trail follow Player1"), "You can't follow yourself");
        assertHas(run("/trail follow Nobody"), "No player was found");
        assertHas(run("/trail follow Player2", "tick 10"), "Compass locked on Player2",
                "particles: {happy_villager=6}", "boss bar: Player2 30 blocks ← [0%]");
        // Following ends when the target changes dimension, and starting again is refused while
        // the target is there.
        assertHas(run("move Player2 0 64 0 minecraft:the_nether", "tick 10"), "Player2 moved to another dimension.");
        assertHas(run("/trail follow Player2"), "Player2 is in another dimension.");
        // With the target 4 blocks away, the follower counts as arrived on the first tick.
        assertHas(run("move Player2 4 64 0", "/trail follow Player2", "tick 10"), "You reached Player2!");
        // A target quitting ends following on the next tick.
        assertHas(run("/trail follow Player2", "quit Player2", "tick 10"), "Player2 went offline.");
    }

    @Test
    void keyCommandDropsRenewsOrStops() {
        // The same key command drops 'mark', refreshes it when run again at the same spot, and
        // drops 'mark2' once 10 blocks away.
        assertHas(run("/iz tusla", "/iz tusla", "move 10 64 0", "/iz tusla"),
                "Marker 'mark' dropped!", "Marker 'mark' refreshed here.", "Marker 'mark2' dropped!");
        // While guiding, the key command stops guidance instead.
        assertHas(run("/trail go mark", "/iz tusla", "/trail status"), "Guidance stopped.", "Guidance: off");
    }

    @Test
    void languageChangesMessagesAndDefaultNames() {
        assertHas(run("/languages"), "Language / Dil: English");
        // With Turkish set, the default marker name, the style names and the death hint are
        // Turkish too.
        assertHas(run("/languages tr", "/languages", "/iz birak", "/iz stil", "die"),
                "Dil Türkçe olarak ayarlandı.", "Dil / Language: Türkçe", "'iz' izi bırakıldı!",
                "İz stilleri: yesil, ekmek", "Seçili: yesil", "/iz git olum");
        // Switching back restores English messages and the default name 'mark'.
        assertHas(run("/languages en", "/trail drop"), "Language set to English.", "Marker 'mark' dropped!");
    }

    @Test
    void deathMarksTheSpotAndGuidesBackWithSouls() {
        assertHas(run("move 7 64 7", "die"), "died at 7 64 7", "death point was marked — to return: /trail go death");
        // Guidance to a death marker uses soul particles.
        assertHas(run("/trail go death", "tick 10"), "particles: {sculk_soul=6, soul=4}", "boss bar: death 10 blocks");
    }

    @Test
    void saveAndRestartKeepMarkersStyleAndLanguage() throws Exception {
        run("/trail drop home", "/trail style bread", "/languages tr", "move 20 64 0", "/trail go home", "save");
        // The save file stores the style under its Turkish name.
        assertTrue(Files.readString(world.resolve("izsurucu_izler.json")).contains("\"stil\":\"ekmek\""));
        // After restart, the marker, style and language come back from the file, but guidance is
        // off.
        assertHas(run("restart", "/iz durum", "/iz liste", "/iz stil"),
                "İşaret: 1/16 | Rehberlik: kapalı", "⚑ home — 20 blok (son)", "Seçili: ekmek");
    }

    @Test
    void leavingStopsGuidanceAndKeepsTheTrail() {
        run("move 10 64 0", "tick 10", "/trail drop home", "move 30 64 0", "/trail go home");
        // Quitting ends guidance, while both recorded points and the marker survive rejoining.
        assertHas(run("quit Player1", "join Player1 30 64 0", "/trail status"),
                "Recorded points: 2 | Markers: 1/16 | Guidance: off");
    }

    @Test
    void completesMarkerNamesStylesAndWords() {
        run("/trail drop home", "/iz birak \"eski ev\"");
        String out = run("tab /trail go ", "tab /trail remove ", "tab /trail rename ", "tab /trail tp ", "tab /iz git e");
        // Each of the five lines must print both marker names, the quoted one with its quotes;
        // splitting with limit -1 counts the matches.
        assertEquals(5, out.split("suggestions: home, \"eski ev\"", -1).length - 1, out);
        // Subcommands complete from a typed prefix.
        assertHas(run("tab /trail st"), "suggestions: stop, status, style");
        assertHas(run("tab /trail style "), "suggestions: green, bread, diamond");
        // In Turkish, style names complete in Turkish.
        assertHas(run("/languages tr", "tab /iz stil "), "suggestions: yesil, ekmek, elmas");
    }
}
