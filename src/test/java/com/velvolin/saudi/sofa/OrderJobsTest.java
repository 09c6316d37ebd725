/*
 * Tests the order screens reached from MainActivity's menu. These are purchases for a buyer (role
 * 3) and sales for a seller (role 2), each split into two state tabs. Orders are placed and
 * completed over HTTP as the other party would do it, then openMenu shows the screen as that user.
 * The tests check paging to the end of each tab, the order detail lines, completing a sale, the
 * sign-in prompt for signed-out users, the empty and failed first-page panels, and the placeholder
 * row dropped when a load-more fails. Faults on the order endpoints are cleared in finally blocks.
 */
package com.velvolin.saudi.sofa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends MenuJobsSupport {

    /** Waits until the list shows n rows, then until its pages have all come (the last one empty). */
    static int rowsWhenAllPagesLoaded(MainActivity a, int n) {
        // Rows arriving is not enough, because more pages may still be on their way.
        await(() -> list(a) != null && list(a).getChildCount() >= n);
        // The list signals its last, empty page with this toast, so callers reset toasts before
        // reusing the helper.
        await(() -> "No More Data Available".equals(toast()));
        // Returns the final count, so callers can assert that no extra rows came after n.
        return list(a).getChildCount();
    }

    static JsonArray sold(String seller, String status) throws Exception {
        // The seller's own view of sold orders by status, used to find order ids to complete and
        // to compare with the screen.
        return http("my-sold-order?" + q("api_token", seller, "status", status), null).getAsJsonArray();
    }

    @Test
    public void j25_purchasesByStateWithPagesAndTheOrderLines() throws Exception {
        String seller = user(2), sid = info(seller).get("id").getAsString(), title = "منتج " + UUID.randomUUID();
        String pid = newProduct(seller, title, 20), buyer = user(3);
        // One order at line price 40 with quantity 2, completed at once, so the first tab has
        // exactly one row.
        order(buyer, pid, sid, 40, 2);
        http("complete/order/" + sold(seller, "pending").get(0).getAsJsonObject().get("id").getAsString() + "?_method=PUT", empty());
        // Eleven pending orders at price 20, so the second tab needs two pages.
        for (int i = 0; i < 11; i++) order(buyer, pid, sid, 20, 1);
        MainActivity a = openMenu(buyer, "3");
        tap(a.findViewById(R.id.nav_order), () -> screen(a).contains("40 ريال"));
        assertEquals(1, rowsWhenAllPagesLoaded(a, 1));
        assertTrue(screen(a).contains("تم التسليم"));
        // Clears the end-of-pages toast from the first tab, so the next wait sees this tab's own
        // toast.
        ShadowToast.reset();
        tab(a, 1);
        assertEquals(11, rowsWhenAllPagesLoaded(a, 11));
        assertTrue(texts(list(a).getChildAt(10)).contains("قيد التنفيذ"));
        tap(list(a).getChildAt(0), () -> screen(a).contains(title));
        // The detail shows the line's product title, price and quantity in that order.
        assertTrue(screen(a).contains(title + "|السعر 20 ريال|الكمية 1|"));
    }

    @Test
    public void j26_salesByStateSecondPageAndCompleting() throws Exception {
        String seller = user(2), sid = info(seller).get("id").getAsString(), pid = newProduct(seller, "منتج " + UUID.randomUUID(), 20);
        String buyer = user(3);
        // Each order gets its own price, from 20 to 30.
        for (int i = 0; i < 11; i++) order(buyer, pid, sid, 20 + i, 1);
        MainActivity a = openMenu(seller, "2");
        // The first sales tab has no orders, so its no_item panel shows.
        tap(a.findViewById(R.id.nav_sales), () -> a.findViewById(R.id.no_item) != null && a.findViewById(R.id.no_item).getVisibility() == View.VISIBLE);
        tab(a, 1);
        assertEquals(11, rowsWhenAllPagesLoaded(a, 11));
        String first = sold(seller, "pending").get(0).getAsJsonObject().get("id").getAsString();
        View row = list(a).getChildAt(0);
        assertTrue(texts(row).startsWith(first + "|"));
        // Completing the order replaces the list with one holding only that order, now marked
        // delivered.
        tap(row.findViewById(R.id.done), () -> list(a) != null && list(a).getChildCount() == 1);
        assertTrue(texts(list(a)).startsWith(first + "|") && texts(list(a)).contains("تم التسليم"));
        // The server agrees: ten orders stay pending, and the completed one heads the complete
        // list.
        assertEquals(10, sold(seller, "pending").size());
        assertEquals(first, sold(seller, "complete").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void signedOutUserIsAskedToSignInFirst() throws Exception {
        signIn("farmer@example.com", "123456");
        // The session is stored, but the login flag is then set to "no", so the menu treats the
        // user as signed out.
        prefs("login").edit().putString("login", "no").commit();
        MainActivity a = openMenu(null, null);
        for (int row : new int[]{R.id.nav_order, R.id.nav_sales, R.id.nav_ubdate_info}) {
            Dialog before = dialog();
            tap(a.findViewById(row), () -> dialog() != before);
            AlertDialog d = (AlertDialog) dialog();
            assertEquals(" يجب تسجل الدخول اولا ", shadowOf(d).getMessage().toString());
            assertNull(a.findViewById(R.id.nav_all));
            // The negative button must bring the menu's list back. For the info row, the positive
            // button only has to close the dialog.
            if (row != R.id.nav_ubdate_info) tap(d.getButton(AlertDialog.BUTTON_NEGATIVE), () -> a.findViewById(R.id.nav_all) != null);
            else tap(d.getButton(AlertDialog.BUTTON_POSITIVE), () -> !d.isShowing());
        }
        // The first activity started in the whole loop is Login.
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The panel (no_item or no_net) of the list other than old is shown and its progress indicator hidden. */
    static boolean settled(MainActivity a, View old, int panel) {
        View p = a.findViewById(panel);
        return list(a) != old && p != null && p.getVisibility() == View.VISIBLE && a.findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    @Test
    public void emptyOrFailedFirstPageStopsTheSpinner() throws Exception {
        String seller = user(2), buyer = user(3);
        // The first pass sees empty lists, so no_item shows. The second makes both order endpoints
        // fail, so no_net shows.
        for (int panel : new int[]{R.id.no_item, R.id.no_net}) {
            if (panel == R.id.no_net) {
                fault("my-purchsed-order", 500);
                fault("my-sold-order", 500);
            }
            try {
                for (int nav : new int[]{R.id.nav_order, R.id.nav_sales}) {
                    MainActivity a = nav == R.id.nav_order ? openMenu(buyer, "3") : openMenu(seller, "2");
                    // A null old lets any list count for the first tab.
                    tap(a.findViewById(nav), () -> settled(a, null, panel));
                    View old = list(a);
                    // Keeps the first tab's list, so the wait after switching tabs needs a
                    // different list.
                    tab(a, 1);
                    await(() -> settled(a, old, panel));
                }
            } finally {
                fault("my-purchsed-order", null);
                fault("my-sold-order", null);
            }
        }
    }

    /** Runs the main looper task by task until the list shown next has rows and the fault is set, before its first load-more is sent; that load-more fails. */
    static void loadMoreFails(MainActivity a, View old, String path, int code, String message) throws Exception {
        // Step stops after the first page has rows and before its load-more is sent, so only the
        // load-more meets the fault.
        step(() -> list(a) != null && list(a) != old && ((RecyclerView) list(a)).getAdapter().getItemCount() > 0);
        ShadowToast.reset();
        fault(path, code);
        try {
            // One row left means the placeholder row added for the load-more was removed.
            await(() -> message.equals(toast()) && list(a).getChildCount() == 1);
        } finally {
            fault(path, null);
        }
    }

    @Test
    public void failedLoadMoreDropsItsPlaceholderRow() throws Exception {
        String seller = user(2), sid = info(seller).get("id").getAsString(), pid = newProduct(seller, "منتج " + UUID.randomUUID(), 20);
        String buyer = user(3);
        order(buyer, pid, sid, 20, 1);
        http("complete/order/" + sold(seller, "pending").get(0).getAsJsonObject().get("id").getAsString() + "?_method=PUT", empty());
        // One completed order and one pending order give each tab a single row, so its load-more
        // finds nothing more.
        order(buyer, pid, sid, 30, 1);
        for (int nav : new int[]{R.id.nav_order, R.id.nav_sales}) {
            MainActivity a = nav == R.id.nav_order ? openMenu(buyer, "3") : openMenu(seller, "2");
            String path = nav == R.id.nav_order ? "my-purchsed-order" : "my-sold-order";
            a.findViewById(nav).performClick();
            // Fault code 0 gives this toast, while the 500 fault below gives "fail". Both must
            // drop the placeholder row.
            loadMoreFails(a, null, path, 0, "Cant Get Data , Try Again");
            View old = list(a);
            tab(a, 1);
            loadMoreFails(a, old, path, 500, "fail");
        }
    }
}
