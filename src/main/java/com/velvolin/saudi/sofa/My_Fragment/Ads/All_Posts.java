/*
 * Shows a paged product list in a single-column RecyclerView. It fetches page 1 when the view is
 * created while online, then appends later pages each time the adapter's load-more callback fires.
 * If the arguments carry a seller id, every fetch uses the per-user product call instead of the
 * all-products call. The field index holds the last page asked for; loadMore adds a placeholder
 * row while a page is in flight, then removes it and either appends the results or, on error,
 * steps index back. Tapping a seller name opens that seller's profile.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.Is_internet_connection;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Adabter.Main_Adabter;
import com.velvolin.saudi.sofa.My_Adabter.ProductsAdapter;
import com.velvolin.saudi.sofa.My_Fragment.SellerProfileFragment;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class All_Posts extends Fragment implements Main_Adabter.ContactsAdapterListener, Main_Adabter.OnNameClickedListener {

    RecyclerView rec;
    AVLoadingIndicatorView progress;
    TextView no_item ;
    View my_view ;
    /**
     * Backing list shared with main_adabter; get_data and loadMore append to it, and a
     * Product("load") row stands for the loading placeholder while a page is in flight.
     */
    List<Product> posts;
    Main_Adabter main_adabter ;
    APiService api ;
    ProductsAdapter productsAdapter ;
    LinearLayout no_net , refresh ;

    List<String> strings ;
    /**
     * Set only when an arguments bundle exists; getInt yields 0 if the key is absent, which still
     * counts as non-null and switches fetches to the per-user call.
     */
    Integer sellerId ;


    /**
     * Page number last requested; get_data(1) loads page 1, each load-more raises it first, and a
     * failed load lowers it again. Example: after page 1, a scroll sets 2 and asks loadMore(2); if
     * that fails, index returns to 1 and the next scroll asks for page 2 again.
     */
    int index = 1 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        my_view = inflater.inflate(R.layout.all_posts, container, false) ;

        progress = my_view.findViewById(R.id.progress) ;
        no_item = my_view.findViewById(R.id.no_item) ;
        getActivity().setTitle("كل المنتجات ");

        if(getArguments() != null) {
            sellerId = getArguments().getInt("seller_id");
        }
        // The host activity's layout may not contain this view, hence the null check.
        TextView toolbarTitle = getActivity().findViewById(R.id.text_) ;
        if(toolbarTitle != null){
            toolbarTitle.setText(" كل المنتجات");
        }

        refresh = my_view.findViewById(R.id.refresh);

        // Retries with the current index, so after some scrolling it re-asks the last page
        // requested rather than page 1; get_data appends to posts.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_data(index);
            }
        });
        no_net = my_view.findViewById(R.id.no_net);

        rec = my_view.findViewById(R.id.all_posts);
        // posts is null only on the first view creation; if the fragment instance is kept and its
        // view is rebuilt, the existing list and adapter are reused.
        if(posts == null) {
            posts = new ArrayList<>();

            main_adabter = new Main_Adabter(getContext() , posts, this , this) ;
            main_adabter.setLoadMoreListener(new Main_Adabter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more runs through rec at run time, so it uses whichever RecyclerView
                    // the field holds then.
                    rec.post(new Runnable() {
                        @Override
                        public void run() {
                            // posted so the list is changed outside the current layout/scroll pass
                            index ++ ;
                            loadMore(index);
                        }
                    });
                }
            });

            rec.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext() , 1) ;
            rec.setLayoutManager(layoutManager);
            rec.setAdapter(main_adabter);
            rec.setItemAnimator(new DefaultItemAnimator());
            progress.setVisibility(View.GONE);


        }else {
            // The view was inflated anew, so the new RecyclerView needs the kept adapter and a
            // layout manager again; its existing rows show without a refetch.
            main_adabter.setLoadMoreListener(new Main_Adabter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    rec.post(new Runnable() {
                        @Override
                        public void run() {
                            // posted so the list is changed outside the current layout/scroll pass
                            index ++ ;
                            loadMore(index);

                        }
                    });
                }
            });

            rec.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext() , 1) ;
            rec.setLayoutManager(layoutManager);
            rec.setAdapter(main_adabter);
            rec.setItemAnimator(new DefaultItemAnimator());
            progress.setVisibility(View.GONE);

        }

        // Created before any fetch below; get_data and loadMore both rely on it.
        api = ServiceGenerator.createService(APiService.class);

        Is_internet_connection is_internet_connection = new Is_internet_connection();
        if (is_internet_connection.isNetworkConnected(getContext())) {
            // Only an empty list triggers the first fetch, so a rebuilt view that still holds rows
            // does not reload page 1.
            if(posts.size() <= 0){
                get_data(1) ;
                no_net.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
        }else {
            // Offline: the no_net panel shows, and its refresh control calls get_data.
            progress.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);

        }

        return my_view ;


    }


    /**
     * Fetches one page and appends it to posts. An empty page shows no_item; a non-2xx reply only
     * toasts; a network failure hides progress and shows the no_net panel for a retry.
     */
    public void get_data(int index)
    {
        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        Call<List<Product>> call = api.get_all_products(index);

        // A seller id replaces the general call with that seller's products for the same page.
        if(sellerId != null) {
            call = api.get_all_user_products(sellerId, index);
        }
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if(response.isSuccessful()) {
                    if(response.body().size() <= 0){
                        no_item.setVisibility(View.VISIBLE);
                    }else {
                        posts.addAll(response.body()) ;
                        // Adapter-specific refresh method; it is called after the rows are
                        // appended so the new rows show.
                        main_adabter.notifyDataChanged() ;
                        progress.setVisibility(View.GONE);



                    }
                }else {
                    Toast.makeText(getContext() , "fail" , Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * Appends the placeholder row, requests the page, and on success replaces the placeholder with
     * the results. Example: 10 rows plus placeholder make 11; a reply of 10 products removes it
     * (10) and appends them (20).
     */
    private void loadMore(int index) {
        //add loading progress view
        posts.add(new Product("load"));
        // The placeholder is the last row, so its position is size - 1.
        main_adabter.notifyItemInserted(posts.size() - 1);
        Call<List<Product>> call = api.get_all_products(index);

        if(sellerId != null) {
            call = api.get_all_user_products(sellerId, index);
        }

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                if(response.isSuccessful()) {
                    // Removes the last row, which is expected to be the placeholder added above.
                    if(posts.size() > 0)
                        posts.remove(posts.size() - 1) ;
                    List<Product> result = response.body();
                    // An empty page ends paging: the adapter is told no more data exists and stops
                    // asking.
                    if (result.size() > 0) {
                        //add loaded data
                        posts.addAll(result) ;
                    }else {//result size 0 means there is no more data available at server
                        main_adabter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(my_view.getContext(),"No More Data Available",Toast.LENGTH_LONG).show();
                    }
                    // Runs for both branches so the removed placeholder also disappears when the
                    // page was empty.
                    main_adabter.notifyDataChanged();
                }else {
                    Toast.makeText(my_view.getContext(), "fail", Toast.LENGTH_SHORT).show();
                    // The placeholder goes and the page is stepped back; the page is asked again when
                    // the last row is bound next.
                    if(posts.size() > 0)
                        posts.remove(posts.size() - 1) ;
                    // The parameter named index shadows the field, so the field is reached through
                    // All_Posts.this.
                    All_Posts.this.index -- ;
                    // After the removal, size equals the removed row's position. Example:
                    // placeholder at position 10 of 11 rows; after removal size is 10, which is
                    // the position notified.
                    main_adabter.notifyItemRemoved(posts.size());
                    // Clears the adapter's loading state so a later scroll can fire load-more
                    // again.
                    main_adabter.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                Toast.makeText(my_view.getContext(), "Cant Get Data , Try Again", Toast.LENGTH_SHORT).show();
                if(posts.size() > 0)
                    posts.remove(posts.size() - 1) ;
                // Same step-back as a non-2xx reply: the placeholder goes and the page can be
                // asked again.
                All_Posts.this.index -- ;
                main_adabter.notifyItemRemoved(posts.size());
                main_adabter.setLoading(false);

            }
        });
    }

    @Override
    public void onContactSelected(Product product) {

    }

    /**
     * Opens the seller profile under the same "seller_id" key this fragment reads, replacing the
     * R.id.fram container and adding to the back stack. The cast requires an AppCompatActivity
     * host.
     */
    @Override
    public void onNameClicked(Product product) {
        Bundle args = new Bundle() ;
        SellerProfileFragment fragment = new SellerProfileFragment();
        args.putInt("seller_id" , product.getUserId());
        fragment.setArguments(args);
        ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.fram, fragment)
                .addToBackStack(null).commit();
    }
}
