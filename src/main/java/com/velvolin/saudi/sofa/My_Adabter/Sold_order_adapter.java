/*
 * Adapter that lists sold orders as cards in a RecyclerView, plus a spinner row for any item whose
 * createdAt is "load". Binding the last row calls the load-more listener once; isLoading then
 * blocks further calls until notifyDataChanged clears it, and setMoreDataAvailable(false) stops
 * them altogether. Each card sums its products' prices and quantities. Tapping a card opens
 * All_Order_Posts with that order's products. In "sp" lists the done button sends complete_order
 * for the order's id and, on success, replaces the screen with a new Sold_order_fragment.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Fragment.All_Order_Posts;
import com.velvolin.saudi.sofa.My_Fragment.Sold_order.Sold_order_fragment;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.My_model.Sold_Model.All_Product;
import com.velvolin.saudi.sofa.My_model.Sold_Model.SoldOrder;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Sold_order_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; anything
     * other than TYPE_ORDER gets the load layout.
     */
    public final int TYPE_ORDER = 0;
    public final int TYPE_LOAD = 1;
    String listType;
    Context context;
    List<SoldOrder> posts;
    LinearLayout liner_;
    DrawerLayout mDrawerLayout;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading goes true when the last row is bound and false only in notifyDataChanged;
     * isMoreDataAvailable changes only through setMoreDataAvailable.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    SQLiteDatabase db;
    DataBaseHandler handler;
    /**
     * Shared by all holders and overwritten on every bind, so the click handler reads the products
     * again rather than trusting this field.
     */
    ArrayList<All_Product> realProducts;


    private ContactsAdapterListener listener;
    private List<SoldOrder> shownOrders;


    /**
     * Both lists point at the caller's list, with no copy, so changes the caller makes show up
     * after a notify call.
     */
    public Sold_order_adapter(Context context, List<SoldOrder> items, String listType, ContactsAdapterListener listener) {
        this.context = context;
        this.posts = items;
        this.listType = listType;
        this.listener = listener;
        shownOrders = items;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType comes from getItemViewType, so a "load" item always gets a LoadHolder and is
        // never cast to My_Holdler.
        if (viewType == TYPE_ORDER) {
            return new My_Holdler(inflater.inflate(R.layout.order_view, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Reached the bottom: ask for more data
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Load rows have no data to bind.
        if (getItemViewType(position) == TYPE_ORDER) {
            ((My_Holdler) holder).bindData(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // An item whose creation date is "load" is a load holder
        if (!shownOrders.get(position).getCreatedAt().equals("load"))
            return TYPE_ORDER;
        else
            return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, but getItemViewType and bindData still read
        // shownOrders and posts without a null check.
        return shownOrders != null ? shownOrders.size() : 0;
    }

    /**
     * s is the order id as text; a new Retrofit client is built on every call, and Retrofit
     * delivers the callbacks on the main thread.
     */
    public void get_data(String s) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        APiService aPiService = retrofit.create(APiService.class);
        aPiService.complete_order(s, "patch").enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                if (response.isSuccessful()) {
                    FragmentTransaction fragmentTransaction;
                    // Requires the adapter's context to be a MainActivity, or the cast throws.
                    fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    Sold_order_fragment fragment = new Sold_order_fragment();
                    // A fresh Sold_order_fragment takes the place in R.id.fram so the list is
                    // fetched again; addToBackStack lets Back return to the previous screen.
                    fragmentTransaction.replace(R.id.fram, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    Toast.makeText(context, "تم بنجاح", Toast.LENGTH_SHORT).show();

                } else {
                    // A non-2xx reply and a network failure show the same message.
                    Toast.makeText(context, "فشل", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                Toast.makeText(context, "فشل", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Holder for one order card; fields are filled by bindData from posts, not
     * shownOrders.
     */
    public class My_Holdler extends RecyclerView.ViewHolder {
        /**
         * Views found once per holder and reused when the holder is recycled.
         */
        TextView item_name, item_price, item_count, item_date, item_status, seller_name;
        Button done;

        public My_Holdler(View itemView) {
            super(itemView);
            done = itemView.findViewById(R.id.done);
            item_name = itemView.findViewById(R.id.item_name);
            item_price = itemView.findViewById(R.id.item_price);
            item_count = itemView.findViewById(R.id.item_count);
            item_date = itemView.findViewById(R.id.item_date);
            item_status = itemView.findViewById(R.id.item_status);
            seller_name = itemView.findViewById(R.id.seller_name);
        }

        void bindData(final int position) {
            realProducts = posts.get(position).getProducts();
            // An order with no products shows its own date, status and id with zero totals, so a
            // recycled holder keeps nothing of the order it showed before.
            if (realProducts.size() > 0) {


                int price_ = 0;
                int quntity = 0;

                // Example: products (price 100, quantity 2) and (price 50, quantity 1) give price_
                // = 150 and quntity = 3.
                for (int i = 0; i < realProducts.size(); i++) {
                    int price = posts.get(position).getProducts().get(i).getPrice();
                    int quntity_ = posts.get(position).getProducts().get(i).getQuantity();
                    price_ = price_ + price;
                    quntity = quntity + quntity_;

                }
                item_date.setText(posts.get(position).getCreatedAt() + "");
                if (posts.get(position).getStatus() == 0) {
                    item_status.setText("قيد التنفيذ");
                } else item_status.setText("تم التسليم");
                item_name.setText(posts.get(position).getId() + "");
                item_price.setText(price_ + " ريال");
                item_count.setText(quntity + "");
                // The seller name comes from the first product only.
                seller_name.setText(posts.get(position).getProducts().get(0).getProduct().getUser().getName() + "");


            } else {
                item_date.setText(posts.get(position).getCreatedAt() + "");
                item_status.setText(posts.get(position).getStatus() == 0 ? "قيد التنفيذ" : "تم التسليم");
                item_name.setText(posts.get(position).getId() + "");
                item_price.setText("0 ريال");
                item_count.setText("0");
                seller_name.setText("");
            }
            // The complete button is shown only when listType is "sp"; it is never hidden again, so a
            // recycled holder keeps whatever state it had.
            if (listType.equals("sp")) {
                // The id sent is that of the order at the position captured when this holder was
                // bound.
                done.setVisibility(View.VISIBLE);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        get_data(posts.get(position).getId() + "");

                    }
                });

            }
            // Setting the listener on every bind replaces the one from the previous order this
            // holder showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer is toggled only when mDrawerLayout is non-null.
                    if (mDrawerLayout != null)
                        if (mDrawerLayout.isDrawerOpen(liner_)) {

                            mDrawerLayout.closeDrawer(liner_);

                        } else {
                            mDrawerLayout.openDrawer(liner_);

                        }
                    realProducts = posts.get(position).getProducts();
                    Bundle bundle = new Bundle();
                    // The "array" key must match what All_Order_Posts reads in onCreateView.
                    bundle.putParcelableArrayList("array", realProducts);
                    All_Order_Posts fragment1 = new All_Order_Posts();
                    fragment1.setArguments(bundle);
                    FragmentTransaction fragmentTransaction;
                    fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fram, fragment1);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

        }


    }

    /**
     * Passing false stops onBindViewHolder from asking for more pages.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Must be called after a page is added; until then isLoading stays true and no further page is
     * asked for.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Called from onBindViewHolder when the last row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Setter for the load more listener
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Spinner row with nothing to bind.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View view) {
            super(view);
        }
    }

    /**
     * Kept in the listener field by the constructor.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(SoldOrder contact);
    }

}
