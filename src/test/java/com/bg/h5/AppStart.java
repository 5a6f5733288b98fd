/*
 * Walks the whole app start as one JUnit test under Robolectric and prints each screen's state to
 * standard output rather than asserting on it. It launches the launcher activity, accepts the
 * agreement popup, lets the splash's 2 s pass and accepts the game screen's permission mask. It
 * then grants every permission request until BGSession holds an init model, and prints the loaded
 * game URL, whether the bridge is registered and every line the SDK server printed. The server is
 * started before anything else and stopped in finally, so a failing step does not leave it
 * running.
 */
package com.bg.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The app's start under Robolectric, its host here (README: the start command): launches the
 * manifest's launcher activity with the SDK server stand-in running, plays the user's part and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Every printed line is tagged with the screen or actor in brackets, e.g. "[user] taps '...'".
     */
    private static void show(String screen, String what) {
        System.out.println("[" + screen + "] " + what);
    }

    /**
     * The cast assumes the id names a TextView in the given root; a missing id throws a
     * NullPointerException.
     */
    private static String label(View root, String id) {
        return ((TextView) root.findViewById(BGUIHelper.ID(id))).getText().toString();
    }

    /**
     * The request is read before answering so it can be printed. AppDriver.answerPermissions
     * returns false when there is no request or it was already answered, so each request prints
     * once even though the until loop calls this repeatedly. When it returns true, request is
     * non-null.
     */
    private static void answer(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (AppDriver.answerPermissions(activity, true)) {
            show("system", "permission request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions)
                    + " -> user allows");
        }
    }

    @Test
    public void run() throws Exception {
        WithSdkServer.startServer();
        try {
            // Inside the try so that a failing reset still reaches stopServer.
            AppDriver.reset();
            Activity agree = AppDriver.launch();
            View popup = AppDriver.popup();
            show(agree.getClass().getSimpleName(), "agreement popup, buttons '" + label(popup, "bg_btn_cancel") + "' and '"
                    + label(popup, "bg_btn_read") + "', page: "
                    + ((WebView) popup.findViewById(BGUIHelper.ID("bg_webview"))).getUrl());
            show("user", "taps '" + label(popup, "bg_btn_read") + "'");
            AppDriver.accept();

            Activity splash = AppDriver.next(agree);
            // The splash's WebView background must be a BitmapDrawable, or this cast throws.
            BitmapDrawable image = (BitmapDrawable) AppDriver.webView(splash).getBackground();
            show(splash.getClass().getSimpleName(), "itx_splash.png, " + image.getBitmap().getWidth() + "x"
                    + image.getBitmap().getHeight() + ", for 2 s");
            // Advances the main looper's clock by 2000 ms, the delay after which the splash starts
            // the game activity.
            AppDriver.later(2000);

            Activity game = AppDriver.next(splash);
            popup = AppDriver.popup();
            show(game.getClass().getSimpleName(), "permission mask, buttons '" + label(popup, "bg_btn_cancel") + "' and '"
                    + label(popup, "bg_btn_read") + "'");
            show("user", "taps '" + label(popup, "bg_btn_read") + "'");
            AppDriver.accept();
            // Each pass idles the looper, answers any new permission request and then checks for
            // the init model, because requests arrive one after another while init runs.
            AppDriver.until(() -> {
                answer(game);
                return BGSession.getInitModel() != null;
            }, "SDK init");
            // Answers a request raised as init finishes, which the loop may have exited before
            // seeing.
            answer(game);
            // GameStartTest shows that the game URL is loaded only 500 ms after init.
            AppDriver.later(500);
            WebView webView = AppDriver.webView(game);
            show(game.getClass().getSimpleName(), "full-screen game WebView loaded " + shadowOf(webView).getLastLoadedUrl()
                    + ", bridge " + BGH5JsInterface.INTERFACE_NAME + " registered: "
                    + (shadowOf(webView).getJavascriptInterface(BGH5JsInterface.INTERFACE_NAME) != null));
            // Waits for a data_type 12 report before dumping, so the printout includes it.
            // SERVER_LINES is a CopyOnWriteArrayList, so iterating it while the reader thread
            // appends does not throw; lines appended afterwards are not printed.
            AppDriver.serverLine("\"data_type\": 12");
            for (String line : AppDriver.SERVER_LINES) {
                show("SDK server", line);
            }
        } finally {
            WithSdkServer.stopServer();
        }
    }
}
