/*
 * Sends a password-reset request for an email address typed by the user. The button click checks
 * the text with isEmailValid and only then enqueues sendResetEmail. Invalid input is ignored with
 * no message. Both the response and the failure callback show the same toast and clear the field.
 */
package com.velvolin.saudi.sofa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        findViewById(R.id.reset_pass).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Declared final so the asynchronous callbacks can clear the field after the
                // request finishes.
                final EditText emailTextView = (EditText) findViewById(R.id.email);
                if (isEmailValid(emailTextView.getText().toString()))
                {
                    // The text is read again for the request. The callbacks run later, after the
                    // click handler has returned.
                    ApiServiceFactory.getInstance().sendResetEmail(emailTextView.getText().toString()).enqueue(new Callback<String>()
                    {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response)
                        {
                            Toast.makeText(ForgetPasswordActivity.this,"تم الارسال",Toast.LENGTH_SHORT).show();
                            emailTextView.setText("");
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t)
                        {
                            // A failed request is reported to the user exactly like a completed
                            // one.
                            Toast.makeText(ForgetPasswordActivity.this,"تم الارسال",Toast.LENGTH_SHORT).show();
                            emailTextView.setText("");
                        }
                    });
                }
            }
        });


    }




    public static boolean isEmailValid(String email) {

        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
