/*
 * Gives each Robolectric test a fresh GameServer, created before the test and stopped after it,
 * plus helpers that start the GameActivity and drive its dialogs. Tests call startGame when they
 * need the SDK running. waitFor is the way they wait, pumping the main looper so results that
 * HttpClient posts there get delivered. The other helpers read toasts, logs, started intents and
 * the latest dialog produced by the SDK code under test.
 */
package com.brareza.gp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.brareza.gp.example.GameActivity;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example game activity against the game server stand-in on the port that the test
 * manifest's UGAME_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected GameServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(38765, "game1001", "example-secret");
        // gem_60 at 0.99 is the product the payment tests buy; the Google Pay test expects that
        // price as revenue in the Adjust log.
        server.addProduct("gem_60", "0.99");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Gives the app's PackageInfo one fixed Signature before any test starts the game.
        shadowOf(pm).getInternalMutablePackageInfo("com.brareza.gp").signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    /** Starts the game, as a player opens it, and waits for PaySdk.init to complete. */
    protected GameActivity startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // setup() runs the activity through create, start and resume, but init completes
        // asynchronously, so the flag is polled.
        waitFor(() -> game.initComplete);
        return game;
    }

    @After
    public void stopGame() {
        // controller stays null in tests that never start the game, such as the HttpClient test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected static void waitFor(BooleanSupplier done) {
        // Fails after 10 seconds. Each pass idles the main looper to run posted callbacks, then
        // sleeps 10 ms so OkHttp's threads and the server can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForLog(String tag, String message) {
        waitFor(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(message)));
    }

    protected Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // first non-null one for the caller; a lambda cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
