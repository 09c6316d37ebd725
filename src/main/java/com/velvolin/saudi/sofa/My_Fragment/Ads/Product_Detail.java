/*
 * Shows one product taken from the fragment arguments: title, description, area, city, farm name,
 * an optional video and a horizontal image strip. Most text comes from string arguments, while the
 * video and images come from the Product parcel under "model". The heart icon toggles the item id
 * in a comma-delimited list kept in the "fav_main" preferences. The done button, hidden when the
 * view is built, opens a quantity dialog whose own done button passes count and total to
 * add_car_toSqlLite, which inserts the item into the local cart table through DataBaseHandler.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daimajia.slider.library.SliderLayout;
import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Adabter.ImageAdapter;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;

import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class Product_Detail extends Fragment {
    View my_view ;
    TextView title , price , saller_name,item_content;
    TextView area , city;
    Button  done ;
    private SliderLayout mDemoSlider;
    RecyclerView imagesRecycler;
    VideoView videoView;
    ImageView share,fav_image;
    String area_s,city_s;
    String item_id;
    /**
     * Both are opened when the view is built and opened again on each cart insert.
     */
    SQLiteDatabase db;
    String user_id;
    DataBaseHandler handler;
    /**
     * Shared by the quantity dialog's listeners. The plus and minus buttons write them, and the
     * dialog's done button reads them.
     */
    int itemcount =1 , Price;
    String position,farmName;
    List<Product> posts;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.item_detail, container, false);
        fav_image = (ImageView)my_view.findViewById(R.id.fav_image);
        // Looked up in the activity's layout, so it may be null, and each use below checks for
        // that.
        final TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.text_);
        share =(ImageView)my_view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its name, this icon only goes back, as the back button does.
                getActivity().onBackPressed();
            }
        });
        title = (TextView)my_view.findViewById(R.id.item_name);
        price = (TextView)my_view.findViewById(R.id.item_price);
        // The price label is filled in below but stays hidden on this screen.
        price.setVisibility(View.GONE);
        saller_name =(TextView)my_view.findViewById(R.id.saller_name);
        item_content =(TextView)my_view.findViewById(R.id.item_content);
        area=(TextView)my_view.findViewById(R.id.area_name);
        city=(TextView)my_view.findViewById(R.id.city_name);
        imagesRecycler = (RecyclerView) my_view.findViewById(R.id.images_recycler);
        videoView=(VideoView)my_view.findViewById(R.id.product_video);
        // getArguments() must be non-null. The "title" argument must be present, because its
        // length is read below.
        area_s = getArguments().getString("area");
        city_s = getArguments().getString("city");
        item_id= getArguments().getString("id");
        user_id= getArguments().getString("user_id");
        farmName= getArguments().getString("farmName");
        final String title_s = getArguments().getString("title");
        getActivity().setTitle(title_s);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title_s);
        }
        // The toolbar shows at most the first 10 characters. A 14-character title shows characters
        // 0 to 9 there, while the activity title keeps the full text.
        if (title_s.length()>10){
            String display = title_s.substring(0, 10);
            if (toolbarTitle != null) {
                toolbarTitle.setText(display);
            }
        }
        // The "model" parcel must be present, because its video and images are read without a null
        // check.
        final Product product = getArguments().getParcelable("model");
        //************************ VIDEO SHOW ***********************//
        if(product.getVideo()!=null){
            videoView.setVideoURI(Uri.parse(product.getVideo().getVideo()));
            videoView.requestFocus();
            final MediaController mediaController = new MediaController(getContext());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // Playback starts on its own once the player is prepared. On a size change the
            // controller is anchored again, so it follows the view's new layout.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            mediaController.setAnchorView(videoView);
                            videoView.setMediaController(mediaController);
                        }
                    });
                    videoView.start();
                }
            });
        }else {
            videoView.setVisibility(View.GONE);
        }
        //************************ IMAGES SHOW **************************//
        ImageAdapter adapter = new ImageAdapter(product.getImages(), getContext(),null);
        // Deletion is switched off, so the strip only displays the product's images.
        adapter.setCanDeleteItems(false);
        imagesRecycler.setAdapter(adapter);
        imagesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final String description = getArguments().getString("description");
        final String price_s= getArguments().getString("price");
        final String saller = getArguments().getString("saller_name");
        final String quantity = getArguments().getString("quantity");
        final String quantity_order = getArguments().getString("create");
        final String image_s = getArguments().getString("image");
        done = (Button)my_view.findViewById(R.id.done);
        done.setVisibility(View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price, item id and user id must be decimal integer strings such as "150", or
                // parseInt throws NumberFormatException.
                My_dialog_user_info(Integer.parseInt(price_s),title_s,Integer.parseInt(item_id),Integer.parseInt(user_id),image_s);

            }
        });
        title.setText(title_s);
        price.setText(price_s+" \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u0649");
        saller_name.setText(farmName);
        item_content.setText(description);
        area.setText(area_s);
        city.setText(city_s);

        handler = new DataBaseHandler(getContext());
        db = handler.getWritableDatabase();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("fav_main",MODE_PRIVATE);
        String oldValue = sharedPreferences.getString("id", "");
        // Wrapping the id in commas stops partial matches. In ",112,7," the id 12 is not found,
        // because ",12," does not occur.
        String search = ","+item_id+",";
        if (oldValue.contains(search)) {
            fav_image.setImageResource(R.mipmap.negmaa);
        }else {
            fav_image.setImageResource(R.mipmap.negma);
        }
        // Opening the database here means the handler is ready before any cart action.
        boolean is  = handler.is_in(String.valueOf(item_id));
        fav_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_to_fav(item_id+"",fav_image,"fav_main");
            }
        });

        return my_view;
    }

    /**
     * Toggles id_in_object in the comma-wrapped list stored under key "id" in the preferences file
     * prefs_name, and swaps the icon to match.
     */
    public void add_to_fav(String id_in_object, ImageView fav, String prefs_name) {
        // Holds the new list only when an id is being added. Removal works on oldValue directly.
        StringBuilder builder = new StringBuilder(100);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(prefs_name,MODE_PRIVATE);
        String oldValue = sharedPreferences.getString("id", "");
        String search = ","+id_in_object+",";
        if (oldValue.contains(search)) {
            // Removal collapses the id to a single comma. For example, removing 12 turns
            // ",3,12,7," into ",3,7,".
            String delete = oldValue.replaceAll(search,",");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("id", delete);
            // commit writes synchronously, so the new list is stored before the icon and toast
            // change.
            editor.commit();
            fav.setImageResource(R.mipmap.negma);
            Toast.makeText(getContext(),R.string.delete_fav, Toast.LENGTH_SHORT).show();
        } else {
            if (oldValue !="") {
                // A stored list already ends with a comma, so adding 12 to ",3," gives ",3,12,".
                builder.append(oldValue);
                builder.append(id_in_object);
                builder.append(",");
            }else {
                // The first id is wrapped on both sides, giving ",12,", so the comma search above
                // works from the start.
                builder.append(",");
                builder.append(id_in_object);
                builder.append(",");
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("id",builder.toString());
            editor.commit();
            Toast.makeText(getContext(), R.string.added_fav,Toast.LENGTH_SHORT).show();
            fav.setImageResource(R.mipmap.negmaa);

        }
    }


    /**
     * Quantity dialog for the cart. Price tracks unit price times count. For example, a unit price
     * of 15 with count 3 gives 45. itemcount and Price are fields, set back to one unit each time
     * the dialog opens.
     */
    public void My_dialog_user_info (final int price_s, final String title, final int id , final int user_id, final String image){
        // The dialog uses a custom layout, a transparent window background and the animation style
        // for its transitions.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        Button plus =(Button) dialog.findViewById(R.id.item_plus);
        Button mins =(Button) dialog.findViewById(R.id.item_mins);
        Button done =(Button) dialog.findViewById(R.id.item_done);
        final TextView item_count = (TextView) dialog.findViewById(R.id.item_count);
        final TextView item_price = (TextView) dialog.findViewById(R.id.item_price);
        TextView item_price1 = (TextView) dialog.findViewById(R.id.item_price1);
        // Opening the dialog resets count and total to a single unit at the unit price.
        Price = price_s;
        itemcount = 1;
        TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
        title_text.setText(title+" ");
        // Both labels start at the unit price, but only item_price follows the total, while
        // item_price1 keeps the unit price.
        item_price.setText(price_s+" \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u0649  ");
        item_price1.setText(price_s+" \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u0649 ");
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read back from the label rather than the field, so the label's text
                // must parse as an integer.
                itemcount = Integer.parseInt(item_count.getText().toString());
                itemcount++;
                item_count.setText(""+itemcount);
                // Plain int multiplication, so a unit price of 15 at count 4 shows 60.
                Price = price_s * itemcount;
                item_price.setText(""+Price+" \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u0649 ");
            }
        });
        mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemcount = Integer.parseInt(item_count.getText().toString());
                // Steps down to 1 but not below, as the cart does.
                if (itemcount>1){
                    --itemcount;
                    item_count.setText(""+itemcount);
                    Price = price_s * itemcount;
                    item_price.setText(""+Price+" \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u0649  ");
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If plus or minus was never tapped, this passes the itemcount of 1 and Price as
                // set to the unit price when the dialog opened.
                add_car_toSqlLite(id,title,user_id,image,price_s,Price,itemcount);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void add_car_toSqlLite(int id_item, String name_item, int user_id, String image, int price,
                                  int price_all, int qunatity) {
        // A new handler and database are opened on each call and replace the ones from
        // onCreateView.
        handler = new DataBaseHandler(getContext());
        db = handler.getWritableDatabase();
        boolean is = handler.is_in(String.valueOf(id_item));
        // An item already in the cart is neither inserted again nor updated. Only a toast is
        // shown.
        if (is) {

            Toast.makeText(getContext(), "\u0645\u0636\u0627\u0641\u0647 \u0627\u0644\u0649 \u0633\u0644\u0647 \u0627\u0644\u0645\u0634\u062a\u0631\u064a\u0627\u062a \u0628\u0627\u0644\u0641\u0639\u0644", Toast.LENGTH_SHORT).show();

        } else {
            ContentValues values = new ContentValues();
            values.put("id", id_item);
            values.put("title", name_item);
            values.put("saller", user_id);
            values.put("image", image);
            values.put("price", price);
            values.put("total_price", price_all);
            values.put("quantity", qunatity);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which is
            // what the check below tests.
            long add = db.insert(" Product ", null, values);
            if (add > -1) {
                Toast.makeText(getContext(), "\u062a\u0645\u062a \u0627\u0644\u0627\u0636\u0627\u0641\u0647 ", Toast.LENGTH_SHORT).show();
                // After a successful insert, the cart badge is refreshed from
                // MainActivity.get_count. A count of 0 or less hides it, and any other count is
                // shown as a number.
                int count_ = MainActivity.get_count(my_view.getContext());
                TextView textView = (TextView) getActivity().findViewById(R.id.text_notifaction);
                if (count_ <= 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("" + count_);
                }

            } else {
                Toast.makeText(getContext(), R.string.fail_add, Toast.LENGTH_LONG).show();
            }
        }
    }

}
