/*
 * Abstract network source that CacheManager reads through and may cache to disk.
 */
package com.lanrivel.watchbar.phone.common.cache;

import com.lanrivel.watchbar.phone.bean.TextBean;

import rx.Observable;

public abstract class NetworkCache<T extends TextBean>
{
    public abstract Observable<T> get(String key, Class<T> cls);
}
