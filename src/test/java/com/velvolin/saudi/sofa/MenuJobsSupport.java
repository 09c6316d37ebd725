package com.velvolin.saudi.sofa;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Accounts and orders over HTTP (as other users would act) and a few screen readers for the main-menu job tests. */
abstract class MenuJobsSupport extends AppTestSupport {
    /** A fresh account of that role (see newUser) named "مستخدم" with phone 0501112223; returns its token. */
    static String user(int role) {
        // Every such account shares this name and phone. Tests tell accounts apart by token or id
        // only.
        return newUser(role, "name", "مستخدم", "phone_number", "0501112223");
    }

    static JsonObject info(String token) {
        return http("user/info?" + q("api_token", token), null).getAsJsonObject();
    }

    /** The buyer orders qty of the product at line price p (one order for its seller). */
    static void order(String buyer, String product, String seller, int p, int qty) {
        // One element in each array parameter makes a one-line order.
        http("post/order?" + q("api_token", buyer, "product_id[]", product, "seller_id[]", seller,
                "price[]", "" + p, "quantity[]", "" + qty), empty());
    }

    /** MainActivity as the app shows it to a signed-in user (a guest when token is null). */
    static MainActivity openMenu(String token, String role) {
        // With a null token nothing is stored, so whatever login is already saved stays in force.
        if (token != null) storeLogin(token, role);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.findViewById(R.id.nav_all) != null);
        return a;
    }

    /** Taps a view and lets the screen settle until the condition holds. */
    static void tap(View v, BooleanSupplier until) {
        // Fails on a hidden view, so a click that no user could make cannot pass silently.
        assertTrue("not shown", v.isShown());
        v.performClick();
        await(until);
    }

    /** All texts shown under the view (visible views only), each followed by "|". */
    static String texts(View v) {
        StringBuilder s = new StringBuilder();
        // The trailing "|" lets callers match whole texts in order, e.g. title + "|السعر 20
        // ريال|".
        for (String t : shown(v)) s.append(t).append('|');
        return s.toString();
    }

    /** The list of the screen shown (each screen has one). */
    static ViewGroup list(MainActivity a) {
        return a.findViewById(R.id.all_posts);
    }

    /** Taps the tab at that position of the screen's tab strip. */
    static void tab(MainActivity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(i).performClick();
    }

    static String screen(MainActivity a) {
        return texts(a.findViewById(R.id.fram));
    }
}
