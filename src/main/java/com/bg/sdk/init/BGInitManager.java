/*
 * Runs SDK initialization in stages. sdkInit first shows a consent mask until
 * "is_show_permission_mask" is saved. On API 23 and above it then requests phone and storage
 * permissions, as "permission_limit" directs, once per process. After the last permission result,
 * or directly on other paths, it starts location and then calls bgSDKinit. bgSDKinit initializes
 * the OAID SDK once and then sends the init request. On success it runs first-launch tips, checks
 * and the mini-game before initListener.initFinish; on failure it shows a toast and reruns sdkInit
 * after 5 seconds. isInit, isInitMsa, isRequest and mPermissions carry state across these
 * asynchronous callbacks.
 */
package com.bg.sdk.init;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.BGUtil;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGLocationHelper;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.oaid.BGOaidManager;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.ui.BGToastView;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.report.BGReportManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * SDK初始化处理类
 */
public class BGInitManager {

    /**
     * Set the first time the permission-request branch runs and never reset by this class, so
     * retries and the re-entry after the mask go straight to the location step.
     */
    private boolean isRequest = false;
    /**
     * Permissions still awaiting a result; each onResult removes one, and initialization continues
     * when the list is empty.
     */
    private List<String> mPermissions = new ArrayList<String>();
    private static BGInitManager instance;
    private Timer timer = new Timer();
    /**
     * True from the start of the init request until resetSDK or the scheduled retry after a failed
     * request; it keeps bgSDKinit from sending the request twice.
     */
    public boolean isInit = false;
    /**
     * Set when the OAID init callback fires, whether or not it returned a result, so OAID setup
     * runs only once per instance.
     */
    private boolean isInitMsa = false;
    /**
     * Kept so the mask's accept button and the failure retry can call sdkInit again with the same
     * listener.
     */
    private BGInitListener initListener;
    BGPopWindow popWindow;

    private BGInitManager() {
    }

    public static BGInitManager getInstance() {
        if (instance == null) {
            instance = new BGInitManager();
        }
        return instance;
    }

    /**
     * 初始化入口，如果有权限申请先申请权限，然后去获取渠道信息等
     *
     * @param listener 初始回调
     */
    public void sdkInit(final BGInitListener listener) {
        this.initListener = listener;
        // 申请电话和存储权限
        String isShowDialog = BGSPHelper.loadCustom("is_show_permission_mask");
        // An empty saved value means the mask was never accepted, so the mask is shown and this
        // call stops; accepting it calls sdkInit again.
        if (isShowDialog.isEmpty()) {
            showPermissionMask();
            return;
        }

        if (Build.VERSION.SDK_INT >= 23 && !isRequest) {
            isRequest = true;
            // Without a main activity, this falls through to the direct path below even though
            // isRequest is already set.
            if (BGSession.getMainActivity() != null) {
                BGLog.e("BGSDK正在申请电话和存储权限！");
                String permission_limit = BGCHParams.getParams("permission_limit");
                // "-1" requests nothing, "1" requests each permission only if it was not denied
                // within the last 48 hours, and any other value requests both permissions.
                if (!"-1".equals(permission_limit)) {
                    if ("1".equals(permission_limit)) {
                        adjustPermissionLimited(Manifest.permission.READ_PHONE_STATE);
                        adjustPermissionLimited(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        mPermissions.add(Manifest.permission.READ_PHONE_STATE);
                        mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                try {
                    new BGPermissionsHelper.Builder()
                            .with(BGSession.getMainActivity())
                            .need(mPermissions)
                            .onSubscribe(new BGPermissionsHelper.BGPermissionListener() {
                                @Override
                                public void onResult(boolean isSuccess, String permission) {
                                    if (!isSuccess) {
                                        // Under limit "1", a denial stores the current time in
                                        // milliseconds under the permission name, which
                                        // adjustPermissionLimited later reads.
                                        if ("1".equals(permission_limit)) {
                                            BGSPHelper.saveCustom(permission, System.currentTimeMillis() + "");
                                        }
                                    }
                                    // A result counts whether it was granted or not, so one denial
                                    // does not stall initialization.
                                    mPermissions.remove(permission);
                                    if (mPermissions.isEmpty()) {
                                        BGLocationHelper.getInstance().start(BGSession.getApplicationContext(), new BGSDKListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> result, String failCause) {
                                                bgSDKinit();
                                            }
                                        });
                                    }
                                }
                            }).creator()
                            .request();
                } catch (Exception e) {
                    BGLog.e(e.toString());
                    e.printStackTrace();
                    // If building or sending the request throws, initialization goes on without
                    // starting location.
                    bgSDKinit();
                }
                // Returns so the direct path below does not also start location and bgSDKinit.
                return;
            }
        }

        // Reached on API levels below 23, on any sdkInit after the first request, or when there is
        // no main activity.
        BGSession.setIsDealPermission(true);
        BGLog.e("已拥有电话权限申请！开始初始化！");
        BGLocationHelper.getInstance().start(BGSession.getApplicationContext(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String failCause) {
                bgSDKinit();
            }
        });
    }

