// Stand-in for the support library's GridLayoutManager: tells the RecyclerView stand-in to lay rows out spanCount to a line.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        span = spanCount;
    }
}
