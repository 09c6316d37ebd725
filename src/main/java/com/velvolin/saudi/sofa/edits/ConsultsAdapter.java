/*
 * Supplies a RecyclerView with one row per string in the consults list, inflating
 * consult_item_layout for each holder. Only the list's size is read; the strings themselves are
 * never used.
 */
package com.velvolin.saudi.sofa.edits;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvolin.saudi.sofa.R;

import java.util.List;

public class ConsultsAdapter extends RecyclerView.Adapter<ConsultsAdapter.ConsultViewHolder> {
    List<String> consults;
    Context context;

    public ConsultsAdapter(List<String> consults, Context context) {
        this.consults = consults;
        this.context = context;
    }

    @NonNull
    @Override
    public ConsultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params without adding it
        // to the parent, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_item_layout,parent,false);
        return new ConsultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsultViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, so a null list throws here.
        return consults.size();
    }

    public class ConsultViewHolder extends RecyclerView.ViewHolder {

        public ConsultViewHolder(View itemView) {
            super(itemView);

        }
    }
}
