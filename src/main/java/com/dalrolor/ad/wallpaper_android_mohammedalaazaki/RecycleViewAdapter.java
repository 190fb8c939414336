/*
 * Feeds a RecyclerView with wallpaper rows from a list of link_id_single items, picking one of two
 * row layouts by each item's type_view. View type 0 shows one thumbnail with a view count; any
 * other value shows a horizontal nested list of albums built with recycle_groups. Thumbnails are
 * loaded through Glide by load_from_url, which keeps retrying failed loads. Tapping a thumbnail
 * goes through show_image_intent, which may raise the item's local view count depending on sqldb.
 * It then starts show_image for a result, passing the whole list and the db_frm, get_type and like
 * values in the bundle.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image.show_image;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<link_id_single> list;
    private Context context;
    private List<list_groups> list_groups;
    /**
     * get_type is set only by the first constructor and like only by the second; the unset one
     * stays 0 or null, and both are always sent to show_image.
     */
    private int get_type;
    private String like = null;
    private Activity activity;
    /**
     * db_frm decides whether list_groups is refreshed and how the clicked position is translated
     * in show_image_intent.
     */
    private int db_frm;
    private sqldb sqldb;
    /**
     * Request code passed to startActivityForResult so the hosting activity can recognise results
     * coming back from show_image.
     */
    public final int REQUEST_CODE = 16;


    public List<list_groups> getList_groups() {
        return list_groups;
    }

    public void setList_groups(List<list_groups> list_groups) {
        this.list_groups = list_groups;
    }

    public RecycleViewAdapter(ArrayList<link_id_single> list, Activity context, int db_frm, int get_type) {
        this.context = context;
        this.list = list;
        this.get_type = get_type;
        this.activity = context;
        this.db_frm = db_frm;
        sqldb = new sqldb(context);
    }


    public RecycleViewAdapter(ArrayList<link_id_single> list, Activity context, int db_frm, String like) {
        this.context = context;
        this.list = list;
        this.like = like;
        this.activity = context;
        this.db_frm = db_frm;
        sqldb = new sqldb(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is the item's type_view: 0 picks the
        // single-image row and every other value the album row.
        if (viewType == 0) {
            View view1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_frag_recent, parent, false);
            return new MenuitemViewHolder(view1);
        } else {
            View view1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_frag_recent_prim, parent, false);
            return new MenuitemViewHolder2(view1);
        }
    }


    /**
     * id is checked against sqldb, pos indexes list, views is the count before this click and cat
     * is forwarded to show_image.
     */
    private void show_image_intent(int id, final int pos, int views, int cat) {

        Log.e("sasaksa", "db_frm=" + db_frm);
        Log.e("sasaksa", "db_frm=" + db_frm);

        // With db_frm 0, the first item's album list is cached in list_groups.
        if (db_frm == 0) {
            list_groups = list.get(0).getList();
        }
        // When select_show returns false for this id, the view count is raised by one in memory
        // and the whole list is redrawn. The bundle below still carries the count from before the
        // click.
        if (!sqldb.select_show(id)) {
            list.get(pos).setViews(views + 1);
            notifyDataSetChanged();
        }

        Intent intent = new Intent(context, show_image.class);
        Bundle bundle = new Bundle();

        bundle.putInt("from_where", 0);
        bundle.putInt("cat", cat);
        bundle.putInt("views", views);
        // With db_frm 0 the position is shifted down by one, so a tap on adapter position 3
        // reaches show_image as 2.
        if (db_frm == 0) {
            bundle.putInt("pos", pos - 1);
        } else {
            bundle.putInt("pos", pos);
        }
        bundle.putInt("db_frm", db_frm);
        bundle.putString("like", like);
        bundle.putInt("get_type", get_type);
        // The whole list travels in the intent as a Serializable, which link_id_single supports by
        // implementing Serializable.
        bundle.putSerializable("array", list);
        intent.putExtras(bundle);

        // Scene transitions need Lollipop or later. If building or using the options throws, the
        // activity is started again without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation(activity);
                activity.startActivityForResult(intent, REQUEST_CODE, options.toBundle());
            } catch (Exception ex) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 0) {
            // For type 0 items, the link is rewritten into a category-specific thumbnail URL.
            // Other types use the link plus ".jpg" and show the txt_type label.
            if (list.get(position).getType() == 0) {
                MenuitemViewHolder menuitemViewHolder = (MenuitemViewHolder) holder;
                menuitemViewHolder.txt_type.setVisibility(View.GONE);

                String cat = get_cat(list.get(position).getCat());

                // The link is split at character 29, and the category folder plus "/168x300/" is
                // inserted there before "168x300.jpg" is appended. For example, with cat 5 the
                // result is the first 29 characters, then "cars/168x300/", then the rest of the
                // link, then "168x300.jpg". A link shorter than 29 characters throws
                // StringIndexOutOfBoundsException.
                String new_url = list.get(position).getLink().substring(0, 29) + cat + "/168x300/" +
                        list.get(position).getLink().substring(29) + "168x300.jpg";
                load_from_url(new_url, menuitemViewHolder.imageView1);
                menuitemViewHolder.txt_view_row_1.setText(String.valueOf(list.get(position).getViews()));
                menuitemViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured at bind time; id, views and cat are read from list
                        // again when the click happens.
                        show_image_intent(list.get(position).getId(), position, list.get(position).getViews(), list.get(position).getCat());
                    }
                });
            } else {
                MenuitemViewHolder menuitemViewHolder = (MenuitemViewHolder) holder;
                menuitemViewHolder.txt_type.setVisibility(View.VISIBLE);
                load_from_url(list.get(position).getLink() + ".jpg", menuitemViewHolder.imageView1);
                menuitemViewHolder.txt_view_row_1.setText(String.valueOf(list.get(position).getViews()));
                menuitemViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_image_intent(list.get(position).getId(), position, list.get(position).getViews(), list.get(position).getCat());
                    }
                });
            }
        } else {

            //the arrayList's size = 0 means there's no items added to the arrayList and the item will be hide
            MenuitemViewHolder2 menuitemViewHolder2 = (MenuitemViewHolder2) holder;

            // Album rows with no list, or an empty one, are hidden with GONE but still count
            // toward getItemCount.
            if (list.size() == 0 || list.get(position).getList() == null) {
                menuitemViewHolder2.itemView.setVisibility(View.GONE);
            } else {
                //if the list_groups size = 0 means there are no groups, it will be hide the item
                if (list.get(position).getList().size() == 0) {
                    menuitemViewHolder2.itemView.setVisibility(View.GONE);
                } else {
                    menuitemViewHolder2.itemView.setVisibility(View.VISIBLE);
                }
                //now i added the items into a recycleView
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // A new horizontal layout manager and recycle_groups adapter are created on every
                // bind, even when the album list is empty.
                recycle_groups adapter = new recycle_groups(list.get(position).getList(), context);
                menuitemViewHolder2.rec.setLayoutManager(llm);
                menuitemViewHolder2.rec.setAdapter(adapter);
            }


        }

    }

    /**
     * Loads the URL with a 10%-size thumbnail shown first. On failure, a retry is posted after 5
     * seconds on the current thread's looper; it redraws the whole list and calls load_from_url
     * again with the same URL and view. Every further failure schedules another retry.
     */
    private void load_from_url(final String full_link, final ImageView img) {
        try {
            Glide.with(context).load(full_link).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            load_from_url(full_link, img);
                        }
                    }, 5000);

                    // Returning false lets Glide go on to update the target as it normally would.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(img);
        } catch (Exception e) {

        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // type_view decides which layout onCreateViewHolder inflates.
        return list.get(position).getType_view();

    }

    /**
     * Maps category numbers to the folder names used in thumbnail URLs; for example, 5 gives
     * "cars" and 19 gives "space". Numbers without a branch, such as 0 or 18, fall through to
     * "other". Case is kept as written, so 7, 8 and 12 return capitalised names.
     */
    private String get_cat(int cat) {
        if (cat == 1) {
            return "3d";
        } else if (cat == 2) {
            return "animals";
        } else if (cat == 3) {
            return "anim";
        } else if (cat == 5) {
            return "cars";
        } else if (cat == 4) {
            return "dark";
        } else if (cat == 6) {
            return "city";
        } else if (cat == 7) {
            return "Fantasy";
        } else if (cat == 9) {
            return "food";
        } else if (cat == 8) {
            return "Flowers";
        } else if (cat == 11) {
            return "movies";
        } else if (cat == 10) {
            return "motorcycle";
        } else if (cat == 13) {
            return "nature";
        } else if (cat == 12) {
            return "Music";
        } else if (cat == 15) {
            return "love";
        } else if (cat == 14) {
            return "games";
        } else if (cat == 17) {
            return "technologies";
        } else if (cat == 16) {
            return "sport";
        } else if (cat == 19) {
            return "space";
        }
        return "other";


    }


    /**
     * Holder for the single-thumbnail row: the image, the view-count text and the type label.
     */
    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView1;
        private TextView txt_view_row_1, txt_type;

        private MenuitemViewHolder(View view) {
            super(view);
            imageView1 = view.findViewById(R.id.row_frag_img_1);
            txt_view_row_1 = view.findViewById(R.id.txt_view_row_1);
            txt_type = view.findViewById(R.id.txt_type);
        }
    }

    /**
     * Holder for the album row, which holds the nested horizontal RecyclerView.
     */
    private class MenuitemViewHolder2 extends RecyclerView.ViewHolder {
        private RecyclerView rec;

        private MenuitemViewHolder2(View view) {
            super(view);
            rec = view.findViewById(R.id.rec);
        }
    }
}
