/*
 * Sets up the process-wide image loader once at application start, with one shared set of display
 * options: memory caching, ARGB_8888 decoding and EXIF rotation skipped. It also initialises
 * PrefUtil. The static getters hand that same loader and those same options to the rest of the
 * app.
 */
package com.pelravo.PhotoVideoMaker;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.PrefUtil;

public class VideoEditorApplication extends Application {

	// BitmapUtil.fixOrientation turns photos, so the loader ignores EXIF.
	private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.considerExifParams(false)
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		// The adapters' displayImage calls depend on this init having run first.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayOptions)
				.build());
		PrefUtil.init(this);
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}
}
