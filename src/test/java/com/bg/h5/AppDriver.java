package com.bg.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as Android and its user would, and runs the SDK server stand-in. */
public final class AppDriver {

    public static final List<String> SERVER_LINES = new CopyOnWriteArrayList<String>();
    private static Process server;
    private static ShadowActivity.PermissionsRequest answered;
    /** The controller of the activity that was brought up last. */
    public static ActivityController<? extends Activity> controller;

    /** Clears the app's static state, as a new process has it, and loads the shipped channel params. */
    public static Map<String, String> reset() throws Exception {
        String[] classes = {"com.bg.sdk.common.BGSession", "com.bg.sdk.common.BGCHParams",
                "com.bg.sdk.common.ui.BGUserAgreePopWindow", "com.bg.sdk.common.ui.BGToastView",
                "com.bg.sdk.init.BGInitManager", "com.bg.sdk.common.helper.BGPermissionsHelper",
                "com.bg.h5.BGH5InvokeJs", "com.prisara.union.ITXUnionSDK",
                "com.prisara.union.common.ITXChannelManager"};
        for (String name : classes) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        answered = null;
        Map<String, String> params = shippedParams();
        Field field = BGCHParams.class.getDeclaredField("params");
        field.setAccessible(true);
        field.set(null, params);
        return params;
    }

    /** The channel params file that the app ships. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map<String, String> shippedParams() throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream("src/main/assets/" + BGCHParams.FILE_NAME), "UTF-8")) {
            properties.load(reader);
        }
        return new HashMap<String, String>((Map) properties);
    }

    /** Starts the SDK server stand-in on the port of the shipped params, with the given games config. */
    public static void startServer(String gamesConf) throws Exception {
        SERVER_LINES.clear();
        int port = URI.create(shippedParams().get("sdk_server_url")).getPort();
        server = new ProcessBuilder("python3", "stubs/server/sdk_server.py", String.valueOf(port), gamesConf)
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.contains("listening")) {
            fail("SDK server stand-in did not start: " + first);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    SERVER_LINES.add(line);
                }
            } catch (Exception ignored) {
                // the server was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Waits, running the main looper, until the server stand-in has printed a line holding all the parts. */
    public static void serverLine(String... parts) {
        until(() -> SERVER_LINES.stream().anyMatch(line -> Arrays.stream(parts).allMatch(line::contains)),
                "server line with " + Arrays.toString(parts));
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Resolves the intent through the manifest, as Android does, and brings the activity up. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one asked for. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }

    /** The popup window on screen, or null. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    public static void click(View root, String idName) {
        root.findViewById(BGUIHelper.ID(idName)).performClick();
        idle();
    }

    /** Answers the activity's newest permission request, if not answered yet; false when there is none. */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (answers come from other threads), or fails after 10 s. */
    public static void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Accepts the popup on screen, if there is one. */
    public static void accept() {
        if (popup() != null) {
            click(popup(), "bg_btn_read");
        }
    }

    /** Launches the app, accepts the agreement and waits out the splash: the game screen, as first built. */
    public static BGH5GameActivity toGame() {
        Activity agree = launch();
        accept();
        Activity splash = next(agree);
        later(2000);
        return (BGH5GameActivity) next(splash);
    }

    /** On the game screen: accepts the permission mask and answers every permission request until init finished. */
    public static void finishInit(Activity game, boolean grant) {
        accept();
        until(() -> {
            answerPermissions(game, grant);
            return BGSession.getInitModel() != null;
        }, "SDK init");
        answerPermissions(game, grant);
    }

    /** Calls the bridge as the page does, from a thread of its own, then lets the main looper run. */
    public static void fromPage(Runnable call) throws InterruptedException {
        Thread page = new Thread(call);
        page.start();
        page.join();
        idle();
    }

    /** How many lines the tag has logged that hold the text. */
    public static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** The WebView that the screen shows as its content. */
    public static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
