/*
 * Sign-in screen that also loads the city list on first run. A stored "login" of "yes" sends the
 * user straight to MainChoice with skip=true; otherwise the form and its links are set up. In both
 * cases, fillCitySpinner downloads the areas into SQLite unless the "data" preference already
 * marks them as loaded. Login(View) checks that both fields are filled and calls send_data. On a
 * "succ" status, send_data stores the token, profile and role, sets login to "yes" and moves to
 * MainChoice.
 */
package com.velvolin.saudi.sofa;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Area_model;
import com.velvolin.saudi.sofa.My_model.User_data;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends AppCompatActivity {
    EditText email, password;
    SharedPreferences pref;
    LinearLayout new_user;
    TextView skip, forget;
    List<String> city;
    private DataBaseHandler handler;
    private SQLiteDatabase db;
    LinearLayout liner;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        handler = new DataBaseHandler(this);
        // The writable database is opened here, before any area download starts, because
        // add_city_toSqlLite writes through this field from the network callback.
        db = handler.getWritableDatabase();
        // The default "" makes a missing key fall into the else branch and show the form.
        if (pref.getString("login", "").equals("yes")) {
            Intent main = new Intent(Login.this, MainChoice.class);
            // skip=true makes MainChoice open FarmsSearchActivity on the My products entry
            // straight away.
            main.putExtra("skip", true);
            startActivity(main);
            finish();
        } else {
            new Set_language().set_language("ar", this);
            setContentView(R.layout.activity_login);
            skip = (TextView) findViewById(R.id.skip);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Login.this, MainChoice.class));
                    finish();
                }
            });
            liner = (LinearLayout) findViewById(R.id.liner);
            // Returning false leaves the touch unconsumed, so views inside the layout still get
            // their events after the keyboard is hidden.
            liner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //hide the keyboard
                    if (imm != null)
                        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
                    return false;
                }
            });

            email = (EditText) findViewById(R.id.email);
            password = (EditText) findViewById(R.id.pass);
            skip = (TextView) findViewById(R.id.skip);
            new_user = (LinearLayout) findViewById(R.id.new_user);
            forget = (TextView) findViewById(R.id.forget_pass);

            // This replaces the listener set above, so skipping stores role "5" before opening
            // MainChoice. MainActivity's role check hides every member item for that value.
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("role", "5");
                    editor.commit();
                    startActivity(new Intent(Login.this, MainChoice.class));
                    finish();
                }
            });
            new_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Login.this, Regester.class));
                }
            });
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Login.this, ForgetPasswordActivity.class));
                }
            });

        }

        // This check sits outside the if/else, so the area list is also fetched when a signed-in
        // user is forwarded. The flag is only set after a successful response, so a failed
        // download is tried again on the next launch.
        if (!(getSharedPreferences("data", Context.MODE_PRIVATE).getString("in", "")).equals("yes")) {
            fillCitySpinner();
        }
    }

    public void send_data(String userEmail, String userPassword) {

        // The dialog cannot be cancelled by the user, so every callback path below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("انتظر .... ");
        dialog.setCancelable(false);
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService connect = retrofit.create(APiService.class);
        connect.login(userEmail, userPassword)
                .enqueue(new Callback<User_data>() {
                    @Override
                    public void onResponse(Call<User_data> call, Response<User_data> response) {
                        // An HTTP success with a status other than "succ" and an HTTP error both
                        // show the same fail_add toast.
                        if (response.isSuccessful()) {
                            String token = response.body().getApi_token();
                            String name = response.body().getName();
                            String email = response.body().getEmail();
                            String number = response.body().getPhone_number();
                            if (response.body().getStatus().equals("succ")) {
                                dialog.dismiss();
                                pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("api_token", token);
                                editor.putString("name", name);
                                editor.putString("email", email);
                                editor.putString("phone_number", number);
                                editor.putString("login", "yes");
                                // Role is stored here and overwritten later by
                                // MainActivity.get_role with the server's current value.
                                editor.putString("role", response.body().getRole());

                                editor.commit();
                                Intent main = new Intent(Login.this, MainChoice.class);
                                main.putExtra("skip", true);
                                startActivity(main);
                                Toast.makeText(Login.this, R.string.done, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(Login.this, R.string.fail_add, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(Login.this, R.string.fail_add, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<User_data> call, Throwable t) {
                        // A network failure only dismisses the dialog and shows no message.
                        dialog.dismiss();

                    }
                });


    }

    /**
     * Only exact empty strings are rejected; input made only of spaces is sent as typed.
     */
    public void Login(View view) {
        String userEmail = email.getText().toString();
        String userPassword = password.getText().toString();
        if (userEmail.equals("") || userPassword.equals("")) {
            Toast.makeText(this, R.string.all_field_requird, Toast.LENGTH_SHORT).show();
        } else {
            send_data(userEmail, userPassword);
        }
    }

    /**
     * Builds the local city list and the SQLite city rows from the server's area list. The city
     * list field is filled but only kept in memory on this activity.
     */
    public void fillCitySpinner() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService connect = retrofit.create(APiService.class);
        connect.get_area().enqueue(new Callback<List<Area_model>>() {
            @Override
            public void onResponse(Call<List<Area_model>> call, Response<List<Area_model>> response) {
                if (response.isSuccessful()) {
                    List<Area_model> list = response.body();
                    city = new ArrayList<String>();
                    // Each area is inserted one by one. SQLiteDatabase.insert returns -1 on a
                    // failed row instead of throwing, so one bad row does not stop the loop or the
                    // flag write.
                    for (int x = 0; x < list.size(); x++) {
                        city.add(list.get(x).getName());
                        add_city_toSqlLite(list.get(x).getId(), list.get(x).getParent_id(), list.get(x).getName());
                    }
                    SharedPreferences pref = getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("in", "yes");
                    editor.commit();
                } else {
                    Toast.makeText(Login.this, "Error Loading Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Area_model>> call, Throwable t) {
                Toast.makeText(Login.this, "failed Loading Data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps one area onto the city_name, parent_id and id columns through the database opened in
     * onCreate.
     */
    public void add_city_toSqlLite(int id, int parent_id, String name) {
        ContentValues values = new ContentValues();
        values.put("city_name", name);
        values.put("parent_id", parent_id);
        values.put("id", id);
        db.insert(" city ", null, values);
    }
}
