/*
 * Fragment that shows one Article passed in its arguments under ARTICLE_KEY: the title as plain
 * text, the content parsed as HTML, and the image loaded by Picasso. Arguments are required; if
 * they hold no article the views are left empty.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_model.Article;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

public class ArticleDetailsFragment extends Fragment {
    public static final String ARTICLE_KEY = "article";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_details_fragment,container,false);

        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.content);
        ImageView image = view.findViewById(R.id.image);

        // getArguments() must be non-null; only a missing article is checked.
        Article article = getArguments().getParcelable(ARTICLE_KEY);
        if (article != null) {
            title.setText(article.getTitle());
            // Content is parsed as HTML, so its tags are rendered as formatting instead of being
            // shown as text.
            description.setText(Html.fromHtml(article.getContent()));

            Picasso.with(getContext()).load(article.getImage()).into(image);
        }
        return  view;
    }
}
