/*
 * Shows the privacy agreement popup at launch. Once the user agrees, it opens the game's entry
 * activity by an action read from channel params and closes itself. Any deep-link data on the
 * launching intent is only logged. Back presses and destruction go to the same popup singleton.
 */
package com.prisara.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.ui.BGUserAgreePopWindow;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 隐私协议授权页面
 * <p>
 */
public class UserAgreeActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		BGSession.setMainActivity(this);
		
		/*----------scheme的url的填写说明：----------
		  * url由scheme、host、path、query组成，例如：
		  * scheme：bgscheme
		  * path：/recommend
		  * query：a=20
		  -------------------------------------------*/
		Uri uri = getIntent().getData();
		if(uri != null){
			String url = uri.toString();
			String scheme = uri.getScheme();
			String host = uri.getHost();
			// getPort gives -1 when the URI has no explicit port, and the value for b is null when
			// that parameter is absent.
			int port = uri.getPort();
			String path = uri.getPath();
			List<String> pathSegments = uri.getPathSegments();
			String query = uri.getQuery();
			String queryValue = uri.getQueryParameter("b");
			
			BGLog.d("url: " + url);
			BGLog.d("scheme: " + scheme);
			BGLog.d("host: " + host);
			BGLog.d("port: " + port);
			BGLog.d("path: " + path);
			BGLog.d("query: " + query);
			BGLog.d("指定参数b: " + queryValue);
		}
		
		BGUserAgreePopWindow.getInstance().showUserAgreement("", "", new BGSDKListener() {
			
			@Override
			public void onFinish(Map<String, Object> map, String resultId) {
				// Only result id 200 launches the game, so any other result leaves this activity
				// open.
				if("200".equals(resultId)){//已同意
					startGameActivity();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not close this activity by itself.
		BGUserAgreePopWindow.getInstance().onBackPress();
	}
	
	@Override
	protected void onDestroy() {
		BGUserAgreePopWindow.getInstance().onDestroy();
		super.onDestroy();
	}
	
	/**
	 * 启动游戏入口activity
	 */
	private void startGameActivity() {
		Intent intent = new Intent();
		intent.setAction(BGCHParams.getParams("game_action"));
		startActivity(intent);
		// Finishing removes this screen, so going back from the game does not return here.
		finish();
	}
}
