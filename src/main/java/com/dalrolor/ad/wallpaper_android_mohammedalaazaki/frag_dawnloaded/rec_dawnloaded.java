/*
 * Backs the saved-files grid of frag_dawnloaded: each cell shows an image file or, for a video,
 * the .jpg beside it, and a tap opens the image viewer at that position. getItemViewType splits
 * entries by extension, and onBindViewHolder uses that type to choose what to load.
 * show_image_intent also starts an interstitial ad load that shows the ad once it arrives, apart
 * from the viewer launch. The viewer is started with REQUEST_CODE and db_frm 5, which
 * frag_dawnloaded's onActivityResult checks.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_dawnloaded;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.io.File;
import java.util.List;

public class rec_dawnloaded extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * frag_dawnloaded's myimage list, held by reference.
     */
    private List<File> list;
    /**
     * frag_dawnloaded compares returned results against this value.
     */
    public final int REQUEST_CODE = 16;
    private Context context;
    private Activity activity;

    public rec_dawnloaded(List<File> arrayList, Activity activity) {
        context = activity;
        this.activity = activity;

        this.list = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frag_recent, parent, false);
        return new MenuitemViewHolder(view);
    }

    /**
     * pos is the cell index; from is passed through as an extra, and onBindViewHolder always gives
     * 0.
     */
    public void show_image_intent(int pos, int from) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads asynchronously; the listener set below shows it only when onAdLoaded fires.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(adRequest);
// Prepare an interstitial ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });


        // The viewer starts at once, without waiting for the ad.
        Intent intent = new Intent(context, show_image.class);
        intent.putExtra("from_where", 1);
        intent.putExtra("pos", pos);
        intent.putExtra("from", from);
        // db_frm 5 marks this screen; frag_dawnloaded scrolls only when the result carries it.
        intent.putExtra("db_frm", 5);
        // Scene transitions exist from Lollipop on; if building them fails, the viewer starts
        // without options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                activity.startActivityForResult(intent, REQUEST_CODE, options.toBundle());
            } catch (Exception ignored) {
                activity.startActivityForResult(intent, REQUEST_CODE);

            }
        } else {

            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuitemViewHolder fragViewHolder = (MenuitemViewHolder) holder;
        // Reset on every bind so a recycled holder never keeps it visible.
        fragViewHolder.lin_v_1.setVisibility(View.INVISIBLE);


        // Holders are pooled per view type, so hiding txt_type for images does not affect video
        // holders.
        if (fragViewHolder.getItemViewType() == 0) {
            fragViewHolder.txt_type.setVisibility(View.GONE);
            Glide.with(context).load(list.get(position)).thumbnail(0.1f).into(fragViewHolder.imageView1);

        } else {

            // For a video the thumbnail is the .jpg of the same name, the one frag_dawnloaded
            // removed from the list; String.replace changes every .mp4 in the path.
            File file = new File(list.get(position).getPath().replace(".mp4", ".jpg"));

            Glide.with(context).load(file).thumbnail(0.1f).into(fragViewHolder.imageView1);

        }

        fragViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured when this holder was bound.
                show_image_intent(position, 0);


            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // 0 for images, 1 for anything else (videos)
        if (list.get(position).getName().endsWith(".jpg") || list.get(position).getName().endsWith(".jpeg")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView1;
        private LinearLayout lin_v_1;
        private TextView txt_type;

        private MenuitemViewHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.row_frag_img_1);
            lin_v_1 = itemView.findViewById(R.id.lin_v_1);
            txt_type = itemView.findViewById(R.id.txt_type);
        }
    }
}
