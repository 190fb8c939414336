/*
 * Shows wallpaper items in a three-column grid below a header item, loads more as the user
 * scrolls, and offers a toolbar sort dialog. init() builds a fresh list with the header at index
 * 0, plus a span lookup, an adapter and a get_from_db loader around the shared get_type field,
 * then calls get_groups() on that loader. Each load, whether at startup, at the end of the list,
 * on retry or after a sort choice, is a new check_internet_and_getdata given that loader and the
 * snackbar layout, then executed. onActivityResult rebuilds the header and restores the returned
 * items, limit and scroll position, shifted by one for the header.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_recent;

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

public class frag_recent extends Fragment {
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
    private AlertDialog alertDialog = null;
    /**
     * Starts at 2, which is popular order. 0 is recent and 1 is top downloads, matching the radio
     * buttons below.
     */
    private int get_type = 2;
    private int current_pos = 0;
    int page_index = 1;
    /**
     * The detail activity must return result code 50, not Activity.RESULT_OK, for its data to be
     * applied.
     */
    private final int RESULT_OK = 50;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_recent, container, false);
        recyclerView = v.findViewById(R.id.rec);
        // init() creates get_from_db and finds linearLayout, and both are needed by the loader
        // started next.
        init();
        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
        check_internet_and_getdata.execute();
        if (getActivity() != null) {
            toolbat_op();
        }
        return v;
    }

    public void toolbat_op() {
        toolbar = getActivity().findViewById(R.id.maintoolbar);
        // Wires the sort dialog to sort_by1. Each choice sets get_type, dismisses the dialog,
        // rebuilds through init() and starts a first load in that order.
        toolbar.getMenu().findItem(R.id.sort_by1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View ve_alert = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sort, null);
                RadioButton rdio_popular = ve_alert.findViewById(R.id.rdio_popular);
                RadioButton rdio_recent = ve_alert.findViewById(R.id.rdio_recent);
                RadioButton rdio_topdowanload = ve_alert.findViewById(R.id.rdio_topdowanload);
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
                        // get_type is set before init(), because the new adapter and loader take
                        // their order from this field.
                        get_type = 2;
                        get_from_db.setGet_type(get_type);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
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

                // Kept in a field so that the radio buttons' clicks can dismiss it.
                alertDialog = builder.create();

                alertDialog.show();
                // Returning false leaves the menu click unconsumed, so normal item handling still
                // runs.
                return false;
            }
        });
    }


    /**
     * Each call builds a new list whose index 0 is a header item, and replaces the scroll
     * listener.
     */
    private void init() {
        list = new ArrayList<>();
        // The header sits at index 0, so loaded items start at index 1. Positions returned from
        // the detail screen are therefore shifted by one.
        list.add(new link_id_single(0, "", 0, 0, 0, 0, 1, new ArrayList<>()));
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // An item whose getType_view() is 0 takes one of the three columns. Any other
                // value makes the item span the whole row.
                if (list.get(position) != null) {
                    if (list.get(position).getType_view() == 0)
                        return 1;
                    else
                        return 3;
                } else {
                    // A null slot makes the activity recreate itself, and the lookup returns one
                    // column in the meantime.
                    if (getActivity() != null)
                        getActivity().recreate();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The source id 0 passed here and to get_from_db matches the db_frm value that
        // onActivityResult checks.
        recycleViewAdapter = new RecycleViewAdapter(list, getActivity(), 0, get_type);
        recyclerView.setAdapter(recycleViewAdapter);
        linearLayout = v.findViewById(R.id.lin_sanck);
        retry = v.findViewById(R.id.btn_retry_rec);
        get_from_db = new get_from_db(getActivity(), list, recycleViewAdapter, 0, v.findViewById(R.id.lin_hot), v.findViewById(R.id.avi_show_img), linearLayout, get_type);
        // get_groups() is called once per rebuild on the new loader, before any paging load is
        // started.
        get_from_db.get_groups();

        // Clearing stops each init() after a sort change from stacking another listener, which
        // would start several loads per scroll to the end.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Fires when the last item is fully visible. With only the header, size - 1 is 0;
                // with the header plus 30 items, it is position 30. Each onScrolled call while
                // that holds starts another load.
                if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    check_internet_and_getdata = new check_internet_and_getdata(getActivity(), get_from_db, linearLayout);
                    check_internet_and_getdata.execute();
                }
            }
        });
        // setOnClickListener replaces the listener from an earlier init(), so each tap on retry
        // starts one load.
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
            if (requestCode == recycleViewAdapter.REQUEST_CODE && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A db_frm of 0 marks data that came from this grid.
                if (bundle.getInt("db_frm") == 0) {
                    // Refills the list in place, because the adapter and loader were given this
                    // same object.
                    list.clear();
                    ArrayList<link_id_single> array_temp = (ArrayList<link_id_single>) bundle.getSerializable("array");
                    // Rebuilds the header using the groups the adapter currently holds, instead of
                    // the empty list that init() uses.
                    list.add(new link_id_single(0, "", 0, 0, 0, 0, 1, recycleViewAdapter.getList_groups()));
                    for (int i = 0; i < array_temp.size(); i++) {
                        list.add(array_temp.get(i));
                    }
                    // Restores the loader's limit from the returned bundle along with the items.
                    get_from_db.setLimit(bundle.getInt("limit"));
                    recycleViewAdapter.notifyDataSetChanged();
                    // Adds one for the header: a returned scroll of 5 lands on list position 6.
                    recyclerView.scrollToPosition(bundle.getInt("scroll", 0) + 1);
                }
            }
        }
    }
}
