/*
 * Loads the cart rows stored in a local SQLite table, lists them with Cart_adapter and shows their
 * summed total. The done button then posts the order with the saved api token. getfrom_sql
 * rebuilds four parallel lists (product id, seller id, price, quantity) in row order, and
 * send_order sends these as the order. send_order calls getfrom_sql first so the lists match the
 * table at send time. A successful post clears the table and restarts MainActivity.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Adabter.Cart_adapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Cart extends Fragment {

    View my_view ;

    List<Product> posts ;

    LinearLayout no_net , refresh ;
    RecyclerView rec ;

    AVLoadingIndicatorView progress;
    private TabLayout tabLayout;
   Button done ;
    TextView no_item ;
    TextView total , subtotal ;

    LinearLayout liner ;

    /**
     * Read from the "login" preferences; an empty string when none is saved.
     */
    String api_token ;

    /**
     * Sum of each row's getTotal_price, rebuilt on every getfrom_sql call.
     */
    int total_price ;

    // Order data collected from the local cart table
    ArrayList<Integer> products_id ;
    ArrayList<Integer> saller_id ;
    /**
     * Holds each row's getTotal_price, not a unit price; entry i of each list describes the same
     * cart row.
     */
    ArrayList<Integer> price ;
    ArrayList<Integer> quantity ;
    SharedPreferences preferences ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.cart , container , false);

        TextView toolbarTitle = getActivity().findViewById(R.id.text_) ;
        toolbarTitle.setText("سله المشتريات ");
        getActivity().setTitle("سله المشتريات ");
        no_item = my_view.findViewById(R.id.no_item) ;
        liner = my_view.findViewById(R.id.liner);
        refresh = my_view.findViewById(R.id.refresh);
        done = my_view.findViewById(R.id.done);
        total = my_view.findViewById(R.id.total) ;
        subtotal = my_view.findViewById(R.id.subtotal) ;

        done.setVisibility(View.VISIBLE);
        // The button is hidden during the request so it can't send a second order.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setVisibility(View.VISIBLE);
                done.setVisibility(View.GONE);
                send_order();
            }
        });

        no_net = my_view.findViewById(R.id.no_net);

        rec = my_view.findViewById(R.id.media_gallery);

        progress = my_view.findViewById(R.id.progress);
        api_token = getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("api_token" , "");

        progress.setVisibility(View.VISIBLE);
        getfrom_sql();


        return my_view ;


    }

    /**
     * Rebuilds the list view, the parallel order lists and the total from the table. Columns are
     * read by position 0–6 into the Product constructor, so their order must follow the table's
     * column order.
     */
    public void getfrom_sql()
    {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        SQLiteDatabase db = handler.getWritableDatabase();

        // Fresh lists and a zeroed total on each call keep a second call, as from send_order, from
        // doubling entries. Example: rows totalling 100 and 50 give total_price 150 and two
        // entries per list.
        products_id = new ArrayList<>();
        saller_id = new ArrayList<>();
        price = new ArrayList<>();
        quantity = new ArrayList<>();
        total_price = 0;
        List<Product> products = new ArrayList<>();

        Cursor cursor = db.query(" Product ", new String[]{}, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Product product = new Product(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4),  cursor.getInt(5) , cursor.getInt(6));
            products.add(product) ;
            products_id.add(product.getId());
            saller_id.add(product.getUserId());
            price.add(product.getTotal_price());
            quantity.add(product.getQuantity());
            total_price = total_price + product.getTotal_price();
        }
        cursor.close();
        // An empty table hides the summary container and shows no_item; the totals below still
        // print 0.
        if(products.size() <= 0){
            liner.setVisibility(View.GONE);
            no_item.setVisibility(View.VISIBLE);
        }else {
            Cart_adapter cart_adapter = new Cart_adapter(getContext() , products , subtotal , total , no_item , liner) ;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext() , 1) ;
            rec.setLayoutManager(layoutManager);
            rec.setAdapter(cart_adapter);

        }

        // Hidden here for both outcomes, since the read is synchronous.
        progress.setVisibility(View.GONE);
        total.setText("الاجمالي" + total_price + " ريال سعودى ");
        subtotal.setText(total_price + " ريال سعودى ");


        }




    /**
     * Re-reads the cart so the lists match the table, then posts them. Success clears the table
     * and restarts MainActivity; failure keeps the table and only toasts.
     */
    public void send_order()
    {

        getfrom_sql();
        // getfrom_sql hides the indicator; the request is still to come.
        progress.setVisibility(View.VISIBLE);
        posts = new ArrayList<>();

        // A Retrofit client with a Gson converter is built for each order, against
        // ApiServiceFactory.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).
                        build();

        APiService services = retrofit.create(APiService.class);

        // The four lists are sent side by side, so position i in each belongs to the same product
        // row.
        services.post_order(api_token , products_id , saller_id ,price ,quantity ).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                if (response.isSuccessful()){
                    progress.setVisibility(View.GONE);
                    done.setEnabled(false);
                    // The view's context stays usable after the screen was left, so the sent cart is
                    // still cleared then.
                    Toast.makeText(my_view.getContext(), "تم ارسال الطلب بنجاح ", Toast.LENGTH_SHORT).show();

                    DataBaseHandler handler = new DataBaseHandler(my_view.getContext());
                    // The cart table is cleared only after a successful reply; a failed send keeps
                    // the items.
                    handler.dropTable();

                    // Restarts MainActivity and closes this one, so the back button doesn't return
                    // to the submitted cart; a screen left meanwhile is not brought back.
                    if (getActivity() == null) return;
                    startActivity(new Intent(getContext() , MainActivity.class));
                    getActivity().finish();


                } else {
                    // The local cart is left unchanged here.
                    progress.setVisibility(View.GONE);
                    Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                // The throwable is logged for diagnosis; the user sees only the short toast.
                Log.e("cartFragment", "onFailure: ", t);
                progress.setVisibility(View.GONE);
            }

        });
    }
}
