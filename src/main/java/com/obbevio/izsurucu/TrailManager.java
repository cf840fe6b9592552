package com.obbevio.izsurucu;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.math.Transformation;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Tracks a path of points per player, persists it to disk, and renders a
 * guide line of particles or item displays leading back to a marker.
 *
 * Persistence: trails are stored in izsurucu_izler.json in the world save.
 */
public final class TrailManager {

    /** Record a point every N ticks (10 = twice per second). */
    private static final int RECORD_INTERVAL_TICKS = 10;

    /** Only record a new point if the player moved at least this far. */
    private static final double MIN_POINT_DISTANCE = 1.5;

    /** Hard cap on recorded points per player. */
    private static final int MAX_POINTS = 20_000;

    /** Max saved markers per player; a new name beyond this is rejected. */
    public static final int MAX_MARKERS = 16;

    /** How many path points ahead along the trail the guide line spans. */
    private static final int GUIDE_SEGMENT_POINTS = 40;

    /** Player counts as "arrived" within this distance of a marker. */
    private static final double ARRIVAL_DISTANCE = 3.0;

    /** Following ends within this distance of the target player. */
    private static final double FOLLOW_ARRIVAL_DISTANCE = 5.0;

    /** Reserved marker names for the death point (Turkish and English). */
    public static final String DEATH_MARKER_TR = "olum";
    public static final String DEATH_MARKER_EN = "death";
    /** Language-neutral death marker check. */
    public static boolean isDeathMarker(String name) {
        return DEATH_MARKER_TR.equals(name) || DEATH_MARKER_EN.equals(name);
    }

    private static final Gson GSON = new Gson();

    private static final String DISPLAY_TAG = "izsurucu";
    private static final float DISPLAY_SCALE = 0.35f;

    private static final Map<UUID, Trail> TRAILS = new HashMap<>();
    private static int tickCounter = 0;
    /** False until a real on-disk state has been loaded this session. While
     *  false, save() is a no-op so a failed load can never overwrite the file. */
    private static volatile boolean loaded = false;

    private TrailManager() {}

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    private static final String SAVE_FILE_NAME = "izsurucu_izler.json";

