/*
 * Lists products in a RecyclerView with product_item_layout rows that show the first image or a
 * bundled placeholder, the title and the price, with the cart and favourite controls hidden. More
 * products can be appended through addProducts. A tap packs the product's fields as strings, plus
 * the product itself as a Parcelable, into a Product_Detail fragment. That fragment replaces the
 * R.id.fram container and goes onto the back stack.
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

import com.bumptech.glide.Glide;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Product_Detail;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;

import java.util.List;

/**
 * One seller's products (image, name, price); a tap opens the product's details.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.My_Holder> {
    /**
     * addProducts appends into this same list, so the list handed to the constructor must be
     * mutable and is changed in place.
     */
    List<Product> products;
    /**
     * Must be an AppCompatActivity, because row clicks cast it to reach the support fragment
     * manager.
     */
    Context context;

    public ProductsAdapter(List<Product> products, Context context) {
        this.products = products;
        this.context = context;
    }

    public void addProducts(List<Product> products) {
        this.products.addAll(products);
        // Redraws every row; existing rows keep their positions since items are only appended.
        notifyDataSetChanged();
    }

    @Override
    public My_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new My_Holder(LayoutInflater.from(context).inflate(R.layout.product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(My_Holder holder, final int position) {
        final Product product = products.get(position);
        // A product with no images shows the bundled download drawable instead; otherwise only the
        // first image's url is loaded.
        if (product.getImages().size() <= 0) {
            Glide.with(context).load(R.drawable.download).into(holder.prand_image);
        } else {
            Glide.with(context).load(product.getImages().get(0).getImage()).into(holder.prand_image);
        }
        holder.item_name.setText(product.getTitle());
        // The price is followed by a fixed suffix text; a null price shows as the text "null".
        holder.item_price.setText(product.getPrice() + " ريال ");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same arguments Main_Adabter passes to Product_Detail.
                Product_Detail fragment = new Product_Detail();
                // Each value becomes a string through + "", so numbers become their digits and a
                // null field becomes "null". saller_name and farmName dereference the product's
                // user and its user info, so both must be present. position is this row's adapter
                // index at bind time.
                Bundle args = new Bundle();
                args.putString("id", product.getId() + "");
                args.putString("user_id", product.getUserId() + "");
                args.putParcelable("model", product);
                args.putString("position", position + "");
                args.putString("area", product.getArea() + "");
                args.putString("city", product.getCity() + "");
                args.putString("title", product.getTitle() + "");
                args.putString("price", product.getPrice() + "");
                args.putString("saller_name", product.getUser().getName() + "");
                args.putString("quantity", product.getQuantity() + "");
                args.putString("description", product.getDescription() + "");
                args.putString("farmName", product.getUser().getUserInfo().getCompany() + "");
                fragment.setArguments(args);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class My_Holder extends RecyclerView.ViewHolder {
        TextView item_name, item_price;
        ImageView prand_image;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public My_Holder(View itemView) {
            super(itemView);
            prand_image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            item_price = itemView.findViewById(R.id.item_price);
            // No cart or favourite actions in a seller's list.
            itemView.findViewById(R.id.operation_bar).setVisibility(View.GONE);
            itemView.findViewById(R.id.favourite).setVisibility(View.GONE);
        }
    }
}
