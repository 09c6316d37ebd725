/*
 * Paged list of consultations that ends in a loading row. An entry whose title is "load" is drawn
 * as that loading row, and every other entry shows its title, status and date. When the last row
 * is bound, loadMoreListener is called once. The caller then appends a page and calls
 * notifyDataChanged to allow the next load, or calls setMoreDataAvailable(false) to stop loading.
 * Tapping a consultation replaces the fram container of MainActivity with Child_Consult, carrying
 * that consultation's messages.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_Fragment.Consult.Child_Consult;
import com.velvolin.saudi.sofa.My_model.Consult.Consult;
import com.velvolin.saudi.sofa.My_model.Consult.Message;
import com.velvolin.saudi.sofa.R;

import java.util.ArrayList;
import java.util.List;

public class Consult_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Consult> consults;
    private List<Consult> shownConsults;
    private ContactsAdapterListener listener;
    View view=null;
    LinearLayout liner_;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    OnLoadMoreListener loadMoreListener;

    /**
     * getItemViewType returns these two values and onCreateViewHolder switches on them.
     */
    public final int TYPE_CONSULT = 0;
    public final int TYPE_LOAD = 1;
    boolean isLoading = false;
    /**
     * Once this is false, binding the last row no longer asks for a page.
     */
    boolean isMoreDataAvailable = true;


    public Consult_adapter(Context context, List<Consult> consults,ContactsAdapterListener listener) {
        this.context = context;
        this.consults = consults;
        this.listener = listener;
        // shownConsults is the same object as consults, so changes to either list show in both.
        this.shownConsults = consults;
    }

    public class My_Holdler extends RecyclerView.ViewHolder{
        TextView question,status,date;

        public My_Holdler(View itemView) {
            super(itemView);

            question = (TextView) itemView.findViewById(R.id.question);
            status = (TextView) itemView.findViewById(R.id.status);
            date = (TextView) itemView.findViewById(R.id.date);

        }

        void  bindData(final Consult consult){

            question.setText(consult.getTitle()+" ");

            // A status of 1 gets the closed label on red, and any other value gets the open label
            // on the primary color.
            if (consult.getStatus()==1){
                status.setText("مغلق ");
                status.setBackgroundColor(context.getResources().getColor(R.color.material_red));
            }else {
                status.setText("مفتوح ");
                status.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }

            date.setText(consult.getCreatedAt()+" ");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The empty list is replaced at once by the consultation's own messages, which
                    // are passed to the fragment as a parcelable list under the key "list".
                    ArrayList<Message> messages=new ArrayList<>();
                    messages=consult.getMessages();

                    Bundle bundle=new Bundle();
                    bundle.putParcelableArrayList("list",messages);
                    Child_Consult fragment=new Child_Consult();
                    fragment.setArguments(bundle);
                    // The cast requires context to be a MainActivity.
                    FragmentTransaction ft = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fram, fragment);
                    // Adding the transaction to the back stack lets Back return to the list.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

        }

        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);


        // Any view type other than TYPE_CONSULT gets the loading row.
        if (viewType == TYPE_CONSULT) {

            return new My_Holdler(inflater.inflate(R.layout.consult_item_layout, parent, false));
        } else {

            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));

        }





    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding the last row starts one page load. isLoading blocks repeat calls until
        // notifyDataChanged or setLoading resets it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }



        // Loading rows carry no data, so they are not bound.
        if (getItemViewType(position) == TYPE_CONSULT) {

            ((My_Holdler) holder).bindData(shownConsults.get(position));
        }



    }

    @Override
    public int getItemViewType(int position) {

        // The title "load" marks the loading entry, so every entry needs a non-null title or this
        // throws.
        if (shownConsults.get(position).getTitle().equals("load"))

            return TYPE_LOAD;
        return TYPE_CONSULT;
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows.
        return shownConsults != null ? shownConsults.size():0;

    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Resets isLoading after refreshing, so the next time the last row is bound another page can
     * be requested.
     */
    public void notifyDataChanged() {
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

    /**
     * Holds the inflated loading row and has no views of its own to bind.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }



    public interface ContactsAdapterListener {
        void onContactSelected(Consult consult);
    }







}
