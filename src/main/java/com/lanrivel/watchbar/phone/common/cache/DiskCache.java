/*
 * Stores TextBean values as UTF-8 JSON, one file per key, through a single shared instance. put
 * writes at once on the caller's thread and replaces any earlier file for that key, while get does
 * no file work until its Observable is subscribed.
 */
package com.lanrivel.watchbar.phone.common.cache;

import com.google.gson.Gson;
import com.lanrivel.watchbar.phone.bean.TextBean;
import com.lanrivel.watchbar.phone.utils.FileUtils;
import com.lanrivel.watchbar.phone.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Keeps each bean as JSON in a file per key under the app's cache folder. A read emits the stored
 * bean, or null where there is none; an unreadable file ends the read with an error.
 */
public class DiskCache implements ICache
{
    private static final DiskCache INSTANCE = new DiskCache();
    private final Gson gson = new Gson();

    private DiskCache()
    {
    }

    public static DiskCache getInstance()
    {
        return INSTANCE;
    }

    /**
     * Builds the file for a key, and mkdirs creates the data_cache folder when it is absent so
     * that put can open the file without a check. The file name is whatever MD5Util.convertMD5
     * returns for the key.
     */
    private File file(String key)
    {
        File dir = new File(FileUtils.getDiskCacheDir(), "data_cache");
        dir.mkdirs();
        return new File(dir, MD5Util.convertMD5(key));
    }

    @Override
    public <T extends TextBean> void put(String key, T value)
    {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8"))
        {
            gson.toJson(value, writer);
        }
        catch (IOException e)
        {
            // A failed write is only printed, so put returns normally and the caller gets no
            // signal.
            e.printStackTrace();
        }
    }

    @Override
    public <T extends TextBean> Observable<T> get(final String key, final Class<T> cls)
    {
        // fromCallable runs call() again on each subscription, on the subscriber's scheduler. An
        // exception from opening or parsing the file reaches onError.
        return Observable.fromCallable(new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                File file = file(key);
                if (!file.exists())
                {
                    // The null goes out as an ordinary onNext value, so subscribers must handle
                    // it.
                    return null;
                }
                try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"))
                {
                    return gson.fromJson(reader, cls);
                }
            }
        });
    }
}
