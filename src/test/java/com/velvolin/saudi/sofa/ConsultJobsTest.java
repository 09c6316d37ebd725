package com.velvolin.saudi.sofa;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.velvolin.saudi.sofa.My_Adabter.ChatAdapter;
import com.velvolin.saudi.sofa.My_Fragment.Consult.Child_Consult;
import com.velvolin.saudi.sofa.My_model.Consult.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.*;

/**
 * Robolectric tests of the consultation screen opened from the side menu: the paged list, adding a
 * consultation through the dialog, opening a chat and sending in it. Accounts and consultations
 * are set up over HTTP. held reads back what the server stored, so the app's effects can be
 * checked. Faults set with fault are cleared in finally blocks. The list, screen, texts, openMenu
 * and user helpers are inherited from MenuJobsSupport.
 */
public class ConsultJobsTest extends MenuJobsSupport {

    /** The row of the screen's list that shows the text. */
    static View row(MainActivity a, String text) {
        // Looks only at the list's direct children; the failure message lists every text in the
        // list, so a missing row is easy to spot.
        ViewGroup list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void j23_consultationsListedAddedAndOpened() throws Exception {
        MainActivity a = openMenu(signIn("member@example.com", "123456"), "1");
        tap(a.findViewById(R.id.nav_consultation), () -> screen(a).contains("مكافحة سوسة النخيل"));
        // Each row shows the consultation's state beside its title.
        assertTrue(texts(row(a, "مكافحة سوسة النخيل")).contains("مغلق"));
        assertTrue(texts(row(a, "ما أفضل وقت لتسميد النخيل؟")).contains("مفتوح"));
        String title = "سؤال " + UUID.randomUUID();
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.text_title)).setText(title);
        // Waits until the new title is listed; the dialog must have closed by then.
        tap(d.findViewById(R.id.item_done), () -> screen(a).contains(title));
        assertFalse(d.isShowing());
        tap(row(a, title), () -> a.findViewById(R.id.message_text) != null);
        // The chat opens with the consultation's title as its first own message.
        assertTrue(texts(a.findViewById(R.id.user_message_text)).contains(title));
    }

    /** The consultation with that title as the server holds it. */
    static JsonObject held(String token, String title) throws Exception {
        // Walks the pages from 1 upward. A page with no rows fails the assertion, so a title that
        // is not found cannot loop forever.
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
        // Row 0 is the user's own message with the other side hidden; row 1 is the answer with the
        // own side hidden.
        View mine = chat.getChildAt(0), theirs = chat.getChildAt(1);
        assertEquals(View.GONE, mine.findViewById(R.id.guest_chat_message).getVisibility());
        assertEquals(title, ((TextView) mine.findViewById(R.id.user_message_text)).getText().toString());
        assertEquals(View.GONE, theirs.findViewById(R.id.user_chat_message).getVisibility());
        assertEquals("أفضل وقت هو بداية الربيع قبل التزهير.", ((TextView) theirs.findViewById(R.id.guest_message_text)).getText().toString());
        // The read flag may reach the server after the chat shows, so it is polled. held's checked
        // exception is rethrown as an assertion failure.
        await(() -> {
            try {
                return held(token, title).get("is_read").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String text = "رسالة " + UUID.randomUUID();
        ((EditText) a.findViewById(R.id.message_text)).setText(text);
        // The sent message must appear as a new row at the old count, and the input must be
        // cleared.
        int rows = chat.getChildCount();
        tap(a.findViewById(R.id.send), () -> chat.getChildCount() == rows + 1);
        assertEquals(text, ((TextView) chat.getChildAt(rows).findViewById(R.id.user_message_text)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.message_text)).getText().toString());
        assertTrue(held(token, title).get("messages").toString().contains(text));
    }

    @Test
    public void inboxPagesAndAnEmptyConsultationIsRefused() throws Exception {
        String token = user(1);
        // Eleven consultations is one more than the first page's ten rows, so a second page is
        // needed.
        for (int i = 1; i <= 11; i++) http("open/consult?" + q("api_token", token, "title", "استشارة " + i), empty());
        MainActivity a = openMenu(token, "1");
        tap(a.findViewById(R.id.nav_consultation), () -> "No More Data Available".equals(toast()));
        assertEquals(11, list(a).getChildCount());
        assertTrue(screen(a).contains("استشارة 1 |"));
        tap(row(a, "استشارة 1"), () -> a.findViewById(R.id.message_text) != null);
        // Reset so that the wait below sees a toast from the reload after back, not the earlier
        // one. The count staying at 11 shows the reload adds no duplicates.
        ShadowToast.reset();
        a.onBackPressed();
        await(() -> "No More Data Available".equals(toast()));
        assertEquals(11, list(a).getChildCount());
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        // An empty title is refused with a toast, and the dialog stays open.
        tap(d.findViewById(R.id.item_done), () -> "يرجى كتابه استشاره".equals(toast()));
        assertTrue(d.isShowing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChatRowShowsTheSenderOfEachMessageItIsBoundTo() {
        MainActivity a = openMenu(null, null);
        Message mine = new Message(), theirs = new Message();
        mine.setUserId(7);
        mine.setText("سؤال");
        theirs.setText("جواب");
        // One holder is bound to both messages in turn, as when a row is recycled. Each bind must
        // set the visibility of both sides, not only of the side it shows.
        RecyclerView.Adapter chat = new ChatAdapter(new ArrayList<>(Arrays.asList(mine, theirs)), a);
        RecyclerView.ViewHolder row = chat.onCreateViewHolder(new FrameLayout(a), 0);
        chat.onBindViewHolder(row, 0);
        chat.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.guest_chat_message).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.user_chat_message).getVisibility());
        chat.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.user_chat_message).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.guest_chat_message).getVisibility());
    }

    @Test
    public void aFailedSendKeepsTheTextAndAChatWithoutMessagesSendsNothing() throws Exception {
        String token = user(1), title = "سؤال " + UUID.randomUUID();
        http("open/consult?" + q("api_token", token, "title", title), empty());
        // The send path ends with the consult id read from the first stored message.
        String path = "send/consult/" + held(token, title).getAsJsonArray("messages").get(0).getAsJsonObject().get("consult_id").getAsString();
        MainActivity a = openMenu(token, "1");
        tap(a.findViewById(R.id.nav_consultation), () -> screen(a).contains(title));
        tap(row(a, title), () -> a.findViewById(R.id.message_text) != null);
        // 500 is an error reply and 0 a dropped connection. Each must show the failure toast, add
        // no row beside the opening message and keep the typed text.
        for (int code : new int[]{500, 0}) {
            type(a, R.id.message_text, "رسالة " + code);
            ShadowToast.reset();
            fault(path, code);
            try {
                tap(a.findViewById(R.id.send), () -> "فشل".equals(toast()));
            } finally {
                fault(path, null);
            }
            assertEquals(1, list(a).getChildCount());
            assertEquals("رسالة " + code, text(a, R.id.message_text));
        }

        // A chat fragment given an empty message list: tapping send leaves the text in place.
        Child_Consult empty = new Child_Consult();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", new ArrayList<Message>());
        empty.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fram, empty).commit();
        await(() -> text(a, R.id.message_text).isEmpty());
        type(a, R.id.message_text, "مرحبا");
        a.findViewById(R.id.send).performClick();
        assertEquals("مرحبا", text(a, R.id.message_text));
    }

    @Test
    public void aFailedPageLeavesNoLoadingRowAndAReplyAfterLeavingIsIgnored() throws Exception {
        String token = user(1);
        for (int i = 1; i <= 11; i++) http("open/consult?" + q("api_token", token, "title", "استشارة " + i), empty());
        MainActivity a = openMenu(token, "1");
        a.findViewById(R.id.nav_consultation).performClick();
        // The next page is asked for in a task still queued when the first page shows.
        step(() -> list(a) != null && list(a).getChildCount() == 10);
        // Set only now, the fault hits the second page's request and not the first.
        fault("consult-inbox", 500);
        try {
            await(() -> "fail".equals(toast()));
        } finally {
            fault("consult-inbox", null);
        }
        // The failed page leaves exactly the ten loaded rows. Rebinding the last row asks for the
        // next page again, which now brings the eleventh.
        assertEquals(10, list(a).getChildCount());
        rebindLast(list(a));
        await(() -> "No More Data Available".equals(toast()) && list(a).getChildCount() == 11);

        String title = "سؤال " + UUID.randomUUID();
        a.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.text_title)).setText(title);
        d.findViewById(R.id.item_done).performClick();
        // The dialog is cancelled and the screen left before the reply arrives. held then proves
        // the server created the consultation, and the menu item still being shown proves the late
        // reply changed nothing.
        d.cancel();
        a.onBackPressed();
        // The reply to the new consultation arrives after its screen has gone.
        settle();
        held(token, title);
        settle();
        assertTrue(a.findViewById(R.id.nav_consultation).isShown());
    }
}
