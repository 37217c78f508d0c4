package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把图片缩放到绘制区域（四周留 margin），并按 cornerRadius 画圆角
 */
public class ScaledBitmapDrawable extends Drawable {
	private final Bitmap bitmap;
	private final int cornerRadius;
	private final int margin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader shader;
	private final RectF rect = new RectF();

	public ScaledBitmapDrawable(Bitmap bitmap, int cornerRadius, int margin) {
		this.bitmap = bitmap;
		this.cornerRadius = cornerRadius;
		this.margin = margin;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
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

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
