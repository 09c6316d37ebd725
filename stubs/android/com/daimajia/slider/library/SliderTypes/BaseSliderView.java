// Stand-in for the slider library's BaseSliderView: one slide's image URL, scale type and click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {
    public enum ScaleType { Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;
    private ScaleType scaleType;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        listener = l;
        return this;
    }

    /** Shows this slide's image in the given view (used by SliderLayout). */
    public void showIn(ImageView view) {
        view.setScaleType(scaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(url).into(view);
    }

    /** Hands a tap on this slide to its listener (used by SliderLayout). */
    public void click() {
        if (listener != null) listener.onSliderClick(this);
    }
}
