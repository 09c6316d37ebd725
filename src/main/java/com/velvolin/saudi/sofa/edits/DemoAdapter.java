/*
 * Gives a RecyclerView one row per string in demos, each inflated from product_item_layout. Only
 * the list's size is read.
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

public class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.DemoViewHolder> {
    List<String> demos;
    Context context;

    public DemoAdapter(List<String> demos, Context context) {
        this.demos = demos;
        this.context = context;
    }


    @NonNull
    @Override
    public DemoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_layout,parent,false);
        return new DemoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DemoViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is read from the stored list reference, so changes to that list appear once
        // the adapter is notified.
        return demos.size();
    }

    public class DemoViewHolder extends RecyclerView.ViewHolder {


        public DemoViewHolder(View itemView) {
            super(itemView);


        }
    }
}
