/*
 * Tests the launcher path from UserAgreeActivity through to the splash, without the SDK server. It
 * checks the agreement popup's WebView URL, built from the channel URL or a default plus QUERY. It
 * also covers the decline dialog, Back through the page history, recreation, and skipping the
 * popup when it is not required or was accepted before. Acceptance is stored in BGSPHelper user
 * info under IsAuthdUserAgreement. The last test checks the splash image's size and its 2 s delay
 * before the game activity starts.
 */
package com.bg.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.prisara.union.ui.UserAgreeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The agreement page and the splash, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The query appended to every agreement URL; the app name is percent-encoded.
     */
    private static final String QUERY = "package_name=com.tianxie.test&app_name=H5%E6%B8%B8%E6%88%8F&channel=Abiguo"
            + "&package_id=10001&company=tianxie&sdk_version=5.5.5";
    private Map<String, String> params;

    @Before
    public void setUp() throws Exception {
        params = AppDriver.reset();
    }

    private static String pageUrl(View popup) {
        WebView page = popup.findViewById(BGUIHelper.ID("bg_webview"));
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void agreementShowsPageAndAcceptStartsTheGameAction() {
        Activity agree = AppDriver.launch();
        assertTrue(agree instanceof UserAgreeActivity);
        View popup = AppDriver.popup();
        assertNotNull("agreement popup", popup);
        // With no channel URL, the default page gets "?" plus QUERY.
        assertEquals("http://www.privacy-portal.example/static/privacy_common.html?" + QUERY, pageUrl(popup));

        AppDriver.click(popup, "bg_btn_read");
        assertEquals("1", BGSPHelper.loadUserInfo("IsAuthdUserAgreement"));
        assertNull(AppDriver.popup());
        assertTrue(agree.isFinishing());
        // peek leaves the intent in place so AppDriver.next can still take it.
        Intent started = shadowOf(agree).peekNextStartedActivity();
        assertEquals("com.tianxie.test.action.GAME", started.getAction());
        assertTrue(AppDriver.next(agree) instanceof BGSplashActivity);
    }

    @Test
    public void declineShowsConfirmDialogWhoseConfirmOnlyClosesIt() {
        Activity agree = AppDriver.launch();
        AppDriver.click(AppDriver.popup(), "bg_btn_cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请认真阅读本协议，并同意该协议方可进行游戏。", shadowOf(dialog).getMessage().toString());

        // The confirm button only closes the dialog: the popup stays, the activity keeps running
        // and nothing is stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull("the agreement stays", AppDriver.popup());
        assertFalse(agree.isFinishing());
        assertEquals("", BGSPHelper.loadUserInfo("IsAuthdUserAgreement"));
    }

    @Test
    public void backStepsBackInThePageHistory() {
        Activity agree = AppDriver.launch();
        WebView page = AppDriver.popup().findViewById(BGUIHelper.ID("bg_webview"));
        // Two history entries give exactly one step back.
        shadowOf(page).pushEntryToHistory(page.getUrl());
        shadowOf(page).pushEntryToHistory("http://www.privacy-portal.example/static/terms.html");

        // The first Back goes back one page.
        agree.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // At the start of the history, Back neither goes back nor finishes the activity.
        agree.onBackPressed();
        assertEquals("nothing left to go back to", 1, shadowOf(page).getGoBackInvocations());
        assertFalse(agree.isFinishing());
        assertNotNull(AppDriver.popup());
    }

    @Test
    public void recreatedPageShowsTheAgreementAgainAndAcceptStartsTheGame() {
        AppDriver.launch();
        // Recreation builds a new activity instance. idle lets its popup show, and controller.get
        // returns the new instance.
        AppDriver.controller.recreate();
        AppDriver.idle();
        Activity agree = AppDriver.controller.get();
        AppDriver.click(AppDriver.popup(), "bg_btn_read");
        assertTrue(agree.isFinishing());
        assertTrue(AppDriver.next(agree) instanceof BGSplashActivity);
    }

    @Test
    public void notRequiredOrAcceptedBeforeGoesStraightOn() throws Exception {
        // With is_use_user_agree at 0 no popup appears, but acceptance is still stored as 1.
        params.put("is_use_user_agree", "0");
        Activity unneeded = AppDriver.launch();
        assertNull("no popup when not required", AppDriver.popup());
        assertEquals("stored as accepted", "1", BGSPHelper.loadUserInfo("IsAuthdUserAgreement"));
        assertTrue(AppDriver.next(unneeded) instanceof BGSplashActivity);

        // reset clears static fields and reloads the shipped params, but the stored acceptance
        // remains. The second launch therefore finishes at once and goes to the splash.
        AppDriver.reset();
        Activity again = AppDriver.launch();
        assertNull("no popup once accepted", AppDriver.popup());
        assertTrue(again.isFinishing());
        assertTrue(AppDriver.next(again) instanceof BGSplashActivity);
    }

    @Test
    public void channelAgreementUrlIsUsedOnlyWithHttpAndJoinsByItsQuery() throws Exception {
        // A channel URL that already has a query gets QUERY joined with "&".
        params.put("user_agree_url", "https://agree.example/p.html?v=2");
        assertEquals("https://agree.example/p.html?v=2&" + QUERY, pageUrl(launchPopup()));

        // A value without http is ignored in favour of the default page.
        AppDriver.reset().put("user_agree_url", "agree.html");
        assertEquals("http://www.privacy-portal.example/static/privacy_common.html?" + QUERY, pageUrl(launchPopup()));
    }

    private static View launchPopup() {
        AppDriver.launch();
        return AppDriver.popup();
    }

    @Test
    public void splashShowsItsImageThenStartsTheGameAfterTwoSeconds() {
        Activity agree = AppDriver.launch();
        AppDriver.click(AppDriver.popup(), "bg_btn_read");
        Activity splash = AppDriver.next(agree);
        WebView view = AppDriver.webView(splash);
        // The splash shows a 90x160 bitmap as its WebView background.
        BitmapDrawable background = (BitmapDrawable) view.getBackground();
        assertEquals(90, background.getBitmap().getWidth());
        assertEquals(160, background.getBitmap().getHeight());

        // At 1900 ms nothing has started; after 100 ms more, the splash finishes and starts
        // BGH5GameActivity.
        AppDriver.later(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppDriver.later(100);
        assertTrue(splash.isFinishing());
        assertEquals(BGH5GameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
