/*
 * Shows image files in a grid where each one can be selected, loading each path with Glide. Each
 * path_click carries a click flag of 0 or 1, and a tap flips it, refreshes the grid and updates
 * two outside views. img_del shows while at least one image is selected. rdio is checked when a
 * tap selects the last unselected image and unchecked on any deselection.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;

import java.io.File;
import java.util.List;

public class rec_auto_wallpaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<path_click> list;
    private Context c;
    private CheckBox rdio;
    private ImageView img_del;

    public rec_auto_wallpaper(Context c, List<path_click> list, CheckBox rdio, ImageView img_del) {
        this.list = list;
        this.c = c;
        this.rdio = rdio;
        this.img_del = img_del;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MenuitemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MenuitemViewHolder mv = ((MenuitemViewHolder) holder);
        // The path is loaded as a local file.
        Glide.with(c).load(new File(list.get(position).getPath())).into(mv.imageView1);
        mv.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean is_find = false;
                // Selecting shows img_del, then scans for any item still at 0; the assignment i =
                // list.size() ends the loop at the first one found. Example: with 3 items and 2
                // selected, tapping the third finds none and checks rdio.
                if (list.get(position).getClick()==0) {
                    img_del.setVisibility(View.VISIBLE);
                    list.get(position).setClick(1);
                    // Rebinding every row makes the dimming and check mark follow the new flag.
                    notifyDataSetChanged();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getClick() == 0) {
                            i = list.size();
                            is_find = true;
                        }
                    }
                    if (!is_find)
                        rdio.setChecked(true);
                } else {
                    // Deselecting always unchecks rdio; img_del hides only when no item is left at
                    // 1.
                    rdio.setChecked(false);
                    list.get(position).setClick(0);
                    notifyDataSetChanged();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getClick() == 1) {
                            i = list.size();
                            is_find = true;
                        }
                    }
                    if (!is_find)
                        img_del.setVisibility(View.GONE);
                }
            }
        });

        // Views are recycled, so both branches set the alpha and the check mark; the fill-after
        // animation at 1 clears a 0.5 dim left over from an earlier row.
        if(list.get(position).getClick()==0) {
            AlphaAnimation alpha = new AlphaAnimation(1, 1);
            alpha.setFillAfter(true);
            mv.imageView1.startAnimation(alpha);
            mv.img_check.setVisibility(View.GONE);
        }else{
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setFillAfter(true);
            mv.imageView1.startAnimation(alpha);
            mv.img_check.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView1,img_check;

        private MenuitemViewHolder(View view) {

            super(view);
            imageView1 = view.findViewById(R.id.row_frag_img_1);
            img_check = view.findViewById(R.id.img_check);
        }
    }
}
