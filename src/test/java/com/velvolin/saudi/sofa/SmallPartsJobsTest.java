/*
 * Robolectric checks of smaller pieces: menue_activity starts and shows its menu rows,
 * ConsultsAdapter and DemoAdapter create one row per list item, and the custom text views use the
 * bundled font files.
 */
package com.velvolin.saudi.sofa;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolin.saudi.sofa.edits.ConsultsAdapter;
import com.velvolin.saudi.sofa.edits.DemoAdapter;
import com.velvolin.saudi.sofa.edits.menue_activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.*;

public class SmallPartsJobsTest extends MenuJobsSupport {

    @Test
    public void j30_menuScreenAndOneRowPerItem() {
        menue_activity a = Robolectric.buildActivity(menue_activity.class).setup().get();
        assertTrue(texts(a.findViewById(R.id.nav_all).getRootView()).contains("كل المنتجات"));
        // The RecyclerView is added to the activity at full size, using -1 for match_parent, so it
        // is laid out and actually creates its child rows.
        RecyclerView list = new RecyclerView(a, null);
        a.addContentView(list, new ViewGroup.LayoutParams(-1, -1));
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new ConsultsAdapter(Arrays.asList("أ", "ب", "ج"), a));
        // Three items are expected to give three child views, and the last row has the question
        // view.
        await(() -> list.getChildCount() == 3);
        assertNotNull(list.getChildAt(2).findViewById(R.id.question));
        // Swapping in the second adapter replaces the rows: two items, and the second row carries
        // item_name.
        list.setAdapter(new DemoAdapter(Arrays.asList("أ", "ب"), a));
        await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.item_name) != null);
    }

    @Test
    public void j31_customTextViewsRenderInTheBundledFonts() {
        Activity a = Robolectric.buildActivity(Login.class).setup().get();
        // Both fonts are loaded from the app's assets and compared with the typefaces the views
        // report.
        Typeface jf = Typeface.createFromAsset(a.getAssets(), "jf.ttf"), ge = Typeface.createFromAsset(a.getAssets(), "ge.otf");
        assertEquals(jf, ((TextView) a.findViewById(R.id.email)).getTypeface());
        assertEquals(ge, ((TextView) a.findViewById(R.id.skip)).getTypeface());
        // The product card is inflated without a parent, and its name view must still pick up the
        // same font.
        View card = a.getLayoutInflater().inflate(R.layout.product_item_layout, null);
        assertEquals(ge, ((TextView) card.findViewById(R.id.item_name)).getTypeface());
    }
}
