/*
 * Shows the signed-in user's own posts in a one-column list and fetches more pages as the adapter
 * asks for them. onCreateView reads the "login" preference. When it is "yes", the method builds
 * the adapter over products, or re-attaches the kept one, and requests page 1 only if the list is
 * empty and a network is up. Otherwise it shows a dialog that leads to Login or
 * FarmSearchFragment. get_All_data fills the first page. loadMore appends later pages, stepping
 * the shared index counter and adding a "load" placeholder row that each of its callbacks removes.
 * onDestroyView nulls products, so callbacks that arrive later stop at their null checks.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.Is_internet_connection;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.My_Adabter.MY_ads_adapter;
import com.velvolin.saudi.sofa.My_Fragment.FarmSearchFragment;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

/**
 * Lists the signed-in user's own posts page by page. The list and adapter are kept until
 * onDestroyView clears the list.
 */
public class My_ads extends Fragment implements MY_ads_adapter.ContactsAdapterListener{
    /**
     * Built once for each non-null products list, and handed again to every new RecyclerView this
     * fragment inflates.
     */
    MY_ads_adapter ads_adapter;
    View my_view;
    APiService api;
    RecyclerView rec;
    AVLoadingIndicatorView loading;
    LinearLayout refresh,no_net,no_item;
    String api_token;
    String type,id;
    Button add_new;
    /**
     * Null from onDestroyView until the next onCreateView, and every network callback returns
     * early while it is null.
     */
    List<Product> products ;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact value "yes" counts as signed in. A missing key reads as "" and leads to
        // the dialog branch.
        SharedPreferences preferences = getActivity().getSharedPreferences("login",MODE_PRIVATE);
        final String is_log = preferences.getString("login", "");
        if (is_log.equals("yes")) {
            // my_view is assigned only on this branch, so on the dialog branch the method returns
            // whatever my_view held before.
            my_view = inflater.inflate(R.layout.my_ads, container, false);
            final TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
            if (toolbarTitle != null) {
                toolbarTitle.setText(" \u0645\u0646\u062a\u062c\u0627\u062a\u0649");
            }
            getActivity().setTitle("\u0645\u0646\u062a\u062c\u0627\u062a\u0649 ");
            add_new = (Button)my_view.findViewById(R.id.add_new);
            add_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replacing with a back-stack entry destroys this fragment's view, so
                    // onDestroyView clears products and coming back fetches page 1 again.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fram, new Add_ads());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            loading = (AVLoadingIndicatorView)my_view.findViewById(R.id.loading);
            refresh = (LinearLayout)my_view.findViewById(R.id.refresh);
            no_net = (LinearLayout)my_view.findViewById(R.id.no_net);
            no_item = (LinearLayout)my_view.findViewById(R.id.no_item);
            rec = (RecyclerView)my_view.findViewById(R.id.main_rec);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("login",MODE_PRIVATE) ;
            // Read as "" when absent, and passed to every request as it is.
            api_token=sharedPreferences.getString("api_token","");
            // A null list means a fresh start, either first creation or after onDestroyView. A
            // non-null list means the earlier pages are kept and the same adapter is re-attached.
            if (products == null) {
                products = new ArrayList<>();
                ads_adapter = new MY_ads_adapter(getContext(),products,this);
                ads_adapter.setLoadMoreListener(new MY_ads_adapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Posting moves the placeholder insert out of the adapter callback,
                        // because RecyclerView rejects change notifications made while it computes
                        // a layout.
                        rec.post(new Runnable() {
                            @Override
                            public void run() {
                                // The increment comes before the request. After page 1 the first
                                // call asks for page 2, and the failure paths in loadMore step it
                                // back.
                                index += 1;
                                loadMore(index);
                            }
                        });

                    }
                });
                rec.setHasFixedSize(true);
                // A span count of 1 puts one post on each row.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
                rec.setLayoutManager(mLayoutManager);
                rec.setAdapter(ads_adapter);
                rec.setItemAnimator(new DefaultItemAnimator());
                // Hidden here and shown again below only when a request is sent.
                loading.setVisibility(View.GONE);
            }else {

                ads_adapter.setLoadMoreListener(new MY_ads_adapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        rec.post(new Runnable() {
                            @Override
                            public void run() {
                                index += 1;
                                loadMore(index);
                            }
                        });

                    }
                });
                // The freshly inflated RecyclerView gets the kept adapter, so the earlier rows
                // show without a new request.
                rec.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
                rec.setLayoutManager(mLayoutManager);
                rec.setAdapter(ads_adapter);
                rec.setItemAnimator(new DefaultItemAnimator());
                loading.setVisibility(View.GONE);
            }
            // A new service is made each time the view is created, and loadMore and
            // checkconnection use it too.
            api = ServiceGenerator.createService(APiService.class);
            Is_internet_connection is_internet_connection = new Is_internet_connection();
            boolean is_con = is_internet_connection.isNetworkConnected(getContext());
            if (is_con) {
                // A re-attached list that already has rows is not fetched again. A fresh list
                // always starts at page 1, whatever index holds.
                if (products.size() <= 0){
                    get_All_data(api_token,1);
                    loading.setVisibility(View.VISIBLE);
                    no_net.setVisibility(View.GONE);
                }
            }else {
                // No request is queued while offline. checkconnection is the retry path that can
                // fetch once a network is back.
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog cannot be cancelled, so the user must choose between signing in and
            // leaving for the search screen.
            new AlertDialog.Builder(getActivity())
                    .setTitle("\u063a\u064a\u0631 \u0645\u0633\u062c\u0644")
                    .setMessage("\u0644\u0627\u0636\u0627\u0641\u0647 \u0627\u0639\u0644\u0627\u0646 \u064a\u062c\u0628 \u062a\u0633\u062c\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0627\u0648\u0644\u0627 ")
                    .setPositiveButton("\u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Login is started as an activity on top, and this fragment stays
                            // where it is.
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    })
                    .setNegativeButton("\u0627\u0644\u063a\u0627\u0621 \u0648\u062e\u0631\u0648\u062c ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves for FarmSearchFragment with a back-stack entry, so pressing
                            // back shows this screen again.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.fram, new FarmSearchFragment())
                                    .addToBackStack(null)
                                    .commit();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        return my_view;
    }
    /**
     * Taps on a post row do nothing here.
     */
    @Override
    public void onContactSelected(Product product) {

    }
    /**
     * Page number of the last page loadMore asked for. It starts at 1 because get_All_data loads
     * page 1 first, and onDestroyView sets it back to 1.
     */
    int index =1 ;
    /**
     * The index parameter shadows the field, so this call never changes the page counter. An empty
     * body shows the no_item panel. Otherwise the results are appended to products.
     */
    public void get_All_data (final String token, final int index){
        loading.setVisibility(View.VISIBLE);
        // Unlike loadMore, this path adds no placeholder row and leaves the adapter's loading and
        // more-data flags as they are.
        api.get_my_posts(token, index).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // The list is gone once the screen was left.
                if (products == null) return;
                if (response.isSuccessful()){
                    // An empty first page shows the no_item panel and leaves products empty.
                    if (response.body().size() <=0) {
                        LinearLayout no_item = (LinearLayout) my_view.findViewById(R.id.no_item);
                        no_item.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }else {
                        products.addAll(response.body());
                        ads_adapter.notifyDataChanged();
                        loading.setVisibility(View.GONE);
                    }
                } else {
                    // A non-2xx reply shows the same no_net panel as a network failure, so the
                    // screen does not tell the two apart.
                    Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                    if (products == null) return;
                    Toast.makeText(getContext(), "fail", Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests the page held in index, which is 1 until loadMore advances it. The result is
     * appended to whatever rows products already holds.
     */
    public void checkconnection (){
        Is_internet_connection is_internet_connection = new Is_internet_connection();
        boolean is_con = is_internet_connection.isNetworkConnected(getContext());
        if (is_con) {
            get_All_data(api_token,index);
            no_net.setVisibility(View.GONE);
        }else {
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void loadMore(final int pageNumber) {
        // This row is added before the request, and every callback below removes the last row so
        // that it is taken out again.
        products.add(new Product("load"));
        ads_adapter.notifyItemInserted(products.size() - 1);
        api.get_my_posts(api_token,pageNumber).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (products == null) return;
                if (response.isSuccessful()){
                    if (products.size() > 0) {
                        // Drops the last row, expected to be the "load" placeholder added above.
                        products.remove(products.size() - 1);
                    }
                    final List<Product> result = response.body();
                    // For example, if page 3 returns 10 posts, the placeholder is removed, the 10
                    // posts are appended and the adapter is told once.
                    if (result.size() > 0) {
                        products.addAll(result);

                    } else {
                        // An empty page is treated as the end of the data, and index keeps that
                        // empty page's number.
                        ads_adapter.setMoreDataAvailable(false);
                        Toast.makeText(my_view.getContext(), "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    ads_adapter.notifyDataChanged();
                } else {
                    Toast.makeText(my_view.getContext(),"fail",Toast.LENGTH_SHORT).show();
                    // The placeholder goes and the page is stepped back; the page is asked again when
                    // the last row is bound next.
                    if (products.size() > 0) {
                        products.remove(products.size() - 1);
                    }
                    // For example, if page 4 fails, index returns to 3, and the next onLoadMore
                    // raises it to 4 again.
                    index -= 1;
                    // After the removal, the size equals the placeholder's old position. Removing
                    // it from 21 rows leaves 20, which is the position passed here.
                    ads_adapter.notifyItemRemoved(products.size());
                    // Clears the adapter's loading flag so that a later bind can fire onLoadMore
                    // again.
                    ads_adapter.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                if (products == null) return;
                // Network errors take the same steps as a failed reply: remove the placeholder,
                // step index back and clear the loading flag.
                Toast.makeText(my_view.getContext(),"Cant Get Data , Try Again",Toast.LENGTH_SHORT).show();
                if (products.size() > 0) {
                    products.remove(products.size() - 1);
                }
                index -= 1;
                ads_adapter.notifyItemRemoved(products.size());
                ads_adapter.setLoading(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With products null, callbacks still in flight return early, and the next onCreateView
        // builds a new adapter and fetches page 1.
        products = null ;
        index = 1 ;
    }

}
