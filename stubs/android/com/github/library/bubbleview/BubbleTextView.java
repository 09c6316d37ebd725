// Stand-in for the bubble view library's BubbleTextView: a TextView on a rounded bubble background.
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xFFE8E8E8);
            bubble.setCornerRadius(10 * getResources().getDisplayMetrics().density);
            setBackground(bubble);
        }
    }
}
