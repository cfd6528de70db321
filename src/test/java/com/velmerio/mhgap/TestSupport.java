/*
 * Helpers that put the app into a known state and drive it under Robolectric. A ContentServer
 * serving stubs/content starts once, when the class loads, and its URL is published as the system
 * property mhgap.server. reset puts the server back to version 1 and clears static state by
 * reflection, so each test starts like a new process. startMain saves the disclaimer flag and
 * English, then builds MainActivity and spins the main looper until content has loaded and a
 * fragment is shown.
 */
package com.velmerio.mhgap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.services.DataService;

import contentserver.ContentServer;

import host.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would under Robolectric, against the content server stand-in on
 * 127.0.0.1.
 */
public final class TestSupport {
    /**
     * A relative path, resolved against the directory the tests run from.
     */
    public static final File CONTENT = new File("stubs/content");
    /**
     * Built in the static initializer, so one server serves every test in the JVM.
     */
    public static final ContentServer SERVER = startServer();

    private TestSupport() {
    }

    /**
     * An IOException becomes an IllegalStateException, which makes class initialization fail and
     * with it every test that uses this class.
     */
    private static ContentServer startServer() {
        try {
            // Starts at version 1, the same value reset restores.
            ContentServer server = new ContentServer(CONTENT, 1);
            // Publishes the server's URL under mhgap.server, the property through which the app is
            // pointed at it.
            System.setProperty("mhgap.server", server.getUrl());
            return server;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The sample content at version 1, and no DataService or click guard left by an earlier test. */
    public static void reset() throws Exception {
        // A test may change the version, root or chunked mode, so all three are put back.
        SERVER.setVersion(1);
        SERVER.setRoot(CONTENT);
        SERVER.setChunked(false);
        newProcess();
    }

    /** What a new process of the app starts without: the DataService and the click guard. */
    public static void newProcess() throws Exception {
        // DataService keeps its single instance in the static _instance field. Nulling that field
        // makes the next start build a new one.
        Field instance = DataService.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        DataService old = (DataService) instance.get(null);
        // Stops the old Volley RequestQueue, so its threads cannot deliver responses into the next
        // test.
        if (old != null) {
            Field queue = DataService.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(old)).stop();
        }
        instance.set(null, null);
        // With initialized false, DataService.isInitialized stays false until new content loads,
        // which is what startLoadedController waits for.
        Field initialized = DataService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // ButterKnife's DebouncingOnClickListener turns a static enabled flag off after a click
        // and turns it back on from a posted task. If a test ends before that task runs, every
        // click in the next test would be ignored.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Alternates between idling the main looper and sleeping 10 ms of real time, so background
     * network threads can post their results. It fails after 15 seconds of wall time, and the
     * final idle runs whatever the last step posted.
     */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the main-looper clock ahead and runs the tasks that fall due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A returning user with English saved: MainActivity once its content is loaded. */
    public static MainActivity startMain() {
        return startMainController().get();
    }

    /** The same, as the controller that can recreate the activity. */
    public static ActivityController<MainActivity> startMainController() {
        // The disclaimer flag plus lang en marks a returning English user, so no disclaimer or
        // language step comes first. apply updates the in-memory preferences at once.
        App.getApp().getPrefs().edit().putBoolean("disclaimer", true).putString("lang", "en").apply();
        return startLoadedController();
    }

    public static MainActivity startLoaded() {
        return startLoadedController().get();
    }

    private static ActivityController<MainActivity> startLoadedController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both conditions are needed: content loaded in DataService, and a fragment placed in
        // content_frame.
        idleUntil(() -> DataService.isInitialized() && current(controller.get()) != null);
        return controller;
    }

    public static Fragment current(MainActivity activity) {
        // Runs fragment transactions that have been committed but not yet executed, so the lookup
        // sees the newest screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void click(View view) {
        // performClick runs the listener at once, and idling then runs anything it posted, such as
        // a screen change or a dialog.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        // Robolectric's record of the last dialog created; it may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogTexts() {
        // The visible texts of the dialog's window, one per line, so startsWith matches the first
        // text it shows.
        return StartApp.texts(latestDialog().getWindow().getDecorView());
    }
}
