/*
 * Shows the user's pending sold orders as a paged list, with the same flow as the completed-orders
 * screen but the status "pending". onCreateView builds the views and adapter and loads page 1 if
 * the network check passes, or shows the no-network panel. get_data fetches a page and appends it.
 * loadMore fetches later pages behind a temporary placeholder row, driven by the adapter's
 * load-more callback and the shared index counter. Only get_data sends its request through an
 * OkHttp client carrying the interceptor from MyApplication.
 */
package com.velvolin.saudi.sofa.My_Fragment.Sold_order;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.velvolin.saudi.sofa.MyApplication;
import com.velvolin.saudi.sofa.My_Adabter.Sold_order_adapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Sold_Model.SoldOrder;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Sold_order_pennding extends Fragment implements Sold_order_adapter.ContactsAdapterListener {
    View my_view;
    /**
     * Created before the adapter is built, so the adapter receives this same list and sees every
     * later addAll or remove.
     */
    List<SoldOrder> posts;
    Sold_order_adapter main_adabter;
    RecyclerView rec;
    String api_token;
    LinearLayout refresh;
    List<String> strings;
    /**
     * Last page requested: 1 after the first load, then 2, 3 and so on with each load-more.
     */
    int index = 1;
    APiService api;
    AVLoadingIndicatorView progress;
    LinearLayout no_net;
    TextView no_item;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.order_posts, container, false);
        progress=(AVLoadingIndicatorView)my_view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        no_item=(TextView)my_view.findViewById(R.id.no_item);
        getActivity().setTitle(" المبيعات المنتظره ");
        ((TextView)(getActivity().findViewById(R.id.text_))).setText(" المبيعات المنتظره");
        SharedPreferences preferences=getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The token is read once per view creation; an absent one is sent as an empty string.
        api_token=preferences.getString("api_token","");
        refresh=(LinearLayout)my_view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the page in index, not always page 1; results are appended to what posts
                // already holds.
                get_data(index);
            }
        });

        no_net=(LinearLayout)my_view.findViewById(R.id.no_net);
        rec=(RecyclerView)my_view.findViewById(R.id.all_posts);
        strings=new ArrayList<>();
        posts = new ArrayList<>();
        // "sp" goes to the adapter as given; this fragment receives row selections.
        main_adabter = new Sold_order_adapter(getContext(),posts, "sp",this);
        main_adabter.setLoadMoreListener(new Sold_order_adapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Deferred with post so the insert notify in loadMore does not run inside the
                // callback that triggered it, where RecyclerView refuses structural changes.
                rec.post(new Runnable() {
                    @Override
                    public void run() {
                        index += 1;
                        loadMore(index);
                    }
                });
            }

        });
        rec.setHasFixedSize(true);
        rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
        rec.setAdapter(main_adabter);
        // Client for load-more pages only; built without the interceptor that get_data adds.
        api= ServiceGenerator.createService(APiService.class);
        Is_internet_connection is_internet_connection=new Is_internet_connection();
        if (is_internet_connection.isNetworkConnected(getContext())){
            get_data(1);
            no_net.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
        else {
            progress.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
        return my_view;
    }
    /**
     * Builds a Retrofit on ApiServiceFactory.BASE_URL whose OkHttp client runs MyApplication's
     * interceptor on each request, then asks for one page with status "pending". Callbacks arrive
     * on the main thread.
     */
    public void get_data(int index){

        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(MyApplication.getInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        APiService aPiService =retrofit.create(APiService.class);
        Call<List<SoldOrder>> call= aPiService.Sold_order(api_token,index,"pending");
        call.enqueue(new Callback<List<SoldOrder>>() {
            @Override
            public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
                if (response.isSuccessful()){
                    // Only a non-empty page is appended; an empty first page shows no_item and
                    // hides the spinner.
                    if (response.body().size()>0){
                        posts.addAll(response.body());
                        main_adabter.notifyDataChanged();
                        progress.setVisibility(View.GONE);
                        no_net.setVisibility(View.GONE);
                    }
                    else {
                        no_item.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                }
                else {
                    // Server error: shows the no_net panel, whose refresh button calls this method
                    // again.
                    Toast.makeText(getContext(),"fail",Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<SoldOrder>> call, Throwable t) {

                // Network or parse failure reaches here; the same panel offers a retry.
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * The placeholder row lets the adapter show a loading row at the end; it is always appended
     * last, e.g. at position 5 when 5 orders are shown.
     */
    private void loadMore(int index) {
        posts.add(new SoldOrder("load"));
        main_adabter.notifyItemInserted(posts.size() - 1);
        Call<List<SoldOrder>> call = api.Sold_order(api_token,index,"pending");
        call.enqueue(new Callback<List<SoldOrder>>() {
            @Override
            public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
                if (response.isSuccessful()) {
                    // Removes the placeholder before adding results, so the new page follows the
                    // real orders directly.
                    posts.remove(posts.size() - 1);
                    List<SoldOrder> result = response.body();
                    if (result.size() > 0) {
                        posts.addAll(result);
                    } else {
                        // With no more data the adapter stops calling onLoadMore, so index stays
                        // at the last requested page.
                        main_adabter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(my_view.getContext(), "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    main_adabter.notifyDataChanged();
                    //should call the custom method main_adabter.notifyDataChanged here to get the correct loading status
                } else {
                    posts.remove(posts.size() - 1);
                    // Removal leaves size equal to the placeholder's old index, e.g. 6 rows become
                    // 5 and position 5 is reported.
                    main_adabter.notifyItemRemoved(posts.size());
                    Toast.makeText(my_view.getContext(), "fail", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SoldOrder>> call, Throwable t) {
                // Same cleanup on transport failure; the user can scroll again to retry, and that
                // request uses the next page number.
                posts.remove(posts.size() - 1);
                main_adabter.notifyItemRemoved(posts.size());
                Toast.makeText(my_view.getContext(), "Cant Get Data , Try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onContactSelected(SoldOrder order) {

    }
}
