package com.velvolin.saudi.sofa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;

/** Setup over HTTP (as other users would act) and a few screen readers for the main-menu job tests. */
abstract class MenuJobsSupport extends AppTestSupport {
    static final OkHttpClient HTTP = new OkHttpClient();

    /** Calls the backend; a non-null body makes it a POST. */
    static JsonElement http(String path, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(System.getProperty("api.base_url") + path);
        if (body != null) b.post(body);
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            return new JsonParser().parse(r.body().string());
        }
    }

    static RequestBody empty() {
        return RequestBody.create(null, new byte[0]);
    }

    /** "k1=v1&k2=v2" with the values URL-encoded. */
    static String q(String... kv) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            s.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return s.toString();
    }

    static String signIn(String email, String password) throws Exception {
        return http("post/login?" + q("email", email, "password", password), empty()).getAsJsonObject().get("api_token").getAsString();
    }

    /** Registers a fresh account (role 1 member, 2 farmer, 3 buyer) and returns its token. */
    static String newUser(int role) throws Exception {
        String email = "u" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
        return http("post/register?" + q("name", "مستخدم", "email", email, "password", "123456", "phone_number", "0501112223",
                "farmer", role < 3 ? "1" : "0", "membership", role == 1 ? "1" : "0"), empty())
                .getAsJsonObject().get("api_token").getAsString();
    }

    static String userId(String token) throws Exception {
        return http("user/info?" + q("api_token", token), null).getAsJsonObject().get("id").getAsString();
    }

    /** A product of the token's owner with one image; returns its id. */
    static String newProduct(String token, String title) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image", "p.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        return http("post/product?" + q("api_token", token, "title", title, "description", "وصف", "is_info", "0",
                "quantity", "9", "price", "20"), body).getAsJsonObject().get("id").getAsString();
    }

    /** The buyer orders qty of the product at line price p (one order for its seller). */
    static void order(String buyer, String product, String seller, int p, int qty) throws Exception {
        http("post/order?" + q("api_token", buyer, "product_id[]", product, "seller_id[]", seller,
                "price[]", "" + p, "quantity[]", "" + qty), empty());
    }

    /** MainActivity as the app shows it to a signed-in user (a guest when token is null). */
    static MainActivity openMenu(String token, String role) {
        if (token != null) storeLogin(token, role);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.findViewById(R.id.nav_all) != null);
        return a;
    }

    /** Taps a view and lets the screen settle until the condition holds. */
    static void tap(View v, BooleanSupplier until) {
        assertTrue("not shown", v.isShown());
        v.performClick();
        await(until);
    }

    /** All texts shown under the view (visible views only), joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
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
