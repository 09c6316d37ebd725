package com.velvolin.saudi.sofa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends MenuJobsSupport {

    static void toastAfter(MainActivity a, int button, String toast) {
        // Clearing the last toast makes toast() return null until the tap shows a new one, so an
        // earlier toast can neither end the wait at once nor pass the assertion.
        ShadowToast.reset();
        tap(a.findViewById(button), () -> toast() != null);
        assertEquals(toast, toast());
    }

    /** Settings as the user reaches them: the app's first start at Login fetched the areas, then the menu. */
    static MainActivity settings(String token) {
        login();
        MainActivity a = openMenu(token, "2");
        // The screen counts as loaded only once the name field exists and shows text, which is
        // when the profile has been filled in from the server.
        tap(a.findViewById(R.id.nav_ubdate_info), () -> a.findViewById(R.id.info_name) != null
                && ((TextView) a.findViewById(R.id.info_name)).getText().length() > 0);
        return a;
    }

    @Test
    public void j27_profileFilledAndSavedThenPasswordChanged() throws Exception {
        String token = newUser(2, "name", "مستخدم", "phone_number", "0501112223", "area_id", "6");
        // A random suffix keeps the name unique, so the saved name checked below can only come
        // from this save.
        String email = info(token).get("email").getAsString(), name = "اسم " + UUID.randomUUID();
        MainActivity a = settings(token);
        // The spinner is expected to start on the area the account was created with, area_id 6.
        assertEquals("بريدة", ((Spinner) a.findViewById(R.id.info_area)).getSelectedItem().toString());
        assertEquals(email, ((TextView) a.findViewById(R.id.info_email)).getText().toString());
        assertEquals("0501112223", ((TextView) a.findViewById(R.id.info_phone)).getText().toString());
        type(a, R.id.info_name, name);
        type(a, R.id.info_phone, "0559998887");
        type(a, R.id.info_company, "مزرعة التجربة");
        FarmJobsTest.choose(a.findViewById(R.id.info_area), "عنيزة");
        Uri logo = Uri.parse("content://gallery/logo.png");
        // The content resolver serves three bytes for this URI, so the screen can read the picked
        // logo without a real gallery.
        shadowOf(a.getContentResolver()).registerInputStream(logo, new ByteArrayInputStream(new byte[]{7, 7, 7}));
        // The pick button is expected to start an activity for a result; the wait ends once one
        // has been started.
        tap(a.findViewById(R.id.info_pick), () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(logo));
        toastAfter(a, R.id.info_save, "تم التحديث");
        JsonObject saved = info(token);
        assertEquals(name, saved.get("name").getAsString());
        // The server reply keeps area and city apart, so they are joined with a space before the
        // comparison.
        assertEquals("منطقة القصيم عنيزة", saved.get("area_name").getAsString() + " " + saved.get("city_name").getAsString());
        assertEquals("0559998887", saved.getAsJsonObject("info").get("phone_number").getAsString());
        assertEquals("مزرعة التجربة", saved.getAsJsonObject("info").get("company").getAsString());
        // The stored logo is expected to get a server-made file name ending in -image.png.
        assertTrue(saved.getAsJsonObject("info").get("main_image").getAsString().endsWith("-image.png"));

        // Tab index 1 is the password form, which is only inflated after the switch, hence the
        // wait on its old field.
        tab(a, 1);
        await(() -> a.findViewById(R.id.old) != null);
        type(a, R.id.old, "123456");
        type(a, R.id.new_, "654321");
        type(a, R.id.renew, "654321");
        String request = EntryJobsTest.sent(() -> toastAfter(a, R.id.save, "تم التحديث"));
        // The raw request's first line runs up to the first carriage return, which gives the
        // method and URL.
        String line = request.substring(0, request.indexOf('\r'));
        // The passwords must not travel in the URL; they are expected only in the form body
        // checked next.
        assertTrue(line, line.startsWith("POST ") && line.contains("/update/info?") && !line.contains("Password"));
        assertTrue(request.endsWith("oldPassword=123456&newPassword=654321"));
        // Signing in with the new password returning the same token proves the change took effect
        // on the server.
        assertEquals(token, signIn(email, "654321"));
    }

    @Test
    public void passwordNeedsEveryFieldAMatchingRepeatAndTheRightOldOne() throws Exception {
        String token = user(3), email = info(token).get("email").getAsString();
        MainActivity a = openMenu(token, "3");
        tap(a.findViewById(R.id.nav_ubdate_info), () -> a.findViewById(R.id.tablayout) != null);
        tab(a, 1);
        await(() -> a.findViewById(R.id.old) != null);
        type(a, R.id.old, "123456");
        type(a, R.id.new_, "abcdef");
        // With the repeat field still empty, the required-fields toast is expected.
        toastAfter(a, R.id.save, "جميع البيانات مطلوبة");
        type(a, R.id.renew, "abcdeg");
        // All three fields are filled but the repeat differs by one letter, so the mismatch toast
        // is expected.
        toastAfter(a, R.id.save, "الرقم السرى الجديد غير متطابق");
        type(a, R.id.old, "999999");
        type(a, R.id.renew, "abcdef");
        // Now the new password and its repeat match, but the old one is wrong, so the server
        // refuses and the failure toast appears.
        toastAfter(a, R.id.save, "فشل");
        // After the three refusals the original password still signs in.
        assertEquals(token, signIn(email, "123456"));
    }

    static MainActivity contact() {
        // The menu opens without a token, so the contact form works for a guest.
        MainActivity a = openMenu(null, null);
        tap(a.findViewById(R.id.nav_contact), () -> a.findViewById(R.id.message) != null);
        return a;
    }

    @Test
    public void j28_contactSendsAnEmailToTheAssociation() {
        MainActivity a = contact();
        type(a, R.id.name, "سارة");
        type(a, R.id.email, "sara@example.com");
        type(a, R.id.phone, "0551234567");
        type(a, R.id.message, "أود الانضمام");
        toastAfter(a, R.id.send, "تم ارسال الرساله");
        // A valid form is expected to hand off a send intent: the recipient array holds one fixed
        // address, the subject is the sender's name and the text is the message.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("سارة", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("أود الانضمام", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactChecksEmptyFieldsThenEmailThenPhone() {
        MainActivity a = contact();
        type(a, R.id.name, "سارة");
        type(a, R.id.email, "sara@example");
        type(a, R.id.phone, "0551");
        // Only the message is empty here, yet the all-fields toast comes first, before the
        // malformed email and short phone are looked at.
        toastAfter(a, R.id.send, "من فضلك املئ كل الحقول");
        type(a, R.id.message, "أود الانضمام");
        toastAfter(a, R.id.send, "خطأ في عنوان البريد الالكتروني");
        type(a, R.id.email, "sara@example.com");
        // Once the email has a domain suffix, the four-digit phone is rejected.
        toastAfter(a, R.id.send, "رقم الهاتف يجب ان لا يقل عن 9 ارقام");
        type(a, R.id.phone, "05512345");
        // Eight digits still gets the same phone toast.
        toastAfter(a, R.id.send, "رقم الهاتف يجب ان لا يقل عن 9 ارقام");
        // None of the rejected sends started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void j29_aboutUsFromTheMenuShowsTheAboutText() {
        MainActivity a = openMenu(null, null);
        tap(a.findViewById(R.id.nav_aboutus), () -> screen(a).contains("جمعية تعاونية تجمع المزارعين العضويين وتعرّف بمنتجاتهم"));
        // The heading is compared exactly, including its leading space.
        assertEquals(" من نحن", ((TextView) a.findViewById(R.id.text_)).getText().toString());
    }
}
