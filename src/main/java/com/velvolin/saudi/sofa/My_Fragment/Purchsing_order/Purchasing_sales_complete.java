/*
 * Lists the user's completed purchase orders in a RecyclerView and pages through them from the
 * server. onCreateView wires the views and the adapter, then asks for page 1 through get_data if
 * the device is online, or else shows the no-network panel, whose refresh button calls get_data.
 * When the adapter reports the end of the list, loadMore increments index and appends the next
 * page behind a temporary placeholder row. Both request paths write into posts, the list handed to
 * the adapter, and then notify the adapter, so the adapter must exist before any response arrives.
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

public class Purchasing_sales_complete extends Fragment implements Sold_order_adapter.ContactsAdapterListener {
    View my_view;
    /**
     * Rows shown by the adapter; responses append to it, and loadMore briefly adds a placeholder
     * at its end.
     */
    List<SoldOrder> posts;
    Sold_order_adapter main_adabter;
    RecyclerView rec;
    String api_token;
    /**
     * Page counter for loadMore; it starts at 1, the page the first request asks for.
     */
    int index = 1;
    /**
     * Retrofit service used by loadMore; get_data builds its own instead.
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
        TextView textView=getActivity().findViewById(R.id.text_);
        textView.setText(" المشتريات المكتمله");
        getActivity().setTitle("المشتريات المكتمله ");

        // Read once when the view is created; every request from this fragment sends this same
        // token.
        api_token=getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("api_token","");
        posts =new ArrayList<>();
        refresh=my_view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh fetches the page held in index, the last one requested.
                get_data(index);
            }
        });
        no_net=my_view.findViewById(R.id.no_net);
        rec=my_view.findViewById(R.id.all_posts);
        strings=new ArrayList<>();
        progress=my_view.findViewById(R.id.progress);
        main_adabter=new Sold_order_adapter(getContext(), posts,"pc",this);
        main_adabter.setLoadMoreListener(new Sold_order_adapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting moves the increment and the placeholder insert to a later pass of the UI
                // thread, outside the call that invoked onLoadMore; RecyclerView throws if items
                // are inserted while it is computing a layout or scrolling. Example: after page 1,
                // the first load-more sets index to 2 and requests page 2, and the next one
                // requests page 3.
                rec.post(new Runnable() {
                    public void run() {
                        index+=1;
                        loadMore(index);
                    }
                });
            }
        });
        // Declares that adapter changes never alter the RecyclerView's own size, so it can skip
        // remeasuring itself.
        rec.setHasFixedSize(true);
        rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
        rec.setAdapter(main_adabter);


        api = ServiceGenerator.createService(APiService.class);
        Is_internet_connection is_internet_connection=new Is_internet_connection();
        // Connectivity is checked only here; a refresh click sends its request without checking.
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
     * The parameter shadows the index field, so the caller picks the page and this method never
     * moves the counter. Each call builds a fresh Retrofit instance on BASE_URL with Gson
     * conversion. A non-empty page is appended to posts, not swapped in.
     */
    public void get_data(int index){
        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service=retrofit.create(APiService.class);
        Call<List<SoldOrder>> call = service.purchsed_order(api_token,index,"complete");
        call.enqueue(new Callback<List<SoldOrder>>() {
            @Override
            public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
                if (response.isSuccessful()){
                    // An empty first page reveals the empty-list text and hides the progress
                    // indicator.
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
                    // On an HTTP error the no-network panel with its refresh button is shown, as on
                    // a failure.
                    Toast.makeText(getContext(),"fail",Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onFailure(Call<List<SoldOrder>> call, Throwable t) {

                // A network failure shows the no-network panel without a toast, leaving the
                // refresh button as the way to retry.
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });

    }
    @Override
    public void onContactSelected(SoldOrder post) {

    }
    /**
     * Unlike get_data, this uses the shared api service. index has already been incremented and is
     * not rolled back on failure, so it keeps the number of the page that failed.
     */
    private void loadMore(int index){
        // placeholder row shown while the next page is loading
        posts.add(new SoldOrder("load"));
        // With 10 rows, the placeholder lands at position 10 and the list grows to 11.
        main_adabter.notifyItemInserted(posts.size() - 1);
Call<List<SoldOrder>> call = api.purchsed_order(api_token,index,"complete");
call.enqueue(new Callback<List<SoldOrder>>() {
    @Override
    public void onResponse(Call<List<SoldOrder>> call, Response<List<SoldOrder>> response) {
        if (response.isSuccessful()){
            // Drops the "load" placeholder, relying on it still being the last row.
            posts.remove(posts.size() - 1);
            List<SoldOrder> result =response.body();
            if (result.size()>0){
                posts.addAll(result);
            }else {
                // An empty page tells the adapter that the data has run out.
                main_adabter.setMoreDataAvailable(false);
                Toast.makeText(my_view.getContext(), "No More Data Available", Toast.LENGTH_LONG).show();
            }
            // Runs on both branches, so the placeholder removal and any new rows reach the adapter
            // in one notification.
            main_adabter.notifyDataChanged();
        }else {
            // On an HTTP error or network failure the placeholder row is dropped; the adapter
            // keeps its loading flag, so no further page is asked for.
            posts.remove(posts.size() - 1);
            // After the removal, size() equals the placeholder's old position: 11 rows shrink to
            // 10, and position 10 is reported removed.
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
