/*
 * Keeps a local SQLite database named Product with a Product table of item rows (title, seller,
 * image, prices, quantity) and a city table of names tied to a parent id. SQLiteOpenHelper calls
 * onCreate on first open and onUpgrade on a version rise. The public methods check whether an id
 * is stored, delete rows by id, empty the Product table and count its rows.
 */
package com.velvolin.saudi.sofa.SQL_data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHandler extends SQLiteOpenHelper {

    Context context;
    private static final int DATABASE_VERSION =1;
    private static final String DATABASE_NAME = "Product";
    /**
     * The spaces around the name matter in the built SQL: in is_in, "from" + tableName + "where"
     * is only valid syntax because of them.
     */
    private static final String tableName = " Product ";
    private static final String tableName3 = " city ";
    private static final String ID = "id";
    private static final String title = "title";
    private static final String saller = "saller";
    private static final String image = "image";
    private static final String total_price = "total_price";
    private static final String quantity = "quantity";
    private static final String price = "price";
    private static final String city_name = "city_name";
    private static final String parent_id = "parent_id";




    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ID has no PRIMARY KEY or UNIQUE constraint, so several rows may share one id; is_in and
        // delete_by_sku match every such row.
        String createQreson = "CREATE TABLE " +
                tableName + "("
                + ID + " INTEGER  , "
                + title + " varchar(50) , "
                + saller + " integer , "
                + image + " varchar(50) , "
                + total_price + " integer , "
                + quantity + " integer , "
                + price + " integer " + "); ";

        sqLiteDatabase.execSQL(createQreson);
        // IF NOT EXISTS lets onUpgrade rerun onCreate without failing, since only the Product
        // table is dropped there.
        createQreson = "CREATE TABLE IF NOT EXISTS " +
                tableName3 + "("
                + ID + " integer  , "
                + parent_id + " integer  ,"
                + city_name + " varchar(50) " + "); ";
        sqLiteDatabase.execSQL(createQreson);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Runs only when DATABASE_VERSION is raised above the stored version. Every Product row is
        // lost and the table is rebuilt by onCreate; the city table and its rows are kept.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName );
        onCreate(sqLiteDatabase);
    }
    public void dropTable() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Removes every row but keeps the Product table itself, so later inserts need no
        // re-creation.
        String dropQreson = " DELETE FROM  "
                + tableName;
        sqLiteDatabase.execSQL(dropQreson);
    }

    public boolean is_in(String s) {
        String MY_QUERY = "select * from" + tableName + "where " + ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(MY_QUERY, new String[]{String.valueOf(s)});
        // Returns on the first row found, so one match or several both give true; an empty result
        // falls through to false.
        while (cur.moveToNext()) {
            cur.close();
            return true;
        }
        cur.close();
        return false;
    }

    public void delete_by_sku(String s) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row with that id is removed; an absent id removes nothing and raises no error.
        db.delete("Product", "id=?", new String[]{String.valueOf(s)});

    }

    public int getProfilesCount() {
        String countQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount runs the whole query, so the result is the number of Product rows, 0 on an
        // empty table.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
