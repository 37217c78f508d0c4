package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形头像：把图片居中裁成圆形，铺满绘制区域
 */
public class RoundedBitmapDrawable extends Drawable {
	protected final Bitmap bitmap;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final BitmapShader shader;

	public RoundedBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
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
