/*
 * Robolectric tests of the entry screens, each starting from Login: signing in, guest entry,
 * registering, the forgotten password form, storing the areas, and the choice screen's menu. The
 * static helpers find and tap views by exact label and follow the intent an activity asked for;
 * AwarenessJobsTest imports them too. sent swaps the default proxy selector for the length of a
 * step so the raw request can be checked. cities counts one known city row to detect areas stored
 * twice.
 */
package com.velvolin.saudi.sofa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1-J6: sign in, guest, register, forgotten password, areas, choice screen; all from Login. */
public class EntryJobsTest extends AppTestSupport {
    /** The visible views whose text is exactly this. */
    static ArrayList<View> views(Activity a, String text) {
        // FIND_VIEWS_WITH_TEXT matches any view containing the text, ignoring case. The hits are
        // narrowed to shown, non-editable views whose trimmed text is equal, so typed input never
        // counts.
        ArrayList<View> found = new ArrayList<>(), exact = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (!(v instanceof EditText) && ((TextView) v).getText().toString().trim().equals(text) && v.isShown()) exact.add(v);
        return exact;
    }

    static boolean shows(Activity a, String text) {
        return !views(a, text).isEmpty();
    }

    /** Taps the text; the touch goes to the nearest clickable view, as on a screen. */
    static void tap(Activity a, String text) {
        // Fails with IndexOutOfBoundsException if no view shows the text; otherwise it climbs the
        // parents until one is clickable.
        View v = views(a, text).get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Picasso hands loaded images to the main thread in batches after 200 ms: let that time pass. */
    static boolean hasImage(Activity a, int id) {
        // Only looper time is advanced, 250 ms against the 200 ms batch delay, before the view's
        // drawable is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    /** The next activity the app asked for, checking its class. */
    static Intent started(Activity from, Class<?> type) {
        // Each call takes the intent off the queue, so two calls see two different starts; with
        // none queued, the getComponent call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next activity the app asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Built from the intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits for the farm search's first page and areas. */
    static FarmsSearchActivity loaded(FarmsSearchActivity a) {
        // Needs both the loading view hidden and the area spinner holding more than one entry.
        await(() -> !a.findViewById(R.id.load_farms).isShown() && ((Spinner) a.findViewById(R.id.area_spinner)).getCount() > 1);
        return a;
    }

    /** Signs in on Login's form. */
    static Login enter(String email, String password) {
        Login login = login();
        type(login, R.id.email, email);
        type(login, R.id.pass, password);
        tap(login, "دخول");
        return login;
    }

    static Menu menu(Activity a) {
        // A RoboMenu filled by the activity's own onCreateOptionsMenu, so item visibility is what
        // that method set.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    static int cities() {
        // One named city under parent 3. A count of 1 means the areas were inserted once; 2 would
        // mean twice.
        Cursor c = new DataBaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select id from city where city_name = ? and parent_id = ?", new String[]{"بريدة", "3"});
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Runs the step with the app's new HTTP clients going through a pass-through proxy; returns what they sent. */
    static String sent(Runnable step) throws IOException {
        // StringBuffer, because several pipe threads append to it.
        StringBuffer seen = new StringBuffer();
        URI api = URI.create(System.getProperty("api.base_url"));
        ProxySelector old = ProxySelector.getDefault();
        // Port 0 picks a free loopback port. Closing the socket when the try ends makes accept
        // throw, which ends the accepting thread.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each app connection gets its own new connection to the API host, and
                        // bytes are copied both ways; only the app-to-server direction is
                        // recorded.
                        Socket app = proxy.accept(), server = new Socket(api.getHost(), api.getPort());
                        pipe(server.getInputStream(), app.getOutputStream(), new StringBuffer());
                        pipe(app.getInputStream(), server.getOutputStream(), seen);
                    }
                } catch (IOException closed) {
                }
            }).start();
            Proxy through = new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress());
            // OkHttp reads the default selector when a client is built, so only clients built
            // during the step are routed through the proxy.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(through);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // The step must wait for the reply itself, because the recorded text is returned as
            // soon as the step ends.
            step.run();
        } finally {
            // Restored even if the step fails, so later tests reach the backend directly.
            ProxySelector.setDefault(old);
        }
        return seen.toString();
    }

    static void pipe(InputStream from, OutputStream to, StringBuffer copy) {
        new Thread(() -> {
            byte[] b = new byte[8192];
            try {
                // Copies until read reports the end of the stream, appending each chunk's text to
                // copy before writing it on.
                for (int n; (n = from.read(b)) > 0; to.write(b, 0, n)) copy.append(new String(b, 0, n, StandardCharsets.UTF_8));
            } catch (IOException closed) {
            }
        }).start();
    }

    @Test
    public void j1SignInOpensMyProducts() {
        // Signing in finishes Login and stores the profile. MainChoice then leads to the farm
        // search, which must list both products.
        Login login = enter("farmer@example.com", "123456");
        await(login::isFinishing);
        SharedPreferences p = prefs("login");
        assertEquals("yes", p.getString("login", null));
        assertEquals("2", p.getString("role", null));
        assertEquals("سالم الفلاح", p.getString("name", null));
        assertEquals("0501234567", p.getString("phone_number", null));
        assertFalse(p.getString("api_token", "").isEmpty());
        MainChoice choice = next(login, MainChoice.class);
        FarmsSearchActivity farms = next(choice, FarmsSearchActivity.class);
        await(() -> shows(farms, "طماطم عضوية") && shows(farms, "خيار عضوي"));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswordAndSkipsWhenSignedIn() {
        // An empty password is refused locally, with a toast and no progress dialog. A wrong
        // password fails on the server and stores nothing.
        Login login = enter("farmer@example.com", "");
        assertEquals("جميع البيانات مطلوبة", toast());
        assertNull(dialog());
        login = enter("farmer@example.com", "654321");
        await(() -> "فشل".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(prefs("login").getString("login", null));

        // With a stored sign-in, Login finishes during setup and starts MainChoice with the skip
        // extra set.
        storeLogin("t", "2");
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.isFinishing());
        assertTrue(started(login, MainChoice.class).getBooleanExtra("skip", false));
    }

    @Test
    public void j2GuestEntersAsRole5() {
        Login login = login();
        // Guest entry stores role 5 without the login flag, and the choice screen starts nothing
        // by itself.
        tap(login, "تخطي");
        assertTrue(login.isFinishing());
        assertEquals("5", prefs("login").getString("role", null));
        assertNull(prefs("login").getString("login", null));
        MainChoice choice = next(login, MainChoice.class);
        assertTrue(shows(choice, "البحث عن المزارع"));
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    @Test
    public void j3RegisteredAccountCanSignIn() throws Exception {
        Login login = login();
        tap(login, "مستخدم جديد ؟ سجل الان");
        Regester reg = next(login, Regester.class);
        String email = "j3-" + System.nanoTime() + "@example.com";
        type(reg, R.id.reg_name, "مزارع جديد");
        type(reg, R.id.reg_email, email);
        type(reg, R.id.reg_pass, "secret1");
        type(reg, R.id.reg_phone, "0500000003");
        // Picks the farmer type, so the new account must come back with role 2.
        tap(reg, "مزارع");
        FarmJobsTest.choose(reg.findViewById(R.id.reg_area), "الخرج");
        // Sent through the proxy to capture the raw request; the tap and the wait for finishing
        // both happen inside.
        String request = sent(() -> {
            tap(reg, "تسجيل");
            await(reg::isFinishing);
        });
        assertEquals("تم بنجاح", toast());
        // The password must travel in the POST body, never in the request line's query.
        String line = request.substring(0, request.indexOf('\r'));
        assertTrue(line, line.startsWith("POST ") && line.contains("/post/register?") && !line.contains("secret1"));
        assertTrue(request.endsWith("password=secret1"));

        login = enter(email, "secret1");
        await(login::isFinishing);
        assertEquals("2", prefs("login").getString("role", null));
        assertEquals("مزارع جديد", prefs("login").getString("name", null));
        // The chosen city must reach the server as the account's area.
        assertEquals("الخرج", http("user/info?" + q("api_token", prefs("login").getString("api_token", null)), null)
                .getAsJsonObject().get("city_name").getAsString());
    }

    @Test
    public void registerRefusesMissingFieldsAndTakenEmail() {
        // Login runs first so the city table is filled; otherwise the area spinner would be empty
        // and every send refused.
        login();
        Regester reg = Robolectric.buildActivity(Regester.class).setup().get();
        type(reg, R.id.reg_email, "taken-" + System.nanoTime() + "@example.com");
        type(reg, R.id.reg_pass, "secret1");
        type(reg, R.id.reg_phone, "0500000004");
        // With no name the form is refused. A member without a membership number is refused
        // without starting a request. A buyer whose email is already taken is refused by the
        // server, and the screen stays.
        tap(reg, "تسجيل");
        assertEquals("جميع البيانات مطلوبة", toast());
        type(reg, R.id.reg_name, "عضو");
        tap(reg, "عضو جمعية");
        tap(reg, "تسجيل");
        assertEquals("جميع البيانات مطلوبة", toast());
        assertNull(dialog());
        tap(reg, "مشترى");
        type(reg, R.id.reg_email, "buyer@example.com");
        tap(reg, "تسجيل");
        await(() -> "فشل".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void j4ForgotPasswordSendsValidEmailOnly() {
        Login login = login();
        tap(login, "نسيت الرقم السرى ؟");
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // An invalid address sends nothing and keeps its text; a valid one is sent and the field
        // cleared.
        type(forget, R.id.email, "farmer@example");
        tap(forget, "ارسال");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        assertEquals("farmer@example", text(forget, R.id.email));
        type(forget, R.id.email, "farmer@example.com");
        tap(forget, "ارسال");
        await(() -> "تم الارسال".equals(toast()));
        assertEquals("", text(forget, R.id.email));
    }

    @Test
    public void j5AreasAreStoredOnceOnFirstStart() {
        login();
        assertEquals(1, cities());
        // A later start must not fetch and insert the areas again.
        enter("farmer@example.com", "wrong");
        await(() -> "فشل".equals(toast()));
        assertEquals(1, cities());
    }

    @Test
    public void databaseUpgradeRebuildsTheCartAndKeepsTheAreas() {
        // An upgrade from version 1 to 2, run directly on the open database, must leave the city
        // rows in place.
        login();
        DataBaseHandler d = new DataBaseHandler(RuntimeEnvironment.getApplication());
        d.onUpgrade(d.getWritableDatabase(), 1, 2);
        assertEquals(1, cities());
    }

    @Test
    public void j6ChoiceScreenMenuFollowsSignInState() {
        MainChoice guest = Robolectric.buildActivity(MainChoice.class).setup().get();
        Menu m = menu(guest);
        assertTrue(m.findItem(R.id.action_log_in).isVisible());
        assertFalse(m.findItem(R.id.action_log_out).isVisible());
        assertFalse(m.findItem(R.id.action_my_products).isVisible());
        // The sign-in item goes through the farm search, which starts Login once loaded.
        shadowOf(guest).clickMenuItem(R.id.action_log_in);
        started(loaded(next(guest, FarmsSearchActivity.class)), Login.class);
        tap(guest, "البحث عن المزارع");
        // The plain farm search entry gets no extras, unlike the menu entry below.
        assertNull(started(guest, FarmsSearchActivity.class).getExtras());
        tap(guest, "توعية");
        started(guest, InformationActivity.class);

        storeLogin("t", "1");
        MainChoice member = Robolectric.buildActivity(MainChoice.class).setup().get();
        m = menu(member);
        assertFalse(m.findItem(R.id.action_log_in).isVisible());
        assertTrue(m.findItem(R.id.action_log_out).isVisible());
        assertTrue(m.findItem(R.id.action_edit_settings).isVisible());
        // From the menu, the chosen item's id travels under SELECTED_MENU_ID_KEY.
        shadowOf(member).clickMenuItem(R.id.action_main);
        Intent farms = started(member, FarmsSearchActivity.class);
        assertEquals(R.id.action_main, farms.getIntExtra(FarmsSearchActivity.SELECTED_MENU_ID_KEY, -1));
    }
}
