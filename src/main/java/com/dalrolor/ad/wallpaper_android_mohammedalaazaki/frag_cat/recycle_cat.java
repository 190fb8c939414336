/*
 * Draws the category rows from the list frag_cat owns and opens the album screen when one is
 * tapped. It holds that list by reference, so it sees every change the fragment makes, and after
 * launching a category it empties the same list; the fragment's onResume refills it. Rows whose
 * getType() is not 0 keep their space but are hidden.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_cat;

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
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_albume.show_albume;

import java.util.List;

public class recycle_cat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    /**
     * The fragment's own list instance, not a copy.
     */
    private List<cat_name_img> list;
    private Activity activity;


    public recycle_cat(List<cat_name_img> list, Activity activity) {
        this.list = list;
        // activity starts the next screen with a transition; context, the same object, feeds
        // Glide.
        this.activity = activity;
        context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fag_cat, parent, false);
        return new MenuitemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuitemViewHolder menuitemViewHolder = (MenuitemViewHolder) holder;
        // Only type 0 entries are filled in; others are hidden with INVISIBLE, so they still take
        // up a row.
        if (list.get(position).getType() == 0) {
            menuitemViewHolder.txt_name.setText(list.get(position).getName());
            // Shows whatever count the entry holds; frag_cat overwrites it when the server
            // responds and then redraws.
            menuitemViewHolder.txt_count.setText(String.valueOf(list.get(position).getCount()));
            menuitemViewHolder.cat_lin.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position).getLink()).into(menuitemViewHolder.image_cat);
            // The listener reads the list at click time by the bound position; if the list was
            // emptied in between, the resulting IndexOutOfBoundsException is swallowed.
            menuitemViewHolder.cat_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        click_albume(list.get(position).getTags(), list.get(position).getName());
                    } catch (Exception ignored) {
                    }
                }
            });

        } else {
            menuitemViewHolder.cat_lin.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Passes the tag and name as extras to the album screen, started for a result with request
     * code 0.
     */
    private void click_albume(int tag, String name) {

        Intent intent = new Intent(context, show_albume.class);
        intent.putExtra("tag", tag);
        intent.putExtra("name", name);

        // Scene transitions exist from Lollipop on; if building them fails, the screen is started
        // without options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                activity.startActivityForResult(intent, 0, options.toBundle());
            } catch (Exception ignored) {
                activity.startActivityForResult(intent, 0);
            }
        } else activity.startActivityForResult(intent, 0);

        // Empties the shared list right after launching, so the rows are gone until frag_cat's
        // onResume rebuilds them and asks for the counts again.
        list.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // Every entry uses the same row layout, so all rows share one holder pool.
        return 0;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_cat;
        private TextView txt_name;
        private TextView txt_count;
        private LinearLayout cat_lin;


        private MenuitemViewHolder(View itemView) {
            super(itemView);
            image_cat = itemView.findViewById(R.id.img_cat);
            txt_name = itemView.findViewById(R.id.name_cat);
            txt_count = itemView.findViewById(R.id.count_cat);
            cat_lin = itemView.findViewById(R.id.cat_lin);
        }
    }
}
