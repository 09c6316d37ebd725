package com.velvolin.saudi.sofa.market;

import android.view.View;

import com.google.gson.JsonObject;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the cart kept in the local table and sent as an order. */
public class CartJobsTest extends MarketJobsBase {
    static final String TOMATO = "طماطم عضوية", CUCUMBER = "خيار عضوي";

    /** Puts a product in the cart table as the details screens do. */
    static void inCart(String title, int quantity) {
        JsonObject p = product(title);
        int price = p.get("price").getAsInt();
        // Values follow the table's column order: id, title, seller id, image (null), total,
        // quantity, unit price. For example, 2 tomatoes at 15 are stored with a total of 30.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into Product values (?, ?, ?, null, ?, ?, ?)",
                new Object[]{p.get("id").getAsInt(), title, p.get("user_id").getAsInt(), price * quantity, quantity, price});
    }

    /** J19: rows with line and grand totals, "+" updates both, send -> post/order with what the cart holds; the cart empties and MainActivity restarts. */
    @Test
    public void cartIsSentAsAnOrder() {
        String buyer = account(3);
        inCart(TOMATO, 2);
        inCart(CUCUMBER, 1);
        MainActivity a = open(R.id.nav_cart);
        await(() -> rows(a, R.id.media_gallery) == 2);
        // Tomato 2 x 15 = 30 plus cucumber 1 x 12 = 12 gives the grand total 42.
        assertTrue(screen(a).containsAll(Arrays.asList(TOMATO, "15 ريال سعودى", "2", "30 ريال سعودى", CUCUMBER, "الاجمالي42 ريال سعودى")));
        // "+" raises cucumber to 2, giving a line of 24 and a grand total of 30 + 24 = 54.
        click(row(a, R.id.media_gallery, CUCUMBER).findViewById(R.id.plus));
        assertTrue(texts(row(a, R.id.media_gallery, CUCUMBER)).containsAll(Arrays.asList("2", "24 ريال سعودى")));
        assertTrue(screen(a).contains("الاجمالي 54 ريال سعودى"));

        click(a, R.id.done);
        // A successful send finishes the cart screen, then a new MainActivity is started with an
        // empty table.
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MainActivity.get_count(a));
        StringBuilder sent = new StringBuilder();
        // Reads every page of the buyer's orders and writes each line as "title quantity price;".
        // The price here is the line total, for example 2 tomatoes give 30.
        for (JsonObject order : all("my-purchsed-order?api_token=" + buyer))
            for (com.google.gson.JsonElement line : order.getAsJsonArray("products"))
                sent.append(line.getAsJsonObject().getAsJsonObject("product").get("title").getAsString())
                        .append(' ').append(line.getAsJsonObject().get("quantity")).append(' ').append(line.getAsJsonObject().get("price")).append(';');
        assertEquals(TOMATO + " 2 30;" + CUCUMBER + " 2 24;", sent.toString());
    }

    /** Quantity stays at 1 or more; a deletion (dialog) leaves the other rows as the table holds them; deleting the last row leaves the empty state and hides the badge. */
    @Test
    public void quantityAndDeleteRules() {
        signIn("buyer@example.com", "123456");
        inCart(TOMATO, 1);
        inCart(CUCUMBER, 2);
        MainActivity a = open(R.id.nav_cart);
        await(() -> rows(a, R.id.media_gallery) == 2);
        // Three "-" taps from 2 stop at 1, giving a line of 12 and a grand total of 15 + 12 = 27.
        for (int i = 0; i < 3; i++) click(row(a, R.id.media_gallery, CUCUMBER).findViewById(R.id.mins));
        assertTrue(texts(row(a, R.id.media_gallery, CUCUMBER)).containsAll(Arrays.asList("1", "12 ريال سعودى")));
        assertTrue(screen(a).contains("الاجمالي 27 ريال سعودى"));

        click(row(a, R.id.media_gallery, TOMATO).findViewById(R.id.delete));
        // Answering no keeps the row, so the count stays 2.
        click(dialog().findViewById(R.id.logout_no));
        assertEquals(2, MainActivity.get_count(a));
        click(row(a, R.id.media_gallery, TOMATO).findViewById(R.id.delete));
        click(dialog().findViewById(R.id.logout_yes));
        assertEquals(1, MainActivity.get_count(a));
        // The remaining row still shows what the table holds: quantity 1 and a total of 12.
        assertTrue(texts(row(a, R.id.media_gallery, CUCUMBER)).containsAll(Arrays.asList("1", "12 ريال سعودى")));
        assertTrue(screen(a).contains("الاجمالي 12 ريال سعودى"));
        click(row(a, R.id.media_gallery, CUCUMBER).findViewById(R.id.delete));
        click(dialog().findViewById(R.id.logout_yes));
        assertEquals(0, MainActivity.get_count(a));
        assertNull(row(a, R.id.media_gallery, CUCUMBER));
        // The empty state shows, while the list container and the badge are hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.liner).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_notifaction).getVisibility());

        // A new screen reads the empty table and shows the empty state again.
        MainActivity again = open(R.id.nav_cart);
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.liner).getVisibility());
    }

    /** An order the server refuses (a guest has no token) shows "fail" and keeps the cart. */
    @Test
    public void refusedOrderKeepsTheCart() {
        // An empty token with role 5 acts as a guest, whose order the server refuses.
        storeLogin("", "5");
        inCart(TOMATO, 1);
        MainActivity a = open(R.id.nav_cart);
        await(() -> rows(a, R.id.media_gallery) == 1);
        click(a, R.id.done);
        await(() -> "فشل".equals(toast()));
        assertEquals(1, MainActivity.get_count(a));
        assertFalse(a.isFinishing());
    }

    /** An order whose reply comes after the cart was left: no crash, the sent cart is emptied, nothing is restarted. */
    @Test
    public void orderRepliedAfterTheCartWasLeft() {
        account(3);
        inCart(TOMATO, 1);
        MainActivity a = open(R.id.nav_cart);
        await(() -> rows(a, R.id.media_gallery) == 1);
        // Clicks and leaves at once, with no await in between, so the reply arrives after the
        // screen was left.
        a.findViewById(R.id.done).performClick();
        a.onBackPressed();
        // The sent cart is still emptied although the screen was left.
        await(() -> MainActivity.get_count(a) == 0);
        assertFalse(a.isFinishing());
    }
}
