package com.cyvenex.hoho.core.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 缓存Bitmap
 * <code>
 *     BitmapCache bitmapCache = BitmapCache.getInstance()
 *     String key = "xxx";
 *     Bitmap value = BitmapFactory.decodeXXX(...);
 *     if(bitmapCache.get(key) == null){
 *         bitmapCache.put(key,value);
 *     }
 *
 * </code>
 */
public class BitmapCache {

	private static BitmapCache instance = null;
	private LruCache<String, Bitmap> cache = null;

	/**
	 * The cache budget is 1/8 of the VM's max heap in bytes; for example, a 256 MB heap gives 32
	 * MB.
	 */
	private BitmapCache(){
		// 建立一个LruCache
		// size 为最多能缓存的字节数（同样的数据size越大值越小）
		cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory()/8)){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key,value);
			}

			/**
			 *
			 * @param key key
			 * @param value bitmap value
			 * @return required size for cache
			 */
			protected int bitmapSize(String key, Bitmap value){
				// The byte count is rowBytes times height; for example, a 100x100 ARGB_8888 bitmap
				// is 400*100 = 40000 bytes.
				return (value.getRowBytes() * value.getHeight()) ;
			}
		};
	}

	public synchronized static BitmapCache getInstance(){
		if(instance == null){
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap put(String key,Bitmap value){
		// Null keys or values are ignored, because LruCache throws on null.
		return (key == null || value == null) ? null:cache.put(key,value);
	}

	public Bitmap get(String key){
		return key == null ? null:cache.get(key);
	}


}
