package com.velvolin.saudi.sofa.market;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: my products, adding and editing a product. */
public class MyProductsJobsTest extends MarketJobsBase {
    /**
     * Toast shown once the last page is loaded; waiting for it means every page is in the list.
     */
    static final String ALL_PAGES = "No More Data Available";

    static MainActivity myProducts() {
        MainActivity a = open(R.id.nav_my_ads);
        // Returns only after all pages are in, so callers can count rows at once.
        await(() -> ALL_PAGES.equals(toast()));
        return a;
    }

    static List<JsonObject> mine(String token) {
        return all("myproducts?api_token=" + token);
    }

    /** J20: own products over two pages; tap -> details and back keeps every page; delete; edit on a row below the
     *  deleted one -> Update_ads with that row's product; add -> Add_ads. */
    @Test
    public void myProductsListsPagesAndOpensEachAction() {
        String token = account(2);
        // Eleven products need two pages, since the first page holds ten rows.
        for (int i = 0; i < 11; i++) newProduct(token, "mine" + i, 10);
        MainActivity a = myProducts();
        assertEquals("منتجاتى", heading(a));
        await(() -> rows(a, R.id.main_rec) == 11);
        click(row(a, R.id.main_rec, "mine10"));
        assertEquals("mine10", heading(a));
        // Clears the earlier toast so the next wait needs a fresh "all pages" toast after
        // returning.
        ShadowToast.reset();
        a.onBackPressed();
        await(() -> ALL_PAGES.equals(toast()) && rows(a, R.id.main_rec) == 11);

        // Per the doc, mine1 sits below mine2, so this edit checks that rows shifted by the delete
        // still open their own product.
        click(row(a, R.id.main_rec, "mine2").findViewById(R.id.delete));
        await(() -> rows(a, R.id.main_rec) == 10);
        // Checks the server too, not only the list.
        assertEquals(10, mine(token).size());
        click(row(a, R.id.main_rec, "mine1").findViewById(R.id.edit));
        assertEquals("تعديل منتج", heading(a));
        assertEquals("mine1", text(a, R.id.product_name));
        a.onBackPressed();
        await(() -> rows(a, R.id.main_rec) == 10);
        click(a, R.id.add_new);
        assertEquals("اضافه منتج جديد", heading(a));
    }

    /** Sent to the background while loading and restored, My products still shows every page; left while its
     * request fails, it does not crash. */
    @Test
    public void myProductsAfterAStopAndWhenLeftEarly() {
        String token = account(2);
        for (int i = 0; i < 11; i++) newProduct(token, "kept" + i, 10);
        org.robolectric.android.controller.ActivityController<MainActivity> c = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.nav_my_ads).performClick();
        // Runs the fragment transaction now so its request is under way before the stop and
        // restart.
        a.getFragmentManager().executePendingTransactions();
        c.pause().stop().restart().start().resume();
        await(() -> ALL_PAGES.equals(toast()) && rows(a, R.id.main_rec) == 11);

