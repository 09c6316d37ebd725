/*
 * Hosts the sales screen for a logged-in user: it inflates a tab layout and swaps a list fragment
 * into fram_tab, the completed-sales list at start and for tab 0, the pending-sales list for tab
 * 1. Every swap goes through the activity's fragment manager and is added to the back stack. A
 * user not marked as logged in gets no view, only a dialog that cannot be dismissed without
 * choosing a button. One button opens the Login activity and the other replaces the fram container
 * with Home_menu.
 */
package com.velvolin.saudi.sofa.My_Fragment.Sold_order;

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

public class Sold_order_fragment extends Fragment {
    View my_view;
    private TabLayout tabLayout;
    SharedPreferences preferences;
    public Sold_order_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logged in only when the "login" key holds exactly "yes"; a missing key reads as "" and
        // counts as logged out.
        boolean user_log=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE).getString("login","").equals("yes");
        if (user_log){
            my_view = inflater.inflate(R.layout.sold_fragment, container, false);
            getActivity().setTitle(" المبيعات ");
            ((TextView)(getActivity().findViewById(R.id.text_))).setText(" المبيعات");
            preferences=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            preferences.getString("api_token", "");


            tabLayout =  (TabLayout)my_view.findViewById(R.id.tablayout);
            Sold_order_complete completeFragment=new Sold_order_complete();
            // Shows the completed list at once, matching tab 0, which a new TabLayout selects by
            // default.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,completeFragment).addToBackStack(null).commit();
            // TabLayout is a HorizontalScrollView whose child at 0 holds the tabs, so this colours
            // the whole tab strip.
            tabLayout.getChildAt(0).setBackgroundColor(Color.BLUE);
            // Unselected tab text is white and the selected tab is dark green.
            tabLayout.setTabTextColors(ContextCompat.getColor(getContext(),android.R.color.white),ContextCompat.getColor(getContext(),android.R.color.holo_green_dark));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Uses the layout's selected position rather than the tab argument; positions
                    // other than 0 and 1 change nothing.
                    if (tabLayout.getSelectedTabPosition() == 0)
                    {
                        Sold_order_complete completeFragment=new Sold_order_complete();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,completeFragment).addToBackStack(null).commit();
                        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(),android.R.color.white),ContextCompat.getColor(getContext(),android.R.color.holo_green_dark));

                    }
                    else if(tabLayout.getSelectedTabPosition() == 1){
                        Sold_order_pennding pendingFragment=new Sold_order_pennding();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram_tab,pendingFragment).addToBackStack(null).commit();
                        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(),android.R.color.white),ContextCompat.getColor(getContext(),android.R.color.holo_green_dark));


                    } }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        else {
            // The dialog can't be cancelled, so the user must pick login or go back to the home
            // menu.
            new AlertDialog.Builder(getActivity()).setTitle("غير مسجل").setMessage(" يجب تسجل الدخول اولا ").setPositiveButton("تسجيل الدخول", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    startActivity(new Intent(getActivity(), Login.class));
                }
            }).setNegativeButton("الغاء وخروج ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Replaces the host container fram, not fram_tab, and adds nothing to the back
                    // stack.
                    getFragmentManager().beginTransaction().replace(R.id.fram , new Home_menu()).commit();
                }
            }).setCancelable(false).show();
        }
        // Null when not logged in, which the framework treats as a fragment without a view.
        return my_view;
    }
}
