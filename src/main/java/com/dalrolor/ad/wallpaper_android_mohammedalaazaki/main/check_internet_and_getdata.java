package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Probes reachability off the main thread, then on the main thread either hides the retry bar
 * and asks get_from_db for the next page, or shows the bar.
 */
public class check_internet_and_getdata extends AsyncTask<String, Void, Integer> {

    private Context context;
    private get_from_db get_from_db;
    private LinearLayout lin_snack;

    public check_internet_and_getdata(Context context, get_from_db get_from_db, LinearLayout linearLayout) {
        this.context = context;
        this.get_from_db = get_from_db;
        this.lin_snack = linearLayout;
    }

    /**
     * Reports only whether the active network claims CONNECTED.
     */
    public Boolean isconnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo active_network_info = connectivityManager.getActiveNetworkInfo();
            return active_network_info != null && active_network_info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // As in frag_cat: at most three connects, and the result is always 0.
        if (soc() == 1 && soc() == 1 && soc() == 1) {
        }
        return 0;
    }

    public Integer soc() {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(System.getProperty("wallpaper.probe.host", "8.8.8.8"), 53);
            socket.connect(socketAddress, 1500);
            socket.close();
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (isconnect() && integer == 0) {
            lin_snack.setVisibility(View.GONE);
            try {
                get_from_db.recscrool();
            } catch (Exception ignored) {
            }
        } else {
            lin_snack.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(integer);
    }
}
