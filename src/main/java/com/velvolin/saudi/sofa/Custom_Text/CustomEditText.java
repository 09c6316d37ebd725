/*
 * Edit box that swaps its typeface for a font loaded from the app's assets whenever it is inflated
 * with XML attributes. Both attribute constructors read the first attribute of the CustomTextView
 * styleable and pass it on to the public setCustomFont, but the asset file name is fixed. The
 * one-argument constructor skips this and keeps the default typeface.
 */
package com.velvolin.saudi.sofa.Custom_Text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;

import com.velvolin.saudi.sofa.R;

public   class CustomEditText extends AppCompatEditText
{

        private static final String TAG = "CustomTextView";


    public CustomEditText(Context context) {
            super(context);
        }


    public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            setCustomFont(context, attrs);
        }


    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setCustomFont(context, attrs);
        }



    /**
     * Reads index 0 of the CustomTextView styleable and forwards it. The TypedArray is recycled
     * only after the font call, so the array is returned to the pool once it is no longer read.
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

                // Every call loads the asset again and keeps no cached Typeface, so each inflated
                // field makes its own load.
                font = Typeface.createFromAsset(ctx.getAssets(), "jf.ttf");

            } catch (Exception e) {
                // On failure the view keeps whatever typeface it already had.
                Log.e(TAG, "Unable to load typeface: " + e.getMessage());
                return false;
            }

            setTypeface(font);
            return true;
        }
    }
