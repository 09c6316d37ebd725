/*
 * Fragment that lists the products of one order, passed in the arguments as a parcelable list
 * under "array", in a single-column grid. Each row shows quantity, title and price, and the
 * product's first image or the launcher icon. The nested adapter only reads the list it is given
 * and has no loading or paging of its own.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Is_internet_connection;
import com.velvolin.saudi.sofa.My_model.Sold_Model.All_Product;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class All_Order_Posts extends Fragment {
    View my_view;
    RecyclerView rec;
    TextView no_item;
    Context context;

    List<String> strings;
    AVLoadingIndicatorView progress;
    ArrayList<All_Product> realProducts;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.all_posts, container, false);
        no_item = my_view.findViewById(R.id.no_item);
        // Title and header label are set each time the view is created.
        getActivity().setTitle("الطلبات ");

        TextView textView = getActivity().findViewById(R.id.text_);
        // Requires the activity to have a text_ view; there is no null check here.
        textView.setText("الطلبات ");

        progress = my_view.findViewById(R.id.progress);
        // The loading indicator is hidden at once because the data is already in the arguments.
        progress.setVisibility(View.GONE);
        if (getArguments() != null) {
            // Without arguments realProducts stays null, and the adapter's getItemCount would then
            // fail, so callers must pass "array".
            realProducts = getArguments().getParcelableArrayList("array");
        }
        rec = my_view.findViewById(R.id.all_posts);
        strings = new ArrayList<>();
        new Is_internet_connection();
        get_data();

        return my_view;
    }


    public void get_data() {




        My_adapter my_adapter = new My_adapter(getContext(), realProducts);
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rec.setLayoutManager(gridLayoutManager);
        rec.setAdapter(my_adapter);


    }


    public class My_adapter extends RecyclerView.Adapter<My_adapter.My_Holdler> {
        List<All_Product> posts;
        Context context;

        public My_adapter(Context context, List<All_Product> items) {
            this.context = context;
            this.posts = items;

        }

        @NonNull
        @Override
        public My_Holdler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_viewinorder, parent, false);


            return new My_Holdler(v);
        }

        @Override
        public void onBindViewHolder(@NonNull My_Holdler holder, final int position) {
            // Quantity and price get fixed prefixes; price also gets a currency suffix.
            holder.item_count.setText("الكمية " + posts.get(position).getQuantity() + "");
            holder.item_name.setText(posts.get(position).getProduct().getTitle() + "");
            holder.item_price.setText("السعر " + posts.get(position).getPrice() + " ريال");


            if (posts.get(position).getProduct().getImages().size() > 0) {
                // Only the first image of the product is shown.
                Picasso.with(context).load(posts.get(position).getProduct().getImages().get(0).getImage()).into(holder.imageView);

            } else {
                // The fallback image is loaded so a recycled row does not keep the previous
                // product's picture.
                Picasso.with(context).load(R.mipmap.ic_launcher).into(holder.imageView);


            }
        }

        @Override
        public int getItemCount() {
            // posts must be non-null here.
            return posts.size();
        }

        /**
         * Views are found once per holder and reused on recycling.
         */
        public class My_Holdler extends RecyclerView.ViewHolder {
            TextView item_name, item_price, item_count;
            ImageView imageView;

            public My_Holdler(View itemView) {
                super(itemView);
                item_name = itemView.findViewById(R.id.item_title);
                item_price = itemView.findViewById(R.id.item_price);
                item_count = itemView.findViewById(R.id.qunitiy);
                imageView = itemView.findViewById(R.id.item_image);
            }
        }
    }
}
