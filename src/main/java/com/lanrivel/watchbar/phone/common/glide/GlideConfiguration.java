/*
 * Configures Glide once per process as a GlideModule. applyOptions replaces the default disk
 * cache, memory cache and bitmap pool with size-limited ones built from MyConfigConstant values,
 * and it asks for 32-bit ARGB decoding. registerComponents adds nothing.
 */
package com.lanrivel.watchbar.phone.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        //将磁盘缓存，放在SD卡，可以获取sd 卡缓存路径
        builder.setDiskCache(
                new ExternalCacheDiskCacheFactory(context,MyConfigConstant.GLIDE_CACHE_DIR_NAME,
                        MyConfigConstant.GLIDE_CACHE_SIZE)
        );
        //config your own memory and disk cache size
        builder.setMemoryCache(
                new LruResourceCache(MyConfigConstant.GLIDE_MEMERY_CACHE_SIZE)
        );
        // The bitmap pool reuses the memory cache's byte limit, so the two together may hold up to
        // twice that amount.
        builder.setBitmapPool(new LruBitmapPool(MyConfigConstant.GLIDE_MEMERY_CACHE_SIZE));

        // ARGB_8888 keeps alpha and full colour at 4 bytes per pixel, which fills both caches
        // faster than a 16-bit format would.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }


    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
