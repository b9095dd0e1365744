/*
 * Static holder that keeps one lazily created Cache and the MemoryCache singleton for the whole
 * app; initCacheManager stores the Context first, then fills both.
 */
package com.base.jninative;

import android.content.Context;

public class CMCache {

	private static MemoryCache mMemoryCache = MemoryCache.getInstance();
	private static Cache mCache =null;

	/**
	 * Saved by initCacheManager so getCache can build the Cache later without a Context argument.
	 */
	private static Context mContext;

	public static void initCacheManager(Context context) {
		mContext =context;
		initMemoryCache();
		initCache(context);

	}

	public static void initMemoryCache() {
		mMemoryCache = MemoryCache.getInstance();
	}

	/**
	 * Builds the Cache only on the first call; later calls ignore the passed context and return
	 * the existing instance.
	 */
	public static Cache initCache(Context context) {
		if (mCache == null) {
			mCache = new Cache(context);
		}
		return mCache;
	}

	/**
	 * If this runs before initCacheManager, mContext is still null and the Cache is built with a
	 * null Context.
	 */
	public static Cache getCache(){
		if (mCache == null) {
			mCache = new Cache(mContext);
		}
		return mCache;
	}

	public static MemoryCache getMemoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = MemoryCache.getInstance();
		}
		return mMemoryCache;
	}

}
