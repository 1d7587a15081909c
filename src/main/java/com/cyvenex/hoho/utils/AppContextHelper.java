/*
 * Stores Serializable values in files under a subfolder of the application's cache directory, one
 * file per key, through a lazily created process-wide instance. Keys become file names by hex
 * encoding. put and get are synchronized on the instance, so through it a read never overlaps a
 * write.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small disk cache of serializable values, one file per key under the app's cache folder.
 */
public class AppContextHelper {

    private static AppContextHelper instance;
    private final File cacheDir;

    private AppContextHelper(Context context) {
        // The application context is used, so the singleton does not keep the first caller's
        // activity.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "AppContextHelper");
        cacheDir.mkdirs();
    }

    public static synchronized AppContextHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppContextHelper(context);
        }
        return instance;
    }

    public static AppContextHelper get(Context context) {
        return getInstance(context);
    }

    private File fileFor(String key) {
        StringBuilder name = new StringBuilder();
        // Each UTF-8 byte becomes two hex digits, so the key "ab" maps to the file name "6162" and
        // characters such as slashes never reach the path.
        for (byte b : key.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(cacheDir, name.toString());
    }

    public synchronized void put(String key, Serializable value) {
        File file = fileFor(key);
        // A null value removes the entry instead of writing one.
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the partly written file, so a later get finds nothing rather
            // than a broken stream.
            file.delete();
        }
    }

    public synchronized Object get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // An unreadable file or a class that cannot be loaded both come back as null, the same
            // as a missing key.
            return null;
        }
    }

    public Object getAsObject(String key) {
        return get(key);
    }

    public String getAsString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }
}
