/*
 * A button that reads a font name from the FontText XML attribute. When FontManager can load that
 * font, the button still draws in arial.ttf, bold if the name contains "bold" in any case and
 * normal otherwise. All three constructors call super first and then init, so the style is applied
 * on top of the normal button setup.
 */
package com.velmerio.mhgap.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.utils.Constants;
import com.velmerio.mhgap.utils.FontManager;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {

        // In the layout editor preview nothing is changed, and the button keeps its default
        // typeface.
        if (this.isInEditMode()) return;
        
        // Only the XML attributes and the theme are read here, not defStyle; with null attrs, as
        // from the one-argument constructor, the font is normally unset and nothing changes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontText);
        if (ta != null) {
            // Index 0 is the first attribute declared in the FontText styleable.
            String font = ta.getString(0);
            if (!TextUtils.isEmpty(font)) {
                Typeface f = FontManager.getInstance().getFont(font);
                if(f != null) {
                	// The requested font only decides bold or normal; arial is always used
                	setTypeface(FontManager.getInstance().getFont("arial.ttf"), font.toLowerCase().indexOf("bold") == -1?Typeface.NORMAL:Typeface.BOLD);
                	// Typeface.NORMAL is 0 and Typeface.BOLD is 1, so the log shows 0 or 1.
                	Log.d(Constants.LOG_TAG, String.format("Create button a font arial from asset with style %d", getTypeface().getStyle()));
                }
                else {
                	Log.d(Constants.LOG_TAG, String.format("Could not create a font from asset: %s", font));
                }
            }
            // The array must be recycled only after its last read, which is why this comes after
            // the font handling.
            ta.recycle();
        }

    }
}
