/*
 * Draws a horizontal time ruler spanning mPageCount screen widths, with each screen width split
 * into LENGTH one-second ticks. Every fifth tick is tall, and every tenth is labelled in seconds.
 * update sets the page count and redraws.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utility.DisplayUtils;
import com.iflytek.voiceshow22.R;

public class TimeView extends View {

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Seconds shown per screen width.
     */
    public static final float LENGTH = 30;
    private int mPageCount = 1;
    private Paint mForePaint = new Paint();

    private Paint mTextPaint = new Paint();

    private Context mContext;

    private void init() {
        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);

        int foreColor = mContext.getResources().getColor(R.color.white);
        mForePaint.setColor(foreColor);
        mForePaint.setFakeBoldText(true);

        int recordBtnColor = mContext.getResources().getColor(
                R.color.time_text_color);
        mTextPaint.setStrokeWidth(1f);
        mTextPaint.setColor(recordBtnColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * A count of 1 becomes 2, so after update a single page never occurs; other values, including
     * 0, are kept.
     */
    public void update(int pageCount) {
        mPageCount = pageCount;
        if (mPageCount == 1) {
            mPageCount++;
        }
        invalidate();
    }

    private float[] mPoints;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 线y的位置
        float lineOffsetY = mContext.getResources().getDimension(
                R.dimen.time_line_offsety);
        // 小刻度高度
        float smallLineHeight = mContext.getResources().getDimension(
                R.dimen.time_line_small_height);
        // 大刻度高度
        float bigLineHeight = mContext.getResources().getDimension(
                R.dimen.time_line_large_height);

        // 刻度的文字距离大刻度之间的距离
        float textOffsetY = mContext.getResources().getDimension(
                R.dimen.time_line_text_offset);
        // 文字的大小
        float textSize = mContext.getResources().getDimension(
                R.dimen.time_line_text_size);

        // Casts the context to Activity, so this view needs an Activity context.
        int width = DisplayUtils.getScreenSize(((Activity) mContext)).width;

        // 一秒多长
        float perWidth = width / LENGTH;

        // 横线
        canvas.drawLine(0, 0, width * mPageCount, 0, mForePaint);

        // 0 起点不算
        int lenght = (int) (LENGTH * mPageCount);
        // Four floats per tick (x0, y0, x1, y1). For example, width 1080 and mPageCount 2 give
        // perWidth 36px and lenght 60, so ticks i=0..59.
        mPoints = new float[lenght * 2 * 4];
        // Label counter; the first label is "10s".
        int textStart = 1;
        for (int i = 0; i < lenght; i++) {
            // 每5秒一个大刻度
            int sec = (i % 5);
            // Tick 0 is drawn small; ticks 5, 10, 15 and so on are tall.
            if (i > 0 && sec == 0) {
                mPoints[i * 4] = i * perWidth;
                // y values are absolute end coordinates, from lineOffsetY to the tick height
                // dimension, not heights added to the offset.
                mPoints[i * 4 + 1] = lineOffsetY;
                mPoints[i * 4 + 2] = mPoints[i * 4];
                mPoints[i * 4 + 3] = bigLineHeight;

                // i=10 draws "10s" and i=20 draws "20s", centred under the tick by the CENTER
                // alignment.
                if (i % 10 == 0) {
                    // 10秒绘制文字
                    mTextPaint.setTextSize(textSize);
                    canvas.drawText(textStart * 10 + "s", mPoints[i * 4],
                            bigLineHeight + textOffsetY, mTextPaint);
                    textStart++;
                }

            } else {
                mPoints[i * 4] = i * perWidth;
                mPoints[i * 4 + 1] = lineOffsetY;
                mPoints[i * 4 + 2] = mPoints[i * 4];
                mPoints[i * 4 + 3] = smallLineHeight;
            }
        }

        // All ticks are drawn in one drawLines call after the loop.
        canvas.drawLines(mPoints, mForePaint);
    }
}
