/*
 * Shows a two-button alert dialog on the main activity, configured through chained setters on a
 * shared instance. Settings stay on the instance between calls, so any value not set again is
 * reused from the previous dialog. dismiss closes the dialog opened by the latest show.
 */
package com.bg.sdk.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bg.sdk.common.BGSession;

/**
 * 主界面上的确认对话框
 */
public class BGToastView {

    /**
     * Created on first use; every caller shares this one instance and its settings.
     */
    private static BGToastView instance;
    private String title;
    private String message;
    private String confirmBtnText;
    private String cancelBtnText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * The dialog opened by the latest show, or null once dismissed.
     */
    private AlertDialog dialog;

    public static BGToastView getInstance() {
        if (instance == null) {
            instance = new BGToastView();
        }
        return instance;
    }

    public BGToastView setTitle(String title) {
        this.title = title;
        return this;
    }

    public BGToastView setMessage(String message) {
        this.message = message;
        return this;
    }

    public BGToastView setConfirmBtnText(String confirmBtnText) {
        this.confirmBtnText = confirmBtnText;
        return this;
    }

    public BGToastView setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
        return this;
    }

    public BGToastView setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public BGToastView setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public void show() {
        // Each call builds a new dialog on the current main activity and overwrites the stored
        // reference, so dismiss closes only the newest one.
        dialog = new AlertDialog.Builder(BGSession.getMainActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmBtnText, null)
                .setNegativeButton(cancelBtnText, null)
                .show();
        // 按钮点击交给调用方的监听，对话框只在调用方 dismiss 时关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        // A null listener leaves that button doing nothing, because it replaces the dialog's own
        // click handler.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
    }

    public void dismiss() {
        // Safe to call repeatedly; after the first call the reference is null and nothing happens.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
