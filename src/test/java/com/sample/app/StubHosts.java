/*
 * Shared helpers used by every test class here. fresh runs in each setUp: it copies the checked-in
 * data into a new temp directory, so write and delete change served answers only for the current
 * test. idleUntil is the common wait: it runs due main-looper tasks and sleeps 20 ms of real time
 * per round, so results from other threads can land. It never advances the fake clock, so delayed
 * tasks still need idleFor.
 */
package com.sample.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** Test helper: the stand-in server over a fresh copy of stubs/data, and waiting on the main looper. */
public final class StubHosts {
    /**
     * Reassigned by every fresh; paths below it begin with a host name, matching the URLs the
     * tests expect.
     */
    public static Path data;

    public static void fresh() throws IOException {
        data = Files.createTempDirectory("stubs");
        Path from = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, and the root maps to data itself,
            // so each copy's target directory already exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to); else Files.copy(file, to);
            }
        }
        System.setProperty("stubs.data", data.toString());
        StubServer.start();
    }

    public static void write(String path, String text) throws IOException {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        // Creates or overwrites the file as UTF-8.
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void delete(String path) throws IOException {
        // A missing file is not an error.
        Files.deleteIfExists(data.resolve(path));
    }

    /** Starts MainActivity and waits until its ads config has loaded. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the activity's ads config is non-empty, failing after 20 s.
        idleUntil(() -> main.get().adsController.adsConfig.length() > 0);
        return main;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, not Robolectric's clock; the condition is checked
        // first, so one already true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
