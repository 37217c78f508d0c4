/*
 * Draws a waveform from a byte array: each sample is made non-negative and capped at 127, then
 * each pixel column gets a slanted segment to the next sample across a middle line plus a vertical
 * bar mirrored about that line. setVisualizer sets the stroke color and data and asks for a
 * redraw. The vertical scale comes from the visualizer_height dimension, and the column count from
 * the view's own width.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.voiceshow22.R;

public class VisualizerView extends View {
    
    protected Paint mForePaint = new Paint();
    protected byte[] mBytes;
    protected float[] mPoints,mUpPoints;
    protected int mWidth = 0;
    protected Context mContext;
    int length = 100;
    int index = 20;
    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
    }
    
    private void init(){
    	Shader mShader =new LinearGradient(0, 0, 0, 400,
                new int[] { Color.WHITE, Color.GREEN }, null, Shader.TileMode.MIRROR);// 一个材质,打造出一个线性梯度沿著一条线。
        mBytes = null;
        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setShader(mShader);
    }
    
    /**
     * 设置 byte 数组 和颜色
     * @param bytes
     * @param colorId
     * @param width 此参数表示真正占用的宽度
     */
    public void setVisualizer(byte[] bytes ,int colorId, int width) {
        // A negative colorId picks cyan; any other value is read as a color resource.
        int czc = -1;
        if (colorId < 0) {
            czc = Color.CYAN;
        } else {
            czc = this.getResources().getColor(colorId);
        }
        mForePaint.setColor(czc);
        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setStyle(Paint.Style.STROKE);
        
        mBytes = bytes;
        // getData returns this same array reference.
        mWidth = width;

        invalidate();
    }
    
    public byte [] getData() {
        return mBytes;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Padding of 1 on every side is set on each draw, which narrows the columns by 2 pixels.
        setPadding(1, 1, 1, 1);
   
        // Fewer than 3 bytes draws nothing.
        if (null != mBytes && mBytes.length >= 3) {
           byte[] newBytes = new byte[mBytes.length];
            for (int i = 0; i < mBytes.length; i++) {
                // Math.abs(-128) is 128, capped to 127, so values fall in 0..127; for example -5
                // becomes 5.
                newBytes[i] = (byte)Math.min(Byte.MAX_VALUE, Math.abs(mBytes[i]));
             
            }
            
            // Four floats per byte, one segment per sample.
            if (mPoints == null || mPoints.length < mBytes.length * 4) {
                mPoints = new float[mBytes.length * 4];
                mUpPoints = new float[mBytes.length * 4];
            }
            
            int defMeanHeigth = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);
            // One column per sample, starting at index 0.
            int visualizerLength = getWidth() - getPaddingLeft() - getPaddingRight();
            
            for (int i = 0; i < visualizerLength; i++) {
                if (i != visualizerLength - 1) {
                    mPoints[i * 4] = i + getPaddingLeft();
                    // Integer math: with height 90 the middle is 45 and the scale is 30/128, so
                    // byte 64 gives 45 - 64*30/128 = 30. The segment's end uses the next byte
                    // below the middle.
                    mPoints[i * 4 + 1] = defMeanHeigth / 2 - (newBytes[i]) * (defMeanHeigth / 3) / 128;
                    mPoints[i * 4 + 2] = i  + 1+ getPaddingLeft();
                    mPoints[i * 4 + 3] = defMeanHeigth / 2 + (newBytes[i+1 ]) * (defMeanHeigth / 3) / 128;                    
                }
                
                // Column 0 gets no bar; every other column's bar spans 2*byte*(height/3)/128 and
                // is centred on the middle.
                if(i > 0){   
                    mUpPoints[i * 4] = i  + getPaddingLeft();
                    mUpPoints[i * 4 + 1] = defMeanHeigth / 2 + (newBytes [i]) * (defMeanHeigth / 3) / 128;
                    mUpPoints[i * 4 + 2] = i  + getPaddingLeft();
                    mUpPoints[i * 4 + 3] = defMeanHeigth / 2 - (newBytes [i]) * (defMeanHeigth / 3) / 128;
                }
            }
            canvas.drawLines(mPoints, mForePaint);
            canvas.drawLines(mUpPoints, mForePaint);
            // Both arrays are dropped after each draw, so the next draw allocates them again.
            mPoints = null;
            mUpPoints = null;
        }
    }
}
