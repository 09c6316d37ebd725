/*
 * Shows the activity_main_menu layout as a screen, keeping no state and adding no behavior.
 */
package com.velvolin.saudi.sofa.edits;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velvolin.saudi.sofa.R;

public class menue_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
    }
}
