/*
 * Builds the main menu screen. Twelve menu rows all send their taps to one onClick, which puts the
 * matching screen into the activity's R.id.fram container or shows a warning or logout dialog. The
 * login role stored in the "login" preferences decides which rows are shown or allowed. Sale and
 * purchase counts from the "counters" preferences fill two badges. onCreateView must run before
 * onClick, because the add-ads check reads the role field that onCreateView stores.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Add_ads;
import com.velvolin.saudi.sofa.My_Fragment.Ads.All_Posts;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Cart;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Favorite;
import com.velvolin.saudi.sofa.My_Fragment.Ads.My_ads;
import com.velvolin.saudi.sofa.My_Fragment.Consult.View_Consult;
import com.velvolin.saudi.sofa.My_Fragment.Purchsing_order.Purchasing_order_fragment;
import com.velvolin.saudi.sofa.My_Fragment.Sold_order.Sold_order_fragment;
import com.velvolin.saudi.sofa.My_Fragment.User.Update_info;
import com.velvolin.saudi.sofa.R;

public class Home_menu extends Fragment implements View.OnClickListener {

    View my_view;
    LinearLayout nav_all, nav_add_ads, nav_order,
            nav_cart, nav_fav, nav_my_ads, nav_contact,
            nav_consultation, nav_logout, nav_aboutus,
            nav_sales, nav_ubdate_info;
    TextView user_staus;

    /**
     * Role snapshot taken when the view is created. It is "" when no role is stored, and it is not
     * refreshed if the stored role changes later.
     */
    String rule;


    public Home_menu() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        my_view = inflater.inflate(R.layout.activity_main_menu, container, false);
        user_staus = (TextView) my_view.findViewById(R.id.user_staus);

        nav_all = (LinearLayout) my_view.findViewById(R.id.nav_all);
        nav_add_ads = (LinearLayout) my_view.findViewById(R.id.nav_add_ads);
        nav_ubdate_info = (LinearLayout) my_view.findViewById(R.id.nav_ubdate_info);
        nav_my_ads = (LinearLayout) my_view.findViewById(R.id.nav_my_ads);
        nav_fav = (LinearLayout) my_view.findViewById(R.id.nav_fav);
        nav_order = (LinearLayout) my_view.findViewById(R.id.nav_order);
        nav_sales = (LinearLayout) my_view.findViewById(R.id.nav_sales);
        nav_cart = (LinearLayout) my_view.findViewById(R.id.nav_cart);
        nav_contact = (LinearLayout) my_view.findViewById(R.id.nav_contact);
        nav_consultation = (LinearLayout) my_view.findViewById(R.id.nav_consultation);
        nav_logout = (LinearLayout) my_view.findViewById(R.id.nav_logout);
        nav_aboutus = (LinearLayout) my_view.findViewById(R.id.nav_aboutus);


        // The fragment itself is the listener for every row, so onClick tells the rows apart by
        // view id.
        nav_add_ads.setOnClickListener(this);
        nav_all.setOnClickListener(this);
        nav_cart.setOnClickListener(this);
        nav_consultation.setOnClickListener(this);
        nav_contact.setOnClickListener(this);
        nav_fav.setOnClickListener(this);
        nav_logout.setOnClickListener(this);
        nav_my_ads.setOnClickListener(this);
        nav_order.setOnClickListener(this);
        nav_aboutus.setOnClickListener(this);
        nav_sales.setOnClickListener(this);
        nav_ubdate_info.setOnClickListener(this);

        rule = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("role", "");

        // Role "5" hides the logout row. All other roles, including the "" fallback, keep it.
        if (rule.equals("5"))
            nav_logout.setVisibility(View.GONE);


        // every role gets the same badge setup
        switch (rule) {

            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            default:
                // A count of 0 (also the fallback when nothing is stored) hides its badge. Any
                // other count is shown as text, so sales=3 shows "3" on the sales badge.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("counters", Context.MODE_PRIVATE);
                if (sharedPreferences.getInt("sales", 0) == 0) {
                    my_view.findViewById(R.id.sales_badge).setVisibility(View.GONE);
                } else {
                    ((TextView) my_view.findViewById(R.id.sales_badge)).setText(String.valueOf(sharedPreferences.getInt("sales", 0)));
                }

                if (sharedPreferences.getInt("buy", 0) == 0) {
                    my_view.findViewById(R.id.buy_badge).setVisibility(View.GONE);
                } else {
                    ((TextView) my_view.findViewById(R.id.buy_badge)).setText(String.valueOf(sharedPreferences.getInt("buy", 0)));
                }
        }

        // Sets both the activity title and, if one exists, a text_ view in the activity's own
        // layout, since the host may show its own title bar.
        getActivity().setTitle("القائمة الرئيسية");

        TextView text_ = (TextView) getActivity().findViewById(R.id.text_);
        // text_ is looked up in the activity, not in this fragment's view, so it can be null when
        // the host layout has no such view.
        if (text_ != null)
            text_.setText("القائمة الرئيسية");
        return my_view;
    }

    @Override
    public void onClick(View v) {

        // Read fresh on each tap with "3" as the fallback. Only the consultation check uses it,
        // while the add-ads check uses the rule field, whose fallback is "".
        String role = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("role", "3");

        // Each navigation branch replaces whatever is in R.id.fram and adds the change to the back
        // stack, so Back returns to this menu. A view id not listed here does nothing.
        switch (v.getId()) {

            case R.id.nav_add_ads:
                // Only roles "1" and "2" may open Add_ads. With role "3", or no stored role (rule
                // is ""), the warning dialog is shown instead.
                if (rule.equals("1") || rule.equals("2"))
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fram, new Add_ads()).addToBackStack(null)
                            .commit();
                else
                    Home_menu.this.My_dailog("غير مسموح لعضويتك الحاليه");
                break;
            case R.id.nav_contact:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Contact_us()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_my_ads:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new My_ads()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_all:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new All_Posts()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_consultation:
                // Only role "1" may view consultations. When no role is stored, role falls back to
                // "3" and the warning is shown.
                if (role.equals("1"))
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fram, new View_Consult()).addToBackStack(null)
                            .commit();
                else
                    Home_menu.this.My_dailog("غير مسموح لعضويتك الحاليه");
                break;

            case R.id.nav_cart:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Cart()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_fav:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Favorite()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_aboutus:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new About_us()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_logout:


                // Builds the logout confirmation from the dialog_logout layout, whose own yes and
                // no views act as the buttons.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                View view = getLayoutInflater().inflate(R.layout.dialog_logout, null);

                AlertDialog dialog = builder
                        .setTitle("هل تريد تسجيل الخروج ؟")
                        .setView(view)
                        .create();

                // The dialog's window exists once create() has run, so the rounded background is
                // set between create() and show().
                dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.my_rounded_bg));
                view.findViewById(R.id.logout_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                        // commit() writes synchronously, so login="no" is stored before the Login
                        // screen starts and reads it.
                        editor.putString("login", "no");
                        editor.commit();
                        Intent intent = new Intent(getActivity(), Login.class);
                        startActivity(intent);
                        // Finishing the host activity removes the menu from the task, so Back from
                        // Login does not return to it.
                        getActivity().finish();
                    }
                });
                view.findViewById(R.id.logout_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.nav_order:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Purchasing_order_fragment()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_sales:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Sold_order_fragment()).addToBackStack(null)
                        .commit();
                break;
            case R.id.nav_ubdate_info:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, new Update_info()).addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * Shows a titled warning with the given message and one button that only closes the dialog.
     * The menu uses it when the current role may not open a screen.
     */
    public void My_dailog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("تحذير !").setMessage(msg)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

}
