/*
 * Calls the JavaScript bridge object on a fully initialized game screen from a thread of its own,
 * as the page would. It then checks the script evaluated back into the WebView, the WebView's last
 * loaded URL, ITXSDK log lines and lines the SDK server printed. setUp gives every test a game
 * screen with all permissions granted, init done and the game loaded. It then takes the bridge
 * instance from the shadow WebView so tests call its methods directly. Back on the splash and game
 * screens, and lifecycle forwarding through the activity controller, are covered too.
 */
package com.bg.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;

import com.bg.sdk.common.helper.BGSPHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** The H5 bridge ITXH5SDK on the game screen, called as the page calls it, and Back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends WithSdkServer {

    private BGH5GameActivity game;
    private WebView webView;
    private BGH5JsInterface page;

    /**
     * reset runs first so static SDK state from an earlier test does not carry over. later(500)
     * lets the delayed game load run before the WebView and its bridge are read.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        game = AppDriver.toGame();
        AppDriver.finishInit(game, true);
        AppDriver.later(500);
        webView = AppDriver.webView(game);
        // The registered interface object is cast to BGH5JsInterface so its methods can be invoked
        // without a page.
        page = (BGH5JsInterface) shadowOf(webView).getJavascriptInterface(BGH5JsInterface.INTERFACE_NAME);
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Expects a script of the form javascript:fn(true,{...}). It strips the prefix and the
     * trailing parenthesis and parses the rest as a JSON object:
     * javascript:onLoginCallBack(true,{"userId":"u"}) yields {"userId":"u"}. A payload that is not
     * an object fails the parse.
     */
    private JSONObject callbackData(String function) throws Exception {
        String script = lastScript();
        String prefix = "javascript:" + function + "(true,";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    @Test
    public void loginSignsInTheGuestAndCallsThePage() throws Exception {
        // fromPage joins the calling thread and then idles the main looper, so callback scripts
        // posted to the UI thread have run before lastScript is read.
        AppDriver.fromPage(() -> page.login());
        JSONObject user = callbackData("onLoginCallBack");
        assertEquals(BGSPHelper.loadUserInfo("guest_user_id"), user.getString("userId"));
        String token = user.getString("token");

        // The second login must keep the stored guest user id but issue a different token.
        AppDriver.fromPage(() -> page.login());
        assertEquals("the guest is kept", user.getString("userId"), callbackData("onLoginCallBack").getString("userId"));
        assertNotEquals("a fresh token", token, callbackData("onLoginCallBack").getString("token"));
    }

    @Test
    public void loginOutCallsThePageAndReloadsTheGame() throws Exception {
        AppDriver.fromPage(() -> page.login());
        // Loads another page first so that the final check proves loginOut reloaded GAME_URL.
        webView.loadUrl("https://h5.game.example/demo/level2.html");
        AppDriver.fromPage(() -> page.loginOut());
        // The logout payload is the quoted guest id, not an object, so the whole script is
        // compared rather than going through callbackData.
        assertEquals("javascript:onLoginOutCallBack(true,\"" + BGSPHelper.loadUserInfo("guest_user_id") + "\")", lastScript());
        assertEquals(GAME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void getParamsGivesTheChannelParams() throws Exception {
        // A one-element array lets the lambda hand back getParams's result. The join inside
        // fromPage makes that write visible to this thread.
        final String[] json = new String[1];
        AppDriver.fromPage(() -> json[0] = page.getParams());
        JSONObject params = new JSONObject(json[0]);
        assertEquals("Abiguo", params.getString("channel"));
        assertEquals("10001", params.getString("TX_PACKAGE_ID"));
    }

    @Test
    public void payHandsTheOrderToTheBillingStandInWithCurrencyOnlyWhenGiven() throws Exception {
        // The JSON uses single quotes, which org.json accepts. The closing brace is left off so
        // each call appends its own ending, with or without currency.
        String order = "{'tradeNo':'T1','money':'6','roleName':'剑客','roleId':'r1','productName':'60元宝',"
                + "'roleLevel':'10','serverId':'s1','serverName':'一区','productValue':'60','notifyUrl':'http://n.example/',"
                + "'custom':'c1'";
        AppDriver.fromPage(() -> page.pay(order + ",'currency':'CNY'}"));
        // Log counts accumulate over the test. The first order is logged with money as the number
        // 6 and ends with currency, so a line ending right after custom can only come from the
        // second order.
        assertEquals(1, AppDriver.logged("ITXSDK", "unpaid"));
        assertEquals(1, AppDriver.logged("ITXSDK", "\"tradeNo\":\"T1\",\"roleName\":\"剑客\",\"money\":6"));
        assertEquals(1, AppDriver.logged("ITXSDK", "\"payFrom\":\"1\",\"custom\":\"c1\",\"currency\":\"CNY\"}"));

        AppDriver.fromPage(() -> page.pay(order + "}"));
        assertEquals(2, AppDriver.logged("ITXSDK", "unpaid"));
        assertEquals(1, AppDriver.logged("ITXSDK", "\"custom\":\"c1\"}"));

        // Malformed JSON and a fractional money value both leave the unpaid count at 2.
        AppDriver.fromPage(() -> page.pay("{not json"));
        AppDriver.fromPage(() -> page.pay("{'tradeNo':'T2','money':'6.5'}"));
        assertEquals("bad JSON or money pays nothing", 2, AppDriver.logged("ITXSDK", "unpaid"));
    }

    @Test
    public void uploadUserDataReachesTheServerWithDataTypeFromNumberOrStringAndNotWithout() throws Exception {
        // dataType given as a number arrives as 3. Non-ASCII role and server names must reach the
        // server unchanged.
        AppDriver.fromPage(() -> page.uploadUserData("{'roleName':'剑客','roleId':'r1','roleLevel':'10',"
                + "'serverId':'s1','serverName':'一区','dataType':3}"));
        AppDriver.serverLine("\"type\": \"role\"", "\"dataType\": 3", "\"roleName\": \"剑客\"", "\"serverName\": \"一区\"");

        AppDriver.fromPage(() -> page.uploadUserData("{'roleId':'r3'}"));
        // dataType given as the string '5' must reach the server as the number 5.
        AppDriver.fromPage(() -> page.uploadUserData("{'roleId':'r2','dataType':'5'}"));
        AppDriver.serverLine("\"type\": \"role\"", "\"dataType\": 5", "\"roleId\": \"r2\"");
    }

    @Test
    public void extLoadsOnlyHttpUrlsWithTypeOne() throws Exception {
        // Only the https URL with type 1 is loaded. A javascript: URL, type 2 or null must leave
        // the last loaded URL at the first one.
        AppDriver.fromPage(() -> page.ext("https://pay.example/a", 1));
        assertEquals("https://pay.example/a", shadowOf(webView).getLastLoadedUrl());
        AppDriver.fromPage(() -> page.ext("javascript:alert(1)", 1));
        AppDriver.fromPage(() -> page.ext("https://pay.example/d", 2));
        AppDriver.fromPage(() -> page.ext(null, 1));
        assertEquals("https://pay.example/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void testAndroidCallsBackOneOrTheAdEvent() throws Exception {
        // With an extra argument the named function is called with 1. With the name alone it gets
        // 100004, the same value showReward yields.
        AppDriver.fromPage(() -> page.testAndroid("onTest", "x"));
        assertEquals("javascript:onTest(1)", lastScript());
        AppDriver.fromPage(() -> page.testAndroid("onAd"));
        assertEquals("javascript:onAd(100004)", lastScript());
    }

    @Test
    public void showRewardReachesTheAdChannelThroughAdProxy() throws Exception {
        AppDriver.fromPage(() -> page.showReward("onReward"));
        assertEquals("javascript:onReward(100004)", lastScript());
    }

    @Test
    public void backOnSplashAndGameExitsThroughTheChannel() throws Exception {
        // Starts the splash through the custom GAME action, resolved via the manifest as in
        // LaunchTest.
        Activity splash = AppDriver.start(new Intent("com.tianxie.test.action.GAME"));
        for (Activity screen : new Activity[]{splash, game}) {
            // Clears earlier kills so wasKilled reflects only this screen's Back.
            ShadowProcess.clearKilledProcesses();
            // checkExit throws a SecurityException carrying the status, turning System.exit into
            // an exception so the test JVM survives. checkPermission is a no-op so installing the
            // manager and other checks do not throw. The manager is removed in finally.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                // Back must end in System.exit(0); returning normally fails the test.
                screen.onBackPressed();
                fail("the process should end");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            // Besides exiting, Back must finish the screen and kill this process's own pid.
            assertTrue(screen.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void lifecycleReachesTheChannel() {
        // After setUp, controller holds the game activity, so this drives it through pause, stop,
        // restart, new intent and resume. It then delivers an activity result with request code 7
        // and destroys it.
        AppDriver.controller.pause().stop().restart().newIntent(new Intent()).resume();
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        AppDriver.controller.destroy();
        // onCreate, onStart and onResume come from setup() in setUp. The check is > 0 because some
        // events are logged more than once over the test.
        for (String event : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onDestroy"}) {
            assertTrue(event, AppDriver.logged("ITXSDK", "channel lifecycle: " + event) > 0);
        }
    }
}
