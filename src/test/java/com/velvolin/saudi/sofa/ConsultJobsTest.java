package com.velvolin.saudi.sofa;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.*;

public class ConsultJobsTest extends MenuJobsSupport {

    /** The row of the screen's list that shows the text. */
    static View row(MainActivity a, String text) {
        ViewGroup list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void j23_consultationsListedAddedAndOpened() throws Exception {
        MainActivity a = openMenu(signIn("member@example.com", "123456"), "1");
        tap(a.findViewById(R.id.nav_consultation), () -> screen(a).contains("مكافحة سوسة النخيل"));
        assertTrue(texts(row(a, "مكافحة سوسة النخيل")).contains("مغلق"));
        assertTrue(texts(row(a, "ما أفضل وقت لتسميد النخيل؟")).contains("مفتوح"));
        String title = "سؤال " + UUID.randomUUID();
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.text_title)).setText(title);
        tap(d.findViewById(R.id.item_done), () -> screen(a).contains(title));
        assertFalse(d.isShowing());
        tap(row(a, title), () -> a.findViewById(R.id.message_text) != null);
        assertTrue(texts(a.findViewById(R.id.user_message_text)).contains(title));
    }

    /** The consultation with that title as the server holds it. */
    static JsonObject held(String token, String title) throws Exception {
        for (int p = 1; ; p++) {
            JsonArray page = http("consult-inbox?" + q("api_token", token, "page", "" + p), null).getAsJsonArray();
            assertTrue(page.size() > 0);
            for (JsonElement c : page) if (c.getAsJsonObject().get("title").getAsString().equals(title)) return c.getAsJsonObject();
        }
    }

    @Test
    public void j24_chatShowsBothSidesMarksReadAndSends() throws Exception {
        String token = signIn("member@example.com", "123456"), title = "ما أفضل وقت لتسميد النخيل؟";
        MainActivity a = openMenu(token, "1");
        tap(a.findViewById(R.id.nav_consultation), () -> screen(a).contains(title));
        tap(row(a, title), () -> a.findViewById(R.id.message_text) != null && a.findViewById(R.id.guest_message_text) != null);
        ViewGroup chat = list(a);
        View mine = chat.getChildAt(0), theirs = chat.getChildAt(1);
        assertEquals(View.GONE, mine.findViewById(R.id.guest_chat_message).getVisibility());
        assertEquals(title, ((TextView) mine.findViewById(R.id.user_message_text)).getText().toString());
        assertEquals(View.GONE, theirs.findViewById(R.id.user_chat_message).getVisibility());
        assertEquals("أفضل وقت هو بداية الربيع قبل التزهير.", ((TextView) theirs.findViewById(R.id.guest_message_text)).getText().toString());
        await(() -> {
            try {
                return held(token, title).get("is_read").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String text = "رسالة " + UUID.randomUUID();
        ((EditText) a.findViewById(R.id.message_text)).setText(text);
        int rows = chat.getChildCount();
        tap(a.findViewById(R.id.send), () -> chat.getChildCount() == rows + 1);
        assertEquals(text, ((TextView) chat.getChildAt(rows).findViewById(R.id.user_message_text)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.message_text)).getText().toString());
        assertTrue(held(token, title).get("messages").toString().contains(text));
    }

    @Test
    public void inboxPagesAndAnEmptyConsultationIsRefused() throws Exception {
        String token = user(1);
        for (int i = 1; i <= 11; i++) http("open/consult?" + q("api_token", token, "title", "استشارة " + i), empty());
        MainActivity a = openMenu(token, "1");
        tap(a.findViewById(R.id.nav_consultation), () -> "No More Data Available".equals(toast()));
        assertEquals(11, list(a).getChildCount());
        assertTrue(screen(a).contains("استشارة 1 |"));
        tap(row(a, "استشارة 1"), () -> a.findViewById(R.id.message_text) != null);
        ShadowToast.reset();
        a.onBackPressed();
        await(() -> "No More Data Available".equals(toast()));
        assertEquals(11, list(a).getChildCount());
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        tap(d.findViewById(R.id.item_done), () -> "يرجى كتابه استشاره".equals(toast()));
        assertTrue(d.isShowing());
    }
}
