/*
 * Shows a three-column grid of wallpaper items that grows as the user scrolls, with a toolbar
 * dialog that restarts loading in another sort order. init() builds a fresh list, adapter and
 * get_from_db loader around the shared get_type field. Every load, whether at startup, at the end
 * of the list, on retry or after a sort choice, is a new check_internet_and_getdata given that
 * loader and the snackbar layout, then executed. onActivityResult puts back the items, limit and
 * scroll position returned by the activity the adapter opened.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_hot;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.RecycleViewAdapter;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.check_internet_and_getdata;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.get_from_db;

import java.util.ArrayList;

public class frag_hot extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<link_id_single> list;
    private RecycleViewAdapter recycleViewAdapter;
    private get_from_db get_from_db;
    private View v;
    private GridLayoutManager gridLayoutManager;
    private check_internet_and_getdata check_internet_and_getdata;
    private LinearLayout linearLayout;
    private TextView retry;
    private Toolbar toolbar;
    /**
     * Sort order for loads: 0 is recent, 1 is top downloads and 2 is popular, matching the radio
     * buttons below. init() hands it to both the adapter and the loader.
     */
    private int get_type = 0;
    private AlertDialog alertDialog = null;
    private int current_pos = 0;
    /**
     * The detail activity must return this result code, 50, for onActivityResult to apply its
     * data. It is not Activity.RESULT_OK.
     */
    private final int RESULT_OK = 50;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_hot, container, false);
        recyclerView = v.findViewById(R.id.rec_hot);
        // init() has to run first, because it creates get_from_db and finds linearLayout, and both
        // are passed to the loader started next.
        init();
        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
        check_internet_and_getdata.execute();
        // The toolbar belongs to the host activity, so the sort menu is wired only while the
        // fragment is attached.
        if (getActivity() != null) {
            toolbat_op();
        }
        return v;
    }

    /**
     * Hooks the sort_by3 toolbar item. Each tap builds a new dialog whose radio buttons each set
     * get_type, dismiss the dialog, rebuild with init() and start a first load in the new order.
     */
    public void toolbat_op() {
        toolbar = getActivity().findViewById(R.id.maintoolbar);
        toolbar.getMenu().findItem(R.id.sort_by3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View ve_alert = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sort, null);
                RadioButton rdio_popular = ve_alert.findViewById(R.id.rdio_popular);
                RadioButton rdio_recent = ve_alert.findViewById(R.id.rdio_recent);
                RadioButton rdio_topdowanload = ve_alert.findViewById(R.id.rdio_topdowanload);
                // Prechecks the button for the current order: 2 is popular, 0 is recent, and any
                // other value is top downloads.
                if (get_type == 2) {
                    rdio_popular.setChecked(true);
                } else if (get_type == 0) {
                    rdio_recent.setChecked(true);
                } else {
                    rdio_topdowanload.setChecked(true);
                }
                rdio_popular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // get_type must change before init(), because the new adapter and loader
                        // built there take their order from this field.
                        get_type = 2;
                        get_from_db.setGet_type(get_type);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Rebuilding discards the items already loaded, so the grid restarts from
                        // an empty list in the new order.
                        init();
                        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                        check_internet_and_getdata.execute();

                    }
                });
                rdio_recent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        get_type = 0;
                        get_from_db.setGet_type(get_type);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        init();
                        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                        check_internet_and_getdata.execute();

                    }
                });
                rdio_topdowanload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        get_type = 1;
                        get_from_db.setGet_type(get_type);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        init();
                        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                        check_internet_and_getdata.execute();

                    }
                });
                builder.setView(ve_alert);
                // Kept in a field so that a radio button's click can dismiss it.
                alertDialog = builder.create();
                alertDialog.show();
                // Returning false leaves the menu click unconsumed, so the menu's normal item
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Creates fresh list, adapter, layout manager and loader; each call replaces the scroll
     * listener of the same RecyclerView.
     */
    private void init() {
        // This new list is handed to both the adapter and get_from_db below. onActivityResult
        // later refills this same object instead of replacing it.
        list = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The source id 1 passed here and to get_from_db matches the db_frm value that
        // onActivityResult checks.
        recycleViewAdapter = new RecycleViewAdapter(list, getActivity(), 1, get_type);
        recyclerView.setAdapter(recycleViewAdapter);
        linearLayout = v.findViewById(R.id.lin_sanck);
        retry = v.findViewById(R.id.btn_retry);
        get_from_db = new get_from_db(getActivity(), list, recycleViewAdapter, 1, v.findViewById(R.id.lin_hot), v.findViewById(R.id.avi_show_img), linearLayout, get_type);

        // Without clearing, each init() after a sort change would stack another listener, and one
        // scroll to the end would start several loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Loads more once the last item is fully visible, e.g. with 30 items when position
                // 29 is completely on screen. Each onScrolled call while that holds starts another
                // load.
                if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                    check_internet_and_getdata.execute();
                }
            }
        });
        // setOnClickListener replaces the listener from an earlier init(), so each tap on retry
        // starts exactly one load.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                check_internet_and_getdata.execute();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Accepts only the adapter's request code together with result code 50.
            if (requestCode == recycleViewAdapter.REQUEST_CODE && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A db_frm of 1 marks data that came from this grid.
                if (bundle.getInt("db_frm") == 1) {
                    // Refills the existing list in place, since the adapter and get_from_db were
                    // both given this object.
                    list.clear();
                    ArrayList<link_id_single> array_temp = (ArrayList<link_id_single>) bundle.getSerializable("array");
                    for (int i = 0; i < array_temp.size(); i++) {
                        list.add(array_temp.get(i));
                    }
                    // Restores the loader's limit from the returned bundle along with the items.
                    get_from_db.setLimit(bundle.getInt("limit"));
                    recycleViewAdapter.notifyDataSetChanged();
                    // Jumps to the returned position, or to 0 when "scroll" is absent.
                    recyclerView.scrollToPosition(bundle.getInt("scroll",0));
                }
            }
        }
    }
}
