/*
 * Shows the purchases screen only when the "login" preference holds "yes"; otherwise it returns no
 * view and offers a choice between logging in and going back to the home menu. When logged in, it
 * inflates a tab layout and swaps one of two list fragments into the fram_tab container: completed
 * purchases on tab 0 and pending purchases on tab 1. The completed list is loaded at once, so the
 * first tab has content before any tab is tapped.
 */
package com.velvolin.saudi.sofa.My_Fragment.Purchsing_order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.My_Fragment.Home_menu;
import com.velvolin.saudi.sofa.R;

public class Purchasing_order_fragment extends Fragment {
    View my_view;
    private TabLayout tabLayout;
SharedPreferences preferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any value other than exactly "yes" takes the not-logged-in branch, including a missing
        // key.
        SharedPreferences login=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        String loginState=  login.getString("login","");
        if (loginState.equals("yes")){
            my_view=inflater.inflate(R.layout.purchasing_fragment,container,false);
            getActivity().setTitle("المشتريات ");
            // The host activity's layout must contain a TextView with id text_, or findViewById
            // returns null and setText throws.
            TextView textView=getActivity().findViewById(R.id.text_);
            textView.setText(" المشتريات");
             preferences=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            preferences.getString("api_token","");
            tabLayout = my_view.findViewById(R.id.tablayout);

            final Purchasing_sales_complete completeFragment=new Purchasing_sales_complete();
            // Only this first transaction goes on the back stack; later tab switches replace the
            // same container without back-stack entries.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,completeFragment).addToBackStack(null).commit();
            tabLayout.getChildAt(0).setBackgroundColor(Color.BLUE);
            // The first color is for unselected tab text, the second for the selected tab.
            tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white),ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    // The position is read from the TabLayout, not from tab; any position other
                    // than 0 or 1 changes nothing. Each selection builds a new list fragment,
                    // which loads its data again from page 1.
                    if (tabLayout.getSelectedTabPosition() == 0){
                        final Purchasing_sales_complete completeFragment=new Purchasing_sales_complete();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,completeFragment).commit();
                        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white),ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));

                    }else if (tabLayout.getSelectedTabPosition() == 1){
                        final Purchasing_sales_pennding pendingFragment=new Purchasing_sales_pennding();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,pendingFragment).commit();
                        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), android.R.color.white),ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));

                    }

                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }
        else {
            // my_view stays null on this path, so the fragment has no view while the dialog is up.
            // Because the dialog is not cancelable, it can only be closed with one of its two
            // buttons.
            new AlertDialog.Builder(getActivity()).setTitle("غير مسجل").setMessage(" يجب تسجل الدخول اولا ").setPositiveButton("تسجيل الدخول", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i=new Intent(getActivity(), Login.class);
                    startActivity(i);
                }
            }).setNegativeButton("الغاء وخروج ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Replaces the fram container in this fragment's own FragmentManager with the
                    // home menu.
                    getFragmentManager().beginTransaction().replace(R.id.fram,new Home_menu()).commit();
                }
            }).setCancelable(false).show();
        }



        return my_view;
    }
}
