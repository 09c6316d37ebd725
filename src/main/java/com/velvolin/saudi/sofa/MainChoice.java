/*
 * Landing screen with two buttons, one for farm search and one for the information pages. When
 * started with the "skip" extra set to true, as Login does after signing in, it also starts
 * FarmsSearchActivity on the My products entry and stays underneath it. Its options menu hides and
 * shows entries by the same login rules as FarmsSearchActivity. Every selection is forwarded to
 * that activity, which replays the item once its own menu is built.
 */
package com.velvolin.saudi.sofa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class MainChoice extends AppCompatActivity
{

    /**
     * Login puts true under this key after signing in, and FarmsSearchActivity puts false when
     * returning here.
     */
    public static final String DONOT_SKIP_ACTIVITY = "skip";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_choice);
        setTitle("الجمعية السعودية للزراعة العضوية");
        // A missing extra reads as false, as when the Login skip link or InformationActivity
        // starts this screen.
        boolean isRequestFromSkip =  getIntent().getBooleanExtra(DONOT_SKIP_ACTIVITY, false);
        if (isRequestFromSkip)
        {
            Intent intent = new Intent(MainChoice.this, FarmsSearchActivity.class);
            intent.putExtra(FarmsSearchActivity.SELECTED_MENU_ID_KEY,R.id.action_my_products);
            startActivity(intent);
        }

        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainChoice.this, FarmsSearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.informative).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainChoice.this, InformationActivity.class);
                startActivity(intent);
            }
        });
        new Set_language().set_language("ar", MainChoice.this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.main, menu);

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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Nothing is handled here. For example, choosing log out opens FarmsSearchActivity, which
        // shows the logout dialog once its menu has been created.
        Intent intent = new Intent(this,FarmsSearchActivity.class);
        intent.putExtra(FarmsSearchActivity.SELECTED_MENU_ID_KEY,item.getItemId());
        startActivity(intent);

        return true;
    }
}
