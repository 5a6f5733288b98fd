/*
 * Covers the game screen's startup: the permission mask popup, runtime permission requests, SDK
 * init against the server, the delayed game load and the error paths. AppDriver.reset installs the
 * very map it returns into BGCHParams, so a put on params before toGame changes what the app
 * reads. Stored flags and denial timestamps are read back through BGSPHelper. A test that stops
 * the server restarts it in finally so later tests find it running.
 */
package com.bg.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGUtil;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.init.BGInitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The game screen's SDK init against the server stand-in, and loading the game. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends WithSdkServer {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The live channel params map from reset; edits reach the app.
     */
    private Map<String, String> params;

    @Before
    public void setUp() throws Exception {
        params = AppDriver.reset();
    }

    private static String loadedUrl(BGH5GameActivity game) {
        return shadowOf(AppDriver.webView(game)).getLastLoadedUrl();
    }

    @Test
    public void firstLaunchShowsOnlyThePermissionMaskWhoseRefusalAsksToConfirm() {
        BGH5GameActivity game = AppDriver.toGame();
        TextView read = AppDriver.popup().findViewById(BGUIHelper.ID("bg_btn_read"));
        assertEquals("同意并进入", read.getText().toString());
        assertNull(shadowOf(game).getLastRequestedPermission());

        // Cancel opens a confirm dialog whose positive button only closes it: the mask stays, and
        // no permission is requested.
        AppDriver.click(AppDriver.popup(), "bg_btn_cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要同意用户协议和隐私政策才可以进入游戏哦~", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getLastRequestedPermission());

        // Accepting stores the mask flag, closes the popup and requests phone and storage
        // together, in that order.
        AppDriver.click(AppDriver.popup(), "bg_btn_read");
        assertEquals("1", BGSPHelper.loadCustom("is_show_permission_mask"));
        assertNull(AppDriver.popup());
        assertArrayEquals(new String[]{PHONE, STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void initAgainstTheServerThenLoadsTheGameAndSignsIn() {
        BGH5GameActivity game = AppDriver.toGame();
        AppDriver.finishInit(game, true);
        // The last request after init is location alone, under BGUtil.LOCATION_REQUEST_CODE.
        ShadowActivity.PermissionsRequest location = shadowOf(game).getLastRequestedPermission();
        assertEquals(BGUtil.LOCATION_REQUEST_CODE, location.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, location.requestedPermissions);
        assertEquals("1", BGSPHelper.loadCustom("is_apply_location"));
        assertEquals("yes", BGSPHelper.loadCustom("is_first_open_app"));

        // Nothing is loaded until 500 ms after init. The server must see reports 11 (with the
        // package id) and 12 and a start_game event. The log counts of 1 mean a single sign-in and
        // a single appInit.
        assertNull("the game loads after 500 ms", loadedUrl(game));
        AppDriver.later(500);
        assertEquals(GAME_URL, loadedUrl(game));
        AppDriver.serverLine("\"data_type\": 11", "\"package_id\": \"10001\"");
        AppDriver.serverLine("\"data_type\": 12");
        AppDriver.serverLine("\"type\": \"start_game\"");
        assertEquals(1, AppDriver.logged("ITXSDK", "guest signed in"));
        assertEquals(1, AppDriver.logged("ITXSDK", "appInit"));
    }

    @Test
    public void permissionDeniedWithin48HoursIsLeftOutAndNewDenialsAreSaved() {
        BGH5GameActivity game = AppDriver.toGame();
        // One hour is 3,600,000 ms. PHONE was denied 47 h ago and STORAGE 49 h ago, one on either
        // side of 48 h.
        long hour = 3600 * 1000L;
        BGSPHelper.saveCustom(PHONE, String.valueOf(System.currentTimeMillis() - 47 * hour));
        BGSPHelper.saveCustom(STORAGE, String.valueOf(System.currentTimeMillis() - 49 * hour));
        long before = System.currentTimeMillis();
        // Denies whatever is asked, yet init must still complete.
        AppDriver.finishInit(game, false);
        assertTrue(BGInitManager.getInstance().isInit);
        // STORAGE was asked and denied again, so its time is rewritten to at least before. PHONE's
        // stored time stays older than before, so it was not re-saved.
        assertTrue(Long.parseLong(BGSPHelper.loadCustom(STORAGE)) >= before);
        assertTrue(Long.parseLong(BGSPHelper.loadCustom(PHONE)) < before);
    }

    @Test
    public void nothingToAskStillProceeds() {
        // A permission_limit of -1 leaves no phone or storage request. Init proceeds without any
        // answer, and location is the only request seen.
        params.put("permission_limit", "-1");
        BGH5GameActivity game = AppDriver.toGame();
        AppDriver.click(AppDriver.popup(), "bg_btn_read");
        AppDriver.until(() -> BGSession.getInitModel() != null, "init without permissions");
        assertEquals("only location was asked", BGUtil.LOCATION_REQUEST_CODE, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void resetSdkRepeatsOnlyTheInitRequestAndTheFirstOpenFlagTurnsNo() {
        BGH5GameActivity game = AppDriver.toGame();
        AppDriver.finishInit(game, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        final int[] finished = {0};
        // Resets the SDK and runs sdkInit again, counting finish calls through the listener.
        BGInitManager.getInstance().resetSDK();
        BGInitManager.getInstance().sdkInit(new BGInitListener() {
            @Override
            public void initFinish(Object data) {
                finished[0]++;
            }
        });
        // Exactly one finish is awaited, and the first-open flag is then "no".
        AppDriver.until(() -> finished[0] == 1, "second init");
        assertEquals("no", BGSPHelper.loadCustom("is_first_open_app"));
        // Comparing object identity shows that no new permission request was made during the
        // second init.
        assertTrue("nothing asked again", asked == shadowOf(game).getLastRequestedPermission());
        assertNull(AppDriver.popup());
    }

    @Test
    public void failedInitToastsAndRetriesEveryFiveSecondsWithoutAskingAgain() throws Exception {
        // The server is down before launch, so the init request fails with the network toast.
        stopServer();
        try {
            BGH5GameActivity game = AppDriver.toGame();
            AppDriver.click(AppDriver.popup(), "bg_btn_read");
            AppDriver.answerPermissions(game, true);
            String refused = "0-01:网络连接失败,正在重新初始化,若多次失败,请尝试切换网络";
            AppDriver.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "0-01 toast");
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            // 4900 ms pass with no new request. Together with the 100 ms below, that makes 5000 ms
            // of looper time after the toast.
            AppDriver.later(4900);
            assertTrue(asked == shadowOf(game).getLastRequestedPermission());

            // With the server back, the retry must finish init and ask only for location.
            startServer();
            AppDriver.later(100);
            AppDriver.until(() -> BGSession.getInitModel() != null, "init on retry");
            assertEquals("the retry asked only for location", BGUtil.LOCATION_REQUEST_CODE, shadowOf(game).getLastRequestedPermission().requestCode);
        } finally {
            stopServer();
            startServer();
        }
    }

    @Test
    public void serverErrorCodeIsToasted() {
        // An empty package id makes the server return code 400, which is toasted, and no init
        // model is kept.
        params.put("TX_PACKAGE_ID", "");
        BGH5GameActivity game = AppDriver.toGame();
        AppDriver.click(AppDriver.popup(), "bg_btn_read");
        AppDriver.answerPermissions(game, true);
        AppDriver.until(() -> "400:SDK初始化失败,正在重新尝试初始化".equals(ShadowToast.getTextOfLatestToast()), "400 toast");
        assertNull(BGSession.getInitModel());
    }

    @Test
    public void unknownPackageShowsError2001AndReportsTheUrl() {
        // With package id 99999 init completes, but the game is not loaded. An error toast is
        // shown, and the server receives an ERROR level log carrying that package id.
        params.put("TX_PACKAGE_ID", "99999");
        BGH5GameActivity game = AppDriver.toGame();
        AppDriver.finishInit(game, true);
        AppDriver.later(500);
        assertEquals("错误2001，加载游戏失败", ShadowToast.getTextOfLatestToast());
        assertNull(loadedUrl(game));
        AppDriver.serverLine("\"level\": \"ERROR\"", "h5错误，加载游戏失败,游戏地址:", "\"package_id\": \"99999\"");
    }

    @Test
    public void hardModeLoadsHardUrlAndDemoModeRunsAsWritten() throws Exception {
        // With IS_DEMO set to 1 and a HARD_URL, that URL is loaded by the end of finishInit,
        // without the 500 ms wait.
        params.put("IS_DEMO", "1");
        params.put("HARD_URL", "https://hard.game.example/index.html");
        BGH5GameActivity hard = AppDriver.toGame();
        AppDriver.finishInit(hard, true);
        assertEquals("https://hard.game.example/index.html", loadedUrl(hard));

        // reset returns a fresh map, so HARD_URL is gone. With IS_DEMO alone the WebView loads ""
        // and DOM storage stays off.
        AppDriver.reset().put("IS_DEMO", "1");
        BGH5GameActivity demo = AppDriver.toGame();
        AppDriver.finishInit(demo, true);
        assertEquals("", loadedUrl(demo));
        assertFalse(AppDriver.webView(demo).getSettings().getDomStorageEnabled());
    }
}
