// Stand-in for the design library's TabLayout: child 0 is a strip of clickable text tabs made from the TabItem
// children of its layout; the first tab starts selected, and a tap selects a tab and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends FrameLayout {
    private final LinearLayout strip;
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** TabItems met while the layout is inflated become tabs in the strip. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is not a TabItem is added as a plain view in this stub; the strip added by
        // the constructor passes through here. The design library's TabLayout instead throws
        // IllegalArgumentException for such a child.
        if (!(child instanceof TabItem)) {
            super.addView(child, index, params);
            return;
        }
        final Tab tab = new Tab(new TextView(getContext()));
        tab.view.setText(((TabItem) child).text);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) {
            selected = tab;
            tab.view.setSelected(true);
        }
    }

    private void select(Tab tab) {
        Tab old = selected;
        if (tab == old) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        if (listener != null) listener.onTabUnselected(old);
        old.view.setSelected(false);
        tab.view.setSelected(true);
        selected = tab;
        if (listener != null) listener.onTabSelected(tab);
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : strip.indexOfChild(selected.view);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        // Only tabs already in the strip get these colors, so tabs added later keep their default
        // text color, unlike the library, which keeps the colors for later tabs.
        for (int i = 0; i < strip.getChildCount(); i++) ((TextView) strip.getChildAt(i)).setTextColor(colors);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public static final class Tab {
        final TextView view;

        Tab(TextView view) {
            this.view = view;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
