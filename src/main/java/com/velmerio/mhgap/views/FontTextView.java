/*
 * A text view that reads a font name from the FontText XML attribute and, when FontManager can
 * load it, draws in arial.ttf, bold if the name contains "bold" in any case. The shorter
 * constructors chain into the three-argument one, passing the platform textViewStyle, so the font
 * is applied after the normal text view setup.
 */
package com.velmerio.mhgap.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.utils.Constants;
import com.velmerio.mhgap.utils.FontManager;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    float defaultTextSize = 0.f;
    public FontTextView(Context context, AttributeSet attrs) {
        // Passing android.R.attr.textViewStyle keeps the theme's standard text view styling, as a
        // plain TextView would get.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor preview the default typeface is left as is.
        if (this.isInEditMode()) return;
        
        // Unlike super, this lookup ignores defStyle, so a font set only through the theme's
        // textViewStyle is not picked up here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontText);
        if (ta != null) {
            String font = ta.getString(0);
            if (!TextUtils.isEmpty(font)) {
                Typeface f = FontManager.getInstance().getFont(font);
                if(f != null) {
                	// The requested font only decides bold or normal; arial is always used
                	setTypeface(FontManager.getInstance().getFont("arial.ttf"), font.toLowerCase().indexOf("bold") == -1?Typeface.NORMAL:Typeface.BOLD);
                	Log.d(Constants.LOG_TAG, String.format("Create textview a font arial from asset with style %d", getTypeface().getStyle()));
                }
                else {
                	Log.d(Constants.LOG_TAG, String.format("Could not create a font from asset: %s", font));
                }
            }
            // Recycling after the last read returns the array for reuse; reading from it
            // afterwards is not allowed.
            ta.recycle();
        }
    }
}