        // There is no assert: the test fails only if leaving while the failing request is pending
        // crashes.
        fault("myproducts", 0);
        try {
            MainActivity b = start();
            b.findViewById(R.id.nav_my_ads).performClick();
            b.getFragmentManager().executePendingTransactions();
            b.onBackPressed();
            settle();
        } finally {
            // Cleared in finally so a failed assert does not leave the fault for later tests.
            fault("myproducts", null);
        }
    }

    /** My products: a first page answered with an error status shows the retry panel; a next page that fails
     * leaves no loading row behind and is asked again. */
    @Test
    public void myProductsPagesThatFail() {
        String token = account(2);
        for (int i = 0; i < 11; i++) newProduct(token, "again" + i, 10);
        try {
            fault("myproducts", 500);
            MainActivity a = open(R.id.nav_my_ads);
            await(() -> a.findViewById(R.id.no_net).getVisibility() == android.view.View.VISIBLE);
            // The retry panel replaces the spinner rather than showing beside it.
            assertEquals(android.view.View.GONE, a.findViewById(R.id.loading).getVisibility());
            assertEquals("fail", toast());
            fault("myproducts", null);

            // Clears the earlier "fail" toast so the wait below cannot match it.
            ShadowToast.reset();
            MainActivity b = MarketJobsTest.firstPage(R.id.nav_my_ads, R.id.main_rec, "myproducts", 0);
            await(() -> MarketJobsTest.NO_PAGE.equals(toast()));
            // Ten rows, not eleven: the failed second page left no loading row behind.
            assertEquals(10, rows(b, R.id.main_rec));
            MarketJobsTest.askedAgain(b, R.id.main_rec, "myproducts", 11);
        } finally {
            fault("myproducts", null);
        }
    }

    /** A row holder bound again, from a priced product to an info item, shows no price. */
    @Test
    public void reboundRowShowsNoEarlierPrice() {
        String token = account(2);
        newProduct(token, "priced", 10);
        String info = newProduct(token, "info", 10);
        // The PATCH is sent as a _method form field and marks the product as info only.
        http("update/product/" + info + "?" + q("_method", "PATCH", "is_info", "1", "api_token", token), empty());
        MainActivity a = myProducts();
        // The holder from the first bind is passed to the second, as when a recycled row is
        // reused.
        android.view.View row = MarketJobsTest.bind(MarketJobsTest.bind(null, a, R.id.main_rec, "priced"), a, R.id.main_rec, "info").itemView;
        // An empty price, not the "10" left from the priced product.
        assertEquals("", text(row.findViewById(R.id.item_price)));
    }

    /** J21: two pictures (main and one more), a video and the typed fields are posted; My products shows the new product. */
    @Test
    public void addProductPostsWhatWasTyped() throws Exception {
        String token = account(1);
        MainActivity a = open(R.id.nav_add_ads);
        click(a, R.id.main_image);
        // The first pick is the main picture and the second is an extra, hence two images below.
        pick(a, picture("main.png"), picture("more.png"));
        click(a, R.id.vedio);
        pick(a, picture("clip.mp4"));
        await(() -> "clip.mp4".equals(text(a, R.id.video_name)));
        type(a, R.id.product_name, "honey");
        type(a, R.id.content, "raw");
        type(a, R.id.qunitiy, "7");
        type(a, R.id.price, "33");
        click(a, R.id.add_new_ads);
        await(() -> row(a, R.id.main_rec, "honey") != null);
        assertEquals("منتجاتى", heading(a));
        JsonObject p = mine(token).get(0);
        assertEquals("honey raw 7 33 2", p.get("title").getAsString() + " " + p.get("description").getAsString() + " "
                + p.get("quantity") + " " + p.get("price") + " " + p.getAsJsonArray("images").size());
        assertTrue(p.getAsJsonObject("video").get("video").getAsString().endsWith("clip.mp4"));
    }

    /** Add product: no picture or an empty field gives a message and sends nothing; "info only" sends no price. */
    @Test
    public void addProductChecksItsForm() throws Exception {
        String token = account(2);
        MainActivity a = open(R.id.nav_add_ads);
        type(a, R.id.product_name, "x");
        type(a, R.id.content, "y");
        click(a, R.id.add_new_ads);
        // Pictures are checked before the fields.
        assertEquals("يجب ان ترفع صورة واحدة للمنتج علي الاقل", toast());
        click(a, R.id.main_image);
        pick(a, picture("one.png"));
        // With a picture in place, an empty name alone gives the fields message.
        type(a, R.id.product_name, "");
        click(a, R.id.add_new_ads);
        assertEquals("يجب ان تملئ كل الحقول", toast());
        assertEquals(0, mine(token).size());

        type(a, R.id.product_name, "advice");
        // Price was never typed; "info only" lets the form pass without it.
        click(a, R.id.to_hide_if_info_check);
        click(a, R.id.add_new_ads);
        await(() -> row(a, R.id.main_rec, "advice") != null);
        JsonObject p = mine(token).get(0);
        assertEquals("1", p.get("is_info").getAsString());
        // The price key is left out entirely, not sent empty.
        assertFalse(p.has("price"));
        assertEquals(1, p.getAsJsonArray("images").size());
    }

    /** Signed out, My products and Add product show the sign-in dialog: sign in opens Login, cancel opens the farm search. */
    @Test
    public void signedOutGetsTheSignInDialog() {
        signIn("farmer@example.com", "123456");
        // The account still exists, but this flag makes the app treat the user as signed out.
        prefs("login").edit().putString("login", "no").commit();
        MainActivity a = open(R.id.nav_my_ads);
        assertEquals("غير مسجل", texts(dialog()).get(0));
        click(((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("البحث عن المزارع", a.getTitle().toString());

        click(a, R.id.icon_home);
        click(a, R.id.nav_add_ads);
        assertEquals("غير مسجل", texts(dialog()).get(0));
        click(((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** J22: the form is filled from the product; a server picture is deleted, one added; save sends what was typed. */
    @Test
    public void editProductSavesWhatWasTyped() throws Exception {
        String token = account(2);
        newProduct(token, "olive", 50);
        MainActivity a = myProducts();
        click(row(a, R.id.main_rec, "olive").findViewById(R.id.edit));
        assertEquals(Arrays.asList("olive", "fresh", "5", "50"), Arrays.asList(text(a, R.id.product_name),
                text(a, R.id.content), text(a, R.id.qunitiy), text(a, R.id.price)));
        assertEquals(1, rows(a, R.id.images_recycler));
        click(((android.view.ViewGroup) a.findViewById(R.id.images_recycler)).getChildAt(0).findViewById(R.id.remove));
        // Removal reaches the server at once, before save, and drops its two pictures to one.
        await(() -> mine(token).get(0).getAsJsonArray("images").size() == 1);
        click(a, R.id.add_images_btn);
        pick(a, picture("new.png"));
        // The list shows only the extra pictures, so one row again after removing one and adding
        // one.
        assertEquals(1, rows(a, R.id.images_recycler));
        type(a, R.id.product_name, "olive oil");
        type(a, R.id.qunitiy, "9");
        type(a, R.id.price, "44");
        ((android.widget.Spinner) a.findViewById(R.id.category_name)).setSelection(1);
        click(a, R.id.add_new_ads);
        await(() -> row(a, R.id.main_rec, "olive oil") != null);
        JsonObject p = mine(token).get(0);
        assertEquals("olive oil 9 44 2", p.get("title").getAsString() + " " + p.get("quantity") + " " + p.get("price")
                + " " + p.getAsJsonArray("images").size());
        // The old name is gone, so the save replaced the product instead of adding one.
        assertNull(row(a, R.id.main_rec, "olive"));
    }

    /** Add product: an unreadable picture closes the wait dialog with a message and the next try sends the main picture
     *  once; a single pick from a gallery that gives no cursor; leaving the form before the reply. */
    @Test
    public void addProductRecoversFromFailuresAndLeaving() throws Exception {
        String token = account(2);
        MainActivity a = open(R.id.nav_add_ads);
        click(a, R.id.main_image);
        pick(a, picture("gone.png"), picture("kept.png"));
        type(a, R.id.product_name, "jam");
        type(a, R.id.content, "fig");
        type(a, R.id.qunitiy, "2");
        type(a, R.id.price, "9");
        // The file is deleted after picking, so it can no longer be read when the form is sent.
        new java.io.File(a.getCacheDir(), "gone.png").delete();
        click(a, R.id.add_new_ads);
        assertFalse(dialog().isShowing());
        assertEquals("فشل", toast());
        picture("gone.png");
        click(a, R.id.add_new_ads);
        await(() -> row(a, R.id.main_rec, "jam") != null);
        // Two, not three: after the failed try, the main picture is sent only once.
        assertEquals(2, mine(token).get(0).getAsJsonArray("images").size());

        com.velvolin.saudi.sofa.My_Fragment.Ads.Add_ads form = new com.velvolin.saudi.sofa.My_Fragment.Ads.Add_ads();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fram, form).addToBackStack(null).commit();
        // Lets the pending transaction run before the form is used.
        await(() -> true);
        form.select_mulit_image();
        pick(a, picture("one.png"));
        click(a, R.id.main_image);
        pick(a, picture("left.png"));
        type(a, R.id.product_name, "left");
        type(a, R.id.content, "fig");
        type(a, R.id.price, "9");
        ShadowToast.reset();
        a.findViewById(R.id.add_new_ads).performClick();
        // Leaves before the reply; the success toast and the saved product below must still
        // arrive.
        a.onBackPressed();
        await(() -> ShadowToast.showedToast("تم الاضافه بنجاح"));
        assertEquals(2, mine(token).size());
    }

    /** Edit product: the hint row is no category; a "fail" status or an unreadable picture closes the wait dialog with a
     *  message; leaving the form before the reply still saves. */
    @Test
    public void editProductRefusesHintAndRecoversFromFailures() throws Exception {
        String token = account(2);
        String id = newProduct(token, "plum", 20);
        MainActivity a = myProducts();
        click(row(a, R.id.main_rec, "plum").findViewById(R.id.edit));
        type(a, R.id.price, "21");
        click(a, R.id.add_new_ads);
        // Only the price changed, and the spinner still sits on the hint row.
        assertEquals("All Fields are Required ", toast());
        ((android.widget.Spinner) a.findViewById(R.id.category_name)).setSelection(1);
        fault("update/product/" + id, 200);
        try {
            click(a, R.id.add_new_ads);
            // This message starts with a space, unlike the one for an unreadable picture.
            await(() -> " فشل التعديل".equals(toast()));
        } finally {
            fault("update/product/" + id, null);
        }
        assertFalse(dialog().isShowing());
        click(a, R.id.add_images_btn);
        pick(a, picture("lost.png"));
        new java.io.File(a.getCacheDir(), "lost.png").delete();
        click(a, R.id.add_new_ads);
        assertFalse(dialog().isShowing());
        assertEquals("فشل التعديل", toast());
        picture("lost.png");
        a.findViewById(R.id.add_new_ads).performClick();
        a.onBackPressed();
        await(() -> ShadowToast.showedToast("تم بنجاح"));
        JsonObject p = mine(token).get(0);
        // The product's two pictures plus lost.png, added once despite the failed try.
        assertEquals("21 3", p.get("price") + " " + p.getAsJsonArray("images").size());
    }
}
