/*
 * Binds seller records into cards built from farm_item_layout, showing the company name, the main
 * image and an optional flag number. The card itself and its more-info view open
 * SellerProfileFragment, and the products view opens AllProductsFragment. Each of these gets a
 * fresh fragment carrying the seller's id under "seller_id" and is pushed on the back stack. The
 * contact view dials the seller's phone number once CALL_PHONE is granted. addFarms appends a page
 * to the held list, and getItemCount reads that same list.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolin.saudi.sofa.My_Fragment.AllProductsFragment;
import com.velvolin.saudi.sofa.My_Fragment.SellerProfileFragment;
import com.velvolin.saudi.sofa.My_model.User_info.UserInfo;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists sellers (UserInfo) as cards; every tap replaces R.id.fram, so the context
 * must be an AppCompatActivity hosting that container.
 */
public class FarmsAdapter extends RecyclerView.Adapter<FarmsAdapter.FarmViewHolder> {

    /**
     * Held by reference and must not be null, since getItemCount and addFarms call size() on it
     * directly.
     */
    private List<UserInfo> farms;
    /**
     * Used for Picasso, the permission check and starting the call, and cast to AppCompatActivity
     * for fragment transactions and permission requests.
     */
    private Context context;

    public FarmsAdapter(List<UserInfo> farms, Context context) {
        this.farms = farms;
        this.context = context;
    }


    public void addFarms(List<UserInfo> moreFarms){
        // The list passed in is kept, not copied, so appended items also land in the caller's
        // list; the whole list is then marked changed.
        Integer start = farms.size();
        farms.addAll(moreFarms);
        // Example: with 10 rows held and a page of 5 appended, start is 10, so rows 10 to 14 are
        // announced as inserted.
        notifyItemRangeInserted(start, moreFarms.size());
        // Then every row from 0 to the new size is asked to rebind, old rows included.
        notifyItemRangeChanged(0, farms.size());

    }

    @Override
    @NonNull
    public FarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
       // passed so the card's layout params resolve against it.
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_item_layout, parent, false);
       return new FarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FarmViewHolder holder, final int position) {

        // farm is final so the listeners below capture this record; each bind sets new listeners,
        // so a recycled holder acts on the record it currently shows.
        final UserInfo farm = farms.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                SellerProfileFragment sellerProfileFragment = new SellerProfileFragment();

                // The seller id goes under the key "seller_id", the same key used by the more-info
                // and products paths below.
                bundle.putInt("seller_id", farm.getId());
                sellerProfileFragment.setArguments(bundle);

                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, sellerProfileFragment)
                        .addToBackStack(null).commit();

            }
        });


        holder.farmName.setText(farm.getInfo().getCompany());
        // Each record needs a non-null getInfo(), which is read here, in the flag check and when
        // building the phone number.
        Picasso.with(context).load(farm.getInfo().getMainImage()).into(holder.farmImage);

        // Holders are recycled, so both cases set the row's visibility.
        if(farm.getInfo().getFlagNumber() != null) {
            holder.farmMembership.setText(" رقم الشعار " +farm.getInfo().getFlagNumber());
            holder.farmMembership.setVisibility(View.VISIBLE);
        }else {
            holder.farmMembership.setVisibility(View.GONE);
        }

        // Same destination as tapping the card: a new SellerProfileFragment for each click.
        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                SellerProfileFragment sellerProfileFragment = new SellerProfileFragment();
                bundle.putInt("seller_id", farm.getId());
                sellerProfileFragment.setArguments(bundle);

                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, sellerProfileFragment)
                        .addToBackStack(null).commit();
            }
        });

        // Opens the seller's product list instead of the profile, keyed by the same id.
        holder.showProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllProductsFragment allProductsFragment = new AllProductsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("seller_id", farm.getId());
                allProductsFragment.setArguments(bundle);
                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fram, allProductsFragment)
                        .addToBackStack(null).commit();
            }
        });




        holder.farmContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The phone number is appended to a tel: URI as it is; ACTION_CALL places the call
                // directly rather than opening the dialer.
                callIntent.setData(Uri.parse("tel:" + farm.getInfo().getPhoneNumber()));

                // ACTION_CALL needs the CALL_PHONE runtime permission, and startActivity throws a
                // SecurityException without it.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);

                } else {

                    // When the permission is missing, this click only requests it with request
                    // code 1100 and places no call.
                    ActivityCompat.requestPermissions((AppCompatActivity)context,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1100);
                }




            }
        });

    }

    @Override
    public int getItemCount() {
        return farms.size();
    }


    /**
     * Looks up the six views once per inflated row, so each bind only sets data on them.
     */
    public class FarmViewHolder extends RecyclerView.ViewHolder{
        TextView farmName;
        TextView farmMembership;
        ImageView farmImage;
        TextView farmContact;
        TextView showMore;
        TextView showProducts;


        public FarmViewHolder(View itemView) {
            super(itemView);
            farmImage = itemView.findViewById(R.id.farm_image);
            farmName = itemView.findViewById(R.id.farm_name);
            farmContact = itemView.findViewById(R.id.call_us);
            farmMembership = itemView.findViewById(R.id.farm_membership);
            showMore = itemView.findViewById(R.id.more_info);
            showProducts = itemView.findViewById(R.id.display_products);

        }
    }
}
