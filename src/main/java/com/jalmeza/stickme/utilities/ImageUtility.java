/*
 * Bitmap helpers: decoding drawables at a requested size, writing text onto a sticker and storing
 * a sticker where another app (Messenger) can read it.
 */
package com.jalmeza.stickme.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.jalmeza.stickme.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtility {

    public enum TextPosition {
        CENTER, TOP, BOTTOM
    }

    /**
     * Decodes the drawable sampled down by a power of two while it stays at least reqWidth by
     * reqHeight; null when it is no bitmap.
     */
    public static Bitmap getBitmapFromResource(final Resources resources, final int resId,
                                               final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Returns a copy of bitmap with text drawn horizontally centred in color, textSize pixels high,
     * at position; stringType is a Typeface style (normal, bold, italic, bold italic).
     */
    public static Bitmap writeTextOnBitmap(final Bitmap bitmap, final String text, final int color,
                                           final TextPosition position, final int stringType,
                                           final int textSize, final Context context) {
        final Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, stringType));
        paint.setTextAlign(Paint.Align.CENTER);

        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final float y;
        switch (position) {
            case TOP:
                y = -metrics.ascent;
                break;
            case BOTTOM:
                y = result.getHeight() - metrics.descent;
                break;
            default:
                y = (result.getHeight() - metrics.ascent - metrics.descent) / 2;
        }
        new Canvas(result).drawText(text, result.getWidth() / 2f, y, paint);
        return result;
    }

    /**
     * Writes bitmap as a JPEG into the cache folder that the FileProvider shares and returns its
     * content Uri, or null when it cannot be written.
     */
    public static Uri generateUriForBitmap(final Activity activity, final Bitmap bitmap) {
        final File file = new File(new File(activity.getCacheDir(), "stickers"), "sticker.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(CommonData.LOG_TAG, "Cannot store the sticker", e);
            return null;
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
