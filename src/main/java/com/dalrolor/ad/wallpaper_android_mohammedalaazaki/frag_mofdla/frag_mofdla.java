/*
 * Shows the favourites stored in the local sqldb database as a three-column grid, or an
 * empty-state notice when there are none. The favourite count kept in size chooses between the two
 * at creation. After the detail screen returns, onActivityResult compares size with a fresh count
 * to decide whether to just scroll or to rebuild.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_mofdla;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.RecycleViewAdapter;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;

import java.util.ArrayList;

public class frag_mofdla extends Fragment {
    private View v;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecycleViewAdapter recycleViewAdapter;
    private sqldb sqldb;
    private ArrayList<link_id_single> list = new ArrayList<>();
    private int last_pos = 0;
    private final int RESULT_OK = 50;
    /**
     * The favourite count when the grid was last built. onActivityResult compares it with a fresh
     * count to detect added or removed favourites.
     */
    private int size;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_mofdla, container, false);
        sqldb = new sqldb(getActivity());
        recyclerView = v.findViewById(R.id.rec_mof);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        size = sqldb.select_count_fav();
        // With no favourites, lin_hot is removed from lin_top and the lin_nof notice is shown
        // instead of the grid.
        if (size == 0) {
            ((RelativeLayout) v.findViewById(R.id.lin_top)).removeView(v.findViewById(R.id.lin_hot));
            v.findViewById(R.id.lin_nof).setVisibility(View.VISIBLE);
        } else {
            get_data();
        }
        return v;
    }

    /**
     * Replaces list with a fresh query and binds a new adapter. Its source id 4 is the db_frm
     * value that onActivityResult checks.
     */
    private void get_data() {
        list = sqldb.select_mof();
        recycleViewAdapter = new RecycleViewAdapter(list, getActivity(), 4, 0);
        recyclerView.setAdapter(recycleViewAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == recycleViewAdapter.REQUEST_CODE && resultCode == RESULT_OK) {
                 Bundle bundle = data.getExtras();
                if (bundle.getInt("db_frm") == 4) {

                    // An unchanged count means there is nothing to reload, so only the returned
                    // scroll position is applied. It is read from the intent's extras, the same
                    // data as the bundle above.
                    if (sqldb.select_count_fav() == size) {
                        recyclerView.scrollToPosition(data.getIntExtra("scroll",0));
                    } else {
                        // A changed count, e.g. 5 before and 4 after one removal, leads to the
                        // empty state at 0 or otherwise to a new query through get_data().
                        size = sqldb.select_count_fav();
                        recycleViewAdapter.notifyDataSetChanged();
                        if (size == 0) {
                            ((RelativeLayout) v.findViewById(R.id.lin_top)).removeView(v.findViewById(R.id.lin_hot));
                            v.findViewById(R.id.lin_nof).setVisibility(View.VISIBLE);
                        } else {
                            get_data();
                        }
                    }

                }
            }
        }
    }
}
