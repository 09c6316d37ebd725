/*
 * Text view that swaps its typeface for a font loaded from the app's assets when it is built from
 * XML attributes. The two attribute constructors read index 0 of the CustomTextView styleable and
 * pass it to setCustomFont, which always loads the same fixed asset. A view built in code with
 * only a Context keeps the default typeface unless setCustomFont is called by hand.
 */
package com.velvolin.saudi.sofa.Custom_Text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.velvolin.saudi.sofa.R;

public   class CustomTextView extends AppCompatTextView {


        private static final String TAG = "CustomTextView";


    public CustomTextView(Context context) {
        super(context);
    }


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }


    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }



    /**
     * Recycle runs after the font is set, so the attribute value has already been read when the
     * array goes back to the pool.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = ta.getString(0);
        setCustomFont(ctx, customFont);
        ta.recycle();
    }



    /**
     * Applies the bundled font; the asset argument is not used.
     * @return false if the font could not be loaded
     */

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface font;
        try {

            // The font is loaded from assets on every call, with no shared Typeface between
            // instances.
            font = Typeface.createFromAsset(ctx.getAssets(), "ge.otf");

        } catch (Exception e) {
            // The view's typeface is left unchanged when loading fails.
            Log.e(TAG, "Unable to load typeface: " + e.getMessage());
            return false;
        }

        setTypeface(font);
        return true;
    }
}
