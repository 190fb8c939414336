/*
 * Activity that shows a three-column grid of results for the tag passed in the "tag" extra. The
 * list is shared with both the RecycleViewAdapter and get_from_db, which fills it. A fresh
 * check_internet_and_getdata runs get_from_db on start, whenever the last item becomes fully
 * visible, and when retry is tapped. A viewer started from the adapter can send back its own list,
 * limit and scroll position, and onActivityResult puts them in place. Subclasses change the source
 * through get_like, get_title, from_where and db_frm.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.RecycleViewAdapter;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.check_internet_and_getdata;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.get_from_db;

import java.util.ArrayList;

public class search extends AppCompatActivity {


    /**
     * Hides Activity.RESULT_OK (-1), so onActivityResult only accepts result code 50 from the
     * launched screen.
     */
    private final int RESULT_OK = 50;
    private Toolbar toolbar;
    private LinearLayout linearLayout;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private check_internet_and_getdata check_internet_and_getdata;
    private ArrayList<link_id_single> list;
    private TextView retry;
    private RecycleViewAdapter recycleViewAdapter;
    int index;
    private get_from_db get_from_db;
    private String like;
    /**
     * get_from_db's source (2: an album's photos) and the viewer's db_frm (3) of this screen;
     * show_albume lists a category instead.
     */
    protected int from_where = 2;
    protected int db_frm = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before setContentView, or Android throws; Explode and content
        // transitions exist only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode slide = new Explode();
            slide.setDuration(500);
            getWindow().setEnterTransition(slide);
        }

        toolbar = findViewById(R.id.maintoolbar);

        // like must be set before get_title, which returns it here; reversing the order would
        // leave the toolbar title null.
        like = get_like();

        toolbar.setTitle(get_title());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = findViewById(R.id.rec_hot);

        // Runs after recyclerView is assigned, since init configures it.
        init(like);


    }

    protected String get_like() {
        return getIntent().getStringExtra("tag");
    }

    protected String get_title() {
        return like;
    }

    private void init(final String like) {

        list = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // The grid has 3 columns.
        gridLayoutManager = new GridLayoutManager(search.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter gets db_frm and like, and its REQUEST_CODE is matched in onActivityResult.
        recycleViewAdapter = new RecycleViewAdapter(list, this, db_frm, like);
        recyclerView.setAdapter(recycleViewAdapter);

        linearLayout = findViewById(R.id.lin_sanck);
        retry = findViewById(R.id.btn_retry);

        // The list and adapter are shared with get_from_db, which fills the list.
        get_from_db = new get_from_db(search.this, list, recycleViewAdapter, from_where, findViewById(R.id.lin_hot),
                findViewById(R.id.avi_show_img), linearLayout, like);

        check_internet_and_getdata = new check_internet_and_getdata(search.this, get_from_db, linearLayout);
        // Starts the first page load; a new instance is built for each later load too.
        check_internet_and_getdata.execute();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Fires on every scroll callback while the last item is fully visible. With 30
                // items, that means any callback where position 29 shows. An empty list also
                // matches, since both sides are then -1 (NO_POSITION).
                if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {

                    check_internet_and_getdata = new check_internet_and_getdata(search.this, get_from_db, linearLayout);
                    check_internet_and_getdata.execute();


                }
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_internet_and_getdata = new check_internet_and_getdata(search.this, get_from_db, linearLayout);
                check_internet_and_getdata.execute();
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen on the toolbar's up arrow; the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Requires both the adapter's request code and result code 50.
            if (requestCode == recycleViewAdapter.REQUEST_CODE
                    && resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();
                // Only results marked with this screen's db_frm replace the list; any other source
                // is ignored.
                if (bundle.getInt("db_frm") == db_frm) {
                    list.clear();
                    // Items are copied into the existing list rather than replacing it, because
                    // the adapter and get_from_db hold that same list object.
                    ArrayList<link_id_single> array = (ArrayList<link_id_single>) bundle.getSerializable("array");
                    for (int i = 0; i < array.size(); i++) {
                        list.add(array.get(i));
                    }
                    // Passes the returned limit to get_from_db, so later loads use the viewer's
                    // state.
                    get_from_db.setLimit(bundle.getInt("limit"));
                    recycleViewAdapter.notifyDataSetChanged();
                    // Restores the viewer's position; without a "scroll" extra the grid goes to
                    // the top (0).
                    recyclerView.scrollToPosition(bundle.getInt("scroll", 0));
                }

            }
        }
    }
}
