/*
 * Shows wallpapers one per page in a ViewPager, taking the source from the intent's db_frm:
 * matching files found on external storage, rows from sqldb, or a list passed in the intent that
 * is extended from the server when the user reaches its last page. The adapter reads the same list
 * object this activity fills, so fetched entries appear after notifyDataSetChanged. getdata sends
 * one request at a time, guarded by can_search, parses the All_storys array into the list and
 * advances limit, the offset of the next page. Failures retry every 5 seconds through
 * getdata_can_skip_cansearch. On back, the grown list, the current position, limit and db_frm go
 * back to the caller as the result.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class show_image extends AppCompatActivity {
	private ArrayList<link_id_single> list = new ArrayList<>();
	/**
	 * Start page from the intent; on back with an empty list it is returned as pos+1 instead of
	 * the pager position.
	 */
	private int pos = 0;
	private ViewPager viewPager;
	private FragmentPagerAdapter adapterViewPager;
	private int from_where;
	private int db_frm;
	/**
	 * Offset for the next server page: starts as the list size, grows with each request and is
	 * handed back on back press.
	 */
	private int limit;
	private RequestQueue requestQueue;
	/**
	 * Filter text from the intent, used only for db_frm 2 and 3, where it is appended to the
	 * request.
	 */
	private String like;
	/**
	 * Selects type_serch for the general listing; 2 is turned into 3 in onCreate and again when a
	 * type 2 reply cannot be parsed.
	 */
	private int get_type;
	/**
	 * Result code 50 given to setResult; it hides Activity.RESULT_OK, so the caller must compare
	 * against 50.
	 */
	private final int RESULT_OK=50;
	/**
	 * True while no request is in flight; getdata clears it and either reply path sets it back
	 * once the response is handled.
	 */
	private boolean can_search=true;
	public final int req_perm=101;
	private sqldb sqldb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before any content is set, so it precedes super.onCreate and
		// setContentView.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
			Explode explode=new Explode();
			explode.setDuration(500);
			getWindow().setEnterTransition(explode);
		}
		from_where=getIntent().getIntExtra("from_where",0);
		db_frm=getIntent().getIntExtra("db_frm",0);
		get_type=getIntent().getIntExtra("get_type",0);
		if(db_frm==5 || db_frm==4) {
			// 5: saved files on external storage, 4: entries from the local database
			if(db_frm==5){
				get_files();
			}else if(db_frm==4) {
				sqldb = new sqldb(show_image.this);
				list  = sqldb.select_mof();
			}
		}else{
			// A missing extra gives null, and the screen closes before any pager is built.
			list=(ArrayList<link_id_single>) getIntent().getSerializableExtra("array");
			if(list==null){finish();return;}
			// For db_frm 0 the first passed entry is dropped, so it gets no page and is not
			// counted in limit.
			if(db_frm==0){list.remove(0);}
			if(db_frm==3 || db_frm==2) {
				like=getIntent().getStringExtra("like");
			}
		}
		// For example 30 received entries make the next request start at offset 30, or at 15 for a
		// most-viewed list.
		limit=list.size();
		// A most-viewed list (get_type 2) pages on as type 3, whose offset counts after its first 15
		// rows, as in get_from_db; asking for type 2 again would only repeat those 15.
		if(get_type==2){get_type=3;limit-=15;}

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		pos = getIntent().getIntExtra("pos", 0);
		// ViewPager
		viewPager = findViewById(R.id.pager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(final int position) {
				// Fires on the last page: with 15 entries, selecting position 14 gives 15 >= 15
				// and a fetch; local sources never fetch.
				if (position + 1 >= list.size() && db_frm!=4 && db_frm!=5){
					// The offset passed is the count before this request; limit grows by a page inside
					// getdata before the reply arrives.
					getdata(15, limit,0);
				}
			}
			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});


		// The list must be in its final object before this point, since db_frm 4 replaces it and
		// the adapter keeps the reference it gets here.
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(),list,from_where,db_frm);
		viewPager.setAdapter(adapterViewPager);
		// Set after setAdapter so the pager has pages to move to.
		viewPager.setCurrentItem(pos);

	}

	private void get_files(){
		// Scans the whole external storage tree, then turns the matches into entries.
		ArrayList<File> savedFiles = find_saved_files(Environment.getExternalStorageDirectory());
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < savedFiles.size(); i++) {
			// Collects the names of saved videos, so their still images can be matched below.
			if (savedFiles.get(i).getName().endsWith(".mp4")) {
				items.add(savedFiles.get(i).getName());
			}
		}
		// drop the .jpg preview that belongs to a saved .mp4
		for (int i = 0; i < items.size(); i++) {
			for (int j = 0; j < savedFiles.size(); j++) {
				if (savedFiles.get(j).getName().endsWith(".jpg")) {
					if(savedFiles.get(j).getName().replace(".jpg", "").equals(items.get(i).replace(".mp4", ""))){
						// remove shifts later files left, so j steps back to check the file that
						// moved into this slot; for example a.jpg is dropped when a.mp4 is saved.
						savedFiles.remove(j--);
					}
				}
			}
		}

		// The fourth argument is 1 for .mp4 files and 0 for the rest; other numeric fields stay 0.
		for(int i=0;i<savedFiles.size();i++){
			if(!savedFiles.get(i).getName().endsWith(".mp4")) {
				this.list.add(new link_id_single(0,savedFiles.get(i).getPath(),0,0 , 0, 0,0));
			}else{
				this.list.add(new link_id_single(0,savedFiles.get(i).getPath(),0,1 , 0, 0,0));
			}
		}
	}

	/**
	 * Descends into non-hidden directories and keeps files starting with cole_wallpaper_h and
	 * ending in ch.jpeg, ch.jpg or ch.mp4. Any exception, including the one a null from listFiles
	 * causes, ends the scan of that directory and returns what it found so far.
	 */
	private ArrayList<File> find_saved_files(File root) {
		ArrayList<File> al = new ArrayList<File>();
		File[] files = root.listFiles();
		try {
			for (File singleFile : files) {
				if (singleFile.isDirectory() && !singleFile.isHidden()) {
					al.addAll(find_saved_files(singleFile));
				} else {
					if (singleFile.getName().endsWith("ch.jpeg") || singleFile.getName().endsWith("ch.jpg") || singleFile.getName().endsWith("ch.mp4")) {if(singleFile.getName().startsWith("cole_wallpaper_h")){al.add(singleFile);}
					}
				}
			}
		} catch (Exception e) {
		}
		return al;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The pages ask through this activity, so the answer goes on to the visible page; an empty
		// answer is a cancellation (a request made while another was pending) and is not passed on.
		Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
		if (page != null && grantResults.length > 0) {
			page.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		Intent i= new Intent();
		i.putExtra("array", list);
		// With no entries the pager position means nothing, so the start position plus one is
		// returned instead.
		if(list.size()==0){
			i.putExtra("scroll", pos+1);
		}else{
			i.putExtra("scroll", viewPager.getCurrentItem());
		}
		i.putExtra("limit", limit);
		i.putExtra("db_frm", db_frm);
		setResult(RESULT_OK, i);
		super.onBackPressed();
	}

	/**
	 * can_repeat is 0 on a first call and 1 on the type 3 fallback, which keeps that fallback from
	 * running twice.
	 */
	private void getdata(final int numsub, final int limits, final int can_repeat) {
		if (can_search) {
			can_search = false;
			try {
				String url = "";
				int size=list.size();
				// db_frm 0, 1 and 6 use the general listing with type_serch taken from get_type; 2
				// and 3 filter by like; any other value leaves the address empty.
				if(db_frm==0 || db_frm==1 || db_frm==6){
					if(get_type==0){
						url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits+ "&type_serch=0&from_where="+db_frm;
					}else if(get_type==1){
						url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits+ "&type_serch=1&from_where="+db_frm;
					}else if(get_type==2){
						url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + 0 + "&type_serch=2&from_where="+db_frm;
					}else{
						// num_col is 3 - size%3 + 13, always 14 to 16: size 20 gives 3-2+13 = 14,
						// size 21 gives 16.
						url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=3&num_col="+(3-size%3+13)+"&from_where="+db_frm;
					}
				}else if(db_frm==2){
					if(from_where==0){
						url = "http://wallpapers.example/php_last_v2/get_cat.php?limit=" + limits+ "&like="+like;
					}else{
						url = "http://wallpapers.example/php_last_v2/get_photos_by_albume.php?limit=" + limits+ "&like="+like;
					}
				}else if(db_frm==3){
					url = "http://wallpapers.example/php_last_v2/get_photos_by_albume.php?limit=" + limits+ "&like="+like;
				}

				if(get_type!=2) {
					// limit moves ahead by the count just asked for, before the reply; type 2
					// always asks from offset 0, so limit stays as it is.
					limit += get_type==3 ? 3-size%3+13 : 15;
				}

				// Volley runs these listeners on the main thread, so the list and adapter are only
				// touched there.
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONArray jsonArray = new JSONArray(response);
									JSONArray array = jsonArray.getJSONObject(0).getJSONArray("All_storys");
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										list.add(new link_id_single(jsonObject.getInt("id"), jsonObject.getString("link"), jsonObject.getInt("total_views"), jsonObject.getInt("is_prim"), jsonObject.getInt("cat"), jsonObject.getInt("dawnloaded"),0));
										}
									// Without this notification the pager would not show the new
									// pages.
									adapterViewPager.notifyDataSetChanged();
									can_search = true;
								} catch (JSONException e) {
									can_search = true;
									// can_search was just set back to true, so this call passes
									// the guard; get_type becomes 3 and later paging uses that
									// type too.
									if(can_repeat==0 && get_type==2) {
										get_type=3;
										getdata(0, limits, 1);
									}
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error retries after 5 s through the variant that ignores
						// can_search, so retries continue while can_search stays false and the
						// screen is not finishing.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getdata_can_skip_cansearch(numsub, limits,0);
							}
						}, 5000);
					}
				});
				// Add the request to the RequestQueue.
				if (requestQueue == null) {
					// The queue is made on first use and reused by later requests and retries.
					requestQueue = Volley.newRequestQueue(this);
				}
				// Caching is off, so each page and each retry goes to the network.
				stringRequest.setShouldCache(false);
				requestQueue.add(stringRequest);
			}catch (Exception e){
				// An exception while building the request retries the same offset after 5 seconds,
				// as a network error does.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getdata_can_skip_cansearch(numsub, limits,0);
					}
				}, 5000);
			}
		}
	}


	/**
	 * Same request as getdata but without the can_search check, so only retries call it; each call
	 * sets limit to the page after limits, as getdata did, unless get_type is 2. Once the screen is
	 * finishing, retries stop.
	 */
	private void getdata_can_skip_cansearch(final int numsub, final int limits, final int can_repeat) {
		if(isFinishing()){return;}
		try {
			String url = "";
			int size=list.size();
			if(db_frm==0 || db_frm==1 || db_frm==6){
				if(get_type==0){
					url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits+ "&type_serch=0&from_where="+db_frm;
				}else if(get_type==1){
					url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits+ "&type_serch=1&from_where="+db_frm;
				}else if(get_type==2){
					url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + 0 + "&type_serch=2&from_where="+db_frm;
				}else{
					url = "http://wallpapers.example/php_last_v2/get_all.php?limit=" + limits + "&type_serch=3&num_col="+(3-size%3+13)+"&from_where="+db_frm;
				}
			}else if(db_frm==2){
				if(from_where==0){
					url = "http://wallpapers.example/php_last_v2/get_cat.php?limit=" + limits+ "&like="+like;
				}else{
					url = "http://wallpapers.example/php_last_v2/get_photos_by_albume.php?limit=" + limits+ "&like="+like;
				}
			}else if(db_frm==3){
				url = "http://wallpapers.example/php_last_v2/get_photos_by_albume.php?limit=" + limits+ "&like="+like;
			}

			if(get_type!=2) {
				// Assigning from limits instead of adding means repeated retries of the same
				// offset never push limit past one page.
				limit = limits + (get_type==3 ? 3-size%3+13 : 15);
			}

			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONArray jsonArray = new JSONArray(response);
								JSONArray array = jsonArray.getJSONObject(0).getJSONArray("All_storys");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									list.add(new link_id_single(jsonObject.getInt("id"), jsonObject.getString("link"), jsonObject.getInt("total_views"), jsonObject.getInt("is_prim"), jsonObject.getInt("cat"), jsonObject.getInt("dawnloaded"),0));
								}
								adapterViewPager.notifyDataSetChanged();
								can_search = true;
							} catch (JSONException e) {
								can_search = true;
								// Same one-time switch to type 3 as in getdata; the 1 passed here
								// stops it from happening again.
								if(can_repeat==0 && get_type==2) {
									get_type=3;
									getdata_can_skip_cansearch(0, limits, 1);
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getdata_can_skip_cansearch(numsub, limits,0);
						}
					}, 5000);
				}
			});
			// Add the request to the RequestQueue.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(this);
			}
			stringRequest.setShouldCache(false);
			requestQueue.add(stringRequest);
		}catch (Exception e){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getdata_can_skip_cansearch(numsub, limits,0);
				}
			}, 5000);
		}
	}
}
