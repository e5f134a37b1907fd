/*
 * Loads images into ImageViews through Volley's ImageLoader, backed by an in-memory LRU cache.
 * Each load cancels the view's previous request, turns relative paths into server URLs and asks
 * for the image at the view's measured or fallback size. Cache keys are Volley keys without their
 * scale-type part, so putBitmap can seed the cache under the same key. decodeSampleBitmapFromPath
 * separately reads local files at a reduced size.
 */
package com.jalvara.cloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jalvara.cloud.BaseApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：Volley 的 ImageLoader + 内存缓存。
 * 缓存的 key 为 "#W"+宽+"#H"+高+完整地址（宽高来自 getImageViewSize），
 * SendMessageUtils 用同样的 key 预先放入刚发送的图片。
 */
public class ImageUtils {

	private static final String HOST = "http://203.0.113.10";

	/**
	 * The cache holds at most an eighth of the heap limit, counted in bytes because sizeOf returns
	 * each bitmap's byte count.
	 */
	private static final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private static ImageLoader mImageLoader;
	// 每个 ImageView 正在进行的请求，列表复用条目时取消旧的
	private static final Map<ImageView, ImageLoader.ImageContainer> mRequests = new WeakHashMap<ImageView, ImageLoader.ImageContainer>();

	private static ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(BaseApplication.getQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return mCache.get(toKey(url));
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					mCache.put(toKey(url), bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/**
	 * Volley 的 key 是 "#W..#H..#S<scaleType>地址"，去掉 "#S.." 一段
	 */
	private static String toKey(String volleyKey) {
		// For example "#W100#H80#S3<url>" becomes "#W100#H80<url>"; a key without a scale part is
		// left unchanged.
		return volleyKey.replaceFirst("^(#W-?\\d+#H-?\\d+)#S\\d+", "$1");
	}

	/**
	 * 相对路径前面加上服务器地址
	 */
	private static String getAbsoluteUrl(String url) {
		if (url == null) {
			// A null path becomes the bare server host.
			url = "";
		}
		// Anything not starting with http, such as /img/a.png, gets the host put in front; https
		// URLs also pass unchanged.
		if (!url.startsWith("http")) {
			url = HOST + url;
		}
		return url;
	}

	public static void load(ImageView imageView, String url) {
		load(imageView, url, 0, 0);
	}

	/**
	 * @param defaultRes 加载中显示的图片，0 为不显示
	 * @param errorRes   加载失败显示的图片，0 为不显示
	 */
	public static void load(ImageView imageView, String url, int defaultRes, int errorRes) {
		// Without cancelling, a reused row could still receive the late image of its previous
		// item. Weak keys let views that are gone drop out of the map.
		ImageLoader.ImageContainer old = mRequests.get(imageView);
		if (old != null) {
			old.cancelRequest();
		}
		ImageSize size = getImageViewSize(imageView);
		// The size goes to Volley as the maximum width and height, which also become part of the
		// cache key.
		ImageLoader.ImageContainer container = getImageLoader().get(getAbsoluteUrl(url),
				ImageLoader.getImageListener(imageView, defaultRes, errorRes),
				size.getWidth(), size.getHeight());
		mRequests.put(imageView, container);
	}

	/**
	 * 放入内存缓存，key 见类注释
	 */
	public static void putBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			mCache.put(key, bitmap);
		}
	}

	/**
	 * 按要求的宽高压缩读取本地图片，宽或高为 0 时不限制
	 */
	public static Bitmap decodeSampleBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles the sample size while the halved image still meets both targets. 4000x3000
			// with 1000x700 stops at 4, since 8 would give 500 wide, and decodes to about
			// 1000x750.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * ImageView 要显示的宽高：实际宽高，否则布局参数，否则最大宽高，否则屏幕宽高
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			// lp.width can be MATCH_PARENT or WRAP_CONTENT, both negative, and then falls through
			// to the next choice.
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// An unset maximum is Integer.MAX_VALUE, so it falls back to the screen width.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = dm.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = dm.heightPixels;
		}
		return new ImageSize(width, height);
	}

	public static class ImageSize {
		private int width;
		private int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
