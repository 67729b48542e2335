/*
 * Displays a local image file, named by the "path" extra, in a zoomable PhotoView after decoding
 * it down-sampled to the screen size. screenWidth and screenHeight are read in onCreate before
 * getBasicBitmap runs, because that method compares the image bounds against them.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends Activity {

	private PhotoViewAttacher mAttacher;
	private int screenWidth = 0;
	private int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_layout);

		String path = getIntent().getStringExtra("path");

		PhotoView imageView = (PhotoView) findViewById(R.id.imageview);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		Bitmap basicBitmap = getBasicBitmap(path);

		if (basicBitmap != null) {
			imageView.setImageBitmap(basicBitmap);
		}

		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER);

	}

	/**
	 * A bounds-only first pass reads the size without loading pixels. The sample factor is the
	 * floor of the overflowing ratio, or the larger ratio when both overflow. For example, a
	 * 3000x1000 image on a 1080x1920 screen overflows only in width, giving floor(3000/1080) = 2.
	 * An image exactly equal to the screen in one dimension and larger in the other matches no
	 * branch and is decoded at full size.
	 */
	private Bitmap getBasicBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (options.outWidth > screenWidth && options.outHeight < screenHeight) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) Math.floor(options.outWidth * 1.0
					/ screenWidth);
			bm = BitmapFactory.decodeFile(path, options);
		} else if (options.outHeight > screenHeight
				&& options.outWidth < screenWidth) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) Math.floor(options.outHeight * 1.0
					/ screenHeight);
			bm = BitmapFactory.decodeFile(path, options);
		} else if (options.outHeight > screenHeight
				&& options.outWidth > screenWidth) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) Math.floor(options.outWidth * 1.0
					/ screenWidth) > (int) Math.floor(options.outHeight * 1.0
					/ screenHeight) ? (int) Math.floor(options.outWidth * 1.0
					/ screenWidth) : (int) Math.floor(options.outHeight * 1.0
					/ screenHeight);
			bm = BitmapFactory.decodeFile(path, options);
		} else {
			bm = BitmapFactory.decodeFile(path);
		}
		return bm;
	}

}
