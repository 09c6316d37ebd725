package com.velvolin.saudi.sofa.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvolin.saudi.sofa.AppTestSupport;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the market job tests: accounts and products on the stand-in, MainActivity, picks. */
abstract class MarketJobsBase extends AppTestSupport {
    static final OkHttpClient HTTP = new OkHttpClient();

    /** GET (body null) or POST to the backend stand-in; returns the JSON answer. */
    static JsonElement call(String path, RequestBody body) {
        Request.Builder b = new Request.Builder().url(System.getProperty("api.base_url") + path);
        if (body != null) b.post(body);
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            return new JsonParser().parse(r.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a seeded or new account in and stores what Login stores; returns the token. */
    static String signIn(String email) {
        JsonObject u = call("post/login?password=123456&email=" + email, RequestBody.create(null, "")).getAsJsonObject();
        String token = u.get("api_token").getAsString();
        storeLogin(token, u.get("role").getAsString());
        return token;
    }

    /** A fresh signed-in account: membership "1" is role 1, farmer "1" role 2, else role 3. */
    static String newUser(String membership, String farmer) {
        String email = "u" + System.nanoTime() + "@example.com";
        call("post/register?name=Seller&password=123456&area_id=7&company=Farm&membership=" + membership
                + "&farmer=" + farmer + "&email=" + email, RequestBody.create(null, ""));
        return signIn(email);
    }

    /** Posts a product with two images and a video for the token's user; returns its id. */
    static int newProduct(String token, String title, int price) {
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{1});
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("images[]", "a.png", png).addFormDataPart("images[]", "b.png", png)
                .addFormDataPart("video", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{2})).build();
        return call("post/product?category_id=1&is_info=0&quantity=5&description=fresh&price=" + price
                + "&title=" + title + "&api_token=" + token, body).getAsJsonObject().get("id").getAsInt();
    }

    /** Every page of a product list on the server. */
    static List<JsonObject> all(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (int page = 1; ; page++) {
            JsonArray a = call(path + (path.contains("?") ? "&" : "?") + "page=" + page, null).getAsJsonArray();
            if (a.size() == 0) return out;
            for (JsonElement e : a) out.add(e.getAsJsonObject());
        }
    }

    static JsonObject product(String title) {
        for (JsonObject p : all("products/all")) if (p.get("title").getAsString().equals(title)) return p;
        return null;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(View v) {
        v.performClick();
        await(() -> true);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString().trim();
    }

    static String heading(Activity a) {
        return text(a.findViewById(R.id.text_));
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String prefs(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    static Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        return d.isShowing() ? texts(d.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Shown texts under a view, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(text(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> screen(Activity a) {
        return texts(a.findViewById(R.id.fram));
    }

    /** The list row that shows this text, or null. */
    static View row(Activity a, int list, String text) {
        ViewGroup g = a.findViewById(list);
        for (int i = 0; g != null && i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        return null;
    }

    static int rows(Activity a, int list) {
        return ((ViewGroup) a.findViewById(list)).getChildCount();
    }

    /** A picture in the gallery stand-in below, as the system picker hands it over. */
    static Uri picture(String name) throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        try (FileOutputStream o = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), name))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.parse("content://gallery/" + name);
    }

    /** Answers the picker the screen started with these items. */
    static void pick(Activity a, Uri... uris) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent().setData(uris[0]);
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        data.setClipData(clip);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        await(() -> true);
    }

    /** The gallery's content provider: serves files of the cache folder by name. */
    public static class Gallery extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
