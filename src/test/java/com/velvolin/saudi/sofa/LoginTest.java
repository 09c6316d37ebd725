/*
 * Checks that a freshly built and set-up Login activity has both its email and password fields in
 * its layout.
 */
package com.velvolin.saudi.sofa;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTestSupport {
    @Test
    public void startShowsTheSignInForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.email));
        assertNotNull((EditText) login.findViewById(R.id.pass));
    }
}
