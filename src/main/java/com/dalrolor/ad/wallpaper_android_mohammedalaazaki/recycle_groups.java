/*
 * Shows a horizontal strip of albums, each cell holding a Glide-loaded image and a name taken from
 * list_groups. RecycleViewAdapter creates one of these per album row. Tapping a cell opens the
 * search screen with the album's tag in the "tag" extra, using a scene transition when possible.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.search.search;

import java.util.List;

//this recycle_view is being used in the "row_frag_recent_prim.xml" to show the albums
public class recycle_groups extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<list_groups> list;
    private Context c;


    /**
     * The list is kept by reference and must not be null, since getItemCount and binding read it
     * directly.
     */
    public recycle_groups(List<list_groups> list, Context c) {
        this.list = list;
        this.c = c;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_horizontal_recy, parent, false);
        return new MenuitemViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MenuitemViewHolder menuitemViewHolder = (MenuitemViewHolder) holder;

        Glide.with(c).load(list.get(position).getImg()).into(menuitemViewHolder.img_g);//here i inserted the image into the imageView
        menuitemViewHolder.txt_g.setText(list.get(position).getName());//i assigned the name of album to textView

        menuitemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, and the tag is read from list at that index
                // when the click happens.
                click_albume(list.get(position).getTag());
            }
        });

    }

    /**
     * this function is used to change activity from menu
     *
     * @param tag : @type {String}  this is the tag of album
     * @method click_albume
     */
    private void click_albume(String tag) {

        Intent intent = new Intent(c, search.class);
        intent.putExtra("tag", tag);
        // Scene transitions need Lollipop or later. The cast to Activity sits inside the try, so a
        // non-Activity context throws ClassCastException, which is caught and falls back to a
        // plain startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation((Activity) c);
                c.startActivity(intent, options.toBundle());
            } catch (Exception msg) {
                c.startActivity(intent);
            }
        } else {
            c.startActivity(intent);
        }
    }


    @Override
    public int getItemCount() {
        // Relies on list being non-null; RecycleViewAdapter only builds this adapter after
        // checking its album list for null.
        return list.size();
    }


    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_g;
        private TextView txt_g;


        private MenuitemViewHolder(View view) {
            super(view);
            img_g = view.findViewById(R.id.img_g);
            txt_g = view.findViewById(R.id.txt_g);
        }
    }
}
