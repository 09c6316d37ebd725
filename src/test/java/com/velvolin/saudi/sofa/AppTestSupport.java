package com.velvolin.saudi.sofa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in runs before any app class reads api.base_url; shared setup and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static {
        // The static block runs when the first test class loads, before any test. startOnce keeps
        // later classes from starting a second server.
        BackendServer.startOnce();
    }

    /**
     * One client serves every setup call, so its connections are reused across tests.
     */
    static final OkHttpClient HTTP = new OkHttpClient();

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        // The time limit is 10 s. The condition is checked once more after an idle pass before the
        // deadline fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every queued main-thread task, including those posted by replies that arrived
            // since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                // Gives the network threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper task by task until the condition holds, so that nothing after that point has run. */
    public static void step(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each task, so the loop stops right after the task that
        // makes it true.
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            // When nothing is queued, the loop yields instead of idling, so that no batch of later
            // tasks runs past the stopping point.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.yield();
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the main looper until every reply on its way has been handled, also those that change nothing on the
     * screen: three times in a row, the looper has nothing to run and no request or image load is running. */
    public static void settle() {
        // An array, so that the lambda can change the count.
        int[] calm = {0};
        await(() -> {
            // Any busy pass resets the count. Three quiet passes in a row are needed because a
            // reply can sit between a network thread and the looper.
            calm[0] = shadowOf(Looper.getMainLooper()).isIdle() && !loading() ? calm[0] + 1 : 0;
            return calm[0] == 3;
        });
    }

    /** No reply reaches the next test. */
    @After
    public void repliesHandled() {
        settle();
    }

    /** A thread runs a request (OkHttp names its thread after the call while it runs and hands on the reply, and a
     * pool thread that takes a call runs before it is named) or loads an image (Picasso names its thread after the
     * image, Glide's pool threads wait when idle). */
    static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            boolean running = t.getState() == Thread.State.RUNNABLE;
            // && binds tighter than ||, so an "OkHttp http" thread counts in any state, while the
            // dispatcher and Glide pool threads count only while RUNNABLE.
            if (name.startsWith("OkHttp http") || name.equals("OkHttp Dispatcher") && running
                    || name.startsWith("Picasso-") && !name.matches("Picasso-(Idle|Dispatcher|Stats|refQueue)")
                    || name.startsWith("fifo-pool-thread") && running) return true;
        }
        return false;
    }

    /** Binds the list's last row again, as the list does when it is scrolled back into view. */
    @SuppressWarnings("unchecked")
    public static void rebindLast(View list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
        // The list must have at least one row; an empty adapter gives -1 here.
        int last = adapter.getItemCount() - 1;
        // A fresh holder is bound, so the rows already on screen stay untouched.
        adapter.onBindViewHolder(adapter.onCreateViewHolder((RecyclerView) list, adapter.getItemViewType(last)), last);
    }

    /** Stores what Login stores after a successful sign-in. */
    public static void storeLogin(String token, String role) {
        // commit writes at once, so an activity started next reads these values.
        prefs("login").edit().putString("api_token", token).putString("role", role).putString("login", "yes").commit();
    }

    // ---- setup over HTTP, as other users or devices would act ----

    /** GET (body null) or POST to the backend stand-in; returns the JSON answer. */
    public static JsonElement http(String path, RequestBody body) {
        Request.Builder b = new Request.Builder().url(System.getProperty("api.base_url") + path);
        if (body != null) b.post(body);
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            // The body is read before try-with-resources closes the response. An I/O error fails
            // the test instead of returning null.
            return new JsonParser().parse(r.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static RequestBody empty() {
        // No media type and zero bytes, so the request is a POST with nothing in its body.
        return RequestBody.create(null, new byte[0]);
    }

    /** "k1=v1&k2=v2" with the values URL-encoded; pairs with a null value are left out. */
    public static String q(String... kv) {
        StringBuilder s = new StringBuilder();
        // Arguments come in key/value pairs, and an odd count runs past the end. For example,
        // q("a", "1", "b", null, "c", "x y") gives "a=1&c=x+y".
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null)
                s.append(s.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        return s.toString();
    }

    /** Requests to this path under /api/ answer with HTTP code until cleared with a null code; code 0 drops the connection. */
    public static void fault(String path, Integer code) {
        // A null code drops the "code" pair, so the server gets only the path, which clears the
        // fault.
        http("test/fault?" + q("path", path, "code", code == null ? null : "" + code), empty());
    }

    /** Signs an account in and stores what Login stores; returns the token. */
    public static String signIn(String email, String password) {
        JsonElement u = http("post/login?" + q("email", email, "password", password), empty());
        String token = u.getAsJsonObject().get("api_token").getAsString();
        storeLogin(token, u.getAsJsonObject().get("role").getAsString());
        return token;
    }

    /** Registers a fresh account (role 1 member, 2 farmer, 3 buyer) with these further fields; returns its token. */
    public static String newUser(int role, String... kv) {
        // Twelve characters of a random UUID make the email unique for each call.
        String email = "u" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
        // Same mapping as Regester: roles 1 and 2 send farmer "1", and only role 1 sends
        // membership "1". With no extra fields the query starts with "&".
        return http("post/register?" + q(kv) + "&" + q("email", email, "password", "123456", "farmer", role < 3 ? "1" : "0",
                "membership", role == 1 ? "1" : "0"), empty()).getAsJsonObject().get("api_token").getAsString();
    }

    /** Posts a product with two images and a video for the token's user; returns its id. */
    public static String newProduct(String token, String title, int price) {
        // One-byte bodies are enough, since the content is never looked at as an image.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{1});
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("images[]", "a.png", png).addFormDataPart("images[]", "b.png", png)
                .addFormDataPart("video", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{2})).build();
        return http("post/product?" + q("category_id", "1", "is_info", "0", "quantity", "5", "description", "fresh",
                "price", "" + price, "title", title, "api_token", token), body).getAsJsonObject().get("id").getAsString();
    }

    // ---- the screen ----

    /** Starts Login as the launcher does and waits for its first-start area download. */
    public static Login login() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Login sets "in" to "yes" in the "data" preferences once the areas are stored.
        areasStored();
        return login;
    }

    public static void areasStored() {
        await(() -> "yes".equals(prefs("data").getString("in", null)));
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString().trim();
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static int rows(Activity a, int list) {
        return ((ViewGroup) a.findViewById(list)).getChildCount();
    }

    /** The texts of the visible text views under a view, depth first, as they are. */
    public static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides all its children; only the starting view's own parents are not
        // checked.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
