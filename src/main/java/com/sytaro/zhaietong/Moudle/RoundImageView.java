/*
 * ImageView that paints its drawable cropped into a circle instead of letting ImageView draw it.
 * onDraw turns the drawable into a bitmap with toBitmap, scales it to cover the view on both axes,
 * and centres it. It then paints a circle, with the shorter side as diameter, through a
 * BitmapShader. scaleType and padding have no effect, because super.onDraw is never called and
 * only the full width and height are used.
 */
package com.sytaro.zhaietong.Moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画在一个圆里。
 */
public class RoundImageView extends ImageView {
	/**
	 * Reused across draws; only its shader is replaced each time.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Before layout or without an image there is nothing to draw. Returning here also skips
		// super.onDraw, so the view stays blank.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		// Taking the larger ratio makes the image cover the view (centre-crop). A 200x100 bitmap
		// in a 100x100 view gives max(0.5, 1.0) = 1.0, so 200x100 remains to be cropped.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled image. In that example the x offset is (100 - 200) / 2 = -50 and y is
		// 0, so the middle 100 pixels show.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a 100x60 view gets radius 30 centred at (50,
		// 30).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}

	/**
	 * Uses the drawable's own bitmap when it has one. Otherwise it renders the drawable into a new
	 * ARGB_8888 bitmap at its intrinsic size, or at the view size when that size is not positive;
	 * a new bitmap is then made on every draw.
	 */
	private Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		// The bounds are saved and restored so that drawing into the bitmap leaves the drawable's
		// own layout unchanged.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}
}
