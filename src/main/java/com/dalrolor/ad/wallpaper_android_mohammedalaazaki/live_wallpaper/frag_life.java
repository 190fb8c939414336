/*
 * Shows wallpaper entries in a three-column grid, filled by `get_from_db` and started through
 * `check_internet_and_getdata`. `onCreateView` inflates the layout and calls `init`, which builds
 * a new list, adapter and `get_from_db` for the current `get_type`, then starts a load. The
 * toolbar's sort item opens a dialog whose radio buttons change `get_type`, rebuild everything
 * through `init` and load again. More loads start when the last item is fully visible or when
 * retry is tapped. `onActivityResult` puts back the list, limit and scroll position carried in a
 * returned bundle.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper;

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

public class frag_life extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<link_id_single> list;
    private RecycleViewAdapter recycleViewAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout linearLayout;
    /**
     * The field has the same spelling as its class, so in expressions the name means the field,
     * while after `new` it still means the class.
     */
    private get_from_db get_from_db;private check_internet_and_getdata check_internet_and_getdata;
    /**
     * Read by `init` when it builds the adapter and `get_from_db`, so it must be set before `init`
     * runs for a new sort to take effect.
     */
    private int get_type=0;
    private View rootView;
    /**
     * Stays null until the sort item is first tapped, which is why the handlers check for null
     * before dismissing.
     */
    private AlertDialog alertDialog = null;
    private Toolbar toolbar;
    private int current_pos=0;
    /**
     * Differs from `Activity.RESULT_OK` (-1), so a result is only applied when it is sent back
     * with code 50.
     */
    private final int RESULT_OK=50;

    private TextView retry;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,Bundle savedInstanceState) {
        // `rootView` must be set before `init`, because `init` finds its views through it.
        rootView=inflater.inflate(R.layout.frag_life,container,false);
        recyclerView = rootView.findViewById(R.id.rec_hot);
        init();
        // Uses the `get_from_db` and `linearLayout` that `init` just created, so it must come
        // after `init`.
        check_internet_and_getdata =new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
        check_internet_and_getdata.execute();
        if (getActivity()!=null){
            toolbat_op();
        }
        return rootView;
    }

    public void toolbat_op(){
        // The host activity must have a toolbar `maintoolbar` whose menu holds `sort_by2`.
        toolbar = getActivity().findViewById(R.id.maintoolbar);
        toolbar.getMenu().findItem(R.id.sort_by2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_sort, null);
                RadioButton rdio_popular = layout.findViewById(R.id.rdio_popular);
                RadioButton rdio_recent = layout.findViewById(R.id.rdio_recent);
                RadioButton rdio_topdowanload = layout.findViewById(R.id.rdio_topdowanload);
                // 2 = popular, 0 = recent, 1 = top downloads
                if (get_type==2){
                    rdio_popular.setChecked(true);
                }else if (get_type==0){
                    rdio_recent.setChecked(true);
                }else{
                    rdio_topdowanload.setChecked(true);
                }
                rdio_popular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is set before `init` so that the new adapter and `get_from_db`
                        // are built with this sort.
                        get_type=2;
                        get_from_db.setGet_type(2);
                        if (alertDialog !=null && alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        // `init` replaces the list and adapter, so the grid empties before the new
                        // load starts.
                        init();
                        check_internet_and_getdata =new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
                        check_internet_and_getdata.execute();
                    }
                });
                rdio_recent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        get_type=0;
                        get_from_db.setGet_type(0);
                        if (alertDialog !=null && alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        init();
                        check_internet_and_getdata =new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
                        check_internet_and_getdata.execute();
                    }
                });
                rdio_topdowanload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        get_type=1;
                        get_from_db.setGet_type(1);
                        if (alertDialog !=null && alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        init();
                        check_internet_and_getdata =new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
                        check_internet_and_getdata.execute();
                    }
                });
                builder.setView(layout);
                alertDialog = builder.create();
                alertDialog.show();
                // Returning false leaves the menu click unconsumed, so normal menu handling still
                // runs.
                return false;
            }
        });
    }
    private void init(){
        // Each call makes a fresh list, and later callbacks and `onActivityResult` work on
        // whichever list is current.
        list=new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        gridLayoutManager=new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The 6 given here matches the `db_frm` value that `onActivityResult` accepts.
        recycleViewAdapter=new RecycleViewAdapter(list,getActivity(),6,get_type);

        recyclerView.setAdapter(recycleViewAdapter);
        linearLayout=rootView.findViewById(R.id.lin_sanck);
        retry =rootView.findViewById(R.id.btn_retry);

        get_from_db=new get_from_db(getActivity(),list,recycleViewAdapter,4,rootView.findViewById(R.id.lin_hot),
                rootView.findViewById(R.id.avi_show_img),linearLayout,get_type);
        // load the next page once the last item is fully visible; this listener replaces the
        // previous sort's
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 30 items, the load starts once position 29 is fully visible. With an empty
                // list both sides are -1 (`RecyclerView.NO_POSITION`), so any scroll callback also
                // starts a load.
                if (gridLayoutManager.findLastCompletelyVisibleItemPosition()==list.size()-1){
                    check_internet_and_getdata=new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
                    check_internet_and_getdata.execute();

                }
            }
        });

        // Retry keeps the current `get_from_db`, so it repeats the load for the same sort.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_internet_and_getdata=new check_internet_and_getdata(getActivity(),get_from_db,linearLayout);
                check_internet_and_getdata.execute();
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `requestCode` must equal the adapter's `REQUEST_CODE`, and `resultCode` must equal the
        // local value 50.
        if (data!=null && requestCode==recycleViewAdapter.REQUEST_CODE && resultCode==RESULT_OK){
            // Only results tagged with `db_frm` 6 are applied, and the bundle is read without a
            // null check.
            Bundle bundle=data.getExtras(); if (bundle.getInt("db_frm")==6){
                list.clear();
                // The entries are copied into the existing list object and not swapped in, and the
                // adapter is then told the data changed.
                ArrayList<link_id_single> array=(ArrayList<link_id_single>) bundle.getSerializable("array");
                for (int index=0;index<array.size();index++){
                    list.add(array.get(index));
                }
                // `get_from_db` takes the limit carried by the result.
                get_from_db.setLimit(bundle.getInt("limit"));
                recycleViewAdapter.notifyDataSetChanged();
                // If the bundle has no `scroll` entry, it scrolls to position 0.
                recyclerView.scrollToPosition(bundle.getInt("scroll",0));
            }
        }
    }
}
