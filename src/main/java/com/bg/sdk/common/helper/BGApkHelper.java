/*
 * Decodes an image from the app's assets and closes the stream afterwards.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bg.sdk.common.BGLog;

import java.io.InputStream;

/**
 * 读取assets资源
 */
public class BGApkHelper {

    /**
     * @return assets中的图片，读不到时为 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // BitmapFactory returns null for data it cannot decode, so callers must check for null
            // here too.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            BGLog.e("读取图片失败：" + fileName + "," + e);
            return null;
        }
    }
}
