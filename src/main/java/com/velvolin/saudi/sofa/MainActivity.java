/*
 * Hosts Home_menu in R.id.fram, shows a badge with the count from the local database, and fetches
 * the user's role to decide which navigation items are visible. get_role sends the stored
 * api_token and saves the returned role. Role "1" shows all five member items, and role "2" shows
 * them all except consultation. Any other role, or an unsuccessful response, hides all five. A
 * network failure leaves both the views and the stored role unchanged.
 */
package com.velvolin.saudi.sofa;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_Fragment.Ads.Cart;
import com.velvolin.saudi.sofa.My_Fragment.Home_menu;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.User_data;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
    String api_token;
    ImageView icon_home;
    /**
     * Opens a writable database, reads getProfilesCount, and closes the database before returning
     * the count.
     */
    public static int get_count(Context context) {
        DataBaseHandler handler = new DataBaseHandler(context);
        SQLiteDatabase database = handler.getWritableDatabase();
        int count = handler.getProfilesCount();
        database.close();
        return count;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Set_language().set_language("ar", this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Falls back to "" when no login was stored, and that empty token is still sent to
        // get_role.
        api_token = pref.getString("api_token", "");


        ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
        TextView icon_action = (TextView) findViewById(R.id.text_notifaction);
        icon_home = (ImageView) findViewById(R.id.icon_home);
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not pushed onto the back stack, so going home discards the current page instead
                // of stacking another one.
                getSupportFragmentManager().beginTransaction().replace(R.id.fram, new Home_menu()).commit();
            }
        });

        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is pushed onto the back stack, so Back returns to the page shown before
                // it.
                getSupportFragmentManager().beginTransaction().replace(R.id.fram, new Cart()).addToBackStack(null).commit();
            }
        });

        int unread_count =get_count(MainActivity.this);
        // A count of zero or below hides the badge entirely instead of showing "0".
        if (unread_count > 0) {

            icon_action.setText(unread_count + "");
        } else {
            icon_action.setVisibility(View.GONE);
        }


        // The first Home_menu is not on the back stack, so Back from it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fram, new Home_menu()).commit();
        get_role();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void get_role() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService connect = retrofit.create(APiService.class);
        connect.get_role(api_token).enqueue(new Callback<User_data>() {
            @Override
            public void onResponse(Call<User_data> call, Response<User_data> response) {
                if (response.isSuccessful()) {
                    String role = response.body().getRole();
                    SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // Overwrites the role saved by Login. For example, "5" from the skip button
                    // falls to the last branch and hides every member item.
                    editor.putString("role", role);
                    editor.commit();
                    if (role.equals("1")) {
                        Item_view(R.id.nav_consultation, true);
                        Item_view(R.id.nav_add_ads, true);
                        Item_view(R.id.nav_sales, true);
                        Item_view(R.id.nav_logout, true);
                        Item_view(R.id.nav_my_ads, true);
                    } else if (role.equals("2")) {
                        Item_view(R.id.nav_add_ads, true);
                        Item_view(R.id.nav_sales, true);
                        Item_view(R.id.nav_my_ads, true);
                        Item_view(R.id.nav_logout, true);
                        Item_view(R.id.nav_consultation, false);
                    } else {
                        Item_view(R.id.nav_consultation, false);
                        Item_view(R.id.nav_add_ads, false);
                        Item_view(R.id.nav_sales, false);
                        Item_view(R.id.nav_my_ads, false);
                        Item_view(R.id.nav_logout, false);

                    }
                } else {
                    Item_view(R.id.nav_consultation, false);
                    Item_view(R.id.nav_add_ads, false);
                    Item_view(R.id.nav_sales, false);
                    Item_view(R.id.nav_my_ads, false);
                    Item_view(R.id.nav_logout, false);
                }
            }

            @Override
            public void onFailure(Call<User_data> call, Throwable t) {

            }
        });
    }

    public void My_dailog(String msg) {
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("تحذير !");
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "تم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Ids that do not exist in the current layout return null and are skipped without error.
     */
    private void Item_view(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
