// Stand-in for the design library's TabItem: carries the android:text of a tab declared inside a TabLayout.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class TabItem extends View {
    final CharSequence text;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // Only text is read; the design library also reads icon and layout.
        text = a.getText(0);
        a.recycle();
    }
}
