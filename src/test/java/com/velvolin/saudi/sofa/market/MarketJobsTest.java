package com.velvolin.saudi.sofa.market;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Adabter.Main_Adabter;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J18: all products, product details, favourites, favourite details and adding to the cart. */
public class MarketJobsTest extends MarketJobsBase {
    static final String TOMATO = "طماطم عضوية", DATES = "تمر سكري", ADVICE = "طريقة ري النخيل", CUCUMBER = "خيار عضوي";
    static final String ALL_PAGES = "No More Data Available", NO_PAGE = "Cant Get Data , Try Again";

    static void storeFavourites(int... ids) {
        // Ids are stored between commas with a comma at each end. For example, ids 3 and 8 give
        // ",3,8,", and no ids give ",".
        StringBuilder s = new StringBuilder(",");
        for (int id : ids) s.append(id).append(',');
        prefs("fav_main").edit().putString("id", s.toString()).commit();
    }

    /** Opens a menu row and steps until the list holds its first page; from then on, before the list asks for its
     * next page, requests to path answer code (see fault). */
    static MainActivity firstPage(int menuRow, int list, String path, int code) {
        MainActivity a = start();
        a.findViewById(menuRow).performClick();
        // Commits the fragment so the list view exists before its adapter is read.
        a.getFragmentManager().executePendingTransactions();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        // Steps only until the first page, so the fault is in place before the list asks for page
        // two.
        step(() -> adapter.getItemCount() > 0);
        fault(path, code);
        return a;
    }

