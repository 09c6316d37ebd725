/*
 * Builds a contact form whose send button checks the fields and then hands the name and message to
 * an external app through an ACTION_SEND intent addressed to a fixed recipient. The checks run in
 * order (all fields filled, then email format, then phone length), and each failed check shows its
 * own toast and stops the send. Email format is checked by validateEmail against a static
 * case-insensitive pattern, which other classes can also call.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * {@link Contact_us#validateEmail(String)} Validate Email Address with regular Expression
 */

public class Contact_us extends Fragment {
    /**
     * Recipient address placed in EXTRA_EMAIL; the address typed by the user is only checked,
     * never sent.
     */
    String mailString = "info@contact.example";
    View my_view;
    Button send;
    /**
     * Bound once in onCreateView and read again on every click, so the click always sees the
     * current text.
     */
    EditText name, email, phone, message;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.contact_us, container, false);
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
        toolbarTitle.setText("تواصل معنا");

        send = (Button) my_view.findViewById(R.id.send);
        name = (EditText) my_view.findViewById(R.id.name);
        email = (EditText) my_view.findViewById(R.id.email);
        phone = (EditText) my_view.findViewById(R.id.phone);
        message = (EditText) my_view.findViewById(R.id.message);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An input made only of spaces is not empty, so it passes this check.
                if (!name.getText().toString().isEmpty() && !email.getText().toString().isEmpty() && !phone.getText().toString().isEmpty() && !message.getText().toString().isEmpty()) {
                    if (validateEmail(email.getText().toString())) {
                        // The length counts characters, not digits, so nine characters of any kind
                        // pass; eight characters show the toast in the else branch.
                        if (phone.getText().toString().length() >= 9) {
                            //start intent to send the message by email
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.setType("text/plain");
                            //set email
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailString});
                            //set subject
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, name.getText().toString());
                            //set message
                            emailIntent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                            //start activity to send email
                            startActivity(emailIntent);
                            //toast
                            Toast.makeText(my_view.getContext(), "تم ارسال الرساله", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(my_view.getContext(), "رقم الهاتف يجب ان لا يقل عن 9 ارقام", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(my_view.getContext(), "خطأ في عنوان البريد الالكتروني", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(my_view.getContext(), "من فضلك املئ كل الحقول", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return my_view;
    }

    /**
     * find() looks for a match anywhere, but the ^ and $ anchors force it to cover the whole
     * string, so this works as a full match; an empty string fails.
     */
    public static boolean validateEmail(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }
}
