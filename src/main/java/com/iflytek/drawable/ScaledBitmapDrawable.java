package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 把图片缩放到绘制区域（四周留 margin），并按 cornerRadius 画圆角
 */
public class ScaledBitmapDrawable extends RoundedBitmapDrawable {
	private final int cornerRadius;
	private final int margin;
	private final RectF rect = new RectF();

	public ScaledBitmapDrawable(Bitmap bitmap, int cornerRadius, int margin) {
		super(bitmap);
		this.cornerRadius = cornerRadius;
		this.margin = margin;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
		Matrix m = new Matrix();
		m.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		m.postTranslate(rect.left, rect.top);
		shader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}
}
