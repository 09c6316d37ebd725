// Stand-in for the slider library's TextSliderView: an image slide (no description is set here).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }
}
