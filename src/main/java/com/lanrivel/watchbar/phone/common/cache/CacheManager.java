/*
 * Loads TextBean data for a key from a disk cache and a caller-supplied network source, and drives
 * a RequestCallback's loading, error, success and data states. The callback-driven load reads disk
 * first and shows unexpired data. It falls back to the network, or refreshes from it, and
 * loadFromNetWork writes fresh results back to disk. The Observable-returning load instead chains
 * disk then network and keeps the first usable item. Every subscription made by the callback path
 * is handed to the presenter, so the presenter must be non-null.
 */
package com.lanrivel.watchbar.phone.common.cache;

import com.lanrivel.watchbar.phone.base.BasePresenter;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.common.callback.AllCallBack;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CacheManager
{
    /**
     * Set from MemoryCache in the constructor; loadFromMemory is its only reader.
     */
    private ICache mMemoryCache;
    /**
     * Disk store read by loadFromDisk and written after a successful network fetch when
     * isNeedCache is true.
     */
    private ICache mDiskCache;

    public static final CacheManager getInstance()
    {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static final class LazyHolder
    {
        public static final CacheManager INSTANCE = new CacheManager();
    }

    private CacheManager()
    {
        mMemoryCache = MemoryCache.getInstance();
        mDiskCache   = DiskCache.getInstance();
    }


    /**
     * isFromCatch tries disk first, isNeedCache writes network results to disk, and isNeedNet also
     * refreshes from the network when cached data is still fresh.
     */
    public <T extends TextBean> void load(final boolean isFromCatch,
                                          final boolean isNeedCache,
                                          final boolean isNeedNet,
                                          final String key,
                                          final Class<T> cls,
                                          final NetworkCache<T> networkCache,
                                          final AllCallBack.RequestCallback callback,
                                          final BasePresenter presenter)
    {
        if (isFromCatch)
        {
            Subscription subscribe = loadFromDisk(key, cls)
                    .subscribe(new Subscriber<T>()
                    {
                        @Override public void onStart(){}

                        @Override public void onCompleted(){}

                        @Override public void onError(Throwable e)
                        {
                            // A failed disk read is handled like an empty cache: a full network
                            // load that shows loading and reports errors.
                            loadFromNetWork(isNeedCache,false,key,cls,networkCache,callback,presenter);
                        }

                        @Override public void onNext(T t)
                        {
                            // Since T is bounded by TextBean, the instanceof test adds nothing
                            // beyond the null check.
                            if (t != null && t instanceof TextBean)
                            {

                                if (!t.isExpire())
                                {
                                    //数据没有过期的情况下
                                    //显示数据
                                    callback.showData(t);
                                    if (isNeedNet)
                                    {
                                        // Passing true as isHaveDiskCatche makes this refresh
                                        // silent: no loading view, no error message, and the
                                        // result is only cached, never shown.
                                        loadFromNetWork(isNeedCache,
                                                true,
                                                key,
                                                cls,
                                                networkCache,
                                                callback, presenter);
                                    }

                                }else{
                                    //数据已过期
                                    loadFromNetWork(isNeedCache,false,key,cls,networkCache,callback,presenter);

                                }
                            }else{
                                //缓存数据为空
                                loadFromNetWork(isNeedCache,false,key,cls,networkCache,callback,presenter);
                            }
                        }
                    });
            presenter.addSubscribe(subscribe);
        }else{

            loadFromNetWork(isNeedCache,false,key,cls,networkCache,callback,presenter);
        }
    }




    /**
     * isHaveDiskCatche means the caller already showed cached data; when true, the fetch only
     * updates the disk cache and reaches the callback through hideLoading alone.
     */
    public <T extends TextBean> void loadFromNetWork(final boolean isNeedCache,
                                                    final boolean isHaveDiskCatche,
                                                     final String key,
                                                     final Class<T> cls,
                                                     final NetworkCache<T> networkCache,
                                                     final AllCallBack.RequestCallback callback,
                                                     BasePresenter presenter)
    {

        Subscription subscribe = loadFromNetwork(key, cls, networkCache).subscribe(new Subscriber<T>()
                {
                    @Override public void onStart()
                    {
                        if (!isHaveDiskCatche)
                        {
                            //数据磁盘缓存的情况下，不需要显示加载框
                            callback.showLoading();
                        }
                    }

                    @Override public void onCompleted(){}

                    @Override public void onError(Throwable e)
                    {
                        // hideLoading runs on every failure, silent refreshes included.
                        callback.hideLoading();

                        if (!isHaveDiskCatche){
                            //当数据磁盘缓存不存在，并且网络请求出现异常的情况下
                            String errorMsg = null;
                            // The exception message is the default text, and known types then
                            // override it; for example, a ConnectException with message "refused"
                            // shows the timeout text, and a plain IOException with no message gets
                            // the generic retry text.
                            String message = e.getMessage();

                            if (message != null)
                            {
                                errorMsg = message;

                            } else
                            {
                                errorMsg = "请求失败，请重试";
                            }

                            if (e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof ConnectException)
                            {
                                errorMsg = "请求超时，请重试";

                            } else if (e instanceof UnknownHostException)
                            {
                                errorMsg = "网络出错，请重试";

                            } else if (e instanceof HttpException)
                            {
                                errorMsg = "请求出错，请重试";
                            }

                            callback.showError(errorMsg);

                        }

                    }

                    @Override public void onNext(T t)
                    {
                        callback.hideLoading();
                        if (t != null && t instanceof TextBean)
                        {
                            //请求数据不为null
                            if (!isHaveDiskCatche){
                                //当数据磁盘文件没有数据请求的情况下，禁止掉，避免重复设置。
                                callback.showSuccess();
                                callback.showData(t);
                            }
                            // Caching does not depend on isHaveDiskCatche, so background refreshes
                            // still replace the disk entry.
                            if (isNeedCache)
                            {
                                //缓存本地
                                mDiskCache.put(key, t);
                            }

                        } else
                        {
                            //数据解析异常
                            if (!isHaveDiskCatche){
                                // A null item is reported as a data error, but only on a visible
                                // load.
                                callback.showError("数据请求异常");
                            }
                        }


                    }
                });

        // The presenter is dereferenced here on every path through load, so it must not be null.
        presenter.addSubscribe(subscribe);
    }







    public <T extends TextBean> Observable<T> load(String key, Class<T> cls, NetworkCache<T> networkCache)
    {
         // concat subscribes to the network source only after the disk source completes without an
         // accepted item, and an error from disk ends the chain before the network is tried.
         Observable<T> concat = Observable.concat(loadFromDisk(key, cls), loadFromNetwork(key, cls, networkCache));

        // first emits the first non-null, unexpired value and then completes; if neither source
        // yields one, it ends with NoSuchElementException.
        return concat.first(new Func1<T, Boolean>()
        {
            @Override public Boolean call(T t)
            {
                //取第一个不为空且未过期的数据
                return t != null && !t.isExpire();
            }
        });
    }













    private <T extends TextBean> Observable<T> loadFromMemory(String key, Class<T> cls)
    {
        Observable.Transformer<T, T> transformer = log("load from memory: " + key);
        return mMemoryCache.<T>get(key, cls).compose(transformer);
    }

    public <T extends TextBean> Observable<T> loadFromDisk(String key, Class<T> cls)
    {
        Observable.Transformer<T, T> transformer = log("load from disk: " + key);
        return mDiskCache.get(key, cls).compose(transformer);
    }

    public <T extends TextBean> Observable<T> loadFromNetwork(String key, Class<T> cls, NetworkCache<T> networkCache)
    {
        Observable.Transformer<T, T> transformer = log("load from network: " + key);
        // The value is not stored here; only loadFromNetWork's onNext writes it to disk.
        return networkCache.get(key, cls).compose(transformer).doOnNext(new Action1<T>()
        {
            @Override public void call(T t)
            {
            }
        });
    }

    private <T extends TextBean> Observable.Transformer<T, T> log(final String msg)
    {
        return new Observable.Transformer<T, T>()
        {
            @Override public Observable<T> call(Observable<T> observable)
            {
                return observable.doOnNext(new Action1<T>()
                {
                    @Override public void call(T t)
                    {

                    }
                });
            }
        };
    }
}
