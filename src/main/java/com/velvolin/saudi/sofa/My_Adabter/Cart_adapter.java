/*
 * Cart list backed by the SQLite Product table. Plus and minus buttons write a row's new quantity
 * and line total to the table through add_car_toSqlLite. That method reloads the table with
 * getfrom_sql, which calls get_sum to write the grand total into the total and subtotal views
 * passed in from the screen. Delete asks for confirmation, removes the row from the table and the
 * list, and refreshes the MainActivity badge and totals. The handler, db, total_price and
 * itemcount fields are shared by every row's listeners and these methods. Deleting needs context
 * to be a MainActivity.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.MainActivity;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.SQL_data.DataBaseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Cart_adapter extends RecyclerView.Adapter<Cart_adapter.My_Holdler>{

     Context context;
     List<Product> products;
     int count =1;
     /**
      * Views owned by the hosting screen. The adapter rewrites them after every quantity change or
      * deletion.
      */
     TextView total,subtotal,no_item;
     LinearLayout linearLayout;

    public Cart_adapter(Context context, List<Product> products ,TextView total,TextView subtotal,TextView no_item,LinearLayout linearLayout) {
        this.context = context;
        this.products = products;
        this.total=total;
        this.subtotal=subtotal;
        this.no_item=no_item;
        this.linearLayout=linearLayout;
    }

    @Override
    public Cart_adapter.My_Holdler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_view,parent,false);
        return new My_Holdler(view);
    }

    @Override
    public void onBindViewHolder(final Cart_adapter.My_Holdler holder, final int position) {



        Picasso.with(context).load(products.get(position).getImage()).placeholder(R.drawable.download).into(holder.prand_image);
        holder.item_name.setText(products.get(position).getTitle());
        holder.item_price.setText(products.get(position).getPrice()+" ريال سعودى ");
        holder.quantity.setText(""+products.get(position).getQuantity());
        holder.total_price.setText(products.get(position).getTotal_price()+" ريال سعودى ");

        // The unit price is fixed at bind time, while the count is read from the screen on each
        // click. For example, with a price of 150 and 2 shown, plus shows 3 and stores a line
        // total of 450.
        final int id=products.get(position).getId();
        final int price=products.get(position).getPrice();
        final int quntity=products.get(position).getQuantity();

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shown text is the running count between clicks, because clicks do not change
                // the Product object.
                itemcount = Integer.parseInt(holder.quantity.getText().toString());
                itemcount++;
                holder.quantity.setText(""+itemcount);
                // Writes the shared total_price field. get_sum later overwrites it with the
                // table-wide sum.
                total_price =price*itemcount;

                holder.total_price.setText(total_price+" ريال سعودى ");


                add_car_toSqlLite(id,price,total_price,itemcount);

            }
        });



        holder.mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemcount = Integer.parseInt(holder.quantity.getText().toString());

                // Minus stops at 1, so a quantity can't reach 0 here. Removing an item goes
                // through the delete button.
                if (itemcount >1){

                    itemcount--;
                    holder.quantity.setText(""+itemcount);
                    total_price =price*itemcount;
                    holder.total_price.setText(total_price+" ريال سعودى");


                    add_car_toSqlLite(id,price,total_price,itemcount);
                }


            }
        });


        holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null, false);
                builder.setTitle(" هل ترغب في الحذف من المفضلة ؟").setView(view1);
                final android.support.v7.app.AlertDialog dialog = builder.create();
                Drawable drawable = context.getResources().getDrawable(R.drawable.my_rounded_bg);
                dialog.getWindow().setBackgroundDrawable(drawable);

                view1.findViewById(R.id.logout_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View e) {

                        DataBaseHandler handler=new DataBaseHandler(context);

                        // Uses the position captured at the last bind. notifyDataSetChanged after
                        // a removal rebinds every row, so the listeners capture the new positions.
                        String productId=String.valueOf(products.get(position).getId());

                        // The row is deleted only if its id is found in the table, but the dialog
                        // closes in both cases.
                        if (handler.is_in(productId)){

                            handler.delete_by_sku(productId);

                            removeAt(position);
                            notifyDataSetChanged();

                            // The badge count comes from MainActivity, and the cast throws if
                            // context is any other kind of Context.
                            int count=MainActivity.get_count(context);
                            TextView textView=(TextView)((MainActivity)context).findViewById(R.id.text_notifaction);

                            textView.setText(""+count);

                            if (count <= 0)
                                textView.setVisibility(View.GONE);

                            // Reloads the list from the table and recomputes both totals after the
                            // removal.
                            getfrom_sql(total,no_item);
                        }
                        handler.close();

                        dialog.dismiss();
                    }
                });

                view1.findViewById(R.id.logout_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public  class My_Holdler extends RecyclerView.ViewHolder{

        ImageView prand_image,plus,mins,delete_image;
        TextView item_name,item_price,quantity,total_price;

        public My_Holdler(View itemView) {
            super(itemView);

            prand_image=(ImageView) itemView.findViewById(R.id.item_image);
            plus=(ImageView) itemView.findViewById(R.id.plus);
            mins=(ImageView) itemView.findViewById(R.id.mins);
            delete_image=(ImageView) itemView.findViewById(R.id.delete);
            item_name=(TextView) itemView.findViewById(R.id.item_title);
            item_price=(TextView) itemView.findViewById(R.id.item_price);
            total_price=(TextView) itemView.findViewById(R.id.total_price);
            quantity=(TextView) itemView.findViewById(R.id.item_count);

        }
    }
    /**
     * Notifying the range from position onward rebinds the shifted rows, so their positions stay
     * correct.
     */
    public void removeAt(int position) {
        products.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,  products.size());
    }

    /**
     * Reloads every Product row into a new list and assigns it to products without notifying the
     * RecyclerView. Only the empty case changes visibility: it hides the cart layout and shows the
     * empty-cart view. It always ends by recomputing the totals.
     */
    public void getfrom_sql( TextView total,TextView noitem) {

        DataBaseHandler handler=new DataBaseHandler(context);
        SQLiteDatabase db=handler.getWritableDatabase();

        List<Product> carts=new ArrayList<>();

        // An empty column array selects every column of the table.
        Cursor cursor=db.query(" Product ",new String[]{},null,null,null,null,null,null);

        while (cursor.moveToNext()){

            // The columns are read by index, so this depends on the table's column order matching
            // the Product constructor's parameters.
            carts.add(new Product(cursor.getInt(0),cursor.getString(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6)));
        }
        cursor.close();
        db.close();
        products = carts;

        if(carts.size() <=0 ){
            linearLayout.setVisibility(View.GONE);
            noitem.setVisibility(View.VISIBLE);
        }

        get_sum(total);

    }


    DataBaseHandler handler;
    SQLiteDatabase db;
    /**
     * total_price holds both the last row total computed by a click and the grand sum from
     * get_sum. Whichever ran last wins.
     */
    int Price_int,total_price,itemcount;
    boolean installed;
    /**
     * Sums total_price over every row of the table and writes the same text into both the total
     * and subtotal views.
     */
    public void get_sum(TextView total){

        handler=new DataBaseHandler(context);
        db=handler.getWritableDatabase();

        Cursor c=db.rawQuery("SELECT SUM(total_price) FROM Product", null);
        c.moveToFirst();
        total_price=c.getInt(0);
        c.close();
        db.close();

        total.setText("الاجمالي "+total_price+" ريال سعودى ");
        subtotal.setText("الاجمالي "+total_price+" ريال سعودى ");
    }


    /**
     * Updates only the price, total_price and quantity columns of the row whose id matches.
     */
    public void add_car_toSqlLite(int id , int price,int total_price,int quanity) {


        handler=new DataBaseHandler(context);
        db=handler.getWritableDatabase();



        ContentValues contentValues = new ContentValues();

        contentValues.put("price",price);
        contentValues.put("total_price",total_price);
        contentValues.put("quantity",quanity);

        long success = db.update(" Product ", contentValues,"id=" + id, null);
        db.close();

        // update returns the number of rows changed, so an id that isn't in the table gives 0 and
        // still takes the reload branch.
        if (success > -1) {

            getfrom_sql(total,no_item);
        }else {
            Toast.makeText(context, R.string.fail_add, Toast.LENGTH_LONG).show();

        }

    }
}
