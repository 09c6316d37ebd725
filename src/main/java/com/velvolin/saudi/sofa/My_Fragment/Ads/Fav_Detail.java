/*
 * Shows one favourite product from the fragment's arguments and lets the user toggle its id in the
 * comma-wrapped favourites string kept in SharedPreferences "fav_main". It re-fetches page 1 of
 * the favourites from the server and fills the image slider from the entry at the "position"
 * argument. The done button opens a quantity dialog, and its result is inserted as a row in the
 * local SQLite cart. After a successful insert the activity's cart badge is refreshed. The fields
 * Price and itemcount are shared between the dialog's button listeners and the final insert.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Image;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fav_Detail extends Fragment {
    ImageView fav_image;
    private SliderLayout mDemoSlider;
    TextView title, price, saller_name, item_content;
    View my_view;
    /**
     * position is this product's index, as a decimal string, in the server's favourites list;
     * item_id is the product id used as the favourite key and the cart row id.
     */
    String position, item_id;
 List<Product>posts;
    /**
     * Both are rewritten each time My_dialog_user_info opens, so values from an earlier dialog
     * never carry over.
     */
    int itemcount = 1;
    int Price;
    SQLiteDatabase db;
    DataBaseHandler handler;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.item_detail, container, false);
        fav_image = (ImageView) my_view.findViewById(R.id.fav_image);
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
        toolbarTitle.setText(" تفاصيل المنتج");
        title = (TextView) my_view.findViewById(R.id.item_name);
        price = (TextView) my_view.findViewById(R.id.item_price);
        saller_name = (TextView) my_view.findViewById(R.id.saller_name);
        item_content = (TextView) my_view.findViewById(R.id.item_content);
        mDemoSlider = (SliderLayout) my_view.findViewById(R.id.slider);
        mDemoSlider.setFocusable(true);
        // getArguments() must be non-null; user_id, price_s and item_id are parsed as ints only
        // when done is tapped, so a bad value fails then, not here.
        String user_id = getArguments().getString("user_id");
        item_id = getArguments().getString("id");
         position = getArguments().getString("position");
        final String title_s = getArguments().getString("title");
        final String content_s = getArguments().getString("description");
        final String price_s = getArguments().getString("price");
        final String saller_name_s = getArguments().getString("saller_name");
        // These two values are read and discarded.
        getArguments().getString("quantity");
        getArguments().getString("create");
        final String image_s = getArguments().getString("image");
        title.setText(title_s);
        price.setText(price_s);

        saller_name.setText(saller_name_s);
        item_content.setText(content_s);

        final SharedPreferences myprefs;
        myprefs = getActivity().getSharedPreferences("fav_main", Context.MODE_PRIVATE);
        // The stored string wraps every id in commas, e.g. ",3,13,", so the check for ",3," cannot
        // match the 3 inside 13.
        String favIds = myprefs.getString("id", "");
        if (favIds.contains("," + item_id + ",")) {

            fav_image.setImageResource(R.mipmap.ic_launcher);
        } else {
            fav_image.setImageResource(R.mipmap.ic_launcher);
        }

        fav_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this item in "fav_main"; the same method serves any preference file
                // named by the caller.
                add_to_fav(item_id + "", fav_image, "fav_main");
            }
        });

        Button done = (Button) my_view.findViewById(R.id.done);
        // Info-only products (price "null") have no add-to-cart action, as in Main_Adabter.
        if (!"null".equals(price_s)) done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException for any non-integer string, e.g. a
                // price of "12.5".
                My_dialog_user_info(Integer.parseInt(price_s),
                        title_s,
                        Integer.parseInt(item_id),
                        Integer.parseInt(user_id),
                        image_s
                );
            }
        });

        get_data();

        return my_view;
    }

    /**
     * Toggles item_id in the "id" string of prefs_name: "" plus 5 gives ",5,", ",5," plus 7 gives
     * ",5,7,", and removing 5 from ",5,7," gives ",7,".
     */
    public void add_to_fav(String item_id, final ImageView favourit, String prefs_name) {
        final StringBuilder builder = new StringBuilder(100);
        SharedPreferences myprefs;
        myprefs = getActivity().getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        String favIds = myprefs.getString("id", "");

        if (favIds.contains("," + item_id + ",")) {

            String search = "," + item_id + ",";
            // replaceAll reads search as a regular expression; digit ids contain no special
            // characters, so it matches literally and replaces every occurrence.
            String delete = favIds.replaceAll(search, ",");

            SharedPreferences.Editor editor = myprefs.edit();
            editor.putString("id", delete);
            // commit writes synchronously, so a following read of the preference sees the new
            // list.
            editor.commit();
            favourit.setImageResource(R.mipmap.ic_launcher);
            Toast.makeText(getContext(), R.string.delete_fav, Toast.LENGTH_SHORT).show();
        } else {
            if (favIds != "") {
                // A non-empty list already ends with a comma, so only the id and one trailing
                // comma are appended.
                builder.append(favIds).
                        append(item_id).
                        append(",");
            } else {
                // An empty list needs the leading comma as well, to keep the ",id," form that the
                // contains check relies on.
                builder.append(",").
                        append(item_id).
                        append(",");
            }
            SharedPreferences.Editor editor = myprefs.edit();
            editor.putString("id", String.valueOf(builder));
            editor.commit();
            Toast.makeText(getContext(), R.string.added_fav, Toast.LENGTH_SHORT).show();
            favourit.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Builds a Retrofit client with a Gson converter on ApiServiceFactory.BASE_URL. It asks for
     * the favourites listed in "fav_main" and loads the images of the product at position into the
     * slider.
     */
    public void get_data() {

       SharedPreferences myprefs = my_view.getContext().getSharedPreferences("fav_main", Context.MODE_PRIVATE);
       String favIds = myprefs.getString("id", "");
        posts = new ArrayList<>();

        Retrofit retrofit =

                new Retrofit.Builder()

                        .baseUrl(ApiServiceFactory.BASE_URL)

                        .addConverterFactory(GsonConverterFactory.create())

                        .build();

        APiService api = retrofit.create(APiService.class);

        // Only page 1 is requested, so a position past the first page's length adds no slides.
        Call<List<Product>> call = api.get_fav(favIds,1);

        call.enqueue(new Callback<List<Product>>() {

            @Override

            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                // A screen left before the reply has no context for the toast or slides.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    posts = response.body();
                    List<Image> mylist = new ArrayList<>();
                    // The bounds check keeps posts.get from throwing; position must still parse as
                    // an integer.
                    if (Integer.parseInt(position)<posts.size()){
                        mylist =posts.get(Integer.parseInt(position)).getImages();



                        // Adds one TextSliderView per image URL, in list order.
                        for (int j = 0; j < mylist.size(); j++) {
                            TextSliderView textSliderView = new TextSliderView(Fav_Detail.this.getContext());
                            textSliderView

                                    .image(mylist.get(j).getImage())

                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        // Tapping a slide does nothing.
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                        }
                                    });

                            mDemoSlider.addSlider(textSliderView);
                        }
                    }

                    // The slider settings are applied even when no slides were added.
                    mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
                    mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                    // Each slide is shown for 4000 ms before the accordion transition.
                    mDemoSlider.setDuration(4000);


                }
                else {
                    // A non-2xx reply only shows this toast; a network failure in onFailure leaves
                    // the slider empty with no message.
                    Toast.makeText(getContext(),"fail",Toast.LENGTH_SHORT).show();
                }
            }



            @Override

            public void onFailure(Call<List<Product>> call, Throwable t) {



            }

        });
    }


    /**
     * Opens a quantity picker. Price always holds price_s multiplied by the count shown, and
     * itemcount holds the count shown, 1 when the picker opens.
     */
    public void My_dialog_user_info(final int price_s, final String title, final int id, final int user_id, final String image) {
        // The dialog's views are looked up in R.layout.custom; the unit price is shown twice, and
        // item_price is rewritten with the running total.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        Button item_plus = (Button) dialog.findViewById(R.id.item_plus);
        Button item_mins = (Button) dialog.findViewById(R.id.item_mins);
        Button item_done = (Button) dialog.findViewById(R.id.item_done);
        final TextView item_count = (TextView) dialog.findViewById(R.id.item_count);
        final TextView item_price = (TextView) dialog.findViewById(R.id.item_price);
        TextView item_price1 = (TextView) dialog.findViewById(R.id.item_price1);
        // Opening the dialog always starts from count 1 and total price_s.
        Price = price_s;
        itemcount = 1;
        TextView title_txt = (TextView) dialog.findViewById(R.id.text_title);
        title_txt.setText(title + " ");
        item_price.setText(price_s + " ريال سعودى  ");
        item_price1.setText(price_s + " ريال سعودى ");
        item_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is re-read from the TextView so the fields follow what is displayed;
                // its text must parse as an integer. Example: price_s 250, plus tapped twice gives
                // count 3 and Price 750.
                itemcount = Integer.parseInt(item_count.getText().toString());
                itemcount = itemcount + 1;
                item_count.setText(itemcount + "");
                // The product is an int, so a very large price times count would wrap around.
                Price = (price_s) * itemcount;
                item_price.setText(Price + " ريال سعودى ");

            }
        });
        item_mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap at count 1 changes neither the text nor Price.
                itemcount = Integer.parseInt(item_count.getText().toString());
                // Steps down to 1 but not below, as the cart does.
                if (itemcount > 1) {
                    itemcount = itemcount - 1;
                    item_count.setText(itemcount + "");
                    Price = (price_s) * itemcount;
                    item_price.setText(Price + " ريال سعودى  ");
                }


            }
        });


        item_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no +/- button was tapped, itemcount and Price are still 1 and price_s from
                // setup: a quantity of 1 at the unit price.
                add_car_toSqlLite(id, title, user_id, image, price_s, Price, itemcount);
                // The dialog closes after the insert attempt, whatever its outcome.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Inserts one cart row unless handler.is_in reports the id as already present. On success it
     * refreshes the cart badge with MainActivity.get_count.
     */
    public void add_car_toSqlLite(int id, String title, int Saller, String image, int price, int price_total, int quntity_total) {

        // A new handler and writable database are opened on every call.
        handler = new DataBaseHandler(getContext());
        db = handler.getWritableDatabase();
        // The duplicate check is by product id only, so the same product with another quantity is
        // refused.
        if (handler.is_in(String.valueOf(id))) {

            Toast.makeText(getContext(), "مضافه الى سله المشتريات بالفعل", Toast.LENGTH_SHORT).show();
        } else {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("title", title);
            values.put("saller", Saller);
            values.put("image", image);
            values.put("price", price);
            values.put("total_price", price_total);
            values.put("quantity", quntity_total);
            // SQLiteDatabase.insert returns -1 on error, otherwise the new row id, which the check
            // below relies on.
            long returnedValue = db.insert(" Product ", null, values);
            if (returnedValue > -1) {
                Toast.makeText(getContext(), "تمت الاضافه ", Toast.LENGTH_SHORT).show();

                // The badge shows the cart count from MainActivity.get_count and is hidden when it
                // is zero or less.
                int count = MainActivity.get_count(my_view.getContext());
                TextView badge = (TextView) getActivity().findViewById(R.id.text_notifaction);
                if (count <= 0) {
                    badge.setVisibility(View.GONE);
                } else {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(count + "");
                }
            } else {
                Toast.makeText(getContext(), R.string.fail_add, Toast.LENGTH_LONG).show();
            }

        }


    }
}