    /** Binds a holder of the list (a new one for null) to the row showing title, as the list does with a recycled holder. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(RecyclerView.ViewHolder holder, Activity a, int list, String title) {
        RecyclerView rec = a.findViewById(list);
        // The row's child index is used as the adapter position, which holds only while the list
        // shows its first item at the top.
        int at = rec.indexOfChild(row(a, list, title));
        // For null, a new holder of that item's view type is created.
        if (holder == null) holder = rec.getAdapter().onCreateViewHolder(rec, rec.getAdapter().getItemViewType(at));
        rec.getAdapter().onBindViewHolder(holder, at);
        return holder;
    }

    /** The cart table's rows as "title quantity total;". */
    static String cart(Activity a) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = new DataBaseHandler(a).getReadableDatabase().rawQuery("select title, quantity, total_price from Product", null)) {
            while (c.moveToNext()) s.append(c.getString(0)).append(' ').append(c.getInt(1)).append(' ').append(c.getInt(2)).append(';');
        }
        return s.toString();
    }

    /** Opens the details' quantity dialog, raises the count and closes it unconfirmed; then confirms a new one as it opens. */
    static void raiseThenConfirm(Activity a) {
        // The first dialog is raised to 3 and dismissed. The second is confirmed at once, so the
        // stored quantity must be 1.
        click(a, R.id.done);
        click(dialog().findViewById(R.id.item_plus));
        click(dialog().findViewById(R.id.item_plus));
        dialog().dismiss();
        click(a, R.id.done);
        click(dialog().findViewById(R.id.item_done));
    }

    /** J15: every page of all products with no loading row left, verified badge, star toggles fav_main, seller name opens the profile. */
    @Test
    public void allProductsShowsEveryPage() {
        String seller = account(2);
        // Ten extra products make the list span more than one page.
        for (int i = 0; i < 10; i++) newProduct(seller, "page" + i, 10 + i);
        int count = all("products/all").size(), dates = product(DATES).get("id").getAsInt(), tomato = product(TOMATO).get("id").getAsInt();
        signIn("buyer@example.com", "123456");
        MainActivity a = open(R.id.nav_all);
        // The end-of-data toast together with a row count equal to the server's count means no
        // loading row is left.
        await(() -> "No More Data Available".equals(toast()) && rows(a, R.id.all_posts) == count);
        assertEquals("كل المنتجات", heading(a));
        assertNotNull(row(a, R.id.all_posts, "page0"));
        assertEquals(View.VISIBLE, row(a, R.id.all_posts, DATES).findViewById(R.id.is_verified).getVisibility());
        assertEquals(View.GONE, row(a, R.id.all_posts, TOMATO).findViewById(R.id.is_verified).getVisibility());

        click(row(a, R.id.all_posts, DATES).findViewById(R.id.favourite));
        click(row(a, R.id.all_posts, TOMATO).findViewById(R.id.favourite));
        // Ids are added in tap order, and a second tap removes one.
        assertEquals("," + dates + "," + tomato + ",", prefs("fav_main", "id"));
        click(row(a, R.id.all_posts, DATES).findViewById(R.id.favourite));
        assertEquals("," + tomato + ",", prefs("fav_main", "id"));

        click(row(a, R.id.all_posts, TOMATO).findViewById(R.id.seller));
        await(() -> screen(a).contains("البريد الالكتروني: farmer@example.com"));
    }

    /** J16: a product opened from the menu's product list shows its details; the icon toggles the favourite. */
    @Test
    public void productFromTheListShowsItsDetails() {
        String title = "detail" + System.nanoTime();
        String id = newProduct(account(2), title, 20);
        signIn("buyer@example.com", "123456");
        MainActivity a = open(R.id.nav_all);
        await(() -> row(a, R.id.all_posts, title) != null);
        click(row(a, R.id.all_posts, title));
        assertEquals(title, a.getTitle().toString());
        assertTrue(screen(a).containsAll(Arrays.asList(title, "fresh", "Farm", "منطقة القصيم", "عنيزة")));
        // A new product shows two images in its gallery row.
        assertEquals(2, rows(a, R.id.images_recycler));
        String video = shadowOf((VideoView) a.findViewById(R.id.product_video)).getVideoURIString();
        assertEquals(product(title).getAsJsonObject("video").get("video").getAsString(), video);
        click(a, R.id.fav_image);
        assertEquals("," + id + ",", prefs("fav_main", "id"));
        click(a, R.id.fav_image);
        assertEquals(",", prefs("fav_main", "id"));
    }

    /** J17: the favourites of the stored ids; one removed through its dialog; a tap opens the other's details. */
    @Test
    public void favouritesListRemovesAndOpens() {
        int tomato = product(TOMATO).get("id").getAsInt();
        signIn("buyer@example.com", "123456");
        storeFavourites(tomato, product(DATES).get("id").getAsInt());
        MainActivity a = open(R.id.nav_fav);
        await(() -> rows(a, R.id.media_gallery) == 2);
        assertTrue(screen(a).containsAll(Arrays.asList(TOMATO, "15 ريال سعودى", "سالم الفلاح", DATES)));
        click(row(a, R.id.media_gallery, DATES).findViewById(R.id.delete));
        click(dialog().findViewById(R.id.logout_yes));
        assertEquals("," + tomato + ",", prefs("fav_main", "id"));
        assertEquals(1, rows(a, R.id.media_gallery));
        click(row(a, R.id.media_gallery, TOMATO));
        assertEquals("تفاصيل المنتج", heading(a));
        assertTrue(screen(a).contains(TOMATO));
    }

    /** J18: favourite details: images, favourite toggle, quantity dialog (not below 1) into the cart table and badge; the same product again is refused. */
    @Test
    public void favouriteDetailsAddToTheCartOnce() {
        JsonObject tomato = product(TOMATO);
        signIn("buyer@example.com", "123456");
        storeFavourites(tomato.get("id").getAsInt());
        MainActivity a = open(R.id.nav_fav);
        await(() -> rows(a, R.id.media_gallery) == 1);
        click(row(a, R.id.media_gallery, TOMATO));
        // Waits for the image page indicator before toggling.
        await(() -> screen(a).contains("●○"));
        click(a, R.id.fav_image);
        assertEquals(",", prefs("fav_main", "id"));
        click(a, R.id.fav_image);
        assertEquals("," + tomato.get("id") + ",", prefs("fav_main", "id"));

        click(a, R.id.done);
        Dialog quantity = dialog();
        // "-" at 1 stays at 1. Two "+" taps make 3, and 3 x 15 = 45.
        click(quantity.findViewById(R.id.item_mins));
        click(quantity.findViewById(R.id.item_plus));
        click(quantity.findViewById(R.id.item_plus));
        assertTrue(texts(quantity).containsAll(Arrays.asList("3", "45 ريال سعودى")));
        click(quantity.findViewById(R.id.item_done));
        try (Cursor c = new DataBaseHandler(a).getReadableDatabase().rawQuery("select id, saller, price, quantity, total_price, image from Product", null)) {
            assertTrue(c.moveToFirst());
            // The row holds the id, the seller id, unit price 15, quantity 3, total 45 and the
            // first image.
            assertEquals(tomato.get("id").getAsInt() + " " + tomato.get("user_id") + " 15 3 45 "
                    + tomato.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString(),
                    c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getString(5));
        }
        assertEquals("1", text(a, R.id.text_notifaction));

        // The same product again is refused, and the count stays 1.
        click(a, R.id.done);
        click(dialog().findViewById(R.id.item_done));
        assertEquals("مضافه الى سله المشتريات بالفعل", toast());
        assertEquals(1, MainActivity.get_count(a));
    }

    /** An info-only favourite (no price) offers no add-to-cart. */
    @Test
    public void infoOnlyFavouriteIsNotAddedToTheCart() {
        signIn("buyer@example.com", "123456");
        storeFavourites(product(ADVICE).get("id").getAsInt());
        MainActivity a = open(R.id.nav_fav);
        await(() -> rows(a, R.id.media_gallery) == 1);
        click(row(a, R.id.media_gallery, ADVICE));
        click(a, R.id.done);
        // An info-only item opens no quantity dialog.
        assertNull(dialog());
        assertEquals(0, MainActivity.get_count(a));
    }

    /** A quantity dialog starts at 1: a count raised in a dialog closed unconfirmed is not stored with the next one
     * (favourite details, product details, the all-products list's dialog). */
    @Test
    public void quantityDialogsStartAtOne() {
        signIn("buyer@example.com", "123456");
        storeFavourites(product(TOMATO).get("id").getAsInt());
        MainActivity a = open(R.id.nav_fav);
        await(() -> rows(a, R.id.media_gallery) == 1);
        click(row(a, R.id.media_gallery, TOMATO));
        raiseThenConfirm(a);

        MainActivity b = open(R.id.nav_all);
        await(() -> row(b, R.id.all_posts, CUCUMBER) != null && row(b, R.id.all_posts, DATES) != null);
        Main_Adabter list = (Main_Adabter) ((RecyclerView) b.findViewById(R.id.all_posts)).getAdapter();
        click(row(b, R.id.all_posts, CUCUMBER));
        raiseThenConfirm(b);
        List<String> titles = new ArrayList<>();
        for (Product p : list.getPosts()) titles.add(p.getTitle());
        // Positions come from the adapter's posts, not from the visible rows.
        list.My_dialog_user_info(titles.indexOf(TOMATO), null);
        click(dialog().findViewById(R.id.item_plus));
        dialog().dismiss();
        list.My_dialog_user_info(titles.indexOf(DATES), null);
        click(dialog().findViewById(R.id.item_done));
        // Each row has quantity 1: tomato 15, cucumber 12 and dates 60. The table is shared, so
        // the first screen's tomato is included.
        assertEquals(TOMATO + " 1 15;" + CUCUMBER + " 1 12;" + DATES + " 1 60;", cart(b));
    }

    /** A holder bound again shows the product it binds now: an info item takes no earlier add-to-cart action;
     * a favourite shows its own price (not the info text) and no earlier picture. */
    @Test
    public void reboundRowsShowTheirOwnProduct() {
        String bare = newProduct(account(2), "bare", 9);
        for (JsonElement i : product("bare").getAsJsonArray("images"))
            http("delete/product/image/" + i.getAsJsonObject().get("id") + "?_method=DELETE", empty());
        MainActivity a = open(R.id.nav_all);
        await(() -> ALL_PAGES.equals(toast()));
        // The holder is bound to tomato first and then to the info item. Its add button must then
        // add nothing.
        click(bind(bind(null, a, R.id.all_posts, TOMATO), a, R.id.all_posts, ADVICE).itemView.findViewById(R.id.done));
        assertEquals(0, MainActivity.get_count(a));

        storeFavourites(product(ADVICE).get("id").getAsInt(), product(TOMATO).get("id").getAsInt(), Integer.parseInt(bare));
        MainActivity f = open(R.id.nav_fav);
        await(() -> rows(f, R.id.media_gallery) == 3);
        RecyclerView.ViewHolder holder = bind(bind(null, f, R.id.media_gallery, ADVICE), f, R.id.media_gallery, TOMATO);
        assertTrue(texts(holder.itemView).contains("15 ريال سعودى"));
        assertFalse(texts(holder.itemView).contains("للمعلومات فقط"));
        ImageView image = holder.itemView.findViewById(R.id.item_image);
        // Idles the main looper 250 ms per round until the loaded picture is set.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
        Drawable tomato = image.getDrawable();
        bind(holder, f, R.id.media_gallery, "bare");
        // Rebinding to the picture-less product must replace tomato's drawable.
        assertNotSame(tomato, image.getDrawable());
    }

    /** With the fault on path cleared, the list's last row shown again asks the failed page again, and every page
     * loads. */
    static void askedAgain(Activity a, int list, String path, int rows) {
        // Clears the fault, then shows the last row again to trigger the next-page request.
        fault(path, null);
        rebindLast(a.findViewById(list));
        await(() -> ALL_PAGES.equals(toast()) && rows(a, list) == rows);
    }

    /** A next page that fails (dropped connection, error status) leaves no loading row: all products and the
     * favourites show their first page alone, and the favourites ask the page again when the last row shows again. */
    @Test
    public void failedNextPageLeavesNoLoadingRow() {
        String seller = account(2);
        // Eleven products give the favourites a first page of 10 and a second page of 1.
        int[] ids = new int[11];
        for (int i = 0; i < 11; i++) ids[i] = Integer.parseInt(newProduct(seller, "again" + i, 5));
        try {
            // Page two of all products fails, so only the first page's 10 rows stay.
            MainActivity a = firstPage(R.id.nav_all, R.id.all_posts, "products/all", 0);
            await(() -> NO_PAGE.equals(toast()));
            assertEquals(10, rows(a, R.id.all_posts));

            storeFavourites(ids);
            MainActivity f = firstPage(R.id.nav_fav, R.id.media_gallery, "myfavorite", 500);
            await(() -> "fail".equals(toast()));
            assertEquals(10, rows(f, R.id.media_gallery));
            askedAgain(f, R.id.media_gallery, "myfavorite", 11);
        } finally {
            fault("products/all", null);
            fault("myfavorite", null);
        }
    }

    /** Back from favourite details left before their (error) reply came: no crash, and the list's new indicator is hidden. */
    @Test
    public void favouritesAfterDetailsLeftEarly() {
        signIn("buyer@example.com", "123456");
        storeFavourites(product(TOMATO).get("id").getAsInt());
        MainActivity a = open(R.id.nav_fav);
        await(() -> rows(a, R.id.media_gallery) == 1 && ALL_PAGES.equals(toast()));
        // The fault is set after the list has loaded, so only the details request fails.
        fault("myfavorite", 500);
        try {
            row(a, R.id.media_gallery, TOMATO).performClick();
            a.getFragmentManager().executePendingTransactions();
            // Goes back before the details' reply arrives.
            a.onBackPressed();
            settle();
        } finally {
            fault("myfavorite", null);
        }
        assertEquals(View.GONE, a.findViewById(R.id.fram).findViewById(R.id.progress).getVisibility());
        assertEquals(1, rows(a, R.id.media_gallery));
    }
}
