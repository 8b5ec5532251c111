/*
 * Loads two typefaces from asset font files once and shares them through a lazily built instance,
 * so views such as the map popup reuse the same objects instead of reading the files again.
 */
package ir.velvotia.karinautils.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's Persian typefaces, read once from the font files in assets.
 */
public class FontFace {
    private static FontFace instance;
    private Typeface COMBINED;
    private Typeface YEKAN;

    private FontFace(Context context) {
        COMBINED = Typeface.createFromAsset(context.getAssets(), "fonts/Combined.ttf");
        YEKAN = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    public static FontFace getInstance(Context context) {
        if (instance == null) {
            // Built from the application context; later calls reuse this instance whatever context
            // they pass.
            instance = new FontFace(context.getApplicationContext());
        }
        return instance;
    }

    public Typeface getCOMBINED() {
        return COMBINED;
    }

    public Typeface getYEKAN() {
        return YEKAN;
    }
}
