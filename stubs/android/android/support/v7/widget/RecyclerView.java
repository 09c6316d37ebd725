// Stand-in for the support library's RecyclerView: a LinearLayout showing one bound row per adapter item (rows of N
// for a grid), laid out again after each adapter change; as in the real one, a full change binds every row again and
// an item change binds only the rows it inserts or changes. All bound rows count as visible, and onScrolled(this, 0, 0)
// is sent when that range changes, as the real one does after a layout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layout;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    /** The bound row of each position; null where a row is to be bound on the next layout. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private int shownLast = -1, scrollTarget = -1;
    private boolean pending;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && this.adapter.view == this) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        update();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        update();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        scrollTarget = position;
        requestLayout();
    }

    /** Rows are rebuilt on the next loop turn, as the real one binds on its next layout pass. */
    void update() {
        holders.clear();
        layoutLater();
    }

    /** Rows inserted at start are bound on the next layout. */
    void inserted(int start, int count) {
        for (int i = 0; i < count; i++) holders.add(Math.min(start, holders.size()), null);
        layoutLater();
    }

    /** The rows after a removed one keep their binding. */
    void removed(int position) {
        if (position < holders.size()) holders.remove(position);
        layoutLater();
    }

    /** Changed rows are bound again on the next layout. */
    void changed(int start, int count) {
        for (int i = start; i < Math.min(start + count, holders.size()); i++) holders.set(i, null);
        layoutLater();
    }

    private void layoutLater() {
        if (pending) return;
        pending = true;
        post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                rebuild();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (adapter == null || layout == null || !isAttachedToWindow()) return;
        removeAllViews();
        setOrientation(layout.orientation);
        LinearLayout row = null;
        while (holders.size() > adapter.getItemCount()) holders.remove(holders.size() - 1);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
                holder.position = i;
                adapter.onBindViewHolder(holder, i);
                if (i < holders.size()) holders.set(i, holder);
                else holders.add(holder);
            }
            holder.position = i;
            if (holder.itemView.getParent() != null) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            if (layout.span == 1) {
                addView(holder.itemView);
                continue;
            }
            if (i % layout.span == 0) {
                addView(row = new LinearLayout(getContext()));
                row.setWeightSum(layout.span);
            }
            row.addView(holder.itemView);
            LayoutParams params = (LayoutParams) holder.itemView.getLayoutParams();
            params.width = 0;
            params.weight = 1;
        }
        layout.last = adapter.getItemCount() - 1;
        if (layout.last != shownLast) {
            shownLast = layout.last;
            for (OnScrollListener listener : scrollListeners) listener.onScrolled(this, 0, 0);
        }
    }

    /** Rows are measured at their full length along the list, so rows past the end can be scrolled to. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean vertical = getOrientation() == VERTICAL;
        super.onMeasure(vertical ? widthSpec : free, vertical ? free : heightSpec);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthSpec), resolveSize(getMeasuredHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollTarget < 0 || layout == null || scrollTarget / layout.span >= getChildCount()) return;
        View target = getChildAt(scrollTarget / layout.span), end = getChildAt(getChildCount() - 1);
        scrollTarget = -1;
        if (getOrientation() == VERTICAL)
            scrollTo(0, Math.max(0, Math.min(target.getTop(), end.getBottom() - getHeight())));
        else
            scrollTo(Math.max(0, Math.min(target.getLeft(), end.getRight() - getWidth())), 0);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (view != null) view.update();
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            if (view != null) view.removed(position);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (view != null) view.changed(positionStart, itemCount);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (view != null) view.inserted(positionStart, itemCount);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL, span = 1, last = -1;
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