    public static void load(MinecraftServer server) {
        // Memory is emptied first, so a missing or failed file leaves no trails from an earlier
        // load.
        TRAILS.clear();
        Path file = server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE_NAME);
        if (!Files.exists(file)) {
            loaded = true; // no file yet: saving now is safe
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonObject trails = root == null ? null : root.getAsJsonObject("trails");
            // A file without a "trails" object returns here with loaded still false, so saving
            // stays disabled for the session.
            if (trails == null) return;
            for (Map.Entry<String, JsonElement> entry : trails.entrySet()) {
                Trail trail = new Trail();
                // Two entry shapes are accepted: a bare array of points, or an object with points,
                // markers, son, stil and dil.
                if (entry.getValue().isJsonArray()) {
                    readPoints(entry.getValue().getAsJsonArray(), trail.points);
                } else {
                    JsonObject obj = entry.getValue().getAsJsonObject();
                    if (obj.has("points")) readPoints(obj.getAsJsonArray("points"), trail.points);
                    if (obj.has("markers")) {
                        for (Map.Entry<String, JsonElement> m : obj.getAsJsonObject("markers").entrySet()) {
                            PathPoint p = readPoint(m.getValue().getAsJsonObject());
                            if (p != null) trail.markers.put(m.getKey(), p);
                        }
                    }
                    // The last-marker name is kept only if it names a marker read above, so
                    // markers must be loaded first.
                    if (obj.has("son") && trail.markers.containsKey(obj.get("son").getAsString())) {
                        trail.lastMarker = obj.get("son").getAsString();
                    }
                    // Unknown style names are ignored and the default "yesil" stays.
                    if (obj.has("stil") && STYLE_NAMES.contains(obj.get("stil").getAsString())) {
                        trail.particleStyle = obj.get("stil").getAsString();
                    }
                    // setLanguage turns any value other than "tr" into "en".
                    if (obj.has("dil")) trail.setLanguage(obj.get("dil").getAsString());
                }
                // Skip entries with neither points nor markers.
                if (trail.points.isEmpty() && trail.markers.isEmpty()) continue;
                // UUID.fromString throws on a malformed key, which ends the whole load in the
                // catch below.
                TRAILS.put(UUID.fromString(entry.getKey()), trail);
            }
            IzSurucu.LOGGER.info("İz kayıtları yüklendi: {} oyuncu", TRAILS.size());
            // Reached only after every entry parsed. Any exception (a bad UUID key, or a missing
            // dim/x/y/z field) aborts the remaining entries and leaves loaded false, so save()
            // keeps refusing to write.
            loaded = true; // only a parsed, well-formed file earns the right to save
        } catch (Exception e) {
            IzSurucu.LOGGER.error("İz kayıtları yüklenemedi! Bu oturumda kayıt devre dışı.", e);
        }
    }

    private static void readPoints(JsonArray arr, List<PathPoint> into) {
        for (JsonElement el : arr) {
            PathPoint p = readPoint(el.getAsJsonObject());
            if (p != null) into.add(p);
        }
    }

    private static PathPoint readPoint(JsonObject o) {
        Identifier dim = Identifier.tryParse(o.get("dim").getAsString());
        if (dim == null) return null; // malformed dimension id: skip the point
        return new PathPoint(dim, new Vec3(o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble()));
    }

    public static void save(MinecraftServer server) {
        if (!loaded) return; // never got a real load this session: nothing safe to write
        JsonObject trails = new JsonObject();
        for (Map.Entry<UUID, Trail> entry : TRAILS.entrySet()) {
            Trail trail = entry.getValue();
            // Empty trails are skipped the same way load() skips them.
            if (trail.points.isEmpty() && trail.markers.isEmpty()) continue;
            JsonArray pointsArr = new JsonArray();
            for (PathPoint p : trail.points) pointsArr.add(writePoint(p));
            JsonObject markersObj = new JsonObject();
            for (Map.Entry<String, PathPoint> m : trail.markers.entrySet()) {
                markersObj.add(m.getKey(), writePoint(m.getValue()));
            }
            JsonObject obj = new JsonObject();
            obj.add("points", pointsArr);
            obj.add("markers", markersObj);
            if (trail.lastMarker != null) obj.addProperty("son", trail.lastMarker);
            // Defaults are left out. load() falls back to the Trail field initializers, so these
            // literals must match them.
            if (!"yesil".equals(trail.particleStyle)) obj.addProperty("stil", trail.particleStyle);
            if (!"en".equals(trail.language)) obj.addProperty("dil", trail.language);
            trails.add(entry.getKey().toString(), obj);
        }
        JsonObject root = new JsonObject();
        // load() does not read this value.
        root.addProperty("version", 2);
        root.add("trails", trails);

        Path file = server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE_NAME);
        // With no open options given, an existing file is truncated and rewritten in full.
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
            IzSurucu.LOGGER.info("İz kayıtları kaydedildi: {} oyuncu", trails.size());
        } catch (Exception e) {
            IzSurucu.LOGGER.error("İz kayıtları kaydedilemedi!", e);
        }
    }

    private static JsonObject writePoint(PathPoint p) {
        JsonObject o = new JsonObject();
        o.addProperty("dim", p.dimension().toString());
        // Stored to one decimal, so 12.345 becomes 12.3. Reloaded positions can differ by up to
        // 0.05 per axis.
        o.addProperty("x", Math.round(p.pos().x * 10.0) / 10.0);
        o.addProperty("y", Math.round(p.pos().y * 10.0) / 10.0);
        o.addProperty("z", Math.round(p.pos().z * 10.0) / 10.0);
        return o;
    }

    /** Forget everything in memory (the on-disk file is untouched). */
    public static void clearAll() {
        TRAILS.clear();
        // Saving stays disabled until the next load.
        loaded = false;
    }

    // ------------------------------------------------------------------
    // Recording + rendering
    // ------------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        tickCounter++;
        // After int wraparound the remainder is still zero once in every ten calls.
        if (tickCounter % RECORD_INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Every online player gets a Trail even with nothing recorded. save() skips the empty
            // ones.
            Trail trail = TRAILS.computeIfAbsent(player.getUUID(), u -> new Trail());
            trail.record(player);
            // Guidance refreshes at the recording rate, every 10 ticks, not every tick.
            if (trail.guiding) trail.showGuide(player);
        }
    }

    public static Trail trailOf(ServerPlayer player) {
        return TRAILS.computeIfAbsent(player.getUUID(), u -> new Trail());
    }

    public static final List<String> STYLE_NAMES =
            List.of("yesil", "ekmek", "elmas", "alev", "kalp", "buyu", "nota");

    /** English display names; internal persisted values stay Turkish. */
    private static final Map<String, String> STYLE_EN = new LinkedHashMap<>();
    static {
        STYLE_EN.put("yesil", "green");
        STYLE_EN.put("ekmek", "bread");
        STYLE_EN.put("elmas", "diamond");
        STYLE_EN.put("alev", "flame");
        STYLE_EN.put("kalp", "heart");
        STYLE_EN.put("buyu", "enchant");
        STYLE_EN.put("nota", "note");
    }

    /** Language-correct display name for messages/menus. */
    public static String styleDisplayName(String canonical, String lang) {
        return "en".equals(lang) ? STYLE_EN.getOrDefault(canonical, canonical) : canonical;
    }

    /** Display names for tab completion, in the player's language. */
    public static List<String> styleNamesFor(String lang) {
        // LinkedHashMap keeps insertion order, so English names line up position by position with
        // STYLE_NAMES.
        return "en".equals(lang) ? List.copyOf(STYLE_EN.values()) : STYLE_NAMES;
    }

    /** Accepts any language's name from commands; returns the canonical key. */
    public static String resolveStyleInput(String input) {
        // Canonical names are checked first. The two name sets do not overlap.
        if (STYLE_NAMES.contains(input)) return input;
        for (Map.Entry<String, String> e : STYLE_EN.entrySet()) {
            if (e.getValue().equals(input)) return e.getKey();
        }
        return null;
    }

    private static ParticleOptions particleFor(String style) {
        // "yesil" and any unknown style both fall to the default.
        return switch (style) {
            case "ekmek" -> new ItemParticleOption(ParticleTypes.ITEM, Items.BREAD);
            case "elmas" -> new ItemParticleOption(ParticleTypes.ITEM, Items.DIAMOND);
            case "alev" -> ParticleTypes.FLAME;
            case "kalp" -> ParticleTypes.HEART;
            case "buyu" -> ParticleTypes.ENCHANT;
            case "nota" -> ParticleTypes.NOTE;
            default -> ParticleTypes.HAPPY_VILLAGER;
        };
    }

    /** Item shown per world-mounted display, or null for plain particles. */
    private static Item itemForStyle(String style) {
        return switch (style) {
            case "ekmek" -> Items.BREAD;
            case "elmas" -> Items.DIAMOND;
            default -> null;
        };
    }

    /** Eight compass arrows, clockwise from straight ahead. */
    private static final String[] DIRECTION_ARROWS = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    // ------------------------------------------------------------------
    // Navigation controls
    // ------------------------------------------------------------------

    /** Abort navigation for everyone. */
    public static void stopAllGuiding() {
        for (Trail t : TRAILS.values()) t.stopGuiding();
    }

    /** Stops guiding when the player disconnects. The trail and markers
     *  themselves are kept. */
    public static void onDisconnect(ServerPlayer player) {
        // Uses get rather than trailOf, so a disconnect never creates a Trail.
        Trail t = TRAILS.get(player.getUUID());
        if (t != null) t.stopGuiding();
    }

    /** Sets the death marker at the player's position, named in the
     *  player's language. */
    public static void markDeath(ServerPlayer player) {
        Trail t = trailOf(player);
        // A language switch between deaths leaves a second death marker under the other name.
        // isDeathMarker accepts both.
        String marker = "tr".equals(t.getLanguage()) ? DEATH_MARKER_TR : DEATH_MARKER_EN;
        // Fails only when the marker limit is reached and no marker with
        // this name exists yet.
        if (t.setMarker(player, marker)) {
            // The client is synced only when the marker was actually stored.
            syncMarkers(player);
            player.sendSystemMessage(Lang.of(player, "death.marked", marker));
        } else {
            player.sendSystemMessage(Lang.of(player, "death.full"));
        }
    }

    /** Remove marker ItemDisplays left over from a previous session (they
     *  persist on the server across restarts) so state stays clean. */
    public static void purgeOrphanDisplays(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            // Every tagged display in every level is removed, including ones a live Trail still
            // holds in itemDisplays.
            for (Display.ItemDisplay orphan : level.getEntities(EntityType.ITEM_DISPLAY,
                    e -> e.entityTags().contains(DISPLAY_TAG))) {
                orphan.discard();
            }
        }
    }

    /** Sends the player's markers and guiding state to the client. */
    public static void syncMarkers(ServerPlayer player) {
        Trail trail = trailOf(player);
        List<MarkerSyncPayload.Entry> entries = new ArrayList<>();
        for (Map.Entry<String, PathPoint> e : trail.markers.entrySet()) {
            PathPoint p = e.getValue();
            entries.add(new MarkerSyncPayload.Entry(e.getKey(), p.dimension().toString(),
                    p.pos().x, p.pos().y, p.pos().z));
        }
        // Entries are sent in marker insertion order.
        ServerPlayNetworking.send(player, new MarkerSyncPayload(entries, trail.guiding, trail.language));
    }

    /** One recorded position. */
    private record PathPoint(Identifier dimension, Vec3 pos) {}

    /** A player's recorded path plus named markers. */
    public static final class Trail {
        private final List<PathPoint> points = new ArrayList<>();
        private final Map<String, PathPoint> markers = new LinkedHashMap<>();
        /** Name of the most recently set marker. */
        private String lastMarker = null;
        /** Cosmetic guide style (see STYLE_NAMES); persisted per player. */
        private String particleStyle = "yesil";
        /** "tr" or "en"; unset players default to English. */
        private String language = "en";
        /** Non-null while the player is being guided toward a marker name. */
        private String guideTarget = null;

        /** Non-null: follow mode — guide toward this live player. */
        private UUID followTarget = null;
        private String followName = null;

        private boolean guiding = false;

        /** Boss bar showing target name, distance and direction while guiding. */
        private final ServerBossEvent bossBar = new ServerBossEvent(
                UUID.randomUUID(), Component.literal("İze Dönüş"),
                BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);

        /** Distance when guiding started, for the progress bar. */
        private double guideStartDistance = 0.0;

        /** Spawned world-mounted item displays, keyed by path point index. */
        private final Map<Integer, Display.ItemDisplay> itemDisplays = new HashMap<>();

        void record(ServerPlayer player) {
            Identifier dim = player.level().dimension().identifier();
            Vec3 pos = player.position();
            if (!points.isEmpty()) {
                PathPoint last = points.get(points.size() - 1);
                // A dimension change always records a point, even at the same coordinates.
                if (last.dimension().equals(dim) && last.pos().distanceTo(pos) < MIN_POINT_DISTANCE) {
                    return;
                }
            }
            points.add(new PathPoint(dim, pos));
            trimPoints();
        }

        private void trimPoints() {
            // Points are added one at a time, so removing a single oldest point keeps the size at
            // or below MAX_POINTS.
            if (points.size() > MAX_POINTS) {
                points.remove(0);
                // Removing index 0 shifts every index down by one. Displays are keyed by index, so
                // they are dropped and rebuilt on the next guide tick.
                discardDisplays(); // list shifted: indices/displays are now wrong
            }
        }

        /** False if the marker limit is reached and this is a new name. */
        public boolean setMarker(ServerPlayer player, String name) {
            // At the limit, an existing name can still be overwritten. Only a new name is refused.
            if (!markers.containsKey(name) && markers.size() >= MAX_MARKERS) return false;
            Identifier dim = player.level().dimension().identifier();
            Vec3 pos = player.position();
            // Always record a point so the guide line always has a path to follow,
            // even if the player marks the exact spot they stand on.
            points.add(new PathPoint(dim, pos));
            trimPoints();
            markers.put(name, new PathPoint(dim, pos));
            lastMarker = name;
            return true;
        }

        /** @return 0 = no such marker, 1 = target name taken, 2 = ok */
        public int renameMarker(String oldName, String newName) {
            if (!markers.containsKey(oldName)) return 0;
            if (markers.containsKey(newName)) return 1;
            // The renamed marker moves to the end of the insertion order.
            markers.put(newName, markers.remove(oldName));
            if (oldName.equals(lastMarker)) lastMarker = newName;
            if (oldName.equals(guideTarget)) guideTarget = newName;
            return 2;
        }

        public boolean removeMarker(String name) {
            if (markers.remove(name) == null) return false;
            // stopGuiding also clears the boss bar and any displays for this target.
            if (name.equals(guideTarget)) stopGuiding();
            if (name.equals(lastMarker)) {
                lastMarker = null;
                // Leaves the last key in insertion order, or null when no markers remain.
                for (String k : markers.keySet()) lastMarker = k; // most recent remains
            }
            return true;
        }

        public boolean hasMarker(String name) { return markers.containsKey(name); }

        public Set<String> markerNames() { return markers.keySet(); }

        public int markerCount() { return markers.size(); }

        public String lastMarkerName() { return lastMarker; }

        public String getLanguage() { return language; }

        public void setLanguage(String lang) {
            language = "tr".equals(lang) ? "tr" : "en";
        }

        public String getParticleStyle() { return particleStyle; }

        public void setParticleStyle(String style) {
            // No validation happens here. Callers pass canonical keys such as those from
            // resolveStyleInput, and only load() checks stored names against STYLE_NAMES.
            particleStyle = style;
            // Displays depend on the style (item vs particles): rebuild on next tick.
            discardDisplays();
        }

        /** Name of the marker or player being guided toward, or null. */
        public String guideTargetName() {
            // guideTarget and followName are never both set, because each start method clears the
            // other.
            return guideTarget != null ? guideTarget : followName;
        }

        /** Dimension a marker lives in (null if unknown). */
        public Identifier markerDim(String name) {
            PathPoint m = markers.get(name);
            return m == null ? null : m.dimension();
        }

        /** Coordinates of a marker (null if unknown). */
        public Vec3 markerPos(String name) {
            PathPoint m = markers.get(name);
            return m == null ? null : m.pos();
        }

        /** Distance from the player to a marker in their current dimension,
         *  or -1 if the marker is unknown or in another dimension. */
        public double distanceToMarker(ServerPlayer player, String name) {
            PathPoint m = markers.get(name);
            // Real distances are never negative, so -1 cannot collide with a valid result.
            if (m == null || !m.dimension().equals(player.level().dimension().identifier())) {
                return -1;
            }
            return player.position().distanceTo(m.pos());
        }

        /** @return false if the marker is unknown or in another dimension. */
        public boolean startGuiding(ServerPlayer player, String name) {
            double dist = distanceToMarker(player, name);
            if (dist < 0) return false;
            guideTarget = name;
            followTarget = null; // one guiding mode at a time
            followName = null;
            guiding = true;
            guideStartDistance = dist;
            return true;
        }

        /** Start live-following another player. */
        public void startFollowing(ServerPlayer self, ServerPlayer target) {
            guideTarget = null;
            followTarget = target.getUUID();
            followName = target.getName().getString();
            guiding = true;
            // The target can move away, in which case progress clamps at 0.
            guideStartDistance = self.position().distanceTo(target.position());
            // startGuiding leaves existing displays in place. updateItemDisplays later drops any
            // index outside the new segment.
            discardDisplays(); // guide-trail displays are meaningless in follow mode
        }

        public void stopGuiding() {
            guiding = false;
            guideTarget = null;
            followTarget = null;
            followName = null;
            bossBar.removeAllPlayers();
            discardDisplays();
        }

        public boolean isGuiding() { return guiding; }

        public int pointCount() { return points.size(); }

        public void clear() {
            points.clear();
            markers.clear();
            lastMarker = null;
            stopGuiding();
        }

        /** Renders the guide particles/displays and boss bar for one player. */
        void showGuide(ServerPlayer player) {
            // Follow mode is handled separately and never uses the recorded path.
            if (followTarget != null) {
                showFollow(player);
                return;
            }

            PathPoint target = guideTarget == null ? null : markers.get(guideTarget);
            if (target == null) {
                // Covers a guide target removed by clear() or removeMarker; renames update
                // guideTarget and do not end up here.
                stopGuiding();
                return;
            }

            Identifier dim = player.level().dimension().identifier();
            Vec3 playerPos = player.position();
            ServerLevel level = player.level();
            final String targetName = guideTarget;

            // Different dimension: nothing to draw along; end cleanly.
            if (!target.dimension().equals(dim)) {
                player.sendSystemMessage(Lang.of(player, "guide.other_dim", targetName));
                stopGuiding();
                syncMarkers(player);
                return;
            }

            // Arrival is checked before any drawing, so the last tick shows only the message and
            // sound.
            if (playerPos.distanceTo(target.pos()) <= ARRIVAL_DISTANCE) {
                player.sendSystemMessage(Lang.of(player, "guide.arrived", targetName));
                level.playSound(null, playerPos.x, playerPos.y, playerPos.z,
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.2f);
                stopGuiding();
                syncMarkers(player);
                return;
            }

            int playerIdx = nearestIndex(playerPos, dim);
            int targetIdx = nearestIndex(target.pos(), dim);

            // nearestIndex returns -1 when no recorded point is in this dimension. Then no line is
            // drawn, but the target highlight and boss bar below still update.
            if (playerIdx >= 0 && targetIdx >= 0) {
                List<Integer> segment = new ArrayList<>();
                // Equal indices take step 1, and the loop adds that single index and breaks at
                // once.
                int step = targetIdx >= playerIdx ? 1 : -1;
                // Walks from the player's nearest point toward the target's nearest point. Points
                // from other dimensions are stepped over but not collected. The walk stops at the
                // target index or after 40 collected points, whichever comes first. For example,
                // playerIdx 100 and targetIdx 30 give step -1 and indices 100 down to 61 when all
                // points share the dimension. The bounds test keeps i inside the list either way.
                for (int i = playerIdx; i >= 0 && i < points.size(); i += step) {
                    if (points.get(i).dimension().equals(dim)) segment.add(i);
                    if (i == targetIdx || segment.size() >= GUIDE_SEGMENT_POINTS) break;
                }

                // Olum izi: item display kullanilmaz, ruh parcaciklariyla gosterilir.
                boolean deathTrail = isDeathMarker(targetName);
                Item displayItem = itemForStyle(particleStyle);
                // The death check comes before the style, so a death target never uses item
                // displays.
                if (deathTrail) {
                    // Displays from an earlier item style would otherwise stay in the world while
                    // the death trail is shown.
                    discardDisplays();
                    for (int i : segment) {
                        Vec3 pos = points.get(i).pos();
                        level.sendParticles(ParticleTypes.SOUL, pos.x, pos.y + 0.4, pos.z,
                            2, 0.1, 0.05, 0.1, 0.01);
                    }
                } else if (displayItem != null) {
                    updateItemDisplays(level, displayItem, segment);
                } else {
                    // Particle styles: for nearby points only (keeps particle
                    // traffic bounded as the path grows).
                    ParticleOptions trailParticle = particleFor(particleStyle);
                    for (int i : segment) {
                        Vec3 pos = points.get(i).pos();
                        level.sendParticles(trailParticle, pos.x, pos.y + 0.4, pos.z,
                            2, 0.1, 0.05, 0.1, 0.0);
                    }
                }
            }

            // Hedef: olum markeri sculk ruhu, diger markerlar end rod parcaciklariyla vurgulanir.
            if (isDeathMarker(targetName)) {
                level.sendParticles(ParticleTypes.SCULK_SOUL, target.pos().x,
                    target.pos().y + 0.5, target.pos().z, 6, 0.2, 0.6, 0.2, 0.03);
            } else {
                level.sendParticles(ParticleTypes.END_ROD, target.pos().x,
                    target.pos().y + 1.0, target.pos().z, 5, 0.2, 0.5, 0.2, 0.02);
            }

            updateBossBar(player, target.pos(), targetName);
        }

        /** Guides toward another online player's live position. */
        private void showFollow(ServerPlayer player) {
            ServerPlayer target = player.level().getServer().getPlayerList()
                .getPlayer(followTarget);
            String targetName = followName;

            if (target == null) {
                player.sendSystemMessage(Lang.of(player, "follow.offline", targetName));
                stopGuiding();
                syncMarkers(player);
                return;
            }

            Identifier dim = player.level().dimension().identifier();
            if (!target.level().dimension().identifier().equals(dim)) {
                player.sendSystemMessage(Lang.of(player, "follow.other_dim", targetName));
                stopGuiding();
                syncMarkers(player);
                return;
            }

            Vec3 playerPos = player.position();
            Vec3 targetPos = target.position();
            double distance = playerPos.distanceTo(targetPos);
            ServerLevel level = player.level();

            if (distance <= FOLLOW_ARRIVAL_DISTANCE) {
                player.sendSystemMessage(Lang.of(player, "follow.arrived", targetName));
                level.playSound(null, playerPos.x, playerPos.y, playerPos.z,
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.2f);
                stopGuiding();
                syncMarkers(player);
                return;
            }

            // Particle line toward the target's current position.
            Vec3 dir = targetPos.subtract(playerPos).normalize();
            // The cast truncates, and distance is always above 5 here, so lineLength is at least
            // 4. For example, distance 8.7 gives 7, with particles at 2, 4 and 6 blocks. Distance
            // 30 gives 12, with six particles from 2 to 12.
            int lineLength = (int) Math.min(12, distance - 1);
            // Starting at 2 keeps particles off the player's own position.
            for (int i = 2; i <= lineLength; i += 2) {
                Vec3 pos = playerPos.add(dir.scale(i));
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    pos.x, pos.y + 1.0, pos.z, 1, 0.05, 0.05, 0.05, 0.0);
            }
            updateBossBar(player, targetPos, targetName);
        }

        /** Keep just enough world displays along the segment; reuse survivors,
         *  spawn the missing, discard the no-longer-needed (as they slide behind
         *  the player, or the target is reached). */
        private void updateItemDisplays(ServerLevel level, Item item,
                                        List<Integer> wanted) {
            // A set gives constant-time membership checks in the removal pass.
            Set<Integer> wantedSet = new HashSet<>(wanted);

            // 1. Remove displays that are no longer part of the segment.
            Iterator<Map.Entry<Integer, Display.ItemDisplay>> it = itemDisplays.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Display.ItemDisplay> entry = it.next();
                Display.ItemDisplay display = entry.getValue();
                // Displays removed by something else, or left in another level after a dimension
                // change, are dropped here and respawned below if still wanted.
                if (!wantedSet.contains(entry.getKey()) || display.isRemoved()
                        || display.level() != level) {
                    display.discard();
                    it.remove();
                }
            }

            // 2. Spawn displays for wanted points that don't have one yet.
            for (int index : wanted) {
                if (itemDisplays.containsKey(index)) continue;
                Display.ItemDisplay display = EntityType.ITEM_DISPLAY.create(level,
                    EntitySpawnReason.TRIGGERED);
                // The index is not put in the map, so spawning is tried again on the next update.
                if (display == null) continue;
                Vec3 pos = points.get(index).pos();
                display.setPos(pos.x, pos.y + 0.2, pos.z);
                display.getSlot(0).set(new ItemStack(item));
                // CENTER: always faces the viewer.
                display.setBillboardConstraints(Display.BillboardConstraints.CENTER);
                display.setTransformation(new Transformation(null, null,
                    new Vector3f(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE), null));
                // The tag is what purgeOrphanDisplays matches on.
                display.addTag(DISPLAY_TAG);
                level.addFreshEntity(display);
                itemDisplays.put(index, display);
            }
        }

        private void discardDisplays() {
            for (Display.ItemDisplay display : itemDisplays.values()) display.discard();
            itemDisplays.clear();
        }

        /** Index of the path point nearest to {@code pos} in the given dimension. */
        private int nearestIndex(Vec3 pos, Identifier dim) {
            int nearest = -1;
            // Strict less-than keeps the earliest index when distances tie.
            double nearestDist = Double.MAX_VALUE;
            for (int i = 0; i < points.size(); i++) {
                PathPoint p = points.get(i);
                if (!p.dimension().equals(dim)) continue;
                double d = p.pos().distanceTo(pos);
                if (d < nearestDist) { nearestDist = d; nearest = i; }
            }
            return nearest;
        }

        /** Updates the boss bar with target name, rounded distance, and an
         *  arrow toward the target relative to where the player is looking,
         *  snapped to the nearest of 8 directions. */
        private void updateBossBar(ServerPlayer player, Vec3 targetPos, String targetName) {
            Vec3 toTarget = targetPos.subtract(player.position());
            double distance = toTarget.length();

            // Same convention as player yaw: +z = 0 (south), +x = -90 (east);
            // relative 0deg = ahead, 180deg = behind.
            double bearing = Math.toDegrees(Math.atan2(-toTarget.x, toTarget.z));
            double relative = Mth.wrapDegrees(bearing - player.getYRot(1.0f));
            // Rounding relative/45 gives -4..4, and floorMod folds it onto 0..7, so -1 becomes 7
            // ("↖") and both -4 and 4 become 4 ("↓"). For example, relative -100 gives -2.22,
            // which rounds to -2 and maps to index 6 ("←"). For a player facing south (yaw 0), a
            // target due east has bearing -90, so the arrow points left.
            int arrowIndex = Math.floorMod((int) Math.round(relative / 45.0), 8);

            bossBar.setName(Component.literal(
                "§a" + targetName + " §f" + String.format("%.0f", distance)
                    + " " + Lang.raw(language, "bar.blocks") + " §e" + DIRECTION_ARROWS[arrowIndex]));
            // Progress: fraction of the distance covered since guiding started.
            float progress = guideStartDistance <= 0 ? 1.0f
                : (float) Mth.clamp(1.0 - (distance / guideStartDistance), 0.0, 1.0);
            bossBar.setProgress(progress);
            // stopGuiding removes all players from the bar, so each update adds the player again.
            bossBar.addPlayer(player);
        }
    }
}
