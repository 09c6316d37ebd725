/*
 * Drives the farm search screen end to end under Robolectric, with farmers and products created
 * over HTTP before the screens are opened. Helpers open FarmsSearchActivity from MainChoice, type
 * and tap by visible text, and wait with await or step until the screen matches. The tests cover
 * the area and city filters, text search, paging past ten rows, the call permission on a farm
 * card, the seller profile and product grid, the menu and logout, and recovery when fault makes
 * chosen endpoints answer with an error. Each fault that is set is cleared in a finally block, so
 * later requests and tests get normal replies. Fresh farms carry a nanoTime prefix, so a text
 * search matches only the rows made in this run.
 */
package com.velvolin.saudi.sofa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import static com.velvolin.saudi.sofa.EntryJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7-J11: farm search, farm card, seller profile, seller's products, FarmsSearchActivity menu. */
public class FarmJobsTest extends AppTestSupport {
    /** Registers a farmer in Buraydah (city 6) and returns its api_token. */
    static String farmer(String company, String flag) {
        // Role 2 is followed by key/value pairs. The company is also passed as the name, which is
        // why profiles show "الاسم: " plus the company. flag may be null, as
        // farmWithoutFlagOrProductsHidesFlagAndSaysNoProducts does for a farm with no flag number.
        return newUser(2, "name", company, "area_id", "6", "phone_number", "0509999999", "company", company, "flag_number", flag);
    }

    /** Opens the farm search the way the choice screen does, and waits for its first page and areas. */
    static FarmsSearchActivity farms() {
        // The activity is built and set up here rather than started, and then its farm-search
        // entry is tapped. next picks up the activity that tap started.
        MainChoice choice = Robolectric.buildActivity(MainChoice.class).setup().get();
        tap(choice, "البحث عن المزارع");
        return loaded(next(choice, FarmsSearchActivity.class));
    }

    /** Searches by text; done when the list holds that farm and not the first seeded one. */
    static void search(FarmsSearchActivity a, String company) {
        type(a, R.id.search_query, company);
        tap(a, "بحث");
        // The first unfiltered page already shows the seeded farm. Waiting for it to disappear
        // shows that the reply to this search has replaced that page.
        await(() -> shows(a, company) && !shows(a, "مزرعة الواحة العضوية"));
    }

    /** The farm's card in the list. */
    static View card(FarmsSearchActivity a, String company) {
        // Climbs from the first view showing the company text until its parent is the farms
        // recycler, so the result is the whole row rather than a text view inside it.
        View v = views(a, company).get(0);
        while (v.getParent() != a.findViewById(R.id.farms_recycler)) v = (View) v.getParent();
        return v;
    }

    /** Searches the farm and opens its products. */
    static FarmsSearchActivity products(String company) {
        FarmsSearchActivity a = farms();
        search(a, company);
        // The products list opens inside the same activity, so callers keep using a and read its
        // title and products_recycler.
        card(a, company).findViewById(R.id.display_products).performClick();
        return a;
    }

    static String sellerId(String token) {
        // The seller id read here lets tests build the per-seller fault paths such as "user/info/"
        // + id and "products/all/" + id.
        return http("user/info?" + q("api_token", token), null).getAsJsonObject().get("id").getAsString();
    }

    static void choose(Spinner s, String name) {
        // Every matching position is selected, so the last match wins. The assert fails if no item
        // has that name.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(name)) s.setSelection(i);
        assertEquals(name, s.getSelectedItem().toString());
    }

