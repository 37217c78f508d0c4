package com.iflytek.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.iflytek.drawable.RoundedBitmapDrawable;
import com.iflytek.drawable.ScaledBitmapDrawable;
import com.iflytek.ui.MyApplication;

public class DrawableFactory implements edu.mit.mobile.android.imagecache.ImageCache.DrawableFactory {
    // the id range chooses how the bitmap is wrapped
    @Override
    public Drawable createDrawable(Bitmap bitmap, int id, int targetWidth, int targetHeight, Resources resources) {
        Drawable drawable = null;
        if(bitmap != null) {
            if(IdGenerator.isRangeZero(id)) {
                drawable = null;
            } else if(IdGenerator.isRangeOne(id)) {
                drawable = new RoundedBitmapDrawable(bitmap);
            } else if(IdGenerator.isRangeTwo(id)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                DisplayUtils.ScreenSize sc = MyApplication.getInstance().getCurrentActivityHelper();
                // The crop height is 110 dp scaled by bitmap width over screen width, capped at the
                // bitmap height. For example,
                // 330 px for 110 dp, a 540 px wide bitmap and a 1080 px screen give 165 px, taken
                // from the vertical middle.
                int cropHeight = Math.min(height, DimenUtils.dpToPx(110.0F, MyApplication.getInstance()) * width / sc.width);
                int top = (height - cropHeight) / 2;

                try {
                    // cropHeight never exceeds the bitmap height; only OutOfMemoryError is caught
                    // here, and it leaves the result null.
                    Bitmap cropped = Bitmap.createBitmap(bitmap, 0, top, width, cropHeight);
                    if(cropped != null) {
                        drawable = new BitmapDrawable(resources, cropped);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if(IdGenerator.isRangeThree(id)) {
                drawable = new ScaledBitmapDrawable(bitmap, DimenUtils.dpToPx(1.0F, MyApplication.getInstance()), 0);
            } else if(IdGenerator.isRangeFour(id)) {
                drawable = new BitmapDrawable(resources, bitmap);
            }
        }

        return drawable;
    }
}
