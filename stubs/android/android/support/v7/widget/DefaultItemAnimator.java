// Stand-in for the support library's DefaultItemAnimator: accepted by the RecyclerView stand-in, which does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