    @Test
    public void j7SearchFiltersByAreaCityAndTextAndPages() throws Exception {
        // The nanoTime prefix makes these eleven farm names unique, so searching the prefix
        // returns exactly them.
        String prefix = "J7-" + System.nanoTime() + "-";
        // Zero padding gives every suffix two digits. Without it, prefix + "1" would be the start
        // of prefix + "10" and prefix + "11".
        for (int i = 1; i <= 11; i++) farmer(prefix + (i < 10 ? "0" : "") + i, null);
        FarmsSearchActivity a = farms();
        // More than 10 rows means a later page has arrived after the first ten.
        await(() -> rows(a, R.id.farms_recycler) > 10 && shows(a, "مزرعة الواحة العضوية"));
        Spinner area = a.findViewById(R.id.area_spinner), city = a.findViewById(R.id.city_spinner);
        choose(area, "منطقة الرياض");
        // Three entries show that the chosen region's cities have replaced the single entry the
        // city spinner holds for all areas, as allAreasClearsTheCity checks.
        await(() -> city.getCount() == 3);
        tap(a, "بحث");
        await(() -> shows(a, "مزرعة الواحة العضوية") && !shows(a, "مزرعة النخيل"));
        choose(area, "منطقة القصيم");
        // Position 1 must hold the expected city before choose can select it. Choosing earlier
        // could run against the previous region's cities.
        await(() -> city.getItemAtPosition(1).toString().equals("بريدة"));
        choose(city, "بريدة");
        tap(a, "بحث");
        // More than ten rows are expected because every farmer registered above is placed in city
        // 6, which is this city.
        await(() -> !shows(a, "مزرعة الواحة العضوية") && shows(a, "مزرعة النخيل") && rows(a, R.id.farms_recycler) > 10);
        type(a, R.id.search_query, prefix);
        tap(a, "بحث");
        await(() -> !shows(a, "مزرعة النخيل") && shows(a, prefix + "11"));
        // Exactly 11 rows means both pages of the prefix search loaded and nothing else matched.
        assertEquals(11, rows(a, R.id.farms_recycler));
        assertTrue(shows(a, prefix + "01"));
        type(a, R.id.search_query, "لا توجد مزرعة بهذا الاسم");
        tap(a, "بحث");
        // With no match, the not_found panel replaces the recycler.
        await(() -> a.findViewById(R.id.not_found).isShown());
        assertFalse(a.findViewById(R.id.farms_recycler).isShown());
        type(a, R.id.search_query, prefix);
        tap(a, "بحث");
        await(() -> shows(a, prefix + "11"));
        // A later search with matches must hide the not_found panel again.
        assertFalse(a.findViewById(R.id.not_found).isShown());
    }

    @Test
    public void j8FarmCardAsksForCallPermissionThenDials() {
        FarmsSearchActivity a = farms();
        View card = card(a, "مزرعة الواحة العضوية");
        assertEquals("رقم الشعار 102", text(card.findViewById(R.id.farm_membership)));
        // Without the CALL_PHONE permission, the first click only requests it, and whatever
        // activity start is queued is not a call.
        card.findViewById(R.id.call_us).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        // After the grant, the same click dials the farm's number with ACTION_CALL.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.call_us).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0501234567", call.getDataString());
    }

    @Test
    public void j9SellerProfileShowsTheFarmAndListsItsProducts() {
        FarmsSearchActivity a = farms();
        // The profile opens in the same activity. The wait covers its text, at least one farm
        // image row and a loaded logo.
        card(a, "مزرعة الواحة العضوية").findViewById(R.id.more_info).performClick();
        await(() -> shows(a, "الاسم: سالم الفلاح") && rows(a, R.id.farm_images) > 0
                && hasImage(a, R.id.farm_logo));
        for (String s : new String[]{"البريد الالكتروني: farmer@example.com", "الهاتف: 0501234567", "المنطقة: منطقة الرياض",
                "المدينة: الخرج", "اسم المزرعة: مزرعة الواحة العضوية", "رقم الشعار: 102"})
            assertTrue(s, shows(a, s));
        assertEquals("مزرعة الواحة العضوية", a.getTitle().toString());
        tap(a, "عرض كل المنتجات");
        // Until the list's last page has answered, so that no reply reaches the next test.
        await(() -> shows(a, "طماطم عضوية") && shows(a, "خيار عضوي") && "No More Data Available".equals(toast()));
        // A product from another seller must not appear in this seller's list.
        assertFalse(shows(a, "تمر سكري"));
    }

