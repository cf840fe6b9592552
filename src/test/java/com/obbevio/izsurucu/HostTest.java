package com.obbevio.izsurucu;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs the mod in the example host, as a user types into it. */
abstract class HostTest {
    /**
     * Each test gets its own empty world folder.
     */
    @TempDir
    Path world;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private ExampleHost host;

    @BeforeEach
    void start() {
        // A new host per test, but the entrypoints stay the ones loaded by the first host in the
        // process.
        host = new ExampleHost(world, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        host.stopServer();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        // Reset so the result holds only these lines' output.
        bytes.reset();
        for (String line : lines) {
            host.handle(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static void assertHas(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing «" + part + "» in:\n" + out);
        }
    }

    /** Stops the server, writes the save file, and starts a new one on the world. */
    void startWithSave(String json) throws Exception {
        host.stopServer();
        // Written after the stop, so the stop can't overwrite it, and before the start, so the new
        // server reads it.
        Files.writeString(world.resolve("izsurucu_izler.json"), json);
        start();
    }
}
