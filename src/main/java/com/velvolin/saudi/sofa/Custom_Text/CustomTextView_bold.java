/*
 * Text view that applies an asset font when inflated from XML, built the same way as
 * CustomTextView. It loads the same asset file, ge.otf, that CustomTextView loads. It reads the
 * same styleable and logs under the same tag. Attribute constructors call the private
 * setCustomFont, which forwards index 0 of the styleable to the public overload. The Context-only
 * constructor sets no font.
 */
package com.velvolin.saudi.sofa.Custom_Text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.velvolin.saudi.sofa.R;

public   class CustomTextView_bold extends AppCompatTextView {


        /**
         * Log lines from this class carry the same tag as CustomTextView, so the two cannot be
         * told apart in the log.
         */
        private static final String TAG = "CustomTextView";


    public CustomTextView_bold(Context context) {
            super(context);
        }


    public CustomTextView_bold(Context context, AttributeSet attrs) {
            super(context, attrs);
            setCustomFont(context, attrs);
        }


    public CustomTextView_bold(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setCustomFont(context, attrs);
        }



    /**
     * The attribute read here ends up ignored by the overload it is passed to, so XML can't pick a
     * different font.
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

                // The font is reloaded from assets on each call.
                font = Typeface.createFromAsset(ctx.getAssets(), "ge.otf");

            } catch (Exception e) {
                // A failed load leaves the current typeface in place and reports false to the
                // caller.
                Log.e(TAG, "Unable to load typeface: " + e.getMessage());
                return false;
            }

            setTypeface(font);
            return true;
        }
    }
