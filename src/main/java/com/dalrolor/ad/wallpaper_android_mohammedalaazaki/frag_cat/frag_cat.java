/*
 * Shows wallpaper categories in a one-column list whose per-category counts come from a server.
 * Each onResume, and each tap on the retry view, starts an AsyncTask that checks the network off
 * the main thread. Its onPostExecute hides or shows the lin_sanck bar and, when online, calls
 * set_list. set_list refills the shared list with fixed entries, redraws it, and fires a Volley
 * GET whose JSON counts are written back into the same list by position before another redraw. The
 * list object is also held by the recycle_cat adapter, so each change here is followed by
 * notifyDataSetChanged.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_cat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class frag_cat extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Holds the task for the latest run; a new instance is made each time because an AsyncTask can
     * be executed only once.
     */
    check_internet_and_getdata check_internet_and_getdata;
    private GridLayoutManager gridLayoutManager;
    /**
     * This same instance is handed to the adapter in onCreateView, so clearing or filling it here
     * changes what the adapter shows.
     */
    private List<cat_name_img> list = new ArrayList<>();
    private recycle_cat recycle_cat;
    private LinearLayout linearLayout;
    private TextView retry;
    /**
     * Created lazily on the first count request and reused for later ones.
     */
    private RequestQueue requestQueue;
    /**
     * Index of the entry whose tags are passed to getcount_albumes; onResume resets it to 0, and
     * no code in this class changes it otherwise.
     */
    private int pos = 0;

    public frag_cat() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cat, container, false);
        recyclerView = rootView.findViewById(R.id.rec_cat);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recycle_cat = new recycle_cat(list, getActivity());
        recyclerView.setAdapter(recycle_cat);
        linearLayout = rootView.findViewById(R.id.lin_sanck);
        retry = rootView.findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the list and redraws before the new check, so old rows vanish while it
                // runs; the list is refilled only if the check passes.
                list.clear();
                recycle_cat.notifyDataSetChanged();
                check_internet_and_getdata = new check_internet_and_getdata(getActivity(), linearLayout);
                check_internet_and_getdata.execute();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including after a category screen closes, which
        // refills the list that the adapter emptied on click.
        pos = 0;
        check_internet_and_getdata = new check_internet_and_getdata(getActivity(), linearLayout);
        check_internet_and_getdata.execute();
    }

    private void set_list() {
        // add_cat fills the list synchronously and only starts the count request, so this redraw
        // shows the entries with their initial counts before the response arrives.
        add_cat();
        recycle_cat.notifyDataSetChanged();
    }

    private void add_cat() {
        try {
            // Clearing first keeps repeated calls, one per resume or retry, from duplicating
            // entries.
            list.clear();
            // Entries are added in this fixed order and the server counts are applied by index, so
            // reordering these lines changes which count each entry shows.
            list.add(new cat_name_img("3D", 1, R.drawable.ic_cube, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Animals), 2, R.drawable.ic_dog, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Anime), 3, R.drawable.ic_anime_boy_with_shummer_clothes, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Cars), 5, R.drawable.ic_automobile, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Dark), 4, R.drawable.ic_halloween, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.City), 6, R.drawable.ic_enterprise, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Fantasy), 7, R.drawable.ic_unicorn, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Food), 9, R.drawable.ic_groceries, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Flowers), 8, R.drawable.ic_rose, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Movies), 11, R.drawable.ic_film_reel, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Motorcycle), 10, R.drawable.ic_motor_sports, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Nature), 13, R.drawable.ic_forest, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Love), 15, R.drawable.ic_like, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Games), 14, R.drawable.ic_game, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Technology), 17, R.drawable.ic_project_management, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Sport), 16, R.drawable.ic_football, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.The_space), 19, R.drawable.ic_project, 0, 0));


            list.add(new cat_name_img(getResources().getString(R.string.Other), 18, R.drawable.ic_tent, 0, 0));
            list.add(new cat_name_img(getResources().getString(R.string.Other), 20, R.drawable.ic_tent, 1, 0));


            // With pos at 0 this passes the first entry's tags. Any exception from resources or
            // request setup is swallowed, leaving the list as filled so far.
            getcount_albumes(list.get(pos).getTags());


        } catch (Exception ignored) {

        }
    }

    /**
     * Fetches every category count in one request; Volley calls the listeners on the main thread
     * later, after add_cat has returned.
     */
    private void getcount_albumes(final int x) {

        try {

            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "http://wallpaper-host.example/php_last_v2/get_count_cat_all.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                // Expects a top-level array whose first object holds an All_storys
                                // array of objects, each with a count(*) field; any other shape
                                // throws JSONException and is shown as a toast.
                                JSONArray jsonArray = new JSONArray(response)
                                        .getJSONObject(0).getJSONArray("All_storys");


                                if (jsonArray.length() >= 0) {

                                    for (int i = 0; i < jsonArray.length() && i < list.size(); i++) {

                                        int count = jsonArray.getJSONObject(i).getInt("count(*)");

                                        // Matching is by position only. Rows beyond the list (all
                                        // of them once a click has emptied it) are skipped, and
                                        // fewer rows leave the later counts unchanged.
                                        list.get(i).setCount(count);

                                    }


                                    recycle_cat.notifyDataSetChanged();

                                }


                            } catch (JSONException e) {
                                // The activity is checked because the response can arrive after
                                // the fragment has detached.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });


            // Volley.newRequestQueue needs a Context; the queue is kept so later calls reuse it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            // Set before add(), which reads it to choose between the cache and the network.
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            // Reached if building or queuing the request throws.
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connectivity check run off the main thread; the context and bar it is given are used only in
     * onPostExecute, on the main thread.
     */
    private class check_internet_and_getdata extends AsyncTask<String, Void, Integer> {

        private Context context;
        LinearLayout lin_snack;

        public check_internet_and_getdata(Context context, LinearLayout linearLayout) {
            this.context = context;
            this.lin_snack = linearLayout;
        }

        /**
         * Returns true only when the service exists, an active network exists and its state is
         * CONNECTED; otherwise it returns false.
         */
        public Boolean isconnect() {
            Boolean connect = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo active_network_info = connectivityManager.getActiveNetworkInfo();
                if (active_network_info != null) {
                    if (active_network_info.getState() == NetworkInfo.State.CONNECTED) {
                        connect = true;

                    }
                }
            }

            return connect;
        }
        @Override
        protected Integer doInBackground(String... strings) {
            // Makes up to three socket attempts, stopping at the first that succeeds; the task
            // returns 0 whatever they produce.
            if (soc() == 1 && soc() == 1 && soc() == 1) {
            }
            return 0;
        }
        /**
         * Opens a TCP connection to port 53 of the host in system property wallpaper.probe.host,
         * or its default, with a 1500 ms timeout; 0 means connected and 1 means any failure,
         * timeouts included.
         */
        public Integer soc() {
            try {
                Socket socket = new Socket();
                int timeout = 1500;
                SocketAddress socketAddress = new InetSocketAddress(System.getProperty("wallpaper.probe.host", "8.8.8.8"), 53);
                socket.connect(socketAddress, timeout);
                socket.close();
                return 0;

            } catch (Exception e) {

                return 1;

            }
        }
        @Override
        protected void onPostExecute(Integer integer) {
            // Since doInBackground returns 0, the outcome here turns on isconnect(): connected
            // hides the bar and loads the list, otherwise the bar stays shown so the user can
            // retry.
            if (isconnect()) {
                if (integer == 0) {
                    lin_snack.setVisibility(View.GONE);

                    try {
                        // Exceptions from set_list are swallowed, leaving the bar hidden.
                        set_list();
                    } catch (Exception ignored) {

                    }

                } else {
                    lin_snack.setVisibility(View.VISIBLE);
                }
            } else {
                lin_snack.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(integer);
        }
    }
}
