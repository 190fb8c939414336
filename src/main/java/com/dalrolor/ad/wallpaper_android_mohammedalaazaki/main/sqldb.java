/*
 * Stores the app's local data in an SQLite file named wallpaper.db at schema version 3. It keeps
 * favourites (fav2), an ordered list of auto-wallpaper paths with positions, two plain id sets
 * (imgs and imgd), and string key/value settings. onCreate builds every table for a new install,
 * and onUpgrade brings older files forward step by step. Each accessor fetches the database
 * through getReadableDatabase or getWritableDatabase on every call. Several reads catch any
 * exception and fall back to "", 0 or false.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;

import java.util.ArrayList;

public class sqldb extends SQLiteOpenHelper {
    private Context context;

    public sqldb(Context context) {
        // Version 3 is compared with the version stored in the file; a lower stored version makes
        // SQLiteOpenHelper call onUpgrade with it as oldVersion.
        super(context, "wallpaper.db", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS fav2 (id INTEGER,link TEXT,cat INTEGER,views INTEGER,type INTEGER);");
        db.execSQL("create table IF NOT EXISTS auto_wallpaper (path TEXT,pos int);");
        db.execSQL("create table IF NOT EXISTS imgd (id INTEGER);");
        db.execSQL("create table IF NOT EXISTS imgs (id INTEGER);");
        db.execSQL("create table IF NOT EXISTS setting (keys TEXT,val TEXT);");
        // A new install starts with one setting row, timer = '1', which update_setting can later
        // change.
        db.execSQL("insert into setting values ('timer','1')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version-1 file keeps favourites in a four-column table fav; each row is copied into
        // fav2 with type set to 0.
        if (oldVersion == 1) {
            db.execSQL("create table IF NOT EXISTS fav2 (id INTEGER,link TEXT,cat INTEGER,views INTEGER,type INTEGER);");
            Cursor cursor = db.rawQuery("select * from fav", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                db.execSQL("insert into fav2 values (?,?,?,?,0)",
                        new Object[]{cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)});
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Uses <= so a version-1 file runs both steps: the fav2 copy above, then these tables.
        if (oldVersion <= 2){
            db.execSQL("create table IF NOT EXISTS auto_wallpaper (path TEXT,pos int);");
            db.execSQL("create table IF NOT EXISTS setting (keys TEXT,val TEXT);");
            db.execSQL("insert into setting values ('timer','1')");
        }
    }


    /**
     * Returns val from the first row whose keys matches, or "" when no row matches or the query
     * throws.
     */
    public String select_setting(String name_setting) {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select val from setting where keys = ?", new String[]{name_setting});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String s = cursor.getString(0);
                cursor.close();
                return s;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return "";
    }

    public void update_setting(String name_setting, String val) {
        // An UPDATE only changes existing rows, so an unknown key is not added and select_setting
        // keeps returning "" for it.
        this.getWritableDatabase().execSQL("update setting set val = ? where keys = ?", new Object[]{val, name_setting});
    }


    public void insert_auto_wallpaper(String path, int pos) {
        // pos is spliced into the SQL as a quoted string such as '3'; the column is declared int,
        // so SQLite's integer affinity stores it as the number 3 and the ORDER BY in
        // select_auto_wallpaper sorts numerically.
        this.getWritableDatabase().execSQL("insert into auto_wallpaper values (?,'" + pos + "')", new Object[]{path});
    }

    public void update_auto_wallpaper(String path, int pos) {
        this.getWritableDatabase().execSQL("update auto_wallpaper set pos = '" + pos + "' where path = ?", new Object[]{path});
    }

    public void delete_auto_wallpaper(String path) {
        this.getWritableDatabase().execSQL("delete from auto_wallpaper where path = ?", new Object[]{path});
    }

    /**
     * Returns the path of the first row with this position, or "" when none exists or the query
     * fails; with duplicate positions only one path comes back.
     */
    public String select_auto_wallpaper_with_index(int pos) {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select path from auto_wallpaper where pos = '" + pos + "'", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String s = cursor.getString(0);
                cursor.close();
                return s;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the row count, or 0 if the query throws.
     */
    public int get_count_auto_wallpaper() {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select count(*) from auto_wallpaper", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int s = cursor.getInt(0);
                cursor.close();
                return s;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * True as soon as one row has this path; false when none does or on error.
     */
    public Boolean check_auto_wallpaper(String path) {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select * from auto_wallpaper where path = ?", new String[]{path});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads every row in ascending pos order and builds path_click(path, 0, pos) from it; there is
     * no catch, so database errors reach the caller.
     */
    public ArrayList<path_click> select_auto_wallpaper() {
        ArrayList<path_click> res = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from auto_wallpaper order by pos", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            res.add(new path_click(cursor.getString(0), 0, cursor.getInt(1)));
            cursor.moveToNext();
        }
        cursor.close();
        return res;
    }

    /**
     * Values go into fav2 in column order id, link, cat, views, type; nothing stops the same id
     * from being inserted twice.
     */
    public void insert_mof(int id, String link, int cat, int view, int from) {
        this.getWritableDatabase().execSQL("insert into fav2 values (?,?,?,?,?)", new Object[]{id, link, cat, view, from});
    }

    public void delete_mof(int id) {
        // Removes every fav2 row with this id, so duplicates go together.
        this.getWritableDatabase().execSQL("delete from fav2 where id = '" + id + "'");
    }

    public ArrayList<link_id_single> select_mof() {
        ArrayList<link_id_single> res = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from fav2", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The constructor arguments are reordered from table order: id, link, views (col 3),
            // type (col 4), cat (col 2), then two zeros.
            res.add(new link_id_single(cursor.getInt(0), cursor.getString(1), cursor.getInt(3), cursor.getInt(4), cursor.getInt(2), 0, 0));
            cursor.moveToNext();
        }
        cursor.close();
        return res;
    }

    /**
     * True if fav2 holds at least one row with this id, false otherwise or on error.
     */
    public Boolean selct_fav_is(int id) {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select * from fav2 where id = '" + id + "'", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike get_count_auto_wallpaper, errors here are not caught.
     */
    public Integer select_count_fav() {
        Cursor cursor = this.getReadableDatabase().rawQuery("select count(*) from fav2", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int s = cursor.getInt(0);
            cursor.close();
            return s;
        }
        cursor.close();
        return 0;
    }

    /**
     * imgs and imgd store bare ids with no uniqueness; select_show and select_daw only test
     * whether an id is present.
     */
    public void insert_show(int id) {
        this.getWritableDatabase().execSQL("insert into imgs values ('" + id + "')");
    }

    public void insert_daw(int id) {
        this.getWritableDatabase().execSQL("insert into imgd values ('" + id + "')");
    }

    public Boolean select_show(int id) {
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery("select * from imgs where id = '" + id + "'", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Same presence test as select_show, but without a catch, so errors propagate.
     */
    public Boolean select_daw(int id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from imgd where id = '" + id + "'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}
