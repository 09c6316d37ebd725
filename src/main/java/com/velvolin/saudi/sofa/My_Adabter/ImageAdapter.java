/*
 * Shows a list of images from image_item_layout; each one is either a locally picked image with a
 * Uri or a server image loaded by URL. Tapping remove on a local image only drops it from the
 * list. On a server image it also sends delete_image with the image id and "DELETE", and the row
 * is removed at once without waiting for the response. canDeleteItems controls whether the remove
 * view shows for server images, and an optional OnImageClickListener receives the tapped position.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import com.velvolin.saudi.sofa.My_model.Image;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {


  /**
   * Obtained from ApiServiceFactory in the constructor and used only to delete server images.
   */
  private APiService aPiService;

  private List<Image> images;
  private Context context;
  /**
   * Read at bind time, so changing it affects rows bound afterwards, not rows already on screen.
   */
  private Boolean canDeleteItems = true;
  /**
   * May be null; the holder then wires no image click.
   */
  private OnImageClickListener listener;



    public ImageAdapter(List<Image> images, Context context, OnImageClickListener listener) {
        this.images = images;
        this.context = context;
        aPiService = ApiServiceFactory.getInstance();
        this.listener = listener;
    }

    /**
     * Returns the held list itself, so changes made through it affect the adapter directly.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Only swaps the reference; no notify call is made here.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }
    public void addImages(List<Image> moreImages) {
        // The new items start at the old size.
        Integer start = images.size();
        images.addAll(moreImages);
        // Example: with 3 images and 2 added, rows 3 and 4 are announced, then all 5 rows rebind.
        notifyItemRangeInserted(start, moreImages.size());
        notifyItemRangeChanged(0, images.size());
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {

        Image img = images.get(position);

        if(img.getImageUri() != null){
            // Local images are set straight from their Uri, without Picasso.
            holder.image.setImageURI(img.getImageUri());
           // Local images only leave the list; no request is sent to the server.
           holder.remove.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Toast.makeText(getContext(), "item removed" + position, Toast.LENGTH_SHORT).show();
                   // Uses the position captured at bind time; the full-range rebind afterwards
                   // refreshes the positions held by every row's listener.
                   images.remove(position);
                   notifyItemRemoved(position);
                   notifyItemRangeChanged(0, images.size());
               }
           });
        }else {

            // Server images are loaded by URL through Picasso.
            Picasso.with(context).load(images.get(position).getImage()).into(holder.image);

            // Visibility is set in both cases because holders are recycled.
            if(canDeleteItems){
                holder.remove.setVisibility(View.VISIBLE);
            }else{
                holder.remove.setVisibility(View.GONE);

            }




            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "item removed" + position, Toast.LENGTH_SHORT).show();
                    // The id is read before the removal below, so it belongs to the tapped row;
                    // the call runs asynchronously, and its result only shows a toast or writes a
                    // log entry.
                    aPiService.delete_image(String.valueOf(images.get(position).getId()),"DELETE").enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            Toast.makeText(context, "Image has been deleted", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            Log.e(ImageAdapter.class.getSimpleName(), "onFailure: ", t );
                        }
                    });

                    // Removal happens right away, whatever the server later answers.
                    images.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(0, images.size());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        ImageView remove;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            remove = itemView.findViewById(R.id.remove);
            // The click is wired only when a listener was given at construction; the holder reads
            // the adapter's field.
            if (listener != null)
                image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects removals made since the bind, and it can be NO_POSITION
            // (-1) while an update is pending.
            listener.onImageClicked(getAdapterPosition());
        }
    }

    public Boolean getCanDeleteItems() {
        return canDeleteItems;
    }

    /**
     * Rows already bound keep their remove visibility until they are bound again.
     */
    public void setCanDeleteItems(Boolean canDeleteItems) {
        this.canDeleteItems = canDeleteItems;
    }

    public interface OnImageClickListener {
        void onImageClicked(int position);
    }
}
