package com.velvolin.saudi.sofa.market;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J18: all products, product details, favourites, favourite details and adding to the cart. */
public class MarketJobsTest extends MarketJobsBase {
    static final String TOMATO = "طماطم عضوية", DATES = "تمر سكري", ADVICE = "طريقة ري النخيل";

    static void storeFavourites(int... ids) {
        StringBuilder s = new StringBuilder(",");
        for (int id : ids) s.append(id).append(',');
        prefs("fav_main").edit().putString("id", s.toString()).commit();
    }

    /** J15: every page of all products with no loading row left, verified badge, star toggles fav_main, seller name opens the profile. */
    @Test
    public void allProductsShowsEveryPage() {
        String seller = account(2);
        for (int i = 0; i < 10; i++) newProduct(seller, "page" + i, 10 + i);
        int count = all("products/all").size(), dates = product(DATES).get("id").getAsInt(), tomato = product(TOMATO).get("id").getAsInt();
        signIn("buyer@example.com", "123456");
        MainActivity a = open(R.id.nav_all);
        await(() -> "No More Data Available".equals(toast()) && rows(a, R.id.all_posts) == count);
        assertEquals("كل المنتجات", heading(a));
        assertNotNull(row(a, R.id.all_posts, "page0"));
        assertEquals(View.VISIBLE, row(a, R.id.all_posts, DATES).findViewById(R.id.is_verified).getVisibility());
        assertEquals(View.GONE, row(a, R.id.all_posts, TOMATO).findViewById(R.id.is_verified).getVisibility());

        click(row(a, R.id.all_posts, DATES).findViewById(R.id.favourite));
        click(row(a, R.id.all_posts, TOMATO).findViewById(R.id.favourite));
        assertEquals("," + dates + "," + tomato + ",", prefs("fav_main", "id"));
        click(row(a, R.id.all_posts, DATES).findViewById(R.id.favourite));
        assertEquals("," + tomato + ",", prefs("fav_main", "id"));

        click(row(a, R.id.all_posts, TOMATO).findViewById(R.id.seller));
        await(() -> screen(a).contains("البريد الالكتروني: farmer@example.com"));
    }

    /** J16 (flow fault): a product opened from the menu's product list shows its details; the icon toggles the favourite. */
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
        await(() -> screen(a).contains("●○"));
        click(a, R.id.fav_image);
        assertEquals(",", prefs("fav_main", "id"));
        click(a, R.id.fav_image);
        assertEquals("," + tomato.get("id") + ",", prefs("fav_main", "id"));

        click(a, R.id.done);
        Dialog quantity = dialog();
        click(quantity.findViewById(R.id.item_mins));
        click(quantity.findViewById(R.id.item_plus));
        click(quantity.findViewById(R.id.item_plus));
        assertTrue(texts(quantity).containsAll(Arrays.asList("3", "45 ريال سعودى")));
        click(quantity.findViewById(R.id.item_done));
        try (Cursor c = new DataBaseHandler(a).getReadableDatabase().rawQuery("select id, saller, price, quantity, total_price, image from Product", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(tomato.get("id").getAsInt() + " " + tomato.get("user_id") + " 15 3 45 "
                    + tomato.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString(),
                    c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getString(5));
        }
        assertEquals("1", text(a, R.id.text_notifaction));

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
        assertNull(dialog());
        assertEquals(0, MainActivity.get_count(a));
    }
}
