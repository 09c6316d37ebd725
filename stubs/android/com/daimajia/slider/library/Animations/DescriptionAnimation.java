// Stand-in for the slider library's DescriptionAnimation: it moves a slide's description text in;
// the slides here carry no description (none is set), so there is nothing for it to move.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
