/*
 * Loads wallpaper rows and a list of groups from a JSON web service with Volley, appends them to a
 * list shared with a RecyclerView adapter, and notifies the adapter after each batch. get_groups
 * fills a holder item at index 0 of that list with groups. recscrool pages through wallpapers by
 * passing the running offset in limit to getdata. from_where picks the endpoint, and get_type
 * picks the query kind and how far limit advances. can_search lets only one page request run at a
 * time, and failed requests are retried every 5 seconds through get_groups_repeat and
 * getdata_can_skip_cansearch until an Activity context is finishing.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.RecycleViewAdapter;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.list_groups;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_from_db {
    /**
     * Offset of the next page that recscrool sends. Before its request goes out, getdata moves it
     * forward by 15, or by num_col for type 3, and leaves it unchanged for type 2.
     */
    private int limit = 0;
    /**
     * requestQueue carries wallpaper page requests and requestQueue2 carries group requests; each
     * is created from context on first use and then reused.
     */
    private RequestQueue requestQueue, requestQueue2;
    /**
     * List shared with the adapter. This class only adds to it: wallpaper rows go at the end, and
     * groups go into the nested list of the item at index 0.
     */
    private List<link_id_single> list;
    private RecycleViewAdapter recycleViewAdapter;
    private Context context;
    /**
     * Selects the endpoint: 0, 1 and 4 go to get_all with from_where passed through, and 2 and 3
     * go to the album and category endpoints with like; any other value leaves the URL empty.
     */
    private int from_where;
    private RelativeLayout lin_hot;
    private AVLoadingIndicatorView avi_show_img;
    private LinearLayout lin_snak;
    /**
     * getdata also uses 3, for the num_col query, and type 2 switches to 3 after its first
     * response.
     */
    private int get_type;//0=>prim ,1=>not prim ,2=>النوعين

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    /**
     * Appended as the like parameter for from_where 2 and 3; it stays null with the first
     * constructor.
     */
    private String like;//لو عاوز تدور جوا المجموعات

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Sets get_type and leaves like null, so it fits from_where 0, 1 and 4.
     */
    public get_from_db(Context context, List<link_id_single> list, RecycleViewAdapter recycleViewAdapter, int from_where
            , RelativeLayout lin_hot, AVLoadingIndicatorView avi_show_img, LinearLayout lin_snak, int get_type
    ) {
        this.list = list;
        this.recycleViewAdapter = recycleViewAdapter;
        this.context = context;
        this.from_where = from_where;
        this.lin_hot = lin_hot;
        this.avi_show_img = avi_show_img;
        this.lin_snak = lin_snak;
        this.get_type = get_type;
    }

    /**
     * Sets like and leaves get_type at 0, so each getdata call advances limit by 15.
     */
    public get_from_db(Context context, List<link_id_single> list, RecycleViewAdapter recycleViewAdapter, int from_where
            , RelativeLayout lin_hot, AVLoadingIndicatorView avi_show_img, LinearLayout lin_snak, String like
    ) {
        this.list = list;
        this.recycleViewAdapter = recycleViewAdapter;
        this.context = context;
        this.from_where = from_where;
        this.lin_hot = lin_hot;
        this.avi_show_img = avi_show_img;
        this.lin_snak = lin_snak;
        this.like = like;
    }

    /**
     * Stays 0 until a group response has been fully added; from then on, later group responses,
     * including retries, leave the list unchanged.
     */
    private int is_get_groups = 0;

    /**
     * Setting 1 beforehand makes group responses skip the list; setting 0 again lets the next
     * response append once more.
     */
    public void setIs_get_groups(int is_get_groups) {
        this.is_get_groups = is_get_groups;
    }

    /**
     * Requests every group with limit=0 on requestQueue2; the listener parses them into the holder
     * at index 0.
     */
    public void get_groups() {
        try {
            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    "http://wallpaper-api.example/php_last_v2/get_groups.php?limit=" + 0,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray array = new JSONArray(response);
                                // The payload sits under All_storys in the first object of the
                                // top-level array; any other shape throws JSONException and the
                                // response is ignored.
                                array = array.getJSONObject(0).getJSONArray("All_storys");
                                Log.e("get_groups", "get_groups");
                                // With a null list the response is parsed, but neither the list
                                // nor the views change.
                                if (is_get_groups == 0 && list != null) {
                                    if (list.size() == 0) {
                                        // Placeholder header row: empty link, a seventh argument
                                        // of 1 where wallpaper rows pass 0, and its own empty
                                        // group list. Groups go into whatever item is at index 0,
                                        // so this holder exists only if the group response arrives
                                        // before any wallpaper row is added.
                                        list.add(new link_id_single(0, "", 0, 0, 0, 0, 1, new ArrayList<list_groups>()));
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // An item whose getList() is null takes no groups, so in
                                        // that case the loop adds nothing.
                                        if (list.get(0).getList() != null) {
                                            list.get(0).getList().add(new list_groups(jsonObject.getInt("id")
                                                    , jsonObject.getString("img"), jsonObject.getString("name")
                                                    , jsonObject.getString("tag")));
                                        }
                                    }

                                    // Set only after the whole array is added; a JSONException
                                    // partway through leaves it 0, so a later response appends
                                    // again after the groups already added.
                                    is_get_groups = 1;
                                    // Refreshes the adapter, then hides the loading indicator and
                                    // lin_snak; the same three steps end each handler that adds
                                    // rows.
                                    recycleViewAdapter.notifyDataSetChanged();
                                    if (avi_show_img != null)
                                        avi_show_img.setVisibility(View.GONE);
                                    if (lin_snak.getVisibility() == View.VISIBLE)
                                        lin_snak.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures retry every 5 seconds through get_groups_repeat,
                            // until the screen is finishing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    get_groups_repeat();
                                }
                            }, 5000);
                        }
                    }
            );
            // Created lazily from context, so the first call and all of its retries share one
            // queue.
            if (requestQueue2 == null) {
                requestQueue2 = Volley.newRequestQueue(context);
            }
            // Set before add, which reads it to choose between the cache and the network.
            request.setShouldCache(false);
            requestQueue2.add(request);
        } catch (Exception e) {
            // An exception while building or queueing the request gets the same 5-second retry as
            // a network error.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    get_groups_repeat();
                }
            }, 5000);
        }
    }

    /**
     * Same as get_groups, but without the null check on list; it is the target of every retry,
     * and stops once the screen is finishing.
     */
    public void get_groups_repeat() {
        // Only an Activity context can stop the retries; with any other Context, such as the
        // application context, they continue every 5 seconds.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        try {
            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    "http://wallpaper-api.example/php_last_v2/get_groups.php?limit=" + 0,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray array = new JSONArray(response);
                                array = array.getJSONObject(0).getJSONArray("All_storys");

                                Log.e("get_groups", "get_groups");
                                if (is_get_groups == 0) {
                                    if (list.size() == 0) {
                                        list.add(new link_id_single(0, "", 0, 0, 0, 0, 1, new ArrayList<list_groups>()));
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        if (list.get(0).getList() != null) {
                                            list.get(0).getList().add(new list_groups(jsonObject.getInt("id")
                                                    , jsonObject.getString("img"), jsonObject.getString("name")
                                                    , jsonObject.getString("tag")));
                                        }
                                    }

                                    is_get_groups = 1;
                                    recycleViewAdapter.notifyDataSetChanged();
                                    if (avi_show_img != null)
                                        avi_show_img.setVisibility(View.GONE);
                                    if (lin_snak.getVisibility() == View.VISIBLE)
                                        lin_snak.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Retries through this same method, so the chain ends only when a
                            // response reaches onResponse or the Activity finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    get_groups_repeat();
                                }
                            }, 5000);
                        }
                    }
            );
            if (requestQueue2 == null) {
                requestQueue2 = Volley.newRequestQueue(context);
            }
            request.setShouldCache(false);
            requestQueue2.add(request);
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    get_groups_repeat();
                }
            }, 5000);
        }
    }

    /**
     * Guard for getdata. It is cleared when a page request starts and set again when the response
     * is handled, so scroll calls made in between return at once. A network error leaves it
     * cleared until a retry's response sets it.
     */
    private boolean can_search = true;

    /**
     * limits is the offset sent to the server. can_repeat 0 lets a type-2 load chain one type-3
     * load; 1 stops that chain.
     */
    private void getdata(final int limits, final int can_repeat) {
        if (can_search) {
            can_search = false;
            try {
                String link = "";
                // col starts as the current list size and becomes the page size only in the type-3
                // branch.
                int col = list.size();
                if (from_where == 0 || from_where == 1 || from_where == 4) {
                    if (get_type == 0) {
                        link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=0&from_where=" + from_where);
                    } else if (get_type == 1) {
                        link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=1&from_where=" + from_where);
                    } else if (get_type == 2) {
                        // Type 2 always asks from offset 0, and limit is not moved for it.
                        link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + 0 + "&type_serch=2&from_where=" + from_where);
                    } else {
                        // Type 3 asks for 14 to 16 rows so that the list ends at a multiple of
                        // three plus one, provided the server returns num_col rows. For example,
                        // size 20 gives 3 - 2 + 13 = 14 (20 + 14 = 34), size 21 gives 16 (37), and
                        // size 22 gives 15 (37).
                        col = 3 - (col % 3);
                        col = col + 13;
                        link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=3&num_col=" + col + "&from_where=" + from_where);
                    }
                } else if (from_where == 2) {
                    link = ("http://wallpaper-api.example/php_last_v2/get_photos_by_albume.php?limit=" + limits + "&like=" + like);
                } else if (from_where == 3) {
                    link = ("http://wallpaper-api.example/php_last_v2/get_cat.php?limit=" + limits + "&like=" + like);
                }
                Log.e("links", link);
                // limit moves before the request is sent, so it has already advanced when the
                // request fails; the retry still asks for the captured limits.
                if (get_type != 2) {
                    if (get_type == 3) {
                        limit += col;
                    } else {
                        limit += 15;
                    }
                }
                StringRequest request = new StringRequest(
                        Request.Method.GET,
                        link,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    array = array.getJSONObject(0).getJSONArray("All_storys");

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // Each wallpaper row gets a seventh argument of 0 and is
                                        // appended after the existing rows, including any group
                                        // holder.
                                        list.add(new link_id_single(jsonObject.getInt("id"), jsonObject.getString("link"), jsonObject.getInt("total_views"), jsonObject.getInt("is_prim"), jsonObject.getInt("cat"), jsonObject.getInt("dawnloaded"), 0));
                                    }

                                    recycleViewAdapter.notifyDataSetChanged();
                                    if (avi_show_img != null)
                                        avi_show_img.setVisibility(View.GONE);
                                    if (lin_snak.getVisibility() == View.VISIBLE)
                                        lin_snak.setVisibility(View.GONE);

                                    // Re-opened before the chain below, so the nested getdata call
                                    // is not blocked by its own guard.
                                    can_search = true;
                                    if (can_repeat == 0) {
                                        // A type-2 load is followed by one type-3 load from offset
                                        // 0. Later pages use type 3 unless setGet_type changes it,
                                        // and can_repeat 1 stops a second chain.
                                        if (get_type == 2) {
                                            get_type = 3;
                                            getdata(0, 1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed body still re-opens the guard and runs the same
                                    // chain, so a bad type-2 reply does not block paging.
                                    can_search = true;
                                    if (can_repeat == 0) {
                                        if (get_type == 2) {
                                            get_type = 3;
                                            getdata(0, 1);
                                        }
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Retries skip the can_search guard, because it is still false at
                                // this point, and they repeat every 5 seconds until the screen is
                                // finishing.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getdata_can_skip_cansearch(limits, 0);
                                    }
                                }, 5000);
                            }
                        }
                );
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                request.setShouldCache(false);
                requestQueue.add(request);
            } catch (Exception e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getdata_can_skip_cansearch(limits, 0);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Retry path: it bypasses can_search and, unlike getdata, moves limit only for type 3, to the
     * page after limits, so a retry of the same page leaves it where getdata put it. Retries stop
     * once the screen is finishing.
     */
    private void getdata_can_skip_cansearch(final int limits, final int can_repeat) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        try {
            String link = "";
            int col = list.size();
            if (from_where == 0 || from_where == 1 || from_where == 4) {
                if (get_type == 0) {
                    link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=0&from_where=" + from_where);
                } else if (get_type == 1) {
                    link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=1&from_where=" + from_where);
                } else if (get_type == 2) {
                    link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + 0 + "&type_serch=2&from_where=" + from_where);
                } else {
                    col = 3 - (col % 3);
                    col = col + 13;
                    link = ("http://wallpaper-api.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=3&num_col=" + col + "&from_where=" + from_where);
                }
            } else if (from_where == 2) {
                link = ("http://wallpaper-api.example/php_last_v2/get_photos_by_albume.php?limit=" + limits + "&like=" + like);
            } else if (from_where == 3) {
                link = ("http://wallpaper-api.example/php_last_v2/get_cat.php?limit=" + limits + "&like=" + like);
            }
            Log.e("links2", link);
            // limit is set from limits rather than added to, so repeating the same retry gives the
            // same value. For example, limits 34 with a list of 34 rows gives col = 3 - 1 + 13 =
            // 15 and limit = 49.
            if (get_type == 3) {
                limit = limits + col;
            }
            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    link,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray array = new JSONArray(response);
                                array = array.getJSONObject(0).getJSONArray("All_storys");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    list.add(new link_id_single(jsonObject.getInt("id"), jsonObject.getString("link"), jsonObject.getInt("total_views"), jsonObject.getInt("is_prim"), jsonObject.getInt("cat"), jsonObject.getInt("dawnloaded"), 0));
                                }
                                recycleViewAdapter.notifyDataSetChanged();
                                if (avi_show_img != null)
                                    avi_show_img.setVisibility(View.GONE);
                                if (lin_snak.getVisibility() == View.VISIBLE)
                                    lin_snak.setVisibility(View.GONE);
                                // During the type-2 step the guard stays closed; the type-3 call
                                // chained just below sets it again when its own response arrives.
                                if (get_type != 2) {
                                    can_search = true;
                                }
                                if (can_repeat == 0) {
                                    if (get_type == 2) {
                                        get_type = 3;
                                        getdata_can_skip_cansearch(0, 1);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body re-opens the guard even in the type-2 step,
                                // before chaining.
                                can_search = true;
                                if (can_repeat == 0) {
                                    if (get_type == 2) {
                                        get_type = 3;
                                        getdata_can_skip_cansearch(0, 1);
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Retries keep the original limits and can_repeat 0, so a
                                    // failed request chains a type-3 load only while get_type is
                                    // still 2.
                                    getdata_can_skip_cansearch(limits, 0);
                                }
                            }, 5000);
                        }
                    }
            );
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getdata_can_skip_cansearch(limits, 0);
                }
            }, 5000);
        }
    }

    /**
     * Requests the next page from the current limit and allows the type-2 chain; while a request
     * is pending it returns without sending one.
     */
    public void recscrool() {
        getdata(limit, 0);
    }

    /**
     * Holder for one row's id, link, view count, category and download count, set through the
     * constructor and the accessors.
     */
    private class data {
        int id;
        String link;
        int views;
        int cat;
        int download;

        public data(int id, String link, int views, int cat, int download) {
            this.id = id;
            this.link = link;
            this.views = views;
            this.cat = cat;
            this.download = download;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public int getCat() {
            return cat;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }
    }
}
