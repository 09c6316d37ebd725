/*
 * Shows a seller's profile by loading the seller's user info over Retrofit and filling name,
 * email, phone, area, city, company, membership number, logo and an image strip from the response.
 * The seller id comes from the fragment arguments under SELLER_ID_KEY. The same id is passed on
 * when the user asks to see all of the seller's posts. A modal progress dialog covers the screen
 * from the start of the request until either callback closes it.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Adabter.ImageAdapter;
import com.velvolin.saudi.sofa.My_Fragment.Ads.All_Posts;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.User_info.UserInfo;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellerProfileFragment extends Fragment {
    /**
     * Argument key the caller must set before adding this fragment. The same key is used for the
     * bundle passed to All_Posts.
     */
    public static final String SELLER_ID_KEY = "seller_id";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seller_profile, container, false);

        final TextView sellerName = (TextView) view.findViewById(R.id.seller_name);
        final TextView sellerEmail = (TextView) view.findViewById(R.id.seller_email);
        final TextView sellerPhone = (TextView) view.findViewById(R.id.seller_phone);
        final TextView sellerArea = (TextView) view.findViewById(R.id.seller_area);
        final TextView sellerCity = (TextView) view.findViewById(R.id.seller_city);
        final TextView sellerCompanyName = (TextView) view.findViewById(R.id.seller_company_name);
        final TextView sellerMembershipNumber = (TextView) view.findViewById(R.id.seller_membership_number);
        final RecyclerView farmsImages = (RecyclerView) view.findViewById(R.id.farm_images);
        final ImageView farmLogo = (ImageView) view.findViewById(R.id.farm_logo);
        // Not cancellable, so the screen stays blocked until onResponse or onFailure dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage("loading");
        dialog.show();

        // getArguments() must not be null or this throws. If the key is missing, getInt returns 0
        // and the request is made for id 0.
        final Integer sellerId = getArguments().getInt(SELLER_ID_KEY);
        Log.d("Testtt", "onCreateView: " + sellerId);
        APiService apiService = ServiceGenerator.createService(APiService.class);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callback on the main thread, so views can be updated directly inside it.
        apiService.user_info(sellerId).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, final Response<UserInfo> response) {
                // An error status gives no body and is handled as a failure.
                if (response.body() == null) {
                    // Routing to onFailure reuses its dismiss and logging, so the progress dialog
                    // is closed on both paths.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                dialog.dismiss();
                // Assumes an info object; the UI is filled only inside this callback.
                getActivity().setTitle(response.body().getInfo().getCompany());
                Picasso.with(getContext()).load(response.body().getInfo().getMainImage()).into(farmLogo);
                // The images are shown read-only: delete is switched off and a horizontal layout
                // manager lays them out in one scrolling row.
                ImageAdapter imageAdapter = new ImageAdapter(response.body().getImages(), getContext(), null);
                imageAdapter.setCanDeleteItems(false);
                farmsImages.setAdapter(imageAdapter);
                farmsImages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                sellerName.setText(getContext().getResources().getString(R.string.profile_seller_name, response.body().getName()));
                sellerEmail.setText(getContext().getResources().getString(R.string.profile_seller_email, response.body().getEmail()));
                sellerPhone.setText(getContext().getResources().getString(R.string.profile_seller_phone, response.body().getInfo().getPhoneNumber()));
                sellerPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL dials directly and needs CALL_PHONE. When that permission is
                        // not granted, the tap asks for it with request code 1100 instead of
                        // placing the call.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + response.body().getInfo().getPhoneNumber()));
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            getContext().startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(
                                    (AppCompatActivity) getContext(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    1100);
                        }
                    }
                });

                sellerArea.setText(getContext().getResources().getString(R.string.profile_seller_area, response.body().getAreaName()));
                sellerCity.setText(getContext().getResources().getString(R.string.profile_seller_city, response.body().getCityName()));
                // A null company or flag number hides its row. The text is still set below, but
                // the row stays invisible because only its visibility was changed.
                if (response.body().getInfo().getCompany() == null)
                    sellerCompanyName.setVisibility(View.GONE);
                if (response.body().getInfo().getFlagNumber() == null)
                    sellerMembershipNumber.setVisibility(View.GONE);
                sellerCompanyName.setText(getContext().getResources().getString(R.string.profile_seller_company_name, response.body().getInfo().getCompany()));
                sellerMembershipNumber.setText(getContext().getResources().getString(R.string.profile_seller_membership_number, response.body().getInfo().getFlagNumber()));
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // The only failure handling is dismissing the dialog and logging the error, so the
                // profile views keep their layout defaults.
                dialog.dismiss();
                Log.e(SellerProfileFragment.class.getSimpleName(), "onFailure: ", t);
            }
        });

        view.findViewById(R.id.display_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the seller's post list in the main R.id.fram container, replacing this
                // profile. The back stack entry lets Back return here.
                All_Posts post = new All_Posts();
                Bundle args = new Bundle();
                // The same seller id is forwarded so All_Posts can show only this seller's posts.
                args.putInt(SELLER_ID_KEY, sellerId);
                post.setArguments(args);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fram, post)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }
}
