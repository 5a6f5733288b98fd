/*
 * Runs the H5 game page in a full-screen WebView and drives the union SDK around it. onCreate sets
 * up the window, builds the WebView, gives it to BGH5InvokeJs and then starts the SDK; when init
 * finishes, channel params choose which page to load, ads are initialized and a login starts. A
 * successful logout notifies the page and reloads the remembered game URL. The overridden
 * lifecycle, result and permission callbacks are forwarded to ITXUnionSDK, and back press lets the
 * SDK run its exit flow before the process is killed.
 */
package com.bg.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.report.BGDataEntity;
import com.bg.sdk.report.BGReportManager;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.common.ITXLog;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import java.util.Map;

public class BGH5GameActivity extends Activity {

    private WebView mWebView;
    private String mGameUrl;

    public static final String VERSION  = "1.1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏处理
        if ("1".equals(BGCHParams.getParams("bg_is_full_screen"))) {
            // Immersive full-screen flags apply only when the channel param bg_is_full_screen is
            // exactly "1".
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Replaces the window's systemUiVisibility attribute with immersive and hidden-navigation
        // flags whatever the full-screen param says.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);


        // Display cutout mode exists from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//添加之后可用充满屏幕
        }

        BGLog.e("h5版本："+VERSION);
        BGLog.e("当前线程BGH5GameActivity：" + Thread.currentThread().getName() + "---:" + Thread.currentThread().getId());
        // initWebView assigns mWebView, so it must run before the WebView is handed to
        // BGH5InvokeJs below.
        setContentView(initWebView());
        BGH5InvokeJs.getInstance().setWebView(mWebView);
        ITXUnionSDK.onCreate(savedInstanceState);
        initSDK();
    }


    /**
     * 初始化SDK
     */
    private void initSDK() {
        ITXUnionSDK.mainInit(this, 1, new ITXInitListener() {
            @Override
            public void onInitFinish(Object data) {
                // IS_DEMO "1" with a non-empty HARD_URL loads that URL, IS_DEMO "1" without it
                // uses demoMode, and any other value takes the standard delayed load.
                if (BGCHParams.getParams("IS_DEMO").equals("1")) {
                    if (BGCHParams.getParams("HARD_URL").length() > 0) {
                        hardMode();
                    } else {
                        demoMode();
                    }
                } else {
                    standardMode();
                }
                // Ads are initialized and the login started only after the SDK reports init
                // finished, once the page load has been chosen or scheduled.
                ITXAdUnionSDK.appInit(getApplication());
                login();
            }
        }, new ITXLoginOutListener() {
            @Override
            public void loginOutSuccess(Object data) {
                BGH5InvokeJs.getInstance().onLoginOut(data, true);
                // mGameUrl is set only by loadGameUrl, so a reload after logout happens only in
                // standard mode once its game URL has loaded.
                if (mGameUrl != null) {
                    mWebView.loadUrl(mGameUrl);
                }
            }

            @Override
            public void loginOutFail(Object data) {
                BGH5InvokeJs.getInstance().onLoginOut(data, false);
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // This start-up login only logs its result; logins requested by the page go through
        // BGH5JsInterface.login, which reports back to the page.
        ITXUnionSDK.login(new ITXLoginListener() {
            @Override
            public void loginSuccess(ITXLoginEntity iEntity) {
                ITXLog.e("登录成功.");
            }

            @Override
            public void loginFail(Object data) {
                ITXLog.e("登录成功失败.");
            }
        });
    }

    /**
     * 硬编码的h5
     */
    private void hardMode() {
        BGLog.d("哈哈哈哈哈：hardMode");
        mWebView.loadUrl(BGCHParams.getParams("HARD_URL"));
    }

    /**
     * 默认的H5
     */
    private void demoMode() {
        String url = "" ;//初始化游戏地址
        // Demo mode turns off the WebView app cache, cookie acceptance and DOM storage before
        // loading.
        mWebView.getSettings().setAppCacheEnabled(false);
        CookieManager.getInstance().setAcceptCookie(false);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.loadUrl(url);
        mWebView.setLongClickable(true);
        // The listener returns false, so long clicks are not consumed and the WebView's own
        // long-click handling still runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * 标准版H5
     */
    private void standardMode() {
        BGLog.d("哈哈哈哈哈：standardMode");
        // The Handler binds to the calling thread's looper and runs the check 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads the init model's game URL only when its h5 flag equals 1; otherwise shows
                // an error toast and reports the URL as an ERROR log with an empty callback.
                if (BGSession.getInitModel().getIs_h5_game() == 1) {
                    loadGameUrl(BGSession.getInitModel().getH5_game_url());
                } else {
                    toast("错误2001，加载游戏失败");
                    BGReportManager.getInstance().reportLog("h5错误，加载游戏失败,游戏地址:"+BGSession.getInitModel().getH5_game_url(),"ERROR",new BGSDKListener() {
                        @Override
                        public void onFinish(Map<String, Object> map, String errorCode) {
                        }
                    });
                }
                // This data upload with type 12 runs in both branches; type 11 is sent when the
                // WebView is built.
                BGSDK.dataUpload(BGDataEntity.create().setDataType(12));
            }
        }, 500);
    }

    /**
     * 加载游戏
     */
    private void loadGameUrl(String url) {
        // Kept so loginOutSuccess can reload the same page.
        mGameUrl = url;
        mWebView.loadUrl(mGameUrl);
    }

    /**
     * 初始化H5
     */
    private WebView initWebView() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Shares its WebView settings with the splash screen through BGH5WebHelper; background
        // color 0 makes the WebView transparent.
        BGH5WebHelper.setUpWebConfig(mWebView);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setBackgroundColor(0);
        BGSDK.dataUpload(BGDataEntity.create().setDataType(11));
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        // The SDK decides when exit finishes; only then is the activity finished, the process
        // killed and the VM exited.
        ITXUnionSDK.exit(new ITXExitGameListener() {
            @Override
            public void onExitFinish(Object obj) {
                BGH5GameActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override
    protected void onPause() {
        // Each lifecycle override calls super first and then the matching ITXUnionSDK hook;
        // onActivityResult and permission results also pass this activity.
        super.onPause();
        ITXUnionSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ITXUnionSDK.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ITXUnionSDK.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        ITXUnionSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ITXUnionSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ITXUnionSDK.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ITXUnionSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ITXUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ITXUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Short toast used for the standard-mode load error.
     */
    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
