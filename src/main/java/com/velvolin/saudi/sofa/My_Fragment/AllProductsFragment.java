/*
 * Fragment that shows a seller's products in a two-column grid, page by page, from
 * get_all_user_products(sellerId, page). The first page installs a ProductsAdapter and sets the
 * title from the first product's company. A scroll listener asks for the next page once the last
 * item is visible. currentPage, isLoading, isMoreDataAvailable and pageCall are shared by the
 * first request and the page requests, so only one page request runs at a time. A failed page
 * request is rolled back so the same page is retried.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velvolin.saudi.sofa.My_Adabter.ProductsAdapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllProductsFragment extends Fragment {

    public  static  final  String TAG = "AllProductsFragment";

    RecyclerView allProductsRecycler;
    ProgressBar progress;
    /**
     * Page number of the last page requested; pages start at 1.
     */
    private Integer currentPage = 1;
    private boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * Latest page request, kept so it can be cancelled when the list starts again.
     */
    private Call<List<Product>> pageCall;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View allProdutsFragment = inflater.inflate(R.layout.fragment_all_products,container, false);

        // Requires arguments; getInt gives 0 when "seller_id" is absent, and a boxed int is never
        // null, so the block below runs every time.
        Integer userId = getArguments().getInt("seller_id");

        allProductsRecycler = allProdutsFragment.findViewById(R.id.products_recycler);
        progress = allProdutsFragment.findViewById(R.id.loading_products);

        final APiService aPiService = ApiServiceFactory.getInstance();

        if(userId != null) {
            // Also when the screen comes back from the back stack, the list starts at page 1; a
            // page still loading belongs to the earlier list.
            currentPage = 1;
            isMoreDataAvailable = true;
            // pageCall is set right after isLoading goes true, so it is non-null whenever this
            // cancel runs.
            if (isLoading) pageCall.cancel();
            isLoading = false;
            Call<List<Product>> call = aPiService.get_all_user_products(userId, currentPage);

            call.enqueue(new Callback<List<Product>>() {
                @Override
                public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                    // A reply for a screen already left has no activity to fill.
                    if (getActivity() == null) return;
                    // An error response has no body and is handled as a failure.
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    if (!response.body().isEmpty()) {
                        // The title uses the first product's user company.
                        getActivity().setTitle("منتجات " + response.body().get(0).getUser().getUserInfo().getCompany());
                        ProductsAdapter adapter = new ProductsAdapter(response.body(), getContext());
                        allProductsRecycler.setAdapter(adapter);
                        // The layout manager is set only here, and the scroll listener casts it to
                        // GridLayoutManager.
                        allProductsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        allProductsRecycler.setVisibility(View.VISIBLE);
                    } else {
                        allProdutsFragment.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                    }
                    // The progress bar is hidden only when a body arrives; on failure it stays
                    // visible.
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<List<Product>> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                }
            });


            allProductsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Example: with 20 items, a last visible position of 19 meets 19 >= 20 - 1 and
                    // triggers the next page.
                    Integer lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // The next page is requested once the last row shows, one request at a time,
                    // until a page comes back empty.
                    if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 1 && !isLoading && isMoreDataAvailable) {
                        isLoading = true;
                        // Page number is raised before the request and lowered again in onFailure
                        // if it fails.
                        currentPage++;
                        pageCall = aPiService.get_all_user_products(userId, currentPage);

                        pageCall.enqueue(new Callback<List<Product>>() {
                            @Override
                            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                                if (response.body() == null) {
                                    onFailure(call, new Throwable("HTTP " + response.code()));
                                    return;
                                }
                                // An empty page stops further requests; it is still passed to
                                // addProducts.
                                if (response.body().isEmpty()) isMoreDataAvailable = false;
                                ProductsAdapter adapter = ((ProductsAdapter) recyclerView.getAdapter());
                                // Relies on the first response having installed a ProductsAdapter;
                                // an empty first list sets none, and then no page is asked for.
                                adapter.addProducts(response.body());
                                isLoading = false;
                            }

                            @Override
                            public void onFailure(Call<List<Product>> call, Throwable t) {
                                Log.e(TAG, "onFailure: ", t );
                                // A cancelled request belongs to the earlier list, whose counters
                                // were already reset, so they are left alone.
                                if (call.isCanceled()) return;
                                // Undoes the increment so the next scroll asks for the same page
                                // again.
                                currentPage--;
                                isLoading = false;
                            }
                        });
                    }

                }

                // Only passes the call on to the superclass.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        return allProdutsFragment;
    }
}
