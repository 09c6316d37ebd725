/*
 * Fragment screen for changing the password. It reads the stored API token from the "login"
 * preferences when the view is created. When save is tapped it checks the three password fields,
 * and only if they pass does it call Update_pass. Update_pass sends a PATCH-style form request and
 * shows a blocking progress dialog until the HTTP outcome is reported in a toast.
 */
package com.velvolin.saudi.sofa.My_Fragment.User;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import com.velvolin.saudi.sofa.My_model.User_data;
import com.velvolin.saudi.sofa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Change_password extends Fragment {

    View my_view;
    Button save;
    SharedPreferences preferences;
    EditText old,new_,renew;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.change_pass, container, false);


        // The token is read once here and captured by the click listener, so a token saved after
        // this view is created is not seen; a missing key gives an empty string, which is still
        // sent.
        preferences =getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        String api_token = preferences.getString("api_token","");

        getActivity().setTitle("تغير الرقم السرى");
        // text_ is looked up in the hosting activity's layout, not this fragment's.
        TextView text = (TextView) getActivity().findViewById(R.id.text_);
        text.setText("تغير الرقم السرى");


        old=my_view.findViewById(R.id.old);
        new_=my_view.findViewById(R.id.new_);
        renew=my_view.findViewById(R.id.renew);
        save=my_view.findViewById(R.id.save);



        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String old_pass = old.getText().toString();
                String new_pass = new_.getText().toString();
                String renew_pass = renew.getText().toString();

                // Checks run in order: any empty field stops with a toast before matching is
                // tried, then the new and repeated values must be exactly equal, so "abc" and "abc
                // " fail. The old password is only sent, never compared locally.
                if (old_pass.isEmpty() ||new_pass.isEmpty() ||renew_pass.isEmpty()){
                    Toast.makeText(getContext(), "جميع البيانات مطلوبة", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (new_pass.equals(renew_pass)) {
                        Update_pass(api_token,old_pass ,new_pass);
                    }
                    else {
                        Toast.makeText(getContext(), "الرقم السرى الجديد غير متطابق", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        return my_view;
    }


    /**
     * Builds a fresh Retrofit service on every call with its own default OkHttp client, so the
     * interceptor that ApiServiceFactory adds is not applied to this request.
     */
    public void Update_pass(String api_token ,String oldPassword ,String newPassword) {
        final ProgressDialog dialog ;
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("جارى تحديث البيانات ...");
        // Non-cancellable, so the user cannot dismiss it; each callback path below dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        APiService service = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APiService.class);
        service.update_pass("PATCH",api_token,oldPassword,newPassword).enqueue(new Callback<User_data>() {
            @Override
            public void onResponse(Call<User_data> call, Response<User_data> response) {
                // Success means a 2xx status; the User_data body is ignored, and every other
                // status shows the same failure toast as a network error.
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "تم التحديث", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                else {
                    dialog.dismiss();
                    Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<User_data> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();

            }
        });
    }



}
