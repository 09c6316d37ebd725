/*
 * A RecyclerView adapter that lists products with a trailing loading row, asks for more pages when
 * the last row binds, and lets the user add products to a SQLite cart table or toggle them in a
 * favourites string kept in SharedPreferences. Rows are built in onCreateViewHolder by view type
 * and filled by My_Holdler.bindData, which wires cart, favourite, seller-name and
 * detail-navigation clicks. Cart writes from both a row and the quantity dialog go through
 * add_car_toSqlLite and then refresh the badge count in MainActivity. The handler and db fields
 * are shared and reopened on every bind and every cart insert, and isLoading links
 * onBindViewHolder to notifyDataChanged and setLoading.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Fragment.Ads.Product_Detail;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.List;

/**
 * Serves two row kinds from one list: ordinary product rows and a loading row, told apart only by
 * the product title.
 */
public class Main_Adabter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and checked again in onCreateViewHolder and onBindViewHolder, so
     * both values must stay distinct.
     */
    public final int TYPE_PRODUCT = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Receives the product whose seller name was tapped, through My_Holdler.onClick.
     */
    OnNameClickedListener onNameClickedListener;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeated page requests while one is pending; isMoreDataAvailable set to
     * false stops paging for good until set true again.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * Quantity chosen in the dialog; reset to 1 each time the dialog opens and written to the cart
     * as the row's quantity.
     */
    int itemcount = 1;
    /**
     * The item click toggles the drawer only when this and liner_ are set; while null the drawer
     * step is skipped.
     */
    DrawerLayout mDrawerLayout;
    LinearLayout liner_;
    /**
     * Reassigned to a fresh writable database on every bind and every cart insert.
     */
    SQLiteDatabase db;
    /**
     * Total for the dialog's current quantity, unit price times itemcount, saved as total_price.
     */
    int Price;
    DataBaseHandler handler;
    Context context;
    List<Product> posts;
    boolean installed;
    /**
     * Unit price of the product the dialog was opened for.
     */
    int price_int;


    /**
     * The same list backs both posts and shownProducts, so changes made through one are seen
     * by the other until setPosts replaces posts.
     */
    public Main_Adabter(Context context, List<Product> posts, ContactsAdapterListener contactsAdapterListener, OnNameClickedListener onNameClickedListener) {
        this.context = context;
        this.posts = posts;
        this.listener = contactsAdapterListener;
        this.shownProducts = posts;
        this.onNameClickedListener = onNameClickedListener;
    }

    private ContactsAdapterListener listener;
    private List<Product> shownProducts;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder vh;

        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_PRODUCT) {
            itemView = inflater.inflate(R.layout.product_item_layout, parent, false);
            vh = new My_Holdler(itemView);
        } else {
            itemView = inflater.inflate(R.layout.row_load, parent, false);
            vh = new LoadHolder(itemView);
        }
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Paging is triggered when the last row binds; isLoading stays true until
        // notifyDataChanged() or setLoading() clears it, so one scroll to the end asks onLoadMore() only once per
        // batch.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows get no data; the cast is only reached for product rows, which were created
        // as My_Holdler.
        if (getItemViewType(position) == TYPE_PRODUCT) {
            ((My_Holdler) holder).bindData(shownProducts.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose title equals "load" exactly (case-sensitive) is the spinner row; any
        // other title is a product row.
        if (!shownProducts.get(position).getTitle().equals("load"))
            return TYPE_PRODUCT;
        else
            return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return shownProducts != null ? shownProducts.size() : 0;
    }

    /**
     * Returns the list the dialog and seller-name click read from, which may differ from the
     * displayed list after setPosts.
     */
    public List<Product> getPosts() {
        return posts;
    }

    /**
     * Only posts is replaced; getItemCount and binding still read shownProducts, so the rows on
     * screen keep coming from the old list.
     */
    public void setPosts(List<Product> posts) {
        this.posts = posts;
    }

    /**
     * Rejects a product already in the cart by its id string, with a toast, and otherwise inserts
     * one row. total_price is taken as given, so callers compute it, e.g. price 50 and quantity 3
     * give 150. SQLiteDatabase.insert returns -1 on failure, which selects the failure toast.
     */
    public void add_car_toSqlLite(int id, String title, int saller, String image, int price, int total_price, int quantity, final TextView textView) {
        handler = new DataBaseHandler(context);
        db = handler.getWritableDatabase();


        if (handler.is_in(String.valueOf(id))) {
            Toast.makeText(context, "مضافه الى سله المشتريات بالفعل", Toast.LENGTH_SHORT).show();
        } else {
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("title", title);
            cv.put("saller", saller);
            cv.put("image", image);
            cv.put("price", price);
            cv.put("total_price", total_price);
            cv.put("quantity", quantity);


            // Only the row id's sign is used here; any non-negative value counts as success.
            long num = db.insert(" Product ", null, cv);

            if (num > -1) {

                Toast.makeText(context, "تمت الاضافه ", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, R.string.fail_add, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Toggles an id in a comma-wrapped list stored under key "id" in the preferences file named
     * fav_. Each id sits between commas so ",3," never matches inside ",13,". Example: empty gives
     * ",7,", then adding 3 gives ",7,3,", then passing 7 again removes it and leaves ",3,".
     */
    public void add_to_fav(String id, ImageView imageView, String fav_) {
        StringBuilder favList_ = new StringBuilder(100);
        SharedPreferences sharedPreferences = context.getSharedPreferences(fav_, Context.MODE_PRIVATE);
        String Data = sharedPreferences.getString("id", "");
        // Present already, so this call removes the id instead of adding it; the same call both
        // adds and removes.
        if (Data.contains("," + id + ",")) {
            // The match is replaced by one comma so the neighbouring ids keep their separating
            // commas.
            Data = Data.replaceAll("," + id + ",", ",");
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("id", Data);
            // commit writes synchronously, so a later read in the same click sees the new list.
            editor.commit();
            Toast.makeText(context, R.string.delete_fav, Toast.LENGTH_SHORT).show();
        } else {
            // A stored list already ends with a comma, so only the id and one trailing comma are
            // appended.
            if (Data != "") {
                favList_.append(Data);
                favList_.append(id);
                favList_.append(",");
            } else {
                // First entry: the id is wrapped on both sides to start the delimited format.
                favList_.append(",").append(id).append(",");
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("id", String.valueOf(favList_));
            editor.commit();
            Toast.makeText(context, R.string.added_fav, Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Removes from the fixed "fav_main" file only; when the id is absent nothing is written and no
     * toast appears.
     */
    public void removeFavourite(String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fav_main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String Data = sharedPreferences.getString("id", "");
        if (Data.contains("," + id + ",")) {
            Data = Data.replaceAll("," + id + ",", ",");
            editor = sharedPreferences.edit();

            editor.putString("id", Data);
            editor.commit();
            Toast.makeText(context, R.string.delete_fav, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a quantity dialog for the product at pos in posts, starting at one unit. Plus and
     * minus update itemcount and Price, e.g. unit price 40 and two plus presses give count 3 and
     * Price 120. Done writes that row to the cart, updates the badge and closes the dialog.
     */
    public void My_dialog_user_info(final int pos, final TextView cart) {
        price_int = posts.get(pos).getPrice();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the enter and exit animation style before show is called.
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        dialog.setCancelable(true);
        Button item_plus = (Button) dialog.findViewById(R.id.item_plus);
        Button item_mins = (Button) dialog.findViewById(R.id.item_mins);
        Button item_done = (Button) dialog.findViewById(R.id.item_done);
        final TextView item_count = (TextView) dialog.findViewById(R.id.item_count);
        final TextView item_price = (TextView) dialog.findViewById(R.id.item_price);

        TextView item_price1 = (TextView) dialog.findViewById(R.id.item_price1);

        // Price and the count start at one unit so pressing Done without changing the count stores
        // one unit at its price.
        Price = price_int;
        itemcount = 1;

        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(posts.get(pos).getTitle() + " ");


        item_price.setText(price_int + " ريال  ");
        item_price1.setText(price_int + " ريال ");

        item_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is read back from the TextView rather than the field, so its text must
                // always parse as an int.
                itemcount = Integer.parseInt(item_count.getText().toString());
                itemcount = (itemcount + 1);
                item_count.setText("" + itemcount);

                // The total is recomputed from the unit price on every press, never added to the
                // previous total.
                Price = price_int * itemcount;

                item_price.setText(Price + " ريال ");

            }
        });
        item_mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemcount = Integer.parseInt(item_count.getText().toString());


                // The quantity never goes below 1; pressing minus at 1 leaves both count and price
                // unchanged.
                if (itemcount > 1) {
                    itemcount = (itemcount - 1);
                    item_count.setText("" + itemcount);
                    Price = price_int * itemcount;
                    item_price.setText(Price + " ريال  ");

                }
            }
        });


        item_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Products without images are stored with the literal text "null" as their image.
                if (posts.get(pos).getImages().size() <= 0) {

                    add_car_toSqlLite(posts.get(pos).getId(), posts.get(pos).getTitle(), posts.get(pos).getUserId(),
                            "null", posts.get(pos).getPrice(), Price, itemcount, cart);

                    // The badge is refreshed from the cart count after the insert; the cast needs
                    // the context to be MainActivity.
                    int num_ = MainActivity.get_count(context);
                    TextView text_notification = (TextView) ((MainActivity) context).findViewById(R.id.text_notifaction);

                    // An empty cart hides the badge instead of showing 0.
                    if (num_ <= 0) {
                        text_notification.setVisibility(View.GONE);
                    } else {

                        text_notification.setVisibility(View.VISIBLE);
                        text_notification.setText("" + num_);
                    }


                } else {

                    add_car_toSqlLite(posts.get(pos).getId(), posts.get(pos).getTitle(), posts.get(pos).getUserId(),
                            posts.get(pos).getImages().get(0).getImage(), posts.get(pos).getPrice(), Price, itemcount, cart);

                    int num_ = MainActivity.get_count(context);
                    TextView text_notification = (TextView) ((MainActivity) context).findViewById(R.id.text_notifaction);

                    if (num_ <= 0) {
                        text_notification.setVisibility(View.GONE);
                    } else {

                        text_notification.setVisibility(View.VISIBLE);
                        text_notification.setText("" + num_);
                    }


                }

                // The dialog closes even when the insert was rejected as a duplicate.
                dialog.dismiss();

            }
        });
        dialog.show();


    }

    /**
     * Passing false stops onBindViewHolder from calling onLoadMore until it is set true again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
             call adapter.notifyDataChanged(); after update the list
             */
    public void notifyDataChanged() {
        // The loading flag is cleared here or by setLoading, so callers must call one of them after
        // a page or paging stops.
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

    public interface OnNameClickedListener {
        void onNameClicked(Product product);
    }

    /**
     * With no listener set, reaching the last row does nothing.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds the loading row; it carries no fields because nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One product row. Quantity, cart, favourite and navigation listeners are set again on every
     * bind, because a holder is reused for other products.
     */
    public class My_Holdler extends RecyclerView.ViewHolder implements View.OnClickListener {
        SparkButton favourite;
        SparkButton favouriteInfo;
        TextView item_name, item_price, sellerName;
        TextView done;
        TextView amount;
        ImageView decrease;
        ImageView increase;
        ImageView prand_image;
        public ImageView isVerified;
        View priceView;
        LinearLayout infoProduct;


        LinearLayout operationBar;

        public My_Holdler(View itemView) {
            super(itemView);
            favourite = itemView.findViewById(R.id.favourite);
            prand_image = (ImageView) itemView.findViewById(R.id.item_image);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_price = (TextView) itemView.findViewById(R.id.item_price);
            done = itemView.findViewById(R.id.done);
            amount = itemView.findViewById(R.id.amount);
            increase = itemView.findViewById(R.id.increase_amount);
            // The increase control starts hidden, and the operation bar holding the row's cart
            // controls is hidden too.
            increase.setVisibility(View.GONE);
            decrease = itemView.findViewById(R.id.decrease_amount);
            isVerified = itemView.findViewById(R.id.is_verified);
            priceView = itemView.findViewById(R.id.price_layout);
            operationBar = (LinearLayout) itemView.findViewById(R.id.operation_bar);
            operationBar.setVisibility(View.GONE);
            infoProduct = itemView.findViewById(R.id.info_product);
            favouriteInfo = itemView.findViewById(R.id.favourite_info);
            sellerName = itemView.findViewById(R.id.seller);


            increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The amount text must parse as an int; the new value is written back as text,
                    // which stays the only store of the row's quantity.
                    Integer amo = Integer.parseInt(amount.getText().toString());
                    amount.setText(String.valueOf(amo + 1));
                }
            });

            decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the row's amount at 1 or more: from 1 the subtraction gives 0, so the
                    // text stays 1 and a toast shows.
                    Integer amo = Integer.parseInt(amount.getText().toString()) - 1;
                    if (amo > 0)
                        amount.setText(String.valueOf(amo));
                    else
                        Toast.makeText(context, "you can't go below 0", Toast.LENGTH_SHORT).show();
                }
            });

        }


        /**
         * Reads with a null default so an absent key returns false; otherwise it does the same
         * comma-wrapped match as add_to_fav.
         */
        public boolean isInFavourite(String post) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("fav_main", Context.MODE_PRIVATE);
            String Data = sharedPreferences.getString("id", null);
            if (Data != null) {
                if (Data.contains("," + post + ",")) {
                    return true;
                }
            }
            return false;
        }

        void bindData(final Product product, final int position) {


            // Reopens the shared handler and database on every bind.
            handler = new DataBaseHandler(context);
            db = handler.getWritableDatabase();

            SharedPreferences sh = context.getSharedPreferences("fav_main", Context.MODE_PRIVATE);
            String data_fav = sh.getString("id", "");

            boolean is_installed = data_fav.contains("," + product.getId() + ",");
            boolean is_installed_sqlit = handler.is_in(String.valueOf(product.getId()));

            // With no images a bundled drawable is shown; otherwise only the first image URL is
            // loaded.
            if (product.getImages().size() <= 0) {
                Glide.with(context).load(R.drawable.download).into(prand_image);

            } else {
                Glide.with(context).load(product.getImages().get(0).getImage()).into(prand_image);
            }

            item_name.setText(product.getTitle());
            item_price.setText(product.getPrice() + " ريال ");
            // Requires getUser() to be non-null for every product row; the detail click and
            // verified badge also read its getUserInfo().
            sellerName.setText(product.getUser().getName());
            sellerName.setOnClickListener(this);

            // Info items have no add-to-cart action
            if (product.getIsInfo() != 1) {
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Quantity comes from the row's amount text, and the total is price times
                        // that count, e.g. 25 and 4 give 100.
                        Integer count = Integer.parseInt(amount.getText().toString());
                        if (product.getImages().size() <= 0) {

                            add_car_toSqlLite(product.getId(), product.getTitle(), product.getUserId(),
                                    "null", product.getPrice(),
                                    product.getPrice() * count, count, done);

                            int num_ = MainActivity.get_count(context);
                            TextView text_notification = (TextView) ((MainActivity) context).findViewById(R.id.text_notifaction);

                            if (num_ <= 0) {
                                text_notification.setVisibility(View.GONE);
                            } else {

                                text_notification.setVisibility(View.VISIBLE);
                                text_notification.setText("" + num_);
                            }

                        } else {


                            add_car_toSqlLite(product.getId(), product.getTitle(), product.getUserId(),
                                    product.getImages().get(0).getImage(), product.getPrice(),
                                    product.getPrice() * count, count, done);

                            int num_ = MainActivity.get_count(context);
                            TextView text_notification = (TextView) ((MainActivity) context).findViewById(R.id.text_notifaction);

                            if (num_ <= 0) {
                                text_notification.setVisibility(View.GONE);
                            } else {

                                text_notification.setVisibility(View.VISIBLE);
                                text_notification.setText("" + num_);
                            }

                        }


                    }
                });
            } else {
                // Holders are reused across rows: drop the done listener of a product shown before.
                done.setOnClickListener(null);
            }

            // Toggles the drawer when one is set, then opens the product detail page with the
            // product as a Parcelable plus its fields as strings.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mDrawerLayout != null) {
                        if (mDrawerLayout.isDrawerOpen(liner_)) {
                            mDrawerLayout.closeDrawer(liner_);
                        } else {
                            mDrawerLayout.openDrawer(liner_);
                        }
                    }
                    Product_Detail fragment = new Product_Detail();
                    Bundle args = new Bundle();

                    args.putString("id", product.getId() + "");
                    args.putString("user_id", product.getUserId() + "");
                    args.putParcelable("model", product);
                    // The position is passed as text, so the detail page gets it as a string.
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
                    // This needs the context to be an AppCompatActivity hosting
                    // R.id.fram; back navigation returns to this list.
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fram, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();


                }
            });


            // Listeners are cleared first so setChecked does not trigger add/remove
            if (isInFavourite(String.valueOf(product.getId()))) {

                favourite.setEventListener(null);
                favouriteInfo.setEventListener(null);
                favourite.setChecked(true);
                favouriteInfo.setChecked(true);


                Log.d("favTag", "an item is in favourite with id " + product.getId());
            } else {

                favourite.setEventListener(null);
                favouriteInfo.setEventListener(null);
                favourite.setChecked(false);
                favouriteInfo.setChecked(false);

            }

            // add_to_fav toggles, so a check adds the id only while it is absent, and the checked
            // state set above keeps those two in step.
            favourite.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean checked) {
                    if (checked) {
                        add_to_fav(String.valueOf(product.getId()), null, "fav_main");
                    } else {
                        removeFavourite(String.valueOf(product.getId()));
                    }
                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean checked) {

                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean checked) {

                }
            });

            // Does the same as the favourite button's listener on the same "fav_main" list, so
            // either button adds or removes the same id.
            favouriteInfo.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean checked) {
                    if (checked) {
                        add_to_fav(String.valueOf(product.getId()), null, "fav_main");
                    } else {
                        removeFavourite(String.valueOf(product.getId()));
                    }
                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean checked) {

                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean checked) {

                }
            });


            // The verified mark shows only when the seller is both approved and a member, each
            // equal to 1; any other value hides it, which also clears it on reused holders.
            if (product.getUser().getUserInfo().getApproved() == 1) {
                if (product.getUser().getUserInfo().getMembership() == 1) {
                    isVerified.setVisibility(View.VISIBLE);
                } else {
                    isVerified.setVisibility(View.GONE);
                }
            } else {
                isVerified.setVisibility(View.GONE);
            }

        }

        /**
         * Set as the seller-name click handler in bindData.
         */
        @Override
        public void onClick(View view) {
            // Reports the product at this holder's current adapter position, read from posts
            // rather than shownProducts.
            onNameClickedListener.onNameClicked(posts.get(getAdapterPosition()));
        }

    }

    /**
     * A callback type for a selected product; its instance is taken in the constructor and kept in
     * listener.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(Product singleShow);
    }


}
