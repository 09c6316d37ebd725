/*
 * Fragment that fetches the about-us record from the API and shows one HTML section of it. Which
 * section depends on boolean arguments, checked in a fixed order (about, mission, vision, goals,
 * sites), and the first true one wins. The activity's header TextView text_ is set right away and
 * set again to the chosen section's label when the reply arrives.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.AboutUs;
import com.velvolin.saudi.sofa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class About_us extends Fragment {

    /**
     * Argument keys whose boolean value picks which section of the AboutUs reply is shown.
     */
    public static final String ABOUT_US_KEY = "about";
    public static final String GOALS_KEY = "goals";
    public static final String MISSION_KEY = "mission";
    public static final String SITES_KEY = "sites";
    public static final String VISION_key = "vision";

    TextView aboutUsDescription;
    View my_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        my_view = inflater.inflate(R.layout.about_us, container, false);
        aboutUsDescription = my_view.findViewById(R.id.about_description);

        // Set before the request, so the header shows a label even if the request fails; skipped
        // when the activity has no text_ view.
        TextView textView = getActivity().findViewById(R.id.text_);
        if (textView != null)
            textView.setText(" من نحن");

        // A new Retrofit client per view creation, sending requests to ApiServiceFactory.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)// Main domin
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APiService aPiService = retrofit.create(APiService.class);

        aPiService.getAboutUsInfo().enqueue(new Callback<AboutUs>() {
            @Override
            public void onResponse(Call<AboutUs> call, Response<AboutUs> response) {
                // Without arguments the about text is shown; with arguments but no true key, the
                // description stays empty. An unsuccessful response is ignored like a failure.
                if (response.body() == null) return;
                if (getArguments() != null) {
                    // Example: arguments with both MISSION_KEY and GOALS_KEY true show the mission
                    // text, since the mission check comes before the goals check.
                    if (getArguments().getBoolean(ABOUT_US_KEY, false)) {
                        aboutUsDescription.setText(Html.fromHtml(response.body().getAbout()));
                        // The activity is checked again because the reply can arrive after the
                        // fragment has been detached.
                        if (getActivity() != null && getActivity().findViewById(R.id.text_) != null) {
                            ((TextView)getActivity().findViewById(R.id.text_)).setText("من نحن");
                        }
                    } else if (getArguments().getBoolean(MISSION_KEY, false)) {
                        aboutUsDescription.setText(Html.fromHtml(response.body().getMission()));
                        if (getActivity() != null && getActivity().findViewById(R.id.text_) != null) {
                            ((TextView)getActivity().findViewById(R.id.text_)).setText("رسالتنا");
                        }
                    } else if (getArguments().getBoolean(VISION_key, false)) {
                        aboutUsDescription.setText(Html.fromHtml(response.body().getVision()));
                        if (getActivity() != null && getActivity().findViewById(R.id.text_) != null) {
                            ((TextView)getActivity().findViewById(R.id.text_)).setText("رؤيتنا");
                        }
                    } else if (getArguments().getBoolean(GOALS_KEY, false)) {
                        aboutUsDescription.setText(Html.fromHtml(response.body().getGoals()));
                        if (getActivity() != null && getActivity().findViewById(R.id.text_) != null) {
                            ((TextView)getActivity().findViewById(R.id.text_)).setText("اهدافنا");
                        }
                    } else if (getArguments().getBoolean(SITES_KEY, false)) {
                        aboutUsDescription.setText(Html.fromHtml(response.body().getSites()));
                        if (getActivity() != null && getActivity().findViewById(R.id.text_) != null) {
                            ((TextView)getActivity().findViewById(R.id.text_)).setText("مواقع صديقة");
                        }
                    }
                } else {
                    // Header text is not changed here; it keeps the label set in onCreateView.
                    aboutUsDescription.setText(Html.fromHtml(response.body().getAbout()));
                }


            }

            // On a failed request the description stays empty.
            @Override
            public void onFailure(Call<AboutUs> call, Throwable t) {

            }
        });

        return my_view;
    }
}
