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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvolin.saudi.sofa.AppTestSupport;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the market job tests: accounts and products on the stand-in, MainActivity, picks. */
abstract class MarketJobsBase extends AppTestSupport {
    /** A fresh account of that role (see newUser), company "Farm" in area 7, signed in as Login does; returns its token. */
    static String account(int role) {
        String token = newUser(role, "name", "Seller", "area_id", "7", "company", "Farm");
        // The role is stored as a string beside the token.
        storeLogin(token, "" + role);
        return token;
    }

    /** Every page of a product list on the server. */
    static List<JsonObject> all(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (int page = 1; ; page++) {
            // Appends the page with "&" when the path already has a query. Paging ends at the
            // first empty page.
            JsonArray a = http(path + (path.contains("?") ? "&" : "?") + "page=" + page, null).getAsJsonArray();
            if (a.size() == 0) return out;
            for (JsonElement e : a) out.add(e.getAsJsonObject());
        }
    }

    static JsonObject product(String title) {
        for (JsonObject p : all("products/all")) if (p.get("title").getAsString().equals(title)) return p;
        // Returns the first product with exactly that title, or null when none matches.
        return null;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity open(int menuRow) {
        MainActivity a = start();
        click(a, menuRow);
        return a;
    }

    static void click(View v) {
        v.performClick();
        // Awaits a condition that already holds, so it ends after whatever stepping await does
        // before its first check.
        await(() -> true);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String heading(Activity a) {
        return text(a, R.id.text_);
    }

    static String prefs(String file, String key) {
        return prefs(file).getString(key, null);
    }

    static List<String> texts(Dialog d) {
        // A closed dialog gives an empty list instead of the texts of a hidden window.
        return d.isShowing() ? texts(d.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Shown texts under a view, depth first, trimmed, empty ones left out. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Length is checked before trimming, so a whitespace-only text is kept as "".
        for (String t : shown(v)) if (t.length() > 0) out.add(t.trim());
        return out;
    }

    static List<String> screen(Activity a) {
        // Only the fragment container is read, so menu rows are left out.
        return texts(a.findViewById(R.id.fram));
    }

    /** The list row that shows this text, or null. */
    static View row(Activity a, int list, String text) {
        ViewGroup g = a.findViewById(list);
        // Returns the first matching row. A missing list also gives null.
        for (int i = 0; g != null && i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        return null;
    }

    /** A picture in the gallery stand-in below, as the system picker hands it over. */
    static Uri picture(String name) throws Exception {
        // Registers the provider under the authority "gallery" used in the URI below.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        try (FileOutputStream o = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), name))) {
            // Writes a 4x4 PNG into the cache folder under the given name, where the provider
            // reads it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.parse("content://gallery/" + name);
    }

    /** Answers the picker the screen started with these items. */
    static void pick(Activity a, Uri... uris) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The first URI goes in both the data and the clip. Further URIs go only in the clip, as a
        // multi-select picker hands them over. At least one URI is required.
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
            // The last path segment is the file name in the cache folder, opened read-only.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only openFile serves anything. The other methods answer null or 0.
         */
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
