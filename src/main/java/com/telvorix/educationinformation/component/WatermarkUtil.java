/*
 * Returns a copy of a bitmap with a logo image and a line of text drawn near its bottom-right
 * corner; dpToPx converts the size and padding arguments from dp to pixels using the display
 * density. A null source bitmap yields null.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文字水印
 */
public class WatermarkUtil {
	/**
	 * @param bmpLogo
	 *            图片水印
	 * @param bmpDef
	 *            原始图片
	 * @param strWaterMark
	 *            要显示的文字
	 * @param txtSize
	 *            文字大小
	 * @param txtColor
	 *            文字颜色
	 */
	public static Bitmap drawWatermark(Context ctx, Bitmap bmpLogo,
			Bitmap bmpDef, String strWaterMark, int txtSize, int txtColor,
			int paddingRight, int paddingBottom) {
		if (null == bmpDef)
			return null;

		// 获得原始图片的宽与高
		int width = bmpDef.getWidth();
		int height = bmpDef.getHeight();
		// Drawing goes into a new ARGB_8888 bitmap of the same size, so bmpDef is only read.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 抗锯齿
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(txtColor);
		// The text is measured after its size is set, because both the logo and text positions
		// below depend on the measured width and height.
		p.setTextSize(dpToPx(ctx, txtSize));
		Rect r = new Rect();
		// The text's right edge sits paddingRight dp in from the image edge, with its baseline
		// paddingBottom dp up from the bottom; the logo sits a further 5 dp to the left of the
		// text and roughly centred on the text's height.
		p.getTextBounds(strWaterMark, 0, strWaterMark.length(), r);

		p.setDither(true);
		p.setFilterBitmap(true);

		// 构建新的画布,在 0，0坐标上绘制原始图片
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bmpDef, 0, 0, null);

		// 在文字左侧绘制水印图片
		canvas.drawBitmap(
				bmpLogo,
				width - r.width() - dpToPx(ctx, paddingRight + 5)
						- bmpLogo.getWidth(), height - dpToPx(ctx, paddingBottom)
						- bmpLogo.getHeight() / 2 - r.height() / 2, null);

		// 在画布右下角绘制水印文字
		canvas.drawText(strWaterMark,
				width - r.width() - dpToPx(ctx, paddingRight), height
						- dpToPx(ctx, paddingBottom), p);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}

	/**
	 * dp转换成像素
	 */
	public static int dpToPx(Context ctx, float num) {
		// Adding 0.5 before truncating rounds to the nearest pixel; density 1.5 and 5 dp give 7.5
		// + 0.5 = 8.0, which becomes 8.
		return (int) (ctx.getResources().getDisplayMetrics().density * num + 0.5F);
	}

}
