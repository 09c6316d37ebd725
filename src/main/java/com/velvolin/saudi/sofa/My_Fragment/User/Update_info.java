/*
 * Account-edit screen gated on the "login" preference. Only the value "yes" inflates the tabbed
 * layout; otherwise a non-cancellable dialog offers login or a return to Home_menu, and no view is
 * returned. When logged in, it places Change_info in the fram_tab container at once. It then swaps
 * Change_info or Change_password into that same container whenever tab 0 or 1 is selected, so the
 * tab strip drives which child form is showing.
 */
package com.velvolin.saudi.sofa.My_Fragment.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.My_Fragment.Home_menu;
import com.velvolin.saudi.sofa.R;

public class Update_info extends Fragment {

    View my_view;
    private TabLayout tabLayout;

    SharedPreferences preferences;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

         // A missing key reads as an empty string and counts as logged out; the comparison is
         // exact and case-sensitive, so "Yes" fails.
         String login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("login","");

        if (login.equals("yes")){

        // my_view is assigned only in this branch; when the user is not logged in it stays null
        // and onCreateView returns null.
        my_view=inflater.inflate(R.layout.update_info,container,false);

            getActivity().setTitle("تعديل البيانات ");
            TextView text =getActivity().findViewById(R.id.text_);
            text.setText(" تعديل البيانات");

            preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            preferences.getString("api_token", "");


            tabLayout = (TabLayout)my_view.findViewById(R.id.tablayout);
            // The first form is shown directly because the listener set below only reacts to later
            // selections.
            Fragment myfragment = new Change_info();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fram_tab, myfragment).commit();
            // Colours the TabLayout's first child view blue, then sets white normal text and dark
            // green selected text.
            tabLayout.getChildAt(0).setBackgroundColor(Color.BLUE);
            tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white), ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));



            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The branch uses the layout's selected position rather than the tab argument, and
                // positions beyond 1 change nothing. Each selection commits a new fragment
                // instance, so input typed before switching tabs is not kept.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    Fragment fragment = new Change_info();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fram_tab, fragment).commit();
                    tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white), ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));
                }else if (tabLayout.getSelectedTabPosition() == 1) {
                    Fragment fragment = new Change_password();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fram_tab, fragment).commit();
                    tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white), ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));
                }
            }



            // Unselect and reselect are ignored, so tapping the current tab does not reload its
            // form.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });





        }
        else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("غير مسجل" )
                    .setMessage( " يجب تسجل الدخول اولا ")
                    .setPositiveButton("تسجيل الدخول", new DialogInterface.OnClickListener() {
                        // Starts the Login activity; the dialog closes and nothing else changes
                        // here.
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), Login.class));
                        }
                    })
                    .setNegativeButton("الغاء وخروج ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel replaces the activity's fram container with Home_menu, using
                            // this fragment's manager.
                            Fragment fragment = new Home_menu();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fram , fragment).commit();                        }
                    })
                    .setCancelable(false).show();

        }


        return my_view;
    }
}
