/*
 * Hosts the farm search screen in the fragment container R.id.fram, with an options menu whose
 * entries depend on the stored login state. onCreate loads FarmSearchFragment and keeps any menu
 * id passed in the starting intent. Once the menu has been built, onCreateOptionsMenu replays that
 * id through onOptionsItemSelected a single time. Menu entries start other activities, open a
 * logout dialog, or swap a fragment into the container. Each swap is pushed onto the back stack,
 * so Back returns to the previous fragment.
 */
package com.velvolin.saudi.sofa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.velvolin.saudi.sofa.My_Fragment.Ads.Add_ads;
import com.velvolin.saudi.sofa.My_Fragment.Ads.My_ads;
import com.velvolin.saudi.sofa.My_Fragment.FarmSearchFragment;
import com.velvolin.saudi.sofa.My_Fragment.User.Change_info;

public class FarmsSearchActivity extends AppCompatActivity
{
    /**
     * Menu item id to open once, when the menu is first created; -1 means none is waiting.
     */
    private int selectedId = -1;


    /**
     * Intent extra that holds a menu item id. MainChoice fills it with the item the user picked,
     * and with R.id.action_my_products when it forwards a signed-in user.
     */
    public static final String SELECTED_MENU_ID_KEY = "selected";
    public static final String TAG = "FarmsSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farms_search);
        new Set_language().set_language("ar",this);
        // This first replace is also pushed onto the back stack, so the first Back press pops it
        // and leaves the container empty rather than closing the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fram, new FarmSearchFragment()).addToBackStack(null).commit();
        setTitle("البحث عن المزارع");
        // The default of -1 matches the "nothing waiting" sentinel, so a missing extra leaves
        // selectedId untouched.
        int selectedItem =getIntent().getIntExtra(SELECTED_MENU_ID_KEY,-1);
        if (selectedItem!=-1)
            selectedId = selectedItem;
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.main, menu);

        // Login writes "yes" here on success and logout writes "no". A null value (never signed
        // in) is treated like "no": the member-only entries are hidden and log in is shown. Any
        // other value counts as signed in and hides log in.
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String loginState = sharedPreferences.getString("login", null);
        if (loginState == null || loginState.equals("no")) {
            menu.findItem(R.id.action_add_product).setVisible(false);
            menu.findItem(R.id.action_edit_settings).setVisible(false);
            menu.findItem(R.id.action_log_out).setVisible(false);
            menu.findItem(R.id.action_my_products).setVisible(false);
        }else{
            menu.findItem(R.id.action_log_in).setVisible(false);
        }
        // Open the menu entry requested by the starting intent
        if (selectedId!=-1){
            onOptionsItemSelected(menu.findItem(selectedId));
            // Clearing the id means a later rebuild of the menu does not open the same entry
            // again.
            selectedId = -1;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_log_in:
                Intent intent = new Intent(FarmsSearchActivity.this,Login.class);
                startActivity(intent);
                break;
            case R.id.action_log_out:
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmsSearchActivity.this);
                // The dialog layout supplies its own yes/no views, and the listeners below are
                // attached to them rather than to dialog buttons.
                final View view = getLayoutInflater().inflate(R.layout.dialog_logout,null);
                final AlertDialog dialog = builder.setTitle("هل تريد تسجيل الخروج ؟").setView(view).create();
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.my_rounded_bg));
                (view.findViewById(R.id.logout_yes)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logging out stores "no" instead of removing the key, so the token and
                        // profile values stay stored. commit() writes synchronously before Login
                        // starts, and Login only skips its form when the value is "yes".
                        SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("login", "no");
                        editor.commit();
                        Intent intent = new Intent(FarmsSearchActivity.this, Login.class);
                        startActivity(intent);
                        // Finishing here removes this screen, so Back from Login does not return
                        // to it.
                        finish();

                    }
                });
                (view.findViewById(R.id.logout_no)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.action_main:
                Intent intent2 = new Intent(FarmsSearchActivity.this, MainChoice.class);
                // false stops MainChoice from forwarding straight back here with My products
                // selected.
                intent2.putExtra("skip", false);
                startActivity(intent2);
                break;
            case R.id.action_add_product:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Add_ads()).addToBackStack(null).commit();
                break;
            case R.id.action_edit_settings:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Change_info()).addToBackStack(null).commit();
                break;
            case R.id.action_my_products:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new My_ads()).addToBackStack(null).commit();
                break;
        }
        return true;
    }

}
