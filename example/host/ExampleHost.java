// The example (example/): plays Fabric Loader and Minecraft on the stand-ins of stubs/, so that
// İz Sürücü runs from typed input and prints what a player would see.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Drives the mod from lines of text. The constructor loads the entrypoints, starts a server and
 * joins Player1. Each handle call then runs one line and prints the chat messages, particles and
 * sounds it produced, plus boss bars and item displays after a tick. Server and client advance
 * only through these calls; nothing ticks on its own.
 */
public class ExampleHost {
    /** The player of this process's client, as in single-player. */
    public static final String LOCAL_PLAYER = "Player1";
    /**
     * Client ticks that "key hold" keeps H down. The tests expect this many to open the wheel,
     * while the single tick of "key tap" runs the key command instead.
     */
    private static final int HOLD_TICKS = 5;
    /** The loader creates the entrypoints once per process. */
    private static boolean loaded;

    /**
     * Folder each server saves to; restart starts the new server on the same folder, so saved data
     * carries over.
     */
    private final Path world;
    /**
     * Every line of output goes here, including the error reports from handle.
     */
    private final PrintStream out;
    /**
     * One client for the host's whole life; stopServer clears its player and screen so it keeps
     * nothing from a stopped server.
     */
    private final Minecraft client = new Minecraft();
    /**
     * Replaced by each start; commands, ticks and player lookups go to the latest one.
     */
    private MinecraftServer server;
    /**
     * Cursor handed to every render. It is set by the "mouse" action or centred when a new screen
     * opens, and kept between frames otherwise.
     */
    private int mouseX;
    private int mouseY;

    /** Loads the mod, starts a server on the world folder, and Player1 joins at 0 64 0. */
    public ExampleHost(Path world, PrintStream out) {
        this.world = world;
        this.out = out;
        // The mod's listeners must be registered before start fires the command-registration and
        // started events, or those events would reach no listener.
        loadEntrypoints();
        start();
        // H starts up in both the window and the key mapping, so the first tick reads a released
        // key.
        setKey(false);
        clientTick(); // the client sees H up before anyone joins
        // Player1 joins in the overworld, which also gives the client its LocalPlayer; lines
        // starting with "/" fail until this has happened.
        join(LOCAL_PLAYER, server.getLevel(Level.OVERWORLD), 0, 64, 0);
        // Prints the messages the join produced, since no handle call is running yet to do it.
        printMessages();
    }

    public static void main(String[] args) throws Exception {
        // An autoflushing UTF-8 stream on the raw stdout descriptor, so symbols such as ⚑ and
        // Turkish letters print the same whatever the platform's default charset.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        // Anything else that writes to System.out lands in the same stream, keeping the output in
        // one order.
        System.setOut(out);
        // A given folder is created if missing and reused across runs. Without one, each run gets
        // a new empty temporary folder and so starts with no saved data.
        Path world = args.length > 0 ? Files.createDirectories(Path.of(args[0])) : Files.createTempDirectory("izsurucu-world");
        out.println("* world folder: " + world);
        ExampleHost host = new ExampleHost(world, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Without a console the input is piped, so each line is echoed after "> " to keep the
        // printed transcript readable.
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (echo) {
                out.println("> " + line);
            }
            host.handle(line);
        }
        // At end of input the server stops through its lifecycle events, giving listeners their
        // chance to save.
        host.stopServer();
    }

