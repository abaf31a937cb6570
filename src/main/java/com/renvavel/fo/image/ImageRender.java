/*
 * Renders a fixed-size thumbnail of an image file and saves it to a new path, with the image
 * scaled to cover the target box and cropped at the centre. render runs three steps in order, each
 * only if the one before succeeded: init loads a sampled bitmap to learn its size, calc works out
 * the scaled size and crop offsets, and cut loads the image again, scales, crops and saves it.
 */
package com.renvavel.fo.image;

import android.graphics.Bitmap;

public class ImageRender {
	private String newpath;
	private int subwidth;
	private int subheight;

	/**
	 * Size of the sampled bitmap loaded in init, not of the file on disk; calc divides by these.
	 */
	private int srcwidth;
	private int srcheight;
	private String srcpath;

	/**
	 * Crop origin and scaled size that calc fills in for cut.
	 */
	private int cuttop;
	private int cutleft;
	private int cutwidth;
	private int cutheight;
	private Bitmap bitmap;

	public ImageRender(String newpath, String srcpath, int w, int h) {
		this.newpath = newpath;
		this.srcpath = srcpath;
		this.subwidth = w;
		this.subheight = h;
	}

	private boolean init() {
		boolean ret = true;
		Bitmap bitmap = ImageHelper.getSampleBitmap(srcpath, subwidth, subheight);
		if (bitmap == null) {
			ret = false;
		} else {
			srcwidth = bitmap.getWidth();
			srcheight = bitmap.getHeight();
		}
		return ret;
	}

	/**
	 * Scales so one side matches the target and the other overflows, then centres the crop on the
	 * overflowing side. Example: source 200x100 and target 40x40 give widthRate 5 and heightRate
	 * 2.5, so cutheight 40, cutwidth 40*200/100=80 and cutleft (80-40)/2=20.
	 */
	private boolean calc() {
		double widthRate = srcwidth * 1.0 / subwidth;
		double heightRate = srcheight * 1.0 / subheight;
		if (widthRate == heightRate) {
			// 直接缩放即可
			cutheight = subheight;
			cutleft = 0;

			cutwidth = subwidth;
			cuttop = 0;
			return true;
		}
		if (widthRate > heightRate) {
			// 用高度比较
			cutheight = subheight;
			cuttop = 0;// 不截取

			// Integer division, so the scaled width rounds down.
			cutwidth = cutheight * srcwidth / srcheight;
			cutleft = (cutwidth - subwidth) / 2;// 放大后截取
		} else {
			// 宽度方向留出切块
			cutwidth = subwidth;
			cutleft = 0;// 不截取

			cutheight = cutwidth * srcheight / srcwidth;
			cuttop = (cutheight - subheight) / 2;// 放大后截取
		}

		return true;
	}

	private boolean cut() {
		bitmap = ImageHelper.getSampleBitmap(srcpath, subwidth, subheight);
		if (bitmap == null) {
			return false;
		}
		// Uses the sizes from calc, so calc must run before cut.
		bitmap = Bitmap.createScaledBitmap(bitmap, cutwidth, cutheight, true);
		bitmap = Bitmap.createBitmap(bitmap, cutleft, cuttop, subwidth, subheight);
		return ImageHelper.save(newpath, bitmap);
	}

	public boolean render() {
		boolean ret = init();
		if (ret)
			ret = calc();
		if (ret)
			ret = cut();
		return ret;
	}

}
