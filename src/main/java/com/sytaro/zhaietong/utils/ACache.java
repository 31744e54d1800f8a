/*
 * File-backed key/value store in which each key is a file under files/ACache, written with Java
 * serialization. get returns one shared instance per directory, and put and getAsObject are
 * synchronized on it, so a read and a write within the process never interleave. Errors are
 * printed and swallowed: a failed put may leave a partial file, which later reads as null.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 本地缓存: 每个键一个文件, 存在应用 files 目录下的 ACache 目录里, 重启后仍在。
 * 值一律以 Java 序列化写入; getAsString 给出所存对象的文字(String 原样, Integer 0 给 "0"),
 * 所以 put("types", Integer.valueOf(0)) 之后 getAsString("types") 读出 "0"。
 */
public class ACache {
    /**
     * Keyed by absolute directory path. Every Context of the app has the same files directory, so
     * there is in practice one instance.
     */
    private static final HashMap<String, ACache> instances = new HashMap<String, ACache>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The mkdirs result is ignored. If the directory cannot be made, later puts fail and are
        // only logged.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        File dir = new File(context.getFilesDir(), "ACache");
        synchronized (instances) {
            ACache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // The cast selects the Serializable overload; without it this call would recurse into
        // itself.
        put(key, (Serializable) value);
    }

    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // The key is used directly as the file name, so it must be a valid name without path
            // separators. An existing file for the key is overwritten.
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    /** 所存对象的文字, 没有时为 null */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Uses toString of whatever was stored, so a stored Boolean true reads as "true". A
        // missing or unreadable key gives null, never the text "null".
        return value == null ? null : String.valueOf(value);
    }

    /** 所存对象, 没有或读不出时为 null */
    public synchronized Object getAsObject(String key) {
        File file = new File(dir, key);
        // A missing key returns null without logging; only a file that exists but cannot be read
        // prints a trace.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A class that can no longer be loaded or a corrupt file throws here, and the catch
            // turns that into null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
