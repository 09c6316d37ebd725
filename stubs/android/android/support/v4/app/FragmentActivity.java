// Stand-in for the support library's FragmentActivity: present only so Glide.with(...) overloads resolve; the app's activities do not extend it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
