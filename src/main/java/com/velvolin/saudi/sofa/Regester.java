/*
 * Registration screen: onCreate binds the form views into fields and fills the area spinner from
 * the local city table through get_areas. The send button checks the required fields, then
 * send_data posts them with Retrofit. The chosen account type becomes two flag strings, and empty
 * optional fields are sent as null. A modal progress dialog covers the screen until either
 * callback dismisses it. Only a reply that is HTTP-successful and has status "succ" closes the
 * screen; every other outcome shows the failure toast and keeps the form as typed.
 */
package com.velvolin.saudi.sofa;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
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

/**
 * New account form; on success returns to Login, which is still under it.
 */
public class Regester extends AppCompatActivity {
    /**
     * Bound in onCreate and read again in the click listener and in send_data, so neither may run
     * before onCreate.
     */
    EditText name, email, pass, phone, membership_number, company, flag_number;
    RadioGroup type;
    Spinner area;

    /**
     * The cities of the local city table that Login fills: rows under a region (a row under
     * parent 1), as in FarmSearchFragment's city spinner; the server reads area_id as a city.
     */
    public static List<Area_model> get_areas(Context context) {
        List<Area_model> areas = new ArrayList<>();
        DataBaseHandler handler = new DataBaseHandler(context);
        // Two levels: rows whose parent is itself a row under parent 1. A region with id 3 and
        // parent_id 1 is left out, and a city with parent_id 3 is kept. An empty table gives an
        // empty list, so the spinner has no selection and the send button refuses.
        Cursor cursor = handler.getReadableDatabase().rawQuery("select id, city_name from city where parent_id in (select id from city where parent_id = ?)", new String[]{"1"});
        while (cursor.moveToNext()) {
            areas.add(new Area_model(cursor.getInt(0), cursor.getString(1)));
        }
        // Both are closed before returning; the list holds the row values read out of the cursor,
        // so it stays usable afterwards.
        cursor.close();
        handler.close();
        return areas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regester);
        setTitle("مستخدم جديد");
        name = (EditText) findViewById(R.id.reg_name);
        email = (EditText) findViewById(R.id.reg_email);
        pass = (EditText) findViewById(R.id.reg_pass);
        phone = (EditText) findViewById(R.id.reg_phone);
        membership_number = (EditText) findViewById(R.id.reg_membership_number);
        company = (EditText) findViewById(R.id.reg_company);
        flag_number = (EditText) findViewById(R.id.reg_flag_number);
        type = (RadioGroup) findViewById(R.id.reg_type);
        area = (Spinner) findViewById(R.id.reg_area);
        // ArrayAdapter shows each Area_model by its toString().
        area.setAdapter(new ArrayAdapter<Area_model>(this, R.layout.support_simple_spinner_dropdown_item, get_areas(this)));

        findViewById(R.id.reg_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role on the server: member -> farmer "1", membership "1" (role 1); farmer -> "1", "0"
                // (role 2); buyer -> "0", "0" (role 3).
                boolean member = type.getCheckedRadioButtonId() == R.id.reg_member;
                // A member counts as a farmer too. With no button checked the id is -1, so both
                // flags stay false and the account goes as a buyer.
                boolean farmer = member || type.getCheckedRadioButtonId() == R.id.reg_farmer;
                // Email is only checked for being empty. The membership number is required only
                // for members, and company and flag number are never required.
                if (name.getText().toString().isEmpty() || email.getText().toString().isEmpty()
                        || pass.getText().toString().isEmpty() || phone.getText().toString().isEmpty()
                        || area.getSelectedItem() == null || (member && text(membership_number) == null)) {
                    Toast.makeText(Regester.this, R.string.all_field_requird, Toast.LENGTH_SHORT).show();
                } else {
                    send_data(farmer ? "1" : "0", member ? "1" : "0");
                }
            }
        });
    }

    /**
     * Empty optional fields go as null, so Retrofit leaves them out of the request.
     */
    static String text(EditText editText) {
        // Nothing is trimmed: "" gives null, while " " is sent as it is.
        String s = editText.getText().toString();
        return s.isEmpty() ? null : s;
    }

    public void send_data(String farmer, String membership) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("انتظر .... ");
        // Not cancelable, so the form cannot be sent again while a request runs; each callback
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // A new Retrofit client is built on every send, from ApiServiceFactory's base URL, with
        // Gson reading the reply.
        APiService connect = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APiService.class);
        // Arguments must follow the order of APiService.regester's parameters. The area goes as
        // the decimal id of the selected Area_model, which is the only item type the adapter
        // holds.
        connect.regester(name.getText().toString(), email.getText().toString(), pass.getText().toString(),
                farmer, membership, text(membership_number),
                String.valueOf(((Area_model) area.getSelectedItem()).getId()), phone.getText().toString(),
                text(company), text(flag_number)).enqueue(new Callback<User_data>() {
            @Override
            public void onResponse(Call<User_data> call, Response<User_data> response) {
                dialog.dismiss();
                // A 2xx reply whose status is anything other than "succ" is treated like a
                // failure.
                if (response.isSuccessful() && "succ".equals(response.body().getStatus())) {
                    Toast.makeText(Regester.this, R.string.done, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(Regester.this, R.string.fail_add, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User_data> call, Throwable t) {
                // Reached on network errors and on replies that cannot be read; the form keeps its
                // contents so it can be sent again.
                dialog.dismiss();
                Toast.makeText(Regester.this, R.string.fail_add, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
