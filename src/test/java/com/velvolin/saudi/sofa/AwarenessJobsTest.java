/*
 * Robolectric tests of the awareness screen reached from MainChoice. Each test opens
 * InformationActivity through awareness(), taps a row by its label, waits for the section text
 * from the server, then checks the title view and back navigation. One test makes the about
 * endpoint fail and then hosts About_us alone in a bare activity.
 */
package com.velvolin.saudi.sofa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.velvolin.saudi.sofa.My_Fragment.About_us;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvolin.saudi.sofa.EntryJobsTest.*;
import static org.junit.Assert.*;

/** J12-J13: the awareness sections and the magazine, opened from the choice screen. */
public class AwarenessJobsTest extends AppTestSupport {
    static InformationActivity awareness() {
        MainChoice choice = Robolectric.buildActivity(MainChoice.class).setup().get();
        tap(choice, "توعية");
        return next(choice, InformationActivity.class);
    }

    @Test
    public void j12AboutSectionThenBackToChoiceScreen() {
        InformationActivity a = awareness();
        tap(a, "من نحن");
        await(() -> text(a, R.id.about_description).startsWith("جمعية تعاونية تجمع المزارعين العضويين"));
        assertEquals("من نحن", text(a, R.id.text_));
        // The first back returns to the list of rows without finishing; the second back finishes
        // the activity and starts MainChoice.
        a.findViewById(R.id.icon_back).performClick();
        assertTrue(shows(a, "المجلة"));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.icon_back).performClick();
        assertTrue(a.isFinishing());
        started(a, MainChoice.class);
    }

    @Test
    public void eachAwarenessRowShowsItsOwnSection() {
        InformationActivity a = awareness();
        String[][] rows = {{"اهدافنا", "نشر الوعي بالزراعة العضوية"}, {"رسالتنا", "دعم المزارع العضوي"},
                {"رؤيتنا", "زراعة عضوية مستدامة"}, {"مواقع صديقة", "وزارة البيئة والمياه والزراعة"}};
        for (String[] row : rows) {
            tap(a, row[0]);
            await(() -> text(a, R.id.about_description).startsWith(row[1]));
            assertEquals(row[0], text(a, R.id.text_));
            // Back returns to the list, so the next row's label is shown and can be tapped.
            a.onBackPressed();
        }
    }

    @Test
    public void aboutSectionStaysBlankOnAnErrorAndNeedsNoTitleView() {
        InformationActivity a = awareness();
        // The fault is cleared in finally, so a failed tap cannot leave later tests with error
        // replies.
        fault("about", 500);
        try {
            tap(a, "من نحن");
            ConsultJobsTest.settle();
        } finally {
            fault("about", null);
        }
        assertEquals("", text(a, R.id.about_description));

        // This bare host holds only the fram container, so the fragment runs with no activity
        // title view. VISION_key picks the vision section.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(R.id.fram);
        host.setContentView(box);
        About_us about = new About_us();
        Bundle args = new Bundle();
        args.putBoolean(About_us.VISION_key, true);
        about.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fram, about).commit();
        // The commit does not run at once, so the wait also covers the view not existing yet.
        await(() -> host.findViewById(R.id.about_description) != null && text(host, R.id.about_description).startsWith("زراعة عضوية مستدامة"));
    }

    @Test
    public void j13MagazineRowOpensTheArticle() {
        InformationActivity a = awareness();
        tap(a, "المجلة");
        await(() -> shows(a, "السماد العضوي في المنزل"));
        assertEquals("المجلة", text(a, R.id.text_));
        tap(a, "موسم التمور العضوية");
        // hasImage lets 250 ms of looper time pass on each try, so the batched image delivery is
        // seen.
        await(() -> a.findViewById(R.id.content) != null && hasImage(a, R.id.image));
        assertEquals("موسم التمور العضوية", text(a, R.id.title));
        assertEquals("بدأ موسم جني التمور العضوية في مزارع القصيم.", text(a, R.id.content));
        assertFalse(shows(a, "السماد العضوي في المنزل"));
    }
}
