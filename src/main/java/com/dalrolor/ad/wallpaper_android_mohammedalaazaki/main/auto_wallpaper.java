package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;

import java.util.ArrayList;

/**
 * The auto-wallpaper list: local pictures kept in sqldb, added with the system picker, selected
 * one by one or all at once, and deleted.
 */
public class auto_wallpaper extends AppCompatActivity {
    private static final int REQUEST_PICK = 20;
    private sqldb sqldb;
    private ArrayList<path_click> list = new ArrayList<>();
    private rec_auto_wallpaper adapter;
    private CheckBox check_all;
    private ImageView img_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wallpaper);
        sqldb = new sqldb(this);
        check_all = findViewById(R.id.check_all);
        img_del = findViewById(R.id.img_del);
        RecyclerView recyclerView = findViewById(R.id.rec_auto);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new rec_auto_wallpaper(this, list, check_all, img_del);
        recyclerView.setAdapter(adapter);
        refresh();

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        toolbar.setTitle(R.string.auto_wallpaper);
        toolbar.inflateMenu(R.menu.menu_auto_wallpaper);
        toolbar.getMenu().findItem(R.id.add_picture).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
                return true;
            }
        });
        // A click, not a change of state: the adapter ticks and unticks the box as pictures are tapped.
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (path_click item : list) {
                    item.setClick(check_all.isChecked() ? 1 : 0);
                }
                img_del.setVisibility(check_all.isChecked() && !list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (path_click item : list) {
                    if (item.getClick() == 1) {
                        sqldb.delete_auto_wallpaper(item.getPath());
                    }
                }
                ArrayList<path_click> rest = sqldb.select_auto_wallpaper();
                for (int i = 0; i < rest.size(); i++) {
                    sqldb.update_auto_wallpaper(rest.get(i).getPath(), i);
                }
                check_all.setChecked(false);
                img_del.setVisibility(View.GONE);
                refresh();
            }
        });
    }

    private void refresh() {
        list.clear();
        list.addAll(sqldb.select_auto_wallpaper());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = path_of(data.getData());
            if (!sqldb.check_auto_wallpaper(path)) {
                sqldb.insert_auto_wallpaper(path, sqldb.get_count_auto_wallpaper());
                refresh();
            }
        }
    }

    /**
     * The file path of a picked picture: the media store's record of it, or the path of a file
     * uri.
     */
    private String path_of(Uri uri) {
        String path = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
