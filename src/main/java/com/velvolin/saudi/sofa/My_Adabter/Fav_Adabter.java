/*
 * Shows favourite products in pages, mixing product rows from fav_view with loading rows from
 * row_load; a product whose title is "load" marks a loading row. Binding the last row calls
 * OnLoadMoreListener once, and notifyDataChanged or setLoading(false) clears the isLoading flag so
 * a later bind of the tail can ask again. A product row opens Fav_Detail with the product's fields
 * passed as strings. Its delete view asks for confirmation in a dialog, then strips the id from
 * the comma-wrapped "id" string in the "fav_main" preferences and removes the row from the list.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Fav_Detail;
import com.velvolin.saudi.sofa.My_model.Image;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Fav_Adabter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    int Price;

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int TYPE_PRODUCT = 0;
    public final int TYPE_LOAD = 1;

    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks duplicate page requests while one is pending; isMoreDataAvailable, set
     * through setMoreDataAvailable, stops requests once it is false.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    int count=1;
    boolean installed = false;
    Context context;
    List<Product> products;
    public interface ContactsAdapterListener {
        void onContactSelected(Product contact);
    }
    private List<Product> shownProducts;
    private ContactsAdapterListener listener;

    /**
     * context must be a MainActivity, because product taps cast it to open Fav_Detail; products
     * must not be null, since removeAt calls remove on it.
     */
    public Fav_Adabter(Context context , List<Product> products , ContactsAdapterListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        // shownProducts and products start as the same object, so removals on products also change
        // what is shown.
        this.shownProducts = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_PRODUCT)
            return new My_Holdler(inflater.inflate(R.layout.fav_view, parent, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Reaching the last row asks for the next page once; isLoading stays true until
        // notifyDataChanged or setLoading clears it, so repeated binds of the tail do not fire duplicate loads.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows need no binding; only product rows receive data.
        if (getItemViewType(position) == TYPE_PRODUCT)
            ((My_Holdler) holder).bindData(shownProducts.get(position),position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item, placeholders included, needs a non-null title, because equals is called on
        // it here for each position.
        return shownProducts.get(position).getTitle().equals("load") ? TYPE_LOAD : TYPE_PRODUCT;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return shownProducts != null ? shownProducts.size() : 0;
    }
    public class My_Holdler extends RecyclerView.ViewHolder {
        ImageView prand_image;
        /**
         * Typed as a plain View, since only a click listener is set on it.
         */
        View delete_image;
        TextView item_name;
        TextView item_price;
        TextView saler_name;
        TextView itemInfo;

        public My_Holdler(View itemView) {
            super(itemView);
            prand_image = itemView.findViewById(R.id.item_image);
            delete_image = itemView.findViewById(R.id.delete);
            item_name = itemView.findViewById(R.id.item_title);
            item_price = itemView.findViewById(R.id.item_price);
            saler_name = itemView.findViewById(R.id.saller_name);
            itemInfo = itemView.findViewById(R.id.item_info);

        }

        /**
         * position is the adapter position at bind time; the click handlers below reuse it for the
         * detail bundle and for removal.
         */
        void bindData(final Product product , final int position)
        {
            // Rows without images fall back to a bundled drawable, as in the other lists.
            if(product.getImages() != null && product.getImages().size() > 0 ){
                Picasso.with(context).load(product.getImages().get(0).getImage()).into(prand_image);
            } else {
                Picasso.with(context).load(R.drawable.download).into(prand_image);
            }

            item_name.setText(product.getTitle());
            // Both branches set both views, since a recycled holder may come from the other kind.
            if(product.getPrice() != null){
                item_price.setText(context.getResources().getString(R.string.price, String.valueOf(product.getPrice())));
                item_price.setVisibility(View.VISIBLE);
                itemInfo.setVisibility(View.GONE);
            }else {
                item_price.setVisibility(View.GONE);
                itemInfo.setVisibility(View.VISIBLE);
            }

            // getUser() must be non-null; it is read again when the detail bundle is built.
            saler_name.setText(product.getUser().getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Every value is stored as a String by concatenation, so a null price or
                    // quantity arrives as the text "null".
                    bundle.putString("id", "" + product.getId());
                    bundle.putString("position", "" + position);
                    bundle.putString("user_id", "" + product.getUserId());
                    bundle.putString("title"  , "" + product.getTitle());
                    bundle.putString("price"  , "" + product.getPrice());
                    bundle.putString("saller_name"  , "" + product.getUser().getName());
                    bundle.putString("quantity" ,"" + product.getQuantity());
                    bundle.putString("description" , "" + product.getDescription());
                    // Without images this key holds the literal "null", in line with how the other
                    // null fields are sent.
                    bundle.putString("image", product.getImages() != null && product.getImages().size() > 0 ? product.getImages().get(0).getImage() : "null");


                    Fav_Detail fragment = new Fav_Detail();
                    fragment.setArguments(bundle);
                    //replace fragment
                    final FragmentTransaction ft = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fram, fragment);
                    // Pressing back then returns to the favourites list.
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });

            delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builderT = new AlertDialog.Builder(context);
                    // Borrows the logout dialog layout for its yes and no buttons.
                    View mViewT = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
                    final AlertDialog dialogT = builderT
                            .setTitle("هل تريد حذف المنتج ؟")
                            .setView(mViewT)
                            .create();

                    // getWindow() is available here because create() has already run.
                    dialogT.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_rounded_bg));

                    /* yes btn */
                    mViewT.findViewById(R.id.logout_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences preferences = context.getSharedPreferences("fav_main", Context.MODE_PRIVATE);
                            String id =  preferences.getString("id" , "");


                            String delete_id = String.valueOf(product.getId());

                            // Ids are kept as one comma-wrapped string, e.g. ",4,17,"; deleting 4
                            // matches ",4," and leaves ",17,". The surrounding commas keep id 4
                            // from matching inside 14 or 41.
                            if (id.contains(","+delete_id+",")){
                                String s =  id.replaceAll(","+delete_id+",",",") ;
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("id" , s);
                                // commit() writes synchronously, so the new string is saved before
                                // the toast appears.
                                editor.commit();

                                Toast.makeText(context, R.string.delete_fav, Toast.LENGTH_SHORT).show();
                            }



                            // The row is removed from the list even when its id was not found in
                            // the preferences.
                            removeAt(position);
                            // A full refresh after removeAt rebinds every row, so the positions
                            // captured in the listeners match the shortened list.
                            notifyDataSetChanged();

                            dialogT.dismiss();

                        }

                    });

                    /*  No btn */
                    mViewT.findViewById(R.id.logout_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogT.dismiss();

                        }
                    });

                    dialogT.show();
                }
            });
        }

    }

   /**
    * Example: removing position 2 from 5 items leaves 4, announces row 2 as removed and asks the
    * rows from 2 onward to rebind with their shifted positions.
    */
   public void removeAt(int position) {
        products.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, products.size());
    }

    /**
     * Holds the loading row; nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {

            super(view);
        }
    }

    /**
     * Pass false once the last page has arrived, so binding the tail stops asking for more.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - call this method whenever there is change in data-set */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing the flag lets the tail check in onBindViewHolder fire again.
        isLoading = false;
    }

    /**
     * Call this after a failed page has dropped its loading row: the page is asked again when the
     * last row is bound next.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Called from onBindViewHolder when the last row is bound and no load is pending.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * May stay unset, because the tail check tests for null first.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }








}
