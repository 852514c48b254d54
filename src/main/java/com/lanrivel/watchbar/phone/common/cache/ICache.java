/*
 * Contract for a keyed store of TextBean values whose reads come back as Observables.
 */
package com.lanrivel.watchbar.phone.common.cache;

import com.lanrivel.watchbar.phone.bean.TextBean;

import rx.Observable;

public interface ICache
{
    <T extends TextBean> void put(String key, T value);
    <T extends TextBean> Observable<T> get(String key, Class<T> cls);
}
