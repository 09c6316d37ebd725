/*
 * Lists the user's pending purchase orders in a RecyclerView, paging through them from the server
 * with the status "pending". onCreateView sets up the views, builds the adapter over posts and
 * attaches a load-more listener, then requests page 1 through get_data when online, or shows the
 * no-network panel with its refresh button when offline. loadMore advances index and appends each
 * further page after a placeholder row. Every response writes into posts and then notifies the
 * adapter, so the adapter set up in onCreateView must exist before any callback runs.
 */
package com.velvolin.saudi.sofa.My_Fragment.Purchsing_order;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.content.Context;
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
import com.velvolin.saudi.sofa.My_Adabter.Sold_order_adapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Sold_Model.SoldOrder;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Purchasing_sales_pennding extends Fragment implements Sold_order_adapter.ContactsAdapterListener {
    View my_view;
    /**
     * Backing list of the adapter; pages are appended here, never replaced.
     */
    List<SoldOrder> posts;
    Sold_order_adapter main_adabter;
    RecyclerView rec;
    String api_token;
    /**
     * Page counter for loadMore; it starts at 1, the page the first request uses.
     */
    int index = 1;
    /**
     * Shared service for loadMore; get_data creates a separate Retrofit instance on each call.
     */
    APiService api;
    AVLoadingIndicatorView progress;
    LinearLayout no_net;
    LinearLayout refresh;
    TextView no_item;
    List<String> strings;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view=inflater.inflate(R.layout.sales_posts,container,false);
        progress=my_view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        no_item=my_view.findViewById(R.id.no_item);
        getActivity().setTitle("المشتريات المنتظره ");
        // findViewById on the activity returns null if its layout lacks text_, and setText then
        // throws.
        TextView textView=getActivity().findViewById(R.id.text_);
        textView.setText("المشتريات المنتظره ");
        // The token is fixed for the life of this view; a new login is only seen after the view is
        // recreated.
        api_token=getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("api_token","");
        posts =new ArrayList<>();
        refresh=my_view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the page in index, the last one requested.
                get_data(index);
            }
        });
        no_net=my_view.findViewById(R.id.no_net);
        rec=my_view.findViewById(R.id.all_posts);
        strings=new ArrayList<>();
        main_adabter=new Sold_order_adapter(getContext(), posts,"pc",this);
        main_adabter.setLoadMoreListener(new Sold_order_adapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The posted runnable runs later on the UI thread, away from the call that fired
                // onLoadMore, because RecyclerView rejects inserts made during layout or
                // scrolling. index counts pages requested so far: 1 after the first load, then 2,
                // 3 and so on.
                rec.post(new Runnable() {
                    public void run() {
                        index+=1;
                        loadMore(index);
                    }
                });
            }
        });
        // Lets RecyclerView skip remeasuring itself when items change, on the rule that its size
        // does not depend on its content.
        rec.setHasFixedSize(true);
        rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
        rec.setAdapter(main_adabter);


        api = ServiceGenerator.createService(APiService.class);
        Is_internet_connection is_internet_connection=new Is_internet_connection();
        // The only connectivity check; get_data itself sends its request regardless of the network
        // state.
        if (is_internet_connection.isNetworkConnected(getContext())){
            get_data(1);
            no_net.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        }else {
            progress.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }

        return my_view;
    }
    /**
     * The argument, not the field, chooses the page, so the counter is left as it is. Rows from a
     * non-empty page are added after those already in posts.
     */
    public void get_data(int index){
        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service=retrofit.create(APiService.class);
        Call<List<SoldOrder>> call = service.purchsed_order(api_token,index,"pending");
        call.enqueue(new Callback<List<SoldOrder>>() {
            @Override
            public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
                if (response.isSuccessful()){
                    // An empty result shows the empty-list text and hides the progress indicator.
                    if (response.body().size()<=0){
                        no_item.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }else {
                        posts.addAll(response.body());
                        main_adabter.notifyDataChanged();

                        progress.setVisibility(View.GONE);
                        no_net.setVisibility(View.GONE);
                    }
                }else {
                    // On an HTTP error the no-network panel with its refresh button is shown.
                    Toast.makeText(getContext(),"fail",Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onFailure(Call<List<SoldOrder>> call, Throwable t) {

                // No toast here, unlike an HTTP error; the panel's refresh button retries.
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });

    }
    @Override
    public void onContactSelected(SoldOrder post) {

    }
    /**
     * Requests the pending status through the shared api service; a failed page leaves index at
     * that page's number.
     */
    private void loadMore(int index){
        // placeholder row shown while the next page is loading
        posts.add(new SoldOrder("load"));
        // The placeholder takes the last position: with 5 rows it is inserted at 5, making 6.
        main_adabter.notifyItemInserted(posts.size() - 1);
Call<List<SoldOrder>> call = api.purchsed_order(api_token,index,"pending");
call.enqueue(new Callback<List<SoldOrder>>() {
    @Override
    public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
        if (response.isSuccessful()){
            // Removes the placeholder added above, assuming it is still the last row.
            posts.remove(posts.size() - 1);
            List<SoldOrder> result =response.body();
            if (result.size()>0){
                posts.addAll(result);
            }else {
                // No rows on a later page means the list has ended, and the adapter is told so.
                main_adabter.setMoreDataAvailable(false);
                Toast.makeText(my_view.getContext(), "No More Data Available", Toast.LENGTH_LONG).show();
            }
            // One notification covers both the placeholder removal and any added rows.
            main_adabter.notifyDataChanged();
        }else {
            // On errors the placeholder goes; the adapter keeps its loading flag, so no further
            // page is asked for.
            posts.remove(posts.size() - 1);
            // The placeholder's old index equals the new size: 6 rows become 5, and position 5 is
            // reported removed.
            main_adabter.notifyItemRemoved(posts.size());
            Toast.makeText(my_view.getContext(),"fail",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<List<SoldOrder>> call, Throwable t) {
        posts.remove(posts.size() - 1);
        main_adabter.notifyItemRemoved(posts.size());
        Toast.makeText(my_view.getContext(),"Cant Get Data , Try Again",Toast.LENGTH_SHORT).show();
    }
});
    }

}
