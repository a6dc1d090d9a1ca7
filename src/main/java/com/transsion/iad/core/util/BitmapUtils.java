/*
 * Downsamples bitmaps and runs quick JSON-shape checks. decodeSampledBitmap decodes the bytes
 * twice: first only to read the dimensions, then with the sample size that calculateInSampleSize
 * derives from them. getJsonType classifies a string by its first and last characters, and
 * isJsonType accepts only the object and array results.
 */
package com.transsion.iad.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(bais, null, options);
        // 计算sampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // A fresh stream is needed because the first decode has already consumed the previous one.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used. Example: a 2000x1000 image with 500x500
        // requested gives a width ratio of 4 and a height ratio of 2, so the sample size is 2.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public enum ContentType {
        TEXT_TYPE,
        IMAGE_TYPE_URL,
        SIMPLE_TYPE_URL
    }

    public enum JsonType {
        JSON_TYPE_OBJECT,
        JSON_TYPE_ARRAY,
        JSON_TYPE_ERROR
    }

    public static JsonType getJsonType(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonType.JSON_TYPE_ERROR;
        } else if (data.startsWith("{") && data.endsWith("}")) {
            return JsonType.JSON_TYPE_OBJECT;
        } else if (data.startsWith("[") && data.endsWith("]")) {
            return JsonType.JSON_TYPE_ARRAY;
        }

        return JsonType.JSON_TYPE_ERROR;
    }

    public static boolean isJsonType(JsonType jsonType) {
        switch (jsonType) {
            case JSON_TYPE_OBJECT:
            case JSON_TYPE_ARRAY:
                return true;
            default:
                break;
        }
        return false;
    }
}
