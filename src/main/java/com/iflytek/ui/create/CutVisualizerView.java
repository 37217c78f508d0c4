/*
 * Draws a waveform of mBytes once into a cached ALPHA_8 bitmap and repaints that bitmap on later
 * draws; destroyBitmap recycles it, so the next onDraw renders the current bytes again. Each
 * column gets a slanted segment from its magnitude above the centre line to the next column's
 * magnitude below it, plus a vertical bar spanning its magnitude both ways.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.iflytek.voiceshow22.R;

public class CutVisualizerView extends com.iflytek.ui.create.VisualizerView {
    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    public CutVisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public CutVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutVisualizerView(Context context) {
        super(context);
    }
    
    public void destroyBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        setPadding(1,1,1,1);
        // Fewer than 3 bytes draws nothing, not even the cached bitmap.
        if (mBytes == null || mBytes.length < 3) {
            return;
        }
         byte[] mag = new byte[mBytes.length];
        for (int i = 0; i < mBytes.length; i++) {
            // Math.abs(-128) is limited to 127 so that it fits a byte.
            mag[i] = (byte)Math.min(Math.abs(mBytes[i]), 127);
        }
         // Only the first draw after creation or destroyBitmap renders, at the view size of that
         // moment; later changes to mBytes stay hidden until destroyBitmap.
         if (mBitmap == null) {
             mBitmap = Bitmap.createBitmap (getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
              if (mCanvas ==null) {
                    mCanvas = new Canvas (mBitmap);
             }
              
            // Columns are read up to index width - 1, so width is limited to the entries in mBytes.
            if (mPoints == null || mPoints.length < mBytes.length * 4) {
                mPoints = new float[mBytes.length * 4];
                mUpPoints = new float[mBytes.length * 4];
            }
    
            // The centre line sits at baseLine / 2, and a peak is offset by mag * (baseLine / 3) /
            // 128 in integer math. With baseLine 90 and magnitude 64, that is 64 * 30 / 128 = 15,
            // so the bar runs from y 30 to 60.
            final int baseLine = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);
            int width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), mBytes.length);
            for (int i = 0; i < width; i++) {
                // The last column gets no segment because there is no next magnitude.
                if (i != width - 1) {
                    mPoints[i * 4] = i + getPaddingLeft();
                    mPoints[i * 4 + 1] = baseLine / 2 - mag[i] * (baseLine/3) / 128;
                    mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
                    mPoints[i * 4 + 3] = baseLine / 2 + mag[i + 1] * (baseLine/3) / 128;
                }
                // Column 0 gets no bar, so its slots stay 0.
                if (i > 0) {
                    mUpPoints[i * 4] = i + getPaddingLeft();
                    mUpPoints[i * 4 + 1] = baseLine / 2 +  mag[i] * (baseLine/3) / 128;
                    mUpPoints[i * 4 + 2] = i + getPaddingLeft();
                    mUpPoints[i * 4 + 3] =  baseLine / 2 - mag[i] * (baseLine/3) / 128;
                }
            }
            mCanvas.drawLines(mPoints, mForePaint);
            mCanvas.drawLines(mUpPoints, mForePaint);
             canvas.drawBitmap(mBitmap, 0, 0,mForePaint);
              // The arrays and canvas are dropped after this one render; mBitmap keeps the pixels.
              mPoints = null;  // destroy the memory
             mUpPoints = null;
            mCanvas = null;   // destroy the memory
         } else {
             canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
        }
    }
}
