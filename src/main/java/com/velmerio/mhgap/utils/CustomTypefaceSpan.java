/*
 * Applies one cached typeface to the spanned text. The font is fetched once from FontManager when
 * the span is built, and the same private apply step then runs for both drawing and measuring.
 */
package com.velmerio.mhgap.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in a FontManager font, named by its asset.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String fontName) {
        // Needs FontManager.init to have run first, because getInstance returns null before that.
        // The font is null when the asset is missing.
        typeface = FontManager.getInstance().getFont(fontName);
    }

    /**
     * Drawing and measuring set the same typeface, so the measured widths match the glyphs that
     * are drawn.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // With no font found, the paint keeps the typeface it already had and the text shows in
        // the default face.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