    /**
     * Builds the consent mask on the UI thread. Accepting saves "1" under
     * "is_show_permission_mask", reruns sdkInit and closes the mask; declining exits or asks
     * again.
     */
    private void showPermissionMask() {
        final View rootView = BGSession.getMainActivity().getWindow().getDecorView();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(BGSession.getApplicationContext());
                final View popWinView = inflater.inflate(BGUIHelper.layoutID("biguo_init_permission_mask_view"), null);
                popWindow = new BGPopWindow(BGSession.getMainActivity(), popWinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
                popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
                popWindow.setFocusable(false);
                popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                ((TextView)popWinView.findViewById(BGUIHelper.ID("bg_btn_read"))).setText("同意并进入");
                popWinView.findViewById(BGUIHelper.ID("bg_btn_read")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BGSPHelper.saveCustom("is_show_permission_mask", "1");
                        // The flag is saved first, so this re-entry passes the mask check instead
                        // of showing the mask again.
                        BGInitManager.this.sdkInit(initListener);
                        if (popWindow != null) {
                            popWindow.closePopWin();
                            popWindow = null;
                        }
                    }
                });
                ((TextView)popWinView.findViewById(BGUIHelper.ID("bg_btn_cancel"))).setText("残忍拒绝");
                popWinView.findViewById(BGUIHelper.ID("bg_btn_cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Package names ending in ".mi" exit at once; other packages get a dialog
                        // whose confirm button only dismisses it and whose cancel button exits.
                        if (BGDeviceHelper.getPackageName(BGSession.getMainActivity()).endsWith(".mi")) {
                            System.exit(0);
                            return;
                        }
                        BGToastView.getInstance().setTitle("提示")
                                .setMessage("需要同意用户协议和隐私政策才可以进入游戏哦~").setConfirmBtnText("返回")
                                .setCancelBtnText("狠心离开").setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BGToastView.getInstance().dismiss();
                            }
                        }).setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.exit(0);
                            }
                        }).show();
                    }
                });
            }
        });
    }

    /**
     * Adds the permission when no denial time is stored, or when the stored time is more than
     * 172,800,000 ms (48 × 3600 × 1000) in the past. For example, a denial at T is skipped at
     * T+100,000,000 and re-requested at T+200,000,000.
     */
    private void adjustPermissionLimited(String permission) {
        String permissionRecord = BGSPHelper.loadCustom(permission);
        if ("".equals(permissionRecord)) {
            mPermissions.add(permission);
        } else {
            long deniedTime = Long.parseLong(BGSPHelper.loadCustom(permission));
            if (System.currentTimeMillis() - deniedTime >  48 * 3600 * 1000) { // 48小时
                mPermissions.add(permission);
            }
        }
    }

    /**
     * Runs in two passes: the first starts OAID setup and calls bgSDKinit again from that
     * callback, and the second sends the init request.
     */
    private void bgSDKinit() {
        if (!isInitMsa) {
            BGOaidManager.initMdidSDK(BGSession.getMainActivity(), new BGSDKListener() {
                @Override
                public void onFinish(Map<String, Object> result, String failCause) {
                    isInitMsa = true;
                    if (result != null) {
                        BGSession.setOaidInfo(result);
                    }
                    bgSDKinit();
                }
            });
        } else {
            // Repeated calls, for example a retry arriving while a request is in flight, return
            // here until isInit is cleared.
            if (isInit) return;
            BGSession.setIsDealPermission(true);
            isInit = true;
            BGReportManager.getInstance().startGame();

            // 初始化
            BGInitAction.requestSdkInit(new BGSDKListener() {
                @Override
                public void onFinish(Map<String, Object> map, String failCause) {
                    // "200" means success; failCause is dereferenced here, so the init action must
                    // supply a non-null code.
                    if (failCause.equals("200")) {
                        // An empty saved value marks the first successful init on this device:
                        // "yes" is saved and recommendations are shown once, and every later
                        // success overwrites it with "no".
                        String temp = BGSPHelper.loadCustom("is_first_open_app");
                        if (temp.length() == 0) {
                            BGSPHelper.saveCustom("is_first_open_app", "yes");
                            //显示推荐游戏
                            BGTipsManager.getInstance().showRecomend();
                        } else {
                            BGSPHelper.saveCustom("is_first_open_app", "no");
                        }
                        //检测悬浮条
                        BGCheckManager.getInstance().checkFloatOppo();
                        //检测权限
                        BGUtil.checkPermission(null);
                        // initFinish is called only after the mini-game step reports back.
                        BGMiniGameManager.getInstance().showMiniGame(new BGSDKListener() {
                            @Override
                            public void onFinish(Map<String, Object> result, String failCause) {
                                initListener.initFinish(null);
                            }
                        });

                    } else {
                        String message = failCause + ":SDK初始化失败,正在重新尝试初始化";
                        // The code "0-01" gets a network-specific message; every other failure
                        // code gets the generic one.
                        if ("0-01".equals(failCause)) {
                            message = failCause + ":网络连接失败,正在重新初始化,若多次失败,请尝试切换网络";
                        }
                        BGLog.toast(message, 0);
                        // After 5000 ms on the main thread, isInit is cleared and the whole
                        // sdkInit flow reruns. The mask flag and isRequest are already set and
                        // isInitMsa stays true, so the retry goes through location straight to the
                        // init request.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isInit = false;
                                sdkInit(initListener);
                            }
                        }, 5000);
                    }
                }
            });
        }
    }


    /**
     * 处理权限相应
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Deprecated
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the location request code. Asking for location is recorded so it is not
        // handled on later launches.
        if (requestCode == BGUtil.LOCATION_REQUEST_CODE) {
            // Every returned permission counts as handled whether it was granted or not;
            // grantResults is not read.
            for (String permission : permissions) {
                mPermissions.remove(permission);
                BGSession.setIsDealPermission(true);
                BGLog.e("已处理权限：" + permission);
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    BGLog.e("已申请过定位权限，下次启动不再处理");
                    BGSPHelper.saveCustom("is_apply_location", "1");
                }
            }
        }
    }

    /**
     * Clears isInit so the next bgSDKinit can send the request again, and hides the floating
     * window; isInitMsa and isRequest are kept, so OAID setup and the permission request are not
     * repeated.
     */
    public void resetSDK() {
        isInit = false;
        BGFloatWinManager.getInstance().hideFloatWin();
    }
}
