/*
 * Lets the logged-in user edit their profile. On creation it reads the api_token saved in the
 * "login" preferences, fills the area spinner and calls get_info to load the current values behind
 * a blocking progress dialog. Picking images replaces the picked list and previews the first one
 * as the logo. Saving checks the required fields and calls Update_info, which reads each picked
 * Uri into a multipart part and sends the parts with the form fields. The token, the form views
 * and picked are shared between these steps.
 */
package com.velvolin.saudi.sofa.My_Fragment.User;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mlsdev.rximagepicker.RxImagePicker;
import com.squareup.picasso.Picasso;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import com.velvolin.saudi.sofa.My_model.Area_model;
import com.velvolin.saudi.sofa.My_model.User_data;
import com.velvolin.saudi.sofa.My_model.User_info.UserInfo;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.Regester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Profile form filled from user/info and saved to update/info; the first picked image becomes
 * the farm's logo, the others are added to its images.
 */
public class Change_info extends Fragment {

    /**
     * Found once in onCreateView and read again by the network callbacks and Update_info.
     */
    View my_view;
    EditText name, email, phone, company, membership_number;
    Spinner area;
    CheckBox membership;
    ImageView logo;
    /**
     * Filled once from Regester.get_areas; index i of this list is spinner position i, which
     * get_info relies on when selecting the saved city.
     */
    List<Area_model> areas;
    /**
     * Uris from the latest pick, not yet uploaded: index 0 is sent as the logo and the rest as
     * extra images. It is cleared after a successful update.
     */
    List<Uri> picked = new ArrayList<>();
    /**
     * Built in onCreateView before get_info runs, so get_info and Update_info must only be called
     * after that.
     */
    APiService service;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.change_info, container, false);

        // The token saved at login, or an empty string when none is stored; every request here
        // passes it on.
        final String api_token = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("api_token", "");

        getActivity().setTitle("تعديل البيانات ");
        TextView text = (TextView) getActivity().findViewById(R.id.text_);
        // The activity's layout may lack this title view, so the text is only set when the view is
        // found.
        if (text != null) {
            text.setText(" تعديل البيانات");
        }

        name = my_view.findViewById(R.id.info_name);
        email = my_view.findViewById(R.id.info_email);
        phone = my_view.findViewById(R.id.info_phone);
        company = my_view.findViewById(R.id.info_company);
        membership_number = my_view.findViewById(R.id.info_membership_number);
        membership = my_view.findViewById(R.id.info_membership);
        logo = my_view.findViewById(R.id.info_logo);
        area = my_view.findViewById(R.id.info_area);
        areas = Regester.get_areas(getContext());
        // The spinner shows each Area_model by its name through toString.
        area.setAdapter(new ArrayAdapter<Area_model>(getContext(), R.layout.support_simple_spinner_dropdown_item, areas));

        service = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APiService.class);
        // Loading starts at once, and the non-cancelable dialog stays up until the reply or the
        // failure dismisses it.
        get_info(api_token);

        my_view.findViewById(R.id.info_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestMultipleImages delivers the chosen Uris to accept.
                RxImagePicker.with(getActivity().getFragmentManager()).requestMultipleImages()
                        .subscribe(new Consumer<List<Uri>>() {
                            @Override
                            public void accept(List<Uri> uris) throws Exception {
                                // A new pick replaces the previous one instead of adding to it; an
                                // empty pick clears the list but leaves the shown logo unchanged.
                                picked = uris;
                                if (!uris.isEmpty()) {
                                    logo.setImageURI(uris.get(0));
                                }
                            }
                        });
            }
        });

        my_view.findViewById(R.id.info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, email, phone and an area selection are required, while company and
                // membership number may be left empty.
                if (name.getText().toString().isEmpty() || email.getText().toString().isEmpty()
                        || phone.getText().toString().isEmpty() || area.getSelectedItem() == null) {
                    Toast.makeText(getContext(), "جميع البيانات مطلوبة", Toast.LENGTH_SHORT).show();
                } else {
                    Update_info(api_token);
                }
            }
        });

        return my_view;
    }

    public void get_info(String api_token) {
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("انتظر .... ");
        dialog.setCancelable(false);
        dialog.show();
        // Both callbacks dismiss the dialog before doing anything else, so it closes whatever the
        // outcome.
        service.user_info(api_token).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    UserInfo info = response.body();
                    name.setText(info.getName());
                    email.setText(info.getEmail());
                    phone.setText(info.getInfo().getPhoneNumber());
                    company.setText(info.getInfo().getCompany());
                    membership.setChecked(info.getInfo().getMembership() == 1);
                    // The saved city is matched by name against every area, and the loop doesn't
                    // stop at the first hit. With duplicate names the last match is selected; with
                    // no match the spinner keeps its current position.
                    for (int i = 0; i < areas.size(); i++) {
                        if (areas.get(i).getName().equals(info.getCityName())) area.setSelection(i);
                    }
                    // Without a stored main image the logo view keeps whatever it showed before.
                    if (info.getInfo().getMainImage() != null) {
                        Picasso.with(getContext()).load(info.getInfo().getMainImage()).into(logo);
                    }
                } else {
                    Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void Update_info(String api_token) {
        MultipartBody.Part logoPart = null;
        List<MultipartBody.Part> images = new ArrayList<>();
        try {
            // Example: with three picked Uris, picked[0] becomes the main_image part and picked[1]
            // and picked[2] become two images[] parts. With none picked, logoPart stays null and
            // images stays empty.
            for (int i = 0; i < picked.size(); i++) {
                if (i == 0) logoPart = uriAsPart("main_image", picked.get(i));
                else images.add(uriAsPart("images[]", picked.get(i)));
            }
        } catch (IOException e) {
            Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("جارى تحديث البيانات ...");
        dialog.setCancelable(false);
        dialog.show();
        // The user info carries no membership number, so an empty field is sent as null (left out)
        // and keeps the stored one. Null image parts are skipped; "dummy" keeps the body non-empty.
        String number = membership_number.getText().toString();
        // The area is sent as its id in text and membership as "1" or "0"; an empty image list is
        // passed as null.
        service.update_user_info("PATCH", api_token, name.getText().toString(), email.getText().toString(),
                company.getText().toString(), String.valueOf(((Area_model) area.getSelectedItem()).getId()),
                membership.isChecked() ? "1" : "0", number.isEmpty() ? null : number, phone.getText().toString(),
                logoPart, images.isEmpty() ? null : images, "dummy").enqueue(new Callback<User_data>() {
            @Override
            public void onResponse(Call<User_data> call, Response<User_data> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // Clearing the pick after success keeps a later save from uploading the same
                    // images again.
                    picked = new ArrayList<>();
                    Toast.makeText(getContext(), "تم التحديث", Toast.LENGTH_SHORT).show();
                } else {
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

    /**
     * The picked image's bytes as a multipart file part.
     */
    private MultipartBody.Part uriAsPart(String field, Uri uri) throws IOException {
        // The whole image is read into memory in 8 KB chunks before the part is built.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return MultipartBody.Part.createFormData(field, "image.png", RequestBody.create(MediaType.parse("image/*"), out.toByteArray()));
    }
}