    /**
     * Reads fabric.mod.json from the classpath. For each class name under entrypoints.main and
     * then entrypoints.client, it builds the class with its no-argument constructor and calls its
     * initializer, so all main entrypoints run before any client one.
     */
    private static void loadEntrypoints() {
        // Listeners registered by the mod stay registered for the whole process, so a second host
        // in the same process, as in the tests, must not initialize the mod again.
        if (loaded) {
            return;
        }
        // Set before loading, so a later host does not retry even a failed load.
        loaded = true;
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance())
                        .onInitializeClient();
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, an unknown class or a class of the wrong
            // type, ends construction of the host.
            throw new IllegalStateException("can't load the entrypoints of fabric.mod.json", e);
        }
    }

    /**
     * Each start builds a fresh server on the world folder. It fires command registration with
     * that server's dispatcher before SERVER_STARTED, so commands exist by the time started
     * listeners run; the other two registration arguments are null.
     */
    private void start() {
        server = new MinecraftServer(world);
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(server);
    }

    /** The server stops as the game does: saving, then forgetting. */
    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServer(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServer(server);
        // With the client's player cleared, later "/" lines fail as offline until Player1 joins
        // again.
        client.player = null;
        client.setScreen(null);
    }

    /** One line of input: a chat command of Player1's, or a host action. */
    public void handle(String line) {
        // Words are split from the trimmed line, so a blank line yields the single word "" and
        // does nothing. The "/" and "tab " checks look at the untrimmed line, so a leading space
        // turns a command into an unknown action.
        String[] w = line.trim().split("\\s+");
        try {
            // Commands go out through the client's connection, as if typed in chat, and reach the
            // server only through runCommand.
            if (line.startsWith("/")) {
                if (client.player == null) {
                    throw new IllegalStateException(LOCAL_PLAYER + " is not online");
                }
                if (client.screen instanceof ChatScreen) {
                    client.setScreen(null); // sending from the chat closes it
                }
                client.player.connection.sendCommand(line.substring(1));
            } else if (line.startsWith("tab ")) {
                tab(line.substring(4));
            } else {
                action(w);
            }
        } catch (RuntimeException e) {
            out.println("* can't do '" + line + "': " + e.getMessage());
        }
        // Output is printed even after a failure, since a failing line may still have queued
        // messages or effects.
        printMessages();
        // Only a "tick" line prints boss bars and item displays. Any other line, a "/" command
        // included, prints just messages, particles and sounds.
        printEvents(w[0].equals("tick"));
    }

    private void action(String[] w) {
        switch (w[0]) {
            // Coordinates are used only when all three follow the name: "join P 5 6" still places
            // P at 0 64 0. Joins always go to the overworld.
            case "join" -> join(w[1], server.getLevel(Level.OVERWORLD), w.length > 4 ? Double.parseDouble(w[2]) : 0,
                    w.length > 4 ? Double.parseDouble(w[3]) : 64, w.length > 4 ? Double.parseDouble(w[4]) : 0);
            case "quit" -> {
                ServerPlayer player = player(w[1]);
                // DISCONNECT fires while the player is still in the list, so listeners can still
                // find it by name.
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
                server.getPlayerList().getPlayers().remove(player);
                // Only Player1's connection is in memory, so only Player1 quitting takes the
                // client's player away.
                if (player.connection.memoryConnection) {
                    client.player = null;
                }
                out.println("* " + w[1] + " left");
            }
            case "move" -> {
                // A numeric first word means Player1 moves and the coordinates start there;
                // otherwise it is a player name. "move 5 70 -3" gives at 1 and no dimension word,
                // so the overworld. "move Player2 0 64 0 minecraft:the_nether" gives at 2 and
                // takes the dimension from w[5].
                int at = w[1].matches("-?[0-9.]+") ? 1 : 2;
                String dim = w.length > at + 3 ? w[at + 3] : "minecraft:overworld";
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(dim)));
                // An unknown dimension fails before anyone is moved.
                if (level == null) {
                    throw new IllegalArgumentException("no dimension " + dim);
                }
                player(at == 1 ? LOCAL_PLAYER : w[1]).teleportTo(level, Double.parseDouble(w[at]),
                        Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]), Set.of(), 0, 0, false);
            }
            case "tick" -> {
                // Each tick ends the server tick and then ticks the client, so client listeners
                // see positions already updated for that tick. The count defaults to 1, and zero
                // or a negative count does nothing.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    clientTick();
                }
            }
            // Sets the level directly, so XP costs can be tried.
            case "xp" -> player(LOCAL_PLAYER).experienceLevel = Integer.parseInt(w[1]);
            case "creative", "survival" -> player(LOCAL_PLAYER).setCreative(w[0].equals("creative"));
            case "die" -> {
                ServerPlayer player = player(LOCAL_PLAYER);
                // The position is printed and the death event fired before the teleport, so the
                // death listener still sees the player where it died.
                out.printf("* %s died at %.0f %.0f %.0f and respawns at 0 64 0%n", LOCAL_PLAYER,
                        player.position().x, player.position().y, player.position().z);
                // The death event is given no damage source.
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, null);
                player.teleportTo(server.getLevel(Level.OVERWORLD), 0, 64, 0, Set.of(), 0, 0, false);
            }
            // The flags are passed as flush true and force false.
            case "save" -> ServerLifecycleEvents.BEFORE_SAVE.invoker().onBeforeSave(server, true, false);
            case "restart" -> restart();
            case "key" -> key(w[1]);
            // Moves the cursor and prints the resulting frame; this fails when no screen is open,
            // because render needs one.
            case "mouse" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                render(true);
            }
            case "" -> { }
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    /**
     * Player1 is the only name given an in-memory connection, and with it a client LocalPlayer
     * whose commands end in runCommand. Other players exist only on the server.
     */
    private void join(String name, ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.setPos(x, y, z);
        player.connection = new ServerGamePacketListenerImpl(player, name.equals(LOCAL_PLAYER));
        // The player is added to the list before JOIN fires, so listeners can look it up by name.
        server.getPlayerList().getPlayers().add(player);
        if (player.connection.memoryConnection) {
            client.player = new LocalPlayer(level, new ClientPacketListener(this::runCommand));
        }
        out.println("* " + name + " joined");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    }

    /** The server stops and starts again on the same folder; the players rejoin where they were. */
    private void restart() {
        // The list is copied first, because the new server starts with an empty one. Only each
        // player's name, dimension and position carry into the rejoined players, and JOIN fires
        // again for each.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        stopServer();
        out.println("* server restarted");
        start();
        for (ServerPlayer p : players) {
            // The dimension key is looked up on the new server to find the matching level.
            join(p.getName().getString(), server.getLevel(p.level().dimension()),
                    p.position().x, p.position().y, p.position().z);
        }
    }

    /**
     * Looks up the exact name on the current server only; the exception becomes a "can't do" line
     * in handle.
     */
    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** What the client sends reaches the server's dispatcher, run as Player1. */
    private void runCommand(String command) {
        // Runs with Player1's command source, so every "/" line acts as Player1.
        server.getCommands().performPrefixedCommand(player(LOCAL_PLAYER).createCommandSourceStack(), command);
    }

    private void tab(String partial) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // One leading slash is optional: "tab /trail st" and "tab trail st" parse the same text.
        String command = partial.startsWith("/") ? partial.substring(1) : partial;
        // The suggestions future is joined at once, so the list is complete before printing.
        // Entries keep the dispatcher's order, and "tab " completes the empty text, which lists
        // the top-level commands.
        List<String> texts = dispatcher.getCompletionSuggestions(
                dispatcher.parse(command, player(LOCAL_PLAYER).createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
        out.println("* suggestions: " + (texts.isEmpty() ? "(none)" : String.join(", ", texts)));
    }

    private void clientTick() {
        // Player1's server-side level and position are copied into the client player first, so
        // client listeners see where the latest move or teleport put it.
        ServerPlayer player = server.getPlayerList().getPlayerByName(LOCAL_PLAYER);
        if (player != null && client.player != null) {
            client.player.setLevel(player.level());
            client.player.setPos(player.position().x, player.position().y, player.position().z);
        }
        // The client tick event fires even when no player is online.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private void setKey(boolean down) {
        // Both the raw window state and the key mapping are set, so client code reading either one
        // sees the same H state.
        client.getWindow().setKeyDown(InputConstants.KEY_H, down);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_H), down);
    }

    /** H: a tap is down for one client tick; a hold for five; on a release the next frame picks, then a tick passes. */
    private void key(String action) {
        // Kept to tell whether this key action opened, closed or swapped the screen.
        Screen before = client.screen;
        switch (action) {
            case "tap" -> {
                // A tap is one tick down and one tick up, so the release is seen on the second
                // tick.
                setKey(true);
                clientTick();
                setKey(false);
                clientTick();
            }
            case "hold" -> {
                // A hold leaves H down afterwards; a later "key release" lifts it.
                setKey(true);
                for (int i = 0; i < HOLD_TICKS; i++) {
                    clientTick();
                }
            }
            case "release" -> {
                setKey(false);
                // The unprinted frame lets the open screen take in the current mouse position
                // before the tick acts on the release.
                render(false);
                clientTick();
            }
            default -> throw new IllegalArgumentException("key tap, key hold or key release");
        }
        // Nothing is printed when the screen stayed the same.
        if (client.screen == before) {
            return;
        }
        if (client.screen == null) {
            out.println("* screen closed");
        } else if (client.screen instanceof ChatScreen chat) {
            out.println("* chat opened: \"" + chat.initial + "\"");
        } else {
            mouseX = client.screen.width / 2; // a new screen frees the mouse at its centre
            mouseY = client.screen.height / 2;
            render(true);
        }
    }

    /** Renders a frame of the open screen; prints each text and where it stands, the highlighted one marked. */
    private void render(boolean print) {
        // Every frame needs an open screen, so "mouse" and "key release" fail without one.
        if (client.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        // A fresh collector is made for each frame, so texts from earlier frames never reappear;
        // the screen draws with partial tick 0.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, mouseX, mouseY, 0);
        if (!print) {
            return;
        }
        out.printf("* frame, mouse at %d %d (screen %dx%d):%n", mouseX, mouseY, client.screen.width, client.screen.height);
        for (GuiGraphicsExtractor.Text text : graphics.texts) {
            int c = text.color();
            // A text counts as highlighted when its brightest RGB channel is below 0x80, and the
            // alpha byte is ignored. A color of 0x404040 is marked with "=>", while 0xFFFFFF and
            // 0x80FF80 are not.
            boolean dark = Math.max(c >> 16 & 0xFF, Math.max(c >> 8 & 0xFF, c & 0xFF)) < 0x80;
            out.printf("  %s %s @ %d %d%n", dark ? "=>" : "  ", text.text(), text.x(), text.y());
        }
    }

    /**
     * Each player's queued messages print once, prefixed by the player's name, with line breaks
     * indented four spaces; the queue is then cleared.
     */
    private void printMessages() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            for (Component message : p.messages) {
                out.println(p.getName().getString() + ": " + strip(message).replace("\n", "\n    "));
            }
            p.messages.clear();
        }
    }

    /** Particles and sounds since the last line; after a tick, also the boss bars and item displays. */
    private void printEvents(boolean tick) {
        // TreeMaps print in name order, so particle and display counts come out sorted, as in
        // "{end_rod=5, happy_villager=6}".
        Map<String, Integer> particles = new TreeMap<>();
        Map<String, Integer> displays = new TreeMap<>();
        List<String> sounds = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            // Counts of the same particle from different levels are added together.
            level.particles.forEach((name, count) -> particles.merge(name, count, Integer::sum));
            // Particles and sounds are cleared once read, so each call shows only what happened
            // since the previous line.
            level.particles.clear();
            sounds.addAll(level.sounds);
            level.sounds.clear();
            // Displays are live entities, not queued events, so they are counted afresh on every
            // call and never cleared.
            for (Display.ItemDisplay display : level.getEntities(EntityType.ITEM_DISPLAY, d -> true)) {
                displays.merge(display.getItemStack().item().name(), 1, Integer::sum);
            }
        }
        if (!particles.isEmpty()) {
            out.println("* particles: " + particles);
        }
        if (!sounds.isEmpty()) {
            out.println("* sounds: " + String.join(", ", sounds));
        }
        // Boss bars and displays persist between lines, so they are printed only after a tick.
        if (!tick) {
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            for (ServerBossEvent bar : p.bossBars) {
                // Progress runs from 0 to 1 and is shown as a rounded percentage: 0.5 prints as
                // "[50%]".
                out.printf("* %s's boss bar: %s [%.0f%%]%n", p.getName().getString(), strip(bar.getName()),
                        bar.getProgress() * 100);
            }
        }
        if (!displays.isEmpty()) {
            out.println("* item displays: " + displays);
        }
    }

    private static String strip(Component text) {
        // Drops each "§" together with the one character after it, so "§ahome" becomes "home".
        return text.getString().replaceAll("§.", "");
    }
}
