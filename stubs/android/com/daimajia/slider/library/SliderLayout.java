// Stand-in for the slider library's SliderLayout: shows one slide at a time, moves on by a swipe or a
// timer, marks the current slide in a dot row and hands a tap to the slide's click listener.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Top, Center_Bottom }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ImageView image;
    private final TextView dots;
    private final Runnable cycle = () -> { step(1); restartCycle(); };
    private Transformer transformer;
    private int position;
    private long duration = 4000;
    private boolean cycling = true;
    private float downX;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new TextView(context);
        dots.setTextColor(Color.WHITE);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        show(position);
    }

    public void removeSliderAt(int index) {
        if (index >= 0 && index < slides.size()) {
            slides.remove(index);
            show(position);
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setPresetTransformer(Transformer t) {
        transformer = t;
    }

    public void setPresetIndicator(PresetIndicators p) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (p == PresetIndicators.Center_Top ? Gravity.TOP : Gravity.BOTTOM);
        dots.requestLayout();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        // The slides carry no description, so the description animation has nothing to act on.
    }

    public void setDuration(long ms) {
        duration = ms;
        restartCycle();
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(cycle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) step(dx < 0 ? 1 : -1);
            else performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!slides.isEmpty()) slides.get(position).click();
        return true;
    }

    private void restartCycle() {
        removeCallbacks(cycle);
        if (cycling) postDelayed(cycle, duration);
    }

    private void step(int by) {
        if (slides.size() < 2) return;
        show(position + by);
        if (transformer == Transformer.Accordion) {
            image.setPivotX(0);
            image.setScaleX(0);
            image.animate().scaleX(1);
        }
    }

    private void show(int index) {
        int n = slides.size();
        position = n == 0 ? 0 : (index % n + n) % n;
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < n; i++) row.append(i == position ? '\u25CF' : '\u25CB');
        dots.setText(row);
        if (n == 0) image.setImageDrawable(null);
        else slides.get(position).showIn(image);
    }
}
