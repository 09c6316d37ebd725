/*
 * Lists the user's favourite products in a RecyclerView, fetched page by page with the id string
 * stored in SharedPreferences "fav_main". Page 1 loads on creation when the device is online and
 * the list is empty. Later pages load when the adapter's load-more listener fires, with a
 * placeholder row shown during each request. The shared index field holds the last page requested
 * and is stepped back when a page fails. The refresh bar re-requests the current page; no_net,
 * no_item and progress report state.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.Is_internet_connection;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Adabter.Fav_Adabter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Favorite extends Fragment implements Fav_Adabter.ContactsAdapterListener {

    AVLoadingIndicatorView progress;
    View my_view;
    LinearLayout refresh, no_net;
    TextView no_item;
    List<Product> products;
    private TabLayout tabLayout;
    SharedPreferences preferences;
    Fav_Adabter fav_adapter;
    RecyclerView rec;
    APiService api;
    String favIds;
    /**
     * The last page requested; it starts at 1 to match the first getdata_fav(1).
     */
    int index =1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.favorite, container, false);
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
        toolbarTitle.setText("قائمه المفضله ");
        getActivity().setTitle("قائمه المفضله ");
        no_item = (TextView) my_view.findViewById(R.id.no_item);
        // favourite ids saved on this device
        SharedPreferences myprefs = my_view.getContext().getSharedPreferences("fav_main", Context.MODE_PRIVATE);
         // favIds is read once per view creation, so ids changed elsewhere reach the server only
         // after the view is rebuilt.
         favIds = myprefs.getString("id", "");
        refresh = (LinearLayout) my_view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getdata_fav appends what it receives to products and does not clear the list
                // first.
                getdata_fav(index);

            }
        });
        no_net = (LinearLayout) my_view.findViewById(R.id.no_net);
        rec = (RecyclerView) my_view.findViewById(R.id.media_gallery);
        // products stays non-null when the fragment instance outlives its view. In that case the
        // existing list and adapter are reattached, and the size check below skips the fetch.
        if (products == null) {
            products = new ArrayList<>();

            fav_adapter = new Fav_Adabter(my_view.getContext(), products, this);


            progress = (AVLoadingIndicatorView) my_view.findViewById(R.id.progress);
            fav_adapter.setLoadMoreListener(new Fav_Adabter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // post runs the page load on a later message, outside the adapter callback
                    // that fired the listener, where changing adapter contents is not allowed.
                    rec.post(new Runnable() {
                        @Override
                        public void run() {
                           index++;
                            loadMore(index);
                        }
                    });
                }
            });

            rec.setHasFixedSize(true);
            rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
            rec.setAdapter(fav_adapter);
            rec.setItemAnimator(new DefaultItemAnimator());
            progress.setVisibility(View.GONE);
        } else {
            fav_adapter.setLoadMoreListener(new Fav_Adabter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    rec.post(new Runnable() {
                        @Override
                        public void run() {
                            index++;
                            loadMore(index);
                        }
                    });
                }
            });

            rec.setHasFixedSize(true);
            rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
            rec.setAdapter(fav_adapter);
            rec.setItemAnimator(new DefaultItemAnimator());
            progress = (AVLoadingIndicatorView) my_view.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
        }

        api = ServiceGenerator.createService(APiService.class);

        Is_internet_connection is = new Is_internet_connection();
        // A fetch happens only when the device is online and the list is still empty.
        if (is.isNetworkConnected(getContext())) {
            if (products.size()<=0){
                getdata_fav(1);
                no_net.setVisibility(View.GONE);
            }
        } else {
            no_net.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        return my_view;
    }

    /**
     * Loads page index and appends it to products; an empty page shows no_item, and an error shows
     * no_net.
     */
    public void getdata_fav(int index) {
        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        api.get_fav(favIds,index).enqueue(new Callback<List<Product>>() {

            @Override
            public void onResponse(@NonNull Call<List<Product>> call, @NonNull Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    // The body is used without a null check, so a successful reply must carry a
                    // JSON array.
                    if (response.body().size() > 0) {

                        products.addAll(response.body());
                        // notifyDataChanged is the adapter's own method, not RecyclerView's
                        // notifyDataSetChanged.
                        fav_adapter.notifyDataChanged();
                        progress.setVisibility(View.GONE);
                    } else {
                        progress.setVisibility(View.GONE);
                        no_item.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(my_view.getContext(), "فشل  ", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Product>> call, @NonNull Throwable t) {
                Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Selecting a favourite does nothing here.
     */
    @Override
    public void onContactSelected(Product product) {

    }
    /**
     * Appends a placeholder Product("load") for the adapter to show as a spinner, then requests
     * page index. Whatever the outcome, the placeholder is removed again.
     */
    private void loadMore(int index) {
        //add loading progress view
        products.add(new Product("load"));
        // The adapter is told only of the new last row, so it can show the loading view there.
        fav_adapter.notifyItemInserted(products.size() - 1);

        api.get_fav(favIds,index).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    // remove loading view
                    if (products.size() > 0) {
                        // This removes the last element, assumed to be the placeholder added
                        // above.
                        products.remove(products.size() - 1);
                    }

                    List<Product> result = response.body();
                    // An empty page tells the adapter that no more pages remain, so it stops
                    // calling onLoadMore.
                    if (result.size()>0) {
                        //add loaded data
                        products.addAll(result);
                    }else{
                        //result size 0 means there is no more data available at server
                        fav_adapter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(my_view.getContext(), "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    fav_adapter.notifyDataChanged();
                    //should call the custom method adapter.notifyDataChanged here to get the correct loading status
                }else{
                    Toast.makeText(my_view.getContext(),"fail",Toast.LENGTH_SHORT).show();
                    // The placeholder goes and the page is stepped back; the page is asked again when
                    // the last row is bound next.
                    if (products.size() > 0) {
                        products.remove(products.size() - 1);
                    }
                    // Example: page 3 fails, so index goes back to 2 and the next onLoadMore's
                    // index++ asks for 3 again.
                    Favorite.this.index--;
                    // After the removal, size equals the placeholder's old position: with 11 rows,
                    // the placeholder at 10 is removed and 10 is notified.
                    fav_adapter.notifyItemRemoved(products.size());
                    // Clearing the loading flag lets the adapter fire onLoadMore again.
                    fav_adapter.setLoading(false);
                }

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Network failures follow the same recovery as an unsuccessful reply.
                Toast.makeText(my_view.getContext(), "Cant Get Data , Try Again", Toast.LENGTH_SHORT).show();
                if (products.size() > 0) {
                    products.remove(products.size() - 1);
                }
                Favorite.this.index--;
                fav_adapter.notifyItemRemoved(products.size());
                fav_adapter.setLoading(false);

            }
        });
    }

}
