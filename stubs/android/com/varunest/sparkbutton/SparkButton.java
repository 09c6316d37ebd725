// Stand-in for the spark button library's SparkButton: a checkable star (the platform's big star
// drawables) that a tap toggles, tells its listener and pops with a short scale animation.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Platform stars only; the library shows the images its own attributes set.
        setImageResource(checked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        final SparkEventListener l = listener;
        final boolean state = checked;
        if (l != null) l.onEvent(this, state);
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1).scaleY(1).setDuration(300)
                .withStartAction(() -> { if (l != null) l.onEventAnimationStart(this, state); })
                .withEndAction(() -> { if (l != null) l.onEventAnimationEnd(this, state); });
        return super.performClick();
    }
}
