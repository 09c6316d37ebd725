/*
 * Robolectric tests of the navigation menu in MainActivity. They check the two launcher entries,
 * and the rows, badge and gates that each stored login shows. Each test stores a login, starts
 * MainActivity and waits until the role-dependent rows have settled. It then checks the visibility
 * of rows, the heading text, the refusal dialog or the logout outcome.
 */
package com.velvolin.saudi.sofa.market;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the main menu in MainActivity. */
public class MainMenuJobsTest extends MarketJobsBase {
    /**
     * The menu heading and the refusal text that the dialog shows for a gated row.
     */
    static final String MENU = "القائمة الرئيسية", REFUSED = "غير مسموح لعضويتك الحاليه";

    /**
     * Asserts the same visibility for every listed id, failing on the first that differs.
     */
    static void assertShown(MainActivity a, int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, a.findViewById(id).getVisibility());
    }

    /** J14: the menu's own launcher entry after Login's; a farmer's menu: selling rows but no consultations, cart badge, cart and home icons, add product, logout. */
    @Test
    public void farmerUsesTheMainMenu() {
        StringBuilder entries = new StringBuilder();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
            entries.append(r.activityInfo.name).append(' ');
        // The launcher entries must be exactly these two, in this order; each name is followed by
        // a space.
        assertEquals(Login.class.getName() + " " + MainActivity.class.getName() + " ", entries.toString());
        signIn("farmer@example.com", "123456");
        // One cart row with quantity 1 is inserted before the start, so the badge is expected to
        // read 1.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("insert into Product values (1, 'x', 1, null, 15, 1, 15)");
        MainActivity a = start();
        // The consultation row being hidden is the sign that the farmer's role has been applied to
        // the menu.
        await(() -> a.findViewById(R.id.nav_consultation).getVisibility() == View.GONE);
        assertShown(a, View.VISIBLE, R.id.nav_add_ads, R.id.nav_my_ads, R.id.nav_sales, R.id.nav_logout);
        assertEquals("1", text(a, R.id.text_notifaction));
        // The back icon is expected to show the cart, and the home icon returns to the menu
        // heading.
        click(a, R.id.icon_back);
        assertEquals("سله المشتريات", heading(a));
        click(a, R.id.icon_home);
        assertEquals(MENU, heading(a));
        click(a, R.id.nav_add_ads);
        assertEquals("اضافه منتج جديد", heading(a));
        a.onBackPressed();
        // Confirming logout stores no under the login key, starts Login and finishes the menu.
        click(a, R.id.nav_logout);
        click(dialog().findViewById(R.id.logout_yes));
        assertEquals("no", prefs("login", "login"));
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Role gates: add product for roles 1 and 2, consultations for role 1, the warning for others; no logout row for guests. */
    @Test
    public void rowsAndGatesFollowTheRole() {
        signIn("buyer@example.com", "123456");
        MainActivity buyer = start();
        await(() -> buyer.findViewById(R.id.nav_add_ads).getVisibility() == View.GONE);
        assertShown(buyer, View.GONE, R.id.nav_consultation, R.id.nav_sales, R.id.nav_my_ads, R.id.nav_logout);
        // Both gated rows are tried in turn; each must show the refusal dialog and leave the menu
        // heading unchanged.
        for (int gated : new int[]{R.id.nav_add_ads, R.id.nav_consultation}) {
            click(buyer, gated);
            assertTrue(texts(dialog()).contains(REFUSED));
            dialog().dismiss();
            assertEquals(MENU, heading(buyer));
        }

        signIn("farmer@example.com", "123456");
        // The farmer may add products but is refused consultations.
        MainActivity farmer = open(R.id.nav_consultation);
        assertTrue(texts(dialog()).contains(REFUSED));
        dialog().dismiss();

        // The member account gets no refusal and reaches the consultations screen.
        signIn("member@example.com", "123456");
        MainActivity member = open(R.id.nav_consultation);
        assertFalse(texts(dialog()).contains(REFUSED));
        assertEquals("استشارات", heading(member));

        // An empty token with role 5 stands for a guest, who sees only the browsing rows, no
        // logout and no badge.
        storeLogin("", "5");
        MainActivity guest = start();
        await(() -> guest.findViewById(R.id.nav_add_ads).getVisibility() == View.GONE);
        assertShown(guest, View.GONE, R.id.nav_logout, R.id.nav_consultation, R.id.nav_my_ads, R.id.nav_sales);
        assertShown(guest, View.VISIBLE, R.id.nav_all, R.id.nav_fav, R.id.nav_cart);
        assertShown(guest, View.GONE, R.id.text_notifaction);
    }
}
