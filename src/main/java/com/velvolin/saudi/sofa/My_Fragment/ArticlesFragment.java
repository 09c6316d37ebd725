/*
 * Inflates the articles screen, sets the title in the host activity's toolbar, then fetches the
 * article list through a Retrofit service and shows it as a vertical list. The view is returned
 * before the request answers, so the list stays empty until onResponse binds the adapter.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_Adabter.ArticlesAdapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Article;
import com.velvolin.saudi.sofa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//get Articles Fragment
public class ArticlesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View fragmentView = inflater.inflate(R.layout.articles_fragment, container, false);
        //create header title to toolbar
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
        // The title view lives in the activity's layout, not the fragment's, so it is found
        // through getActivity() and the fragment must already be attached.
        String title = "المجلة";
        toolbarTitle.setText(title);
        //retrofit builder
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit instance and service are built on each view creation, with the shared
        // base URL and Gson turning the JSON array into Article objects.
        APiService apiService = retrofit.create(APiService.class);
        //request for get articles from api
        Call<List<Article>> call = apiService.getArticles();
        call.enqueue(new Callback<List<Article>>() {
            //get response from api
            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
                RecyclerView _articleRecycler;
                //Initialization recycler view to fill it by articles
                _articleRecycler = (RecyclerView) fragmentView.findViewById(R.id.articles_recycler);
                // fragmentView is final so that this later callback can still find the recycler in
                // it; the adapter receives response.body() as it is, whatever the HTTP status.
                ArticlesAdapter articlesAdapter = new ArticlesAdapter(response.body(), getContext());
                _articleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                _articleRecycler.setAdapter(articlesAdapter);
            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable t) {
            }
        });

        return fragmentView;
    }
}
