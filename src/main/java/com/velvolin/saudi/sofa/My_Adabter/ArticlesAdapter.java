/*
 * Shows Article objects in a RecyclerView, one article_item_layout row each with its title and a
 * Picasso-loaded image. Binding attaches a click listener that parcels the row's article into a
 * new ArticleDetailsFragment. It then swaps that fragment into information_fragment_container
 * through the hosting activity's fragment manager and keeps the list on the back stack.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velvolin.saudi.sofa.My_Fragment.ArticleDetailsFragment;
import com.velvolin.saudi.sofa.My_model.Article;
import com.velvolin.saudi.sofa.R;

import java.util.List;

/**
 * Magazine rows (title and image); a tap shows the article in ArticleDetailsFragment.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.My_Holder> {
    /**
     * The list is held as given, not copied, and its size drives getItemCount, so it must not
     * change without notifying the adapter.
     */
    List<Article> articles;
    /**
     * It inflates rows and feeds Picasso, and row clicks cast it to AppCompatActivity, so it must
     * be an activity of that type.
     */
    Context context;

    public ArticlesAdapter(List<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
    }

    @Override
    public My_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new My_Holder(LayoutInflater.from(context).inflate(R.layout.article_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(My_Holder holder, int position) {
        // Final so the click listener captures this row's article; a recycled holder gets a new
        // listener at each bind.
        final Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        Picasso.with(context).load(article.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleDetailsFragment fragment = new ArticleDetailsFragment();
                Bundle args = new Bundle();
                // The article travels as a Parcelable written by Article.writeToParcel.
                args.putParcelable(ArticleDetailsFragment.ARTICLE_KEY, article);
                fragment.setArguments(args);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.information_fragment_container, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class My_Holder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        public My_Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            image = itemView.findViewById(R.id.article_image);
        }
    }
}
