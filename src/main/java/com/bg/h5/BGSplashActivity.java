/*
 * Shows a splash image for two seconds and then opens BGH5GameActivity. onCreate applies the same
 * window setup as the game screen and sets a WebView built by loadSplash as the content;
 * loadSplash uses the asset image as the background and schedules the hand-off on BGSession's main
 * handler. Back press and the overridden lifecycle callbacks other than onCreate go to ITXUnionSDK
 * just as in the game activity.
 */
package com.bg.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGApkHelper;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.listener.ITXExitGameListener;

public class BGSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏处理
        if ("1".equals(BGCHParams.getParams("bg_is_full_screen"))) {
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
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);

        // Cutout mode needs API 28 or later.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(loadSplash());
    }

    private View loadSplash() {
        WebView webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Uses the same WebView setup as the game screen; this method loads no URL into it and
        // only shows the background.
        BGH5WebHelper.setUpWebConfig(webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(0);
        // Reads itx_splash.png from assets, trying the same file a second time if the first read
        // returns null.
        Bitmap bitmap =BGApkHelper.getImageFromAssetsFile(this,"itx_splash.png");
        if (bitmap==null){
            bitmap=BGApkHelper.getImageFromAssetsFile(this,"itx_splash.png");
        }
        // If both reads fail the transparent WebView shows with no image.
        if (bitmap!=null){
            webView.setBackground(new BitmapDrawable(bitmap));
        }
        //2秒后自动跳转游戏页面
        final Intent intent=new Intent(this, BGH5GameActivity.class);
        // Posts the transition to BGSession's main handler to run 2000 ms later.
        BGSession.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                // Zero animations make the switch to the game screen immediate, and finishing
                // removes the splash from the back stack.
                overridePendingTransition(0,0);
                BGSplashActivity.this.finish();

            }
        },2000);

        return webView;
    }

    @Override
    public void onBackPressed() {
        // Exit goes through the SDK; once it reports finished the activity ends and the process is
        // killed.
        ITXUnionSDK.exit(new ITXExitGameListener() {
            @Override
            public void onExitFinish(Object obj) {
                BGSplashActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override
    protected void onPause() {
        // Each lifecycle override calls super first, then the matching ITXUnionSDK hook, as the
        // game activity does.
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
        // Activity results and permission results also pass this activity to the SDK.
        ITXUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ITXUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