    @Test
    public void j10SellerProductsGridTitledByCompanyLoadsNextPage() throws Exception {
        String company = "J10-" + System.nanoTime(), token = farmer(company, "7");
        for (int i = 1; i <= 11; i++)
            newProduct(token, company + "-" + (i < 10 ? "0" : "") + i, 9);
        FarmsSearchActivity a = farms();
        search(a, company);
        card(a, company).findViewById(R.id.display_products).performClick();
        await(() -> shows(a, company + "-01"));
        // Seeing "-11" after "-01" proves that the grid's next page was loaded.
        assertTrue(shows(a, company + "-11"));
        assertEquals("منتجات " + company, a.getTitle().toString());
        assertEquals(6, rows(a, R.id.products_recycler));
    }

    @Test
    public void farmWithoutFlagOrProductsHidesFlagAndSaysNoProducts() throws Exception {
        String company = "J8-" + System.nanoTime();
        farmer(company, null);
        FarmsSearchActivity a = farms();
        search(a, company);
        // A farmer registered with a null flag gets no visible membership line on the card.
        assertFalse(card(a, company).findViewById(R.id.farm_membership).isShown());
        card(a, company).findViewById(R.id.display_products).performClick();
        await(() -> a.findViewById(R.id.not_found).isShown());
        // A second activity is used for the profile because the first one now shows the products
        // panel.
        FarmsSearchActivity b = farms();
        search(b, company);
        card(b, company).findViewById(R.id.more_info).performClick();
        await(() -> shows(b, "الاسم: " + company));
        // The profile also hides the membership number when the farmer has none.
        assertFalse(b.findViewById(R.id.seller_membership_number).isShown());
    }

