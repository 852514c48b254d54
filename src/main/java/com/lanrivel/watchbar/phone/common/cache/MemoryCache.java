package com.lanrivel.watchbar.phone.common.cache;

import android.util.LruCache;

import com.google.gson.Gson;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;

import rx.Observable;

/**
 * Keeps each bean as JSON in memory, the least recently used dropped past
 * MyConfigConstant.OKHTTP_MEMORYCACHE_SIZE bytes. A read emits a copy, or null where there is none.
 */
public class MemoryCache implements ICache
{
    private static final MemoryCache INSTANCE = new MemoryCache();
    private final Gson gson = new Gson();
    private final LruCache<String, String> cache = new LruCache<String, String>(MyConfigConstant.OKHTTP_MEMORYCACHE_SIZE)
    {
        @Override
        protected int sizeOf(String key, String value)
        {
            return value.length() * 2;
        }
    };

    private MemoryCache()
    {
    }

    public static MemoryCache getInstance()
    {
        return INSTANCE;
    }

    @Override
    public <T extends TextBean> void put(String key, T value)
    {
        cache.put(key, gson.toJson(value));
    }

    @Override
    public <T extends TextBean> Observable<T> get(String key, Class<T> cls)
    {
        String json = cache.get(key);
        return Observable.just(json == null ? null : gson.fromJson(json, cls));
    }
}
