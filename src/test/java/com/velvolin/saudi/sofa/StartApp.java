package com.velvolin.saudi.sofa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in, then starts each launcher entry of the
 * manifest as the launcher does, waits until its first screen has loaded, prints the texts it shows
 * and writes a screenshot target/start-&lt;Activity&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + System.getProperty("api.base_url"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Starts every launcher entry of the manifest in the order the package manager returns
        // them.
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // The intent keeps ACTION_MAIN and CATEGORY_LAUNCHER, as a launcher sends it, and
            // targets this one entry.
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            // The calls after buildActivity make the activity visible so its window has a decor
            // view to draw.
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Loaded: Login has stored the areas; MainActivity's get_role has answered, which for
            // this fresh start (no token stored) hides the logout row.
            if (activity instanceof Login) areasStored();
            else if (activity instanceof MainActivity)
                await(() -> activity.findViewById(R.id.nav_logout) != null && !activity.findViewById(R.id.nav_logout).isShown());
            System.out.println("== " + type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            for (String t : shown(root)) if (t.length() > 0) System.out.println(t);
            // Exact 1080x1920 specs and a matching layout give the drawing the same size as the
            // bitmap below.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }
}