    @Test
    public void j11MenuOpensEachEntryAndLogsOut() throws Exception {
        FarmsSearchActivity guest = farms();
        // As a guest, the log-out item is hidden and the log-in item starts Login.
        assertFalse(menu(guest).findItem(R.id.action_log_out).isVisible());
        shadowOf(guest).clickMenuItem(R.id.action_log_in);
        started(guest, Login.class);

        signIn("farmer@example.com", "123456");
        // A fresh activity after signIn rebuilds the menu, which now shows log-out.
        FarmsSearchActivity a = farms();
        assertTrue(menu(a).findItem(R.id.action_log_out).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_edit_settings);
        await(() -> a.findViewById(R.id.info_name) != null && text(a, R.id.info_name).equals("سالم الفلاح"));
        assertEquals("farmer@example.com", text(a, R.id.info_email));
        shadowOf(a).clickMenuItem(R.id.action_main);
        MainChoice main = next(a, MainChoice.class);
        // Opening MainChoice from the menu must not make it start another screen by itself.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(a).clickMenuItem(R.id.action_add_product);
        await(() -> a.findViewById(R.id.add_new_ads) != null);
        // Clears the queued starts from the earlier items, so next(a, Login.class) below sees the
        // start made by logout.
        shadowOf(a).clearNextStartedActivities();

        shadowOf(a).clickMenuItem(R.id.action_log_out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The "no" button closes the dialog and leaves the stored login flag at "yes".
        dialog.findViewById(R.id.logout_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("yes", prefs("login").getString("login", null));
        shadowOf(a).clickMenuItem(R.id.action_log_out);
        // The "yes" button stores "no", finishes the activity and starts Login.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logout_yes).performClick();
        assertEquals("no", prefs("login").getString("login", null));
        assertTrue(a.isFinishing());
        assertFalse(next(a, Login.class).isFinishing());
        areasStored();
    }

    /** Error replies to the first list, the areas, a search and a next page leave the search working. */
    @Test
    public void farmSearchOutlivesErrorReplies() throws Exception {
        // The farms() helper is not used here: its loaded wait would block on the data these
        // faults hold back.
        MainChoice choice = Robolectric.buildActivity(MainChoice.class).setup().get();
        tap(choice, "البحث عن المزارع");
        // The faults are set before next obtains the activity, so its first list and area requests
        // fail.
        fault("areas/all", 500);
        fault("search", 500);
        FarmsSearchActivity a;
        try {
            a = next(choice, FarmsSearchActivity.class);
            // Lets the failed replies arrive before the faults are cleared in finally.
            settle();
        } finally {
            fault("areas/all", null);
            fault("search", null);
        }
        // After the failed start, a plain search still fills the list.
        tap(a, "بحث");
        await(() -> shows(a, "مزرعة الواحة العضوية"));
        settle();
        fault("search", 500);
        try {
            tap(a, "بحث");
            // A failing search must bring the search button back and hide its progress indicator.
            await(() -> a.findViewById(R.id.search_btn).isShown());
        } finally {
            fault("search", null);
        }
        assertFalse(a.findViewById(R.id.searching_progress).isShown());
        String prefix = "E-" + System.nanoTime() + "-";
        // Eleven matches, so the reply needs a second page that can be made to fail.
        for (int i = 1; i <= 11; i++) farmer(prefix + i, null);
        type(a, R.id.search_query, prefix);
        RecyclerView list = a.findViewById(R.id.farms_recycler);
        // The recycler gets a new adapter when results arrive. Keeping the old one lets step stop
        // right after the first page, before the next page is requested.
        Object old = list.getAdapter();
        tap(a, "بحث");
        step(() -> list.getAdapter() != old);
        // Only the next-page request meets the fault.
        fault("search", 500);
        try {
            settle();
        } finally {
            fault("search", null);
        }
        // Ten rows means the first page stayed after its follow-up failed.
        assertEquals(10, rows(a, R.id.farms_recycler));
    }

    /** Every page loads, also after coming back to the products. */
    @Test
    public void laterPagesOfFarmsAndProductsLoad() throws Exception {
        String prefix = "P-" + System.nanoTime() + "-", token = farmer(prefix + "0", null);
        // Twenty-five farms in all, and the first one owns all 25 products, so both lists span
        // three pages of ten.
        for (int i = 1; i < 25; i++) farmer(prefix + i, null);
        for (int i = 0; i < 25; i++) newProduct(token, prefix + "p" + i, 9);
        FarmsSearchActivity a = farms();
        // Rows past the search's first ten are shown first, so the search's list range is a new one (as after a scroll).
        await(() -> rows(a, R.id.farms_recycler) > 20);
        type(a, R.id.search_query, prefix);
        tap(a, "بحث");
        await(() -> !shows(a, "مزرعة الواحة العضوية") && shows(a, prefix + "24"));
        // All three pages of the search arrived.
        assertEquals(25, rows(a, R.id.farms_recycler));
        card(a, prefix + "0").findViewById(R.id.display_products).performClick();
        // Waits for the full products grid. The same count is awaited after back, so returning
        // from a product reloads every page.
        await(() -> rows(a, R.id.products_recycler) == 13);
        settle();
        tap(a, prefix + "p0");
        // Tapping a product opens its detail in place of the grid, so another product's name is
        // gone.
        await(() -> !shows(a, prefix + "p1"));
        a.onBackPressed();
        await(() -> rows(a, R.id.products_recycler) == 13);
    }

    /** Going back to all areas drops the chosen city. */
    @Test
    public void allAreasClearsTheCity() {
        FarmsSearchActivity a = farms();
        Spinner area = a.findViewById(R.id.area_spinner), city = a.findViewById(R.id.city_spinner);
        choose(area, "منطقة القصيم");
        await(() -> city.getCount() == 3);
        choose(city, "بريدة");
        // Choosing all areas resets the city spinner to one entry, so the earlier city choice is
        // not sent.
        choose(area, "كل المناطق");
        await(() -> city.getCount() == 1);
        tap(a, "بحث");
        // Both regions' seeded farms appear, so neither area nor city filtered the search.
        await(() -> shows(a, "مزرعة الواحة العضوية") && shows(a, "مزرعة النخيل"));
    }

    /** Back from a profile, the farm list starts again unfiltered at its first page. */
    @Test
    public void listsComeBackFromTheFirstPage() {
        // Ten extra farms make the unfiltered list longer than ten rows, which the wait after back
        // relies on.
        for (int i = 0; i < 10; i++) farmer("B-" + System.nanoTime(), null);
        FarmsSearchActivity a = farms();
        choose(a.findViewById(R.id.area_spinner), "منطقة الرياض");
        await(() -> ((Spinner) a.findViewById(R.id.city_spinner)).getCount() == 3);
        tap(a, "بحث");
        await(() -> shows(a, "مزرعة الواحة العضوية") && !shows(a, "مزرعة النخيل"));
        // The filtered reply and any pending work finish before the profile opens, so only back
        // can change the list.
        settle();
        card(a, "مزرعة الواحة العضوية").findViewById(R.id.more_info).performClick();
        await(() -> shows(a, "الاسم: سالم الفلاح"));
        a.onBackPressed();
        // After back, the list is unfiltered again, with farms from both regions and more than ten
        // rows.
        await(() -> shows(a, "مزرعة الواحة العضوية") && shows(a, "مزرعة النخيل") && rows(a, R.id.farms_recycler) > 10);
    }

    /** A search still answering when the list is left is cancelled: back, the list starts unfiltered. */
    @Test
    public void aSearchLeftBeforeItsReplyIsCancelled() {
        // Signed in so that the edit-settings item has a screen to open.
        signIn("farmer@example.com", "123456");
        MainChoice choice = Robolectric.buildActivity(MainChoice.class).setup().get();
        tap(choice, "البحث عن المزارع");
        // The first list fails, so no next page was asked for when the search starts.
        fault("search", 500);
        FarmsSearchActivity a;
        try {
            a = next(choice, FarmsSearchActivity.class);
            type(a, R.id.search_query, "مزرعة النخيل");
            tap(a, "بحث");
        } finally {
            fault("search", null);
        }
        // Leaves the list while the search reply is still outstanding.
        shadowOf(a).clickMenuItem(R.id.action_edit_settings);
        // Commits the fragment change now, so onBackPressed acts on the settings screen.
        a.getFragmentManager().executePendingTransactions();
        a.onBackPressed();
        await(() -> shows(a, "مزرعة الواحة العضوية") && shows(a, "مزرعة النخيل"));
        settle();
        // After settle, the late search reply has not filtered the list that back brought back.
        assertTrue(shows(a, "مزرعة الواحة العضوية"));
    }

    /** Error replies to a profile, a products list and its next page, and leaving the list before it answers. */
    @Test
    public void sellerScreensOutliveErrorsAndLeaving() throws Exception {
        // Flag "5" gives this farm a flag number. The id builds the fault paths for its profile
        // and products.
        String company = "S-" + System.nanoTime(), token = farmer(company, "5"), id = sellerId(token);
        // Eleven products, so the products list has a second page.
        for (int i = 0; i < 11; i++) newProduct(token, company + "-p" + i, 9);
        FarmsSearchActivity a = farms();
        search(a, company);
        fault("user/info/" + id, 500);
        fault("products/all/" + id, 500);
        try {
            card(a, company).findViewById(R.id.more_info).performClick();
            settle();
            // The failed profile leaves no dialog showing.
            assertFalse(dialog().isShowing());
            products(company);
            settle();
        } finally {
            fault("user/info/" + id, null);
            fault("products/all/" + id, null);
        }
        // Opens the products, then leaves once the recycler exists, before its reply lands.
        FarmsSearchActivity left = products(company);
        step(() -> left.findViewById(R.id.products_recycler) != null);
        left.onBackPressed();
        settle();
        // Back restores the farm-search title even though the products reply came later.
        assertEquals("البحث عن المزارع", left.getTitle().toString());
        FarmsSearchActivity b = products(company);
        // Steps until the first page has set an adapter, so the fault below hits only the
        // next-page request.
        step(() -> b.findViewById(R.id.products_recycler) != null
                && ((RecyclerView) b.findViewById(R.id.products_recycler)).getAdapter() != null);
        fault("products/all/" + id, 500);
        try {
            settle();
        } finally {
            fault("products/all/" + id, null);
        }
        // Five rows, fewer than the six that all eleven products give in j10, so only the first
        // page stayed.
        assertEquals(5, rows(b, R.id.products_recycler));
    }
}
