/*
 * Returns a bitmap in ARGB_8888 form, reusing the input when it already has that config and
 * otherwise drawing it unscaled at the origin of a new bitmap of equal size.
 */
package com.evrovan.map.mobile.engine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {
    public static Bitmap convertToARGB8888(Bitmap bm) {
        if (bm.getConfig() == Bitmap.Config.ARGB_8888) {
            return bm;
        }
        Bitmap nbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nbm);
        canvas.drawBitmap(bm, 0, 0, null);
        return nbm;
    }
}
