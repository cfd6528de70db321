/*
 * Loads asset fonts and caches them under their asset path in a single shared instance. init must
 * run before getInstance returns anything but null, and calling init again replaces the instance
 * and its cache. getFont checks the cache, probes the asset, creates the typeface and stores it.
 * Missing assets are logged and give null.
 */
package com.velmerio.mhgap.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once and keeps them by asset name.
 */
public class FontManager {
    /**
     * Null until init runs; every caller of getInstance depends on that first call.
     */
    private static FontManager instance;

    private AssetManager assetManager;
    /**
     * Holds only fonts that loaded, one entry per distinct asset path asked for.
     */
    private Map<String, Typeface> fonts = new HashMap<>();

    private FontManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * Starts a new, empty cache each time it is called.
     */
    public static void init(AssetManager assetManager) {
        instance = new FontManager(assetManager);
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Returns null when the asset does not exist.
     */
    public Typeface getFont(String name) {
        // A cache hit returns at once, without touching the assets.
        Typeface font = fonts.get(name);
        if (font == null) {
            try {
                // Opening and then closing the stream serves only as an existence probe: a missing
                // asset throws IOException here, so createFromAsset is never reached for it.
                InputStream in = assetManager.open(name);
                in.close();
                font = Typeface.createFromAsset(assetManager, name);
                // Only successful loads are stored, so a missing name is probed and logged again
                // on every call.
                fonts.put(name, font);
            } catch (IOException ex) {
                // On failure font is still null, and that null is what the caller gets back.
                Log.w(Constants.LOG_TAG, "No font asset " + name);
            }
        }
        return font;
    }
}
