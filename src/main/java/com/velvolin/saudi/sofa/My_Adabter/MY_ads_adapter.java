package com.velvolin.saudi.sofa.My_Adabter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Product_Detail;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Update_ads;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MY_ads_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnLoadMoreListener loadMoreListener;
    View view = null;
    public final int TYPE_PRODUCT = 0;
    public final int TYPE_LOAD = 1;
    boolean isLoading = false, isMoreDataAvailable = true;
    Context context;
    List<Product> products;

    private List<Product> shownProducts;
    private ContactsAdapterListener listener;

    DrawerLayout mDrawerLayout;
    LinearLayout liner_;

    public MY_ads_adapter(Context context, List<Product> products, ContactsAdapterListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        // products and shownProducts are the same list object, so removing from products on
        // delete also shrinks the count returned by getItemCount().
        this.shownProducts = products;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(context);


        // Any view type other than TYPE_PRODUCT inflates the load-more footer row.
        if (viewType == TYPE_PRODUCT) {
            vh = new My_Holdler(inflater.inflate(R.layout.fav_view, parent, false));
        } else {
            vh = new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Reaching the last row starts one load-more request; isLoading stays true until
        // notifyDataChanged() or setLoading() runs, so repeated binds of the footer do not fire onLoadMore again.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Footer rows get no data binding; only product rows are cast to My_Holdler.
        if (getItemViewType(position) == TYPE_PRODUCT) {

            ((My_Holdler) holder).bindData(position);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // A row is a load-more footer only when its product title is exactly "load"; any other
        // title, including a real product named that way, follows from this check, and a null
        // title throws here.
        if(shownProducts.get(position).getTitle().equals("load")) {
            return TYPE_LOAD;
        }else{
            return TYPE_PRODUCT;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (shownProducts != null) {
            return shownProducts.size();
        }
        return 0;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // isLoading is cleared here or by setLoading, so callers must call one of them after a
        // page or no further page will ever be requested.
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Call this after a failed page has dropped its loading row: the page is asked again when the
     * last row is bound next.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class My_Holdler extends RecyclerView.ViewHolder {

        TextView name, sellerName, price;
        ImageView imageView;
        LinearLayout delete, edit;

        public My_Holdler(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.item_title);
            // The seller name is hidden for every row in this list.
            this.sellerName = (TextView) itemView.findViewById(R.id.saller_name); sellerName.setVisibility(View.GONE);
            this.price = (TextView) itemView.findViewById(R.id.item_price);
            this.imageView = (ImageView) itemView.findViewById(R.id.item_image);
            this.delete = (LinearLayout) itemView.findViewById(R.id.delete);
            this.edit = (LinearLayout) itemView.findViewById(R.id.edit);


        }

        void bindData(final int position) {
            //check if the image list is empty to set default image or the first image

            if (products.get(position).getImages().size() <= 0) {
                Picasso.with(context)
                        .load(R.drawable.download)
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(products.get(position).getImages().get(0).getImage())
                        .into(imageView);
            }

            name.setText(products.get(position).getTitle() + " ");
//only products that aren't info items show a price
            if (products.get(position).getIsInfo().intValue() != 1){
                price.setText(context.getResources()
                        .getString(R.string.price, String.valueOf(products.get(position).getPrice())));


            } else {
                // A recycled holder may still show the previous row's price.
                price.setText("");
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's place now, read at the tap.
                    final int position = getAdapterPosition();
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("جاري الحذف");
                    dialog.show();
                    // The delete call passes the id as a string with "DELETE" as the second
                    // argument; the row is removed only when the server reports success.
                    ServiceGenerator.createService(APiService.class)
                            .delete_product(String.valueOf(products.get(position).getId()), "DELETE")
                            .enqueue(new Callback<Product>() {
                                @Override
                                public void onResponse(Call<Product> call, Response<Product> response) {
                                    // The position taken at the tap is used after a network round
                                    // trip; if rows were removed or inserted meanwhile, this
                                    // removes whatever item now sits at that index, or throws if
                                    // the list became shorter.
                                    if (response.isSuccessful()) {
                                        products.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, products.size());
                                    }
                                    dialog.dismiss();
                                    Log.d("deleted", "onResponse: product deleted");

                                }

                                @Override
                                public void onFailure(Call<Product> call, Throwable t) {
                                    // On network failure only the dialog closes and the row stays
                                    // in the list.
                                    dialog.dismiss();
                                    Log.e("fail", "onFailure: ",t );

                                }
                            });
                }
            });

                  /*
        send all product item details to details of product page
          */
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Each value is appended to "" so null fields arrive in the bundle as the text
                    // "null" rather than as null.
                    bundle.putString("id", products.get(position).getId() + "");
                    bundle.putString("user_id", products.get(position).getUserId() + "");
                    bundle.putParcelable("model", products.get(position));
                    bundle.putString("position", position + "");
                    bundle.putString("area", products.get(position).getArea() + "");
                    bundle.putString("city", products.get(position).getCity() + "");
                    bundle.putString("title", products.get(position).getTitle() + "");
                    bundle.putString("price", products.get(position).getPrice() + "");
                    // getUser() and getUserInfo() are dereferenced without checks, so a product
                    // lacking them throws when its row is tapped.
                    bundle.putString("saller_name", products.get(position).getUser().getName() + "");
                    bundle.putString("quantity", products.get(position).getQuantity() + "");
                    bundle.putString("description", products.get(position).getDescription() + "");
                    bundle.putString("farmName", products.get(position).getUser().getUserInfo().getCompany() + "");

                    Product_Detail product_detail = new Product_Detail();
                    product_detail.setArguments(bundle);

                    // context must be an AppCompatActivity hosting R.id.fram, or
                    // this cast or the replace fails.
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fram, product_detail);
                    // Adding to the back stack lets Back return to this list.
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDrawerLayout and liner_ are never set in this class, so the drawer toggle
                    // runs only if they are assigned from outside.
                    if (mDrawerLayout != null) {
                        if (mDrawerLayout.isDrawerOpen(liner_)) {
                            mDrawerLayout.closeDrawer(liner_);
                        } else
                            mDrawerLayout.openDrawer(liner_);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("id", products.get(position).getId() + "");
                    bundle.putString("position", position + "");
                    bundle.putParcelable("model", products.get(position));
                    bundle.putString("title", products.get(position).getTitle() + "");
                    bundle.putString("price", products.get(position).getPrice() + "");
                    bundle.putString("saller_name", products.get(position).getUser().getName() + "");
                    bundle.putString("quantity", products.get(position).getQuantity() + "");
                    bundle.putString("description", products.get(position).getDescription() + "");

                    Update_ads page = new Update_ads();
                    page.setArguments(bundle);

                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fram, page);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });


        }

    }



    public interface ContactsAdapterListener {
        void onContactSelected(Product contact);
    }
}
