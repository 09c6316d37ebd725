/*
 * Shows InformationFragment under a custom toolbar that has back and home icons. The home icon
 * starts MainChoice and finishes this activity. The back icon goes through onBackPressed, which
 * returns to MainChoice once popping has emptied the back stack. Because the first fragment is
 * itself on the back stack, one Back from it is enough to trigger that return.
 */
package com.velvolin.saudi.sofa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_Fragment.InformationFragment;

public class InformationActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("توعية");
        TextView textView = (TextView) findViewById(R.id.text_);
        textView.setText("توعية");
        ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
        ImageView icon_home = (ImageView) findViewById(R.id.icon_home);
        icon_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(InformationActivity.this, MainChoice.class);
                startActivity(intent);
                finish();
            }
        });

        icon_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Named entry "start fragment". Being on the back stack is what lets onBackPressed detect
        // when the last page has been popped.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.information_fragment_container, new InformationFragment()).addToBackStack("start fragment").commit();
    }

    @Override
    public void onBackPressed()
    {
        // super pops the top entry (or finishes if nothing is stacked). The count is therefore
        // checked after the pop.
        super.onBackPressed();
        // Back stack emptied: return to the main choice screen
        if (getSupportFragmentManager().getBackStackEntryCount()==0){
            Intent intent = new Intent(InformationActivity.this , MainChoice.class);
            startActivity(intent);
            finish();
        }
    }
}
