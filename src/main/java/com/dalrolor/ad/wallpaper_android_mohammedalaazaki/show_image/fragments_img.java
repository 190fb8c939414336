/*
 * Shows one wallpaper inside a pager page, either as a still image (type 0) or as a looping video
 * (type 1), and lets the user favourite, download, share or apply it. newInstance packs the item's
 * fields into arguments, onCreate unpacks them, and onCreateView picks a layout by type. It then
 * branches on from_where: remote items are fetched in stages (preview first, then the full item),
 * while local items are shown or played directly. Three arrow buttons move the action menu between
 * a collapsed state, a first row (apply, download, share) and a second row (home, lock, both
 * screens) whose clicks end in WallpaperManager. View and download counts go out through Volley
 * requests on one lazily built queue, and the local sqldb records which ids were already counted.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper.FileDownloader;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper.VideoWallpaperService;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.sqldb;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the item's state, read from arguments in onCreate. Views are looked up once in
 * onCreateView and reused by the click handlers, the Glide listeners and the media callbacks.
 */
public class fragments_img extends Fragment {
    /**
     * Item id; it keys the favourite, view and download records in sqldb and the server counter
     * requests.
     */
    private int id;
    private int views;
    /**
     * Download count shown in txt_count_dawnloaded_s; getdata replaces it with the server's count
     * plus one.
     */
    private int download;
    private int cat;
    private int type;
    private int position;
    /**
     * Non-null only while the download progress dialog is open. Progress callbacks check it before
     * touching progressBar and text_progress, which dismissProgressDialog clears together with it.
     */
    private AlertDialog alert_progress;
    /**
     * One third of the screen height, set for type 1 pages and read later by the posted runnable
     * that places the play button.
     */
    private int height;
    private String link;
    private View v;
    /**
     * Set only for type 1 pages and null on image pages, which is why the lifecycle methods check
     * it before touching playback.
     */
    private VideoView  videoView = null;
    private ProgressBar progressBar;
    private TextView cancel;
    private TextView text_progress;
    /**
     * Cache file path without its extension; ".mp4" is appended when the downloaded video is
     * played or deleted.
     */
    private String path;
    private LinearLayout lin_share = null;
    private ImageView lin_shareshow_btn = null;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    /**
     * 0 means the item comes from the server and gets previews, counters and the favourite star;
     * any other value treats link as a local item shown directly.
     */
    private int from_where;
    /**
     * 4 hides the download counter row; 5 makes the type 1 apply action copy link into the cache
     * before opening the live wallpaper picker.
     */
    private int db_frm;
    private sqldb sqldb;
    /**
     * Set only for type 0 pages; its loaded bitmap is what gets saved, shared and applied as
     * wallpaper.
     */
    private ImageView img = null;
    private TextView txt_count_dawnloaded_s = null;
    /**
     * Shared scratch field reassigned by many handlers. Each load creates a fresh Animation, so
     * every listener is attached only to the instance it was set on.
     */
    private Animation animation;
    private RelativeLayout rel_s;
    private LinearLayout lin_ki_and_ra_show;
    private LinearLayout lin_set_wallpaper_show;
    private LinearLayout lin_dawnloads_show;
    private ImageView img_vis;
    private LinearLayout lin;
    /**
     * Placeholder shown while loading: the small thumbnail for images, the blurred backdrop for
     * videos.
     */
    private ImageView img_for_invasable;
    /**
     * Mirrors whether id is in favourites; it is set from sqldb in onCreateView and flipped by
     * each star tap.
     */
    private boolean likes = false;
    private LinearLayout lin_kafil_show;
    private LinearLayout lin_ra_show;
    /**
     * True while the overlay controls are visible; the eye button toggles it.
     */
    private boolean show = true;
    private ImageView lin_kafil_show_btn;
    private ImageView lin_set_wallpaper_show_btn;
    private ImageView lin_dawnloads_show_btn;
    private ImageView lin_ki_and_ra_show_btn;
    private ImageView btn_set_main_screen;
    /**
     * Play button on remote video pages; its size and margins are set only after layout in
     * onCreateView.
     */
    private ImageView imageButton4;
    /**
     * Together with runnable, holds the pending 10-second retry of a failed video download so that
     * dismissProgressDialog can cancel it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Sharp preview on video pages that also marks the playback state: VISIBLE while the cached
     * video has not started, GONE once it has, which onResume relies on.
     */
    private ImageView img_blur = null;
    /**
     * Request code that ties the storage permission request to onRequestPermissionsResult.
     */
    private final int req_perm = 101;
    /**
     * Created on first use by getdata or updates_view_and_danwloded and then shared by both.
     */
    private RequestQueue requestQueue2;

    /**
     * Inflates the layout for type, finds the views and wires the listeners, then starts loading:
     * staged remote previews when from_where is 0, direct display otherwise. The root is also kept
     * in v, which later callbacks use to find the loader and counter views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only types 0 and 1 inflate a layout; v becomes the root that every later findViewById
        // goes through.
        if (type == 0)
            v = inflater.inflate(R.layout.pager, container, false);
        else if (type == 1)
            v = inflater.inflate(R.layout.pager_video, container, false);
        // A new sqldb is built each time the view is created; the star, view and download checks
        // all go through it.
        sqldb = new sqldb(getActivity());

        // Forces left-to-right layout on the root, so the left and right slide animations of the
        // button rows keep their direction in right-to-left locales.
        ViewCompat.setLayoutDirection(v.findViewById(R.id.rel_s), ViewCompat.LAYOUT_DIRECTION_LTR);

        rel_s = v.findViewById(R.id.rel_s);
        img_for_invasable = v.findViewById(R.id.img_s);
        lin_set_wallpaper_show = v.findViewById(R.id.lin_set_wallpaper_show);
        lin_dawnloads_show = v.findViewById(R.id.lin_dawnloads_show);
        // Share controls exist only on image pages; onclicks skips the share wiring while these
        // fields stay null.
        if (type == 0) {
            lin_share = v.findViewById(R.id.lin_share);
            lin_shareshow_btn = v.findViewById(R.id.lin_shareshow_btn);
        }
        lin_kafil_show = v.findViewById(R.id.lin_kafil_show);
        lin_ra_show = v.findViewById(R.id.lin_ra_show);
        lin_ki_and_ra_show = v.findViewById(R.id.lin_ki_and_ra_show);
        txt_count_dawnloaded_s = v.findViewById(R.id.txt_count_dawnloaded_s);
        ImageView star = v.findViewById(R.id.star);
        imageButton1 = v.findViewById(R.id.btn_more_s);
        imageButton2 = v.findViewById(R.id.btn_more_s2);
        imageButton3 = v.findViewById(R.id.btn_more_s3);
        lin = v.findViewById(R.id.lin_buttons);
        img_vis = v.findViewById(R.id.img_vis);
        if (type == 0) {

            img = v.findViewById(R.id.img_show_wallpaper);
        } else {
            videoView = v.findViewById(R.id.videoView);
            img_blur = v.findViewById(R.id.img_blur);
            imageButton4 = v.findViewById(R.id.btn_more_s4);
            // Sizes the preview to two thirds of the screen in each direction. Example: a
            // 1080x1920 display gives x = 360 and height = 640, so img_blur becomes 720x1280 and
            // is centred.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int x = size.x / 3;
            height = size.y / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x * 2, height * 2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            img_blur.setLayoutParams(params);
            // Posted so it runs after layout, when the button's measured size is known; before
            // layout getWidth and getHeight return 0. With height = 640 and an 80-pixel button,
            // the bottom margin is 320 - 40 = 280.
            imageButton4.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageButton4.getWidth(), imageButton4.getHeight());
                    param.setMargins(0, 0, 0, (height / 2) - (imageButton4.getHeight() / 2));
                    param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                    imageButton4.setLayoutParams(param);
                }
            });


            // The play button makes the first download attempt (run = 0), which is the only
            // attempt that opens the progress dialog.
            imageButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download_video_cache(videoView, 0);
                }
            });

        }
        btn_set_main_screen = v.findViewById(R.id.btn_set_main_screen);
        lin_kafil_show_btn = v.findViewById(R.id.lin_kafil_show_btn);
        lin_ki_and_ra_show_btn = v.findViewById(R.id.lin_ki_and_ra_show_btn);
        lin_dawnloads_show_btn = v.findViewById(R.id.lin_dawnloads_show_btn);
        lin_set_wallpaper_show_btn = v.findViewById(R.id.lin_set_wallpaper_show_btn);

        // Must run after every view above has been found, because onclicks attaches listeners
        // without null checks, except for the share pair.
        onclicks();

        // Remote items show the server download count unless db_frm is 4, then start the
        // thumbnail-to-full load chain.
        if (from_where == 0) {
            if (db_frm != 4) {
                txt_count_dawnloaded_s.setText(String.valueOf(download));
            } else {
                v.findViewById(R.id.lin_daw_s).setVisibility(View.GONE);
            }

            load_first_image(img_vis, v, rel_s, img_for_invasable, img, videoView);
        } else {
            // Local items skip the previews: the controls appear at once, the button row slides
            // up, and the download counter and download entry are hidden.
            img_vis.setVisibility(View.VISIBLE);
            lin.setVisibility(View.VISIBLE);
            v.findViewById(R.id.lin_daw_s).setVisibility(View.INVISIBLE);
            lin_dawnloads_show.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(getActivity(),R.anim.move_to_up);
            v.findViewById(R.id.lin_btn_s).setAnimation(animation);
            // Looked up again here; the null check covers layouts that lack these two views.
            ImageView imageButton4 = v.findViewById(R.id.btn_more_s4);
            img_blur = v.findViewById(R.id.img_blur);
            if (img_blur != null && imageButton4 != null) {

                img_blur.setVisibility(View.GONE);
                imageButton4.setVisibility(View.GONE);
            }


            load_video(videoView, position, v, rel_s, img_for_invasable, img_vis, img);

        }
        // The favourite star is offered only for remote items, and its first state comes from
        // sqldb.
        if (from_where == 0) {
            if (sqldb.selct_fav_is(id)) {
                star.setImageResource(R.drawable.heart_on);
                likes = true;
            } else {
                likes = false;
                star.setImageResource(R.drawable.heart_off);
            }
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips likes and writes the matching insert or delete, so the heart
                    // icon, likes and the favourites table change together.
                    if (likes) {
                        likes = false;
                        sqldb.delete_mof(id);
                        star.setImageResource(R.drawable.heart_off);

                    } else {
                        likes = true;
                        sqldb.insert_mof(id, link, cat, views, type);
                        star.setImageResource(R.drawable.heart_on);
                    }

                }
            });
        } else {
            star.setVisibility(View.INVISIBLE);
        }
        // The eye button toggles the overlay. Hiding fades out the counter row, the action bar and
        // the back button, while the eye itself only dims to 25% and changes icon, so it stays
        // tappable to bring them back.
        img_vis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show) {

                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.invisable);
                    final Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.invisable_nos);
                    final LinearLayout linearLayout = v.findViewById(R.id.lin_daw_s);
                    final ImageButton imageButton = v.findViewById(R.id.img_back);
                    // The counter row is animated only when it was shown to begin with: a remote
                    // item whose db_frm is not 4.
                    if (from_where == 0 && db_frm != 4) {
                        linearLayout.startAnimation(animation);
                    }
                    lin.startAnimation(animation);
                    imageButton.startAnimation(animation);
                    img_vis.startAnimation(animation2);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            img_vis.setAlpha(.25f);
                            img_vis.setImageResource(R.drawable.ic_visibility_off_black_24dp);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        // Visibility changes only once the fade ends, so the views animate out
                        // instead of vanishing at once.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (from_where == 0 && db_frm != 4) {
                                linearLayout.setVisibility(View.INVISIBLE);

                            }
                            lin.setVisibility(View.INVISIBLE);
                            imageButton.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    // Flipped right away, before the animations finish, so a quick second tap
                    // starts the reverse animation.
                    show = false;
                } else {

                    // Reverse of the hide branch: the views fade back in and become VISIBLE when
                    // done, and the eye returns to full alpha with the normal icon.
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.visable);
                    final Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.visable_nos);

                    final LinearLayout linearLayout = v.findViewById(R.id.lin_daw_s);
                    final ImageButton imageButton = v.findViewById(R.id.img_back);

                    if (from_where == 0 && db_frm != 4) {
                        linearLayout.startAnimation(animation);

                    }
                    lin.startAnimation(animation);
                    imageButton.startAnimation(animation);
                    img_vis.startAnimation(animation2);

                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            img_vis.setAlpha(1);
                            img_vis.setImageResource(R.drawable.ic_visibility_black_24dp);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (from_where == 0 && db_frm != 4) {
                                linearLayout.setVisibility(View.VISIBLE);


                            }
                            lin.setVisibility(View.VISIBLE);
                            imageButton.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    show = true;
                }

            }
        });
        ImageButton imageButton = v.findViewById(R.id.img_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_ac();
            }
        });

        return v;
    }

    /**
     * Shows a local item. For type 0, link is decoded as a file into img, and on success the
     * loader is cleared as load_image_1 does. For type 1, link is handed to the VideoView, which
     * starts once prepared and restarts on completion so it loops.
     */
    private void load_video(final VideoView videoView, final int position, final View v, final RelativeLayout rel_s, final ImageView img_for_invasable, final ImageView img_vis, ImageView img) {
        if (type == 0) {
            File img_path = new File(link);
            if (getActivity() != null) {
                Glide.with(getActivity()).load(img_path).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false lets Glide apply its normal failure handling; local
                        // files get no retry.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        try {
                            lin.setVisibility(View.VISIBLE);
                            // Removing the loader and the preview from rel_s leaves the full image
                            // in view; any exception from these view changes is swallowed so it
                            // cannot interrupt the load.
                            rel_s.removeView(v.findViewById(R.id.avi_show_img));
                            img_for_invasable.setVisibility(View.GONE);
                            img_vis.setVisibility(View.VISIBLE);
                            rel_s.removeView(img_for_invasable);
                        } catch (Exception ignored) {

                        }
                        return false;
                    }
                }).into(img);
            }

        } else {

            videoView.setVideoPath(link);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    try {
                                                        // Below API 16 the action bar stays hidden for
                                                        // videos; from API 16 on it appears once playback
                                                        // can start.
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                            lin.setVisibility(View.GONE);
                                                        } else {
                                                            lin.setVisibility(View.VISIBLE);
                                                        }

                                                        v.findViewById(R.id.avi_show_img).setVisibility(View.GONE);
                                                        img_vis.setVisibility(View.VISIBLE);
                                                        img_for_invasable.setVisibility(View.GONE);
                                                        videoView.start();

                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
            );
            videoView.
                    setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    // Restarting on completion is what makes the video
                                                    // loop.
                                                    videoView.start();
                                                }
                                            }
                    );
            videoView.
                    setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                           @Override
                                           public boolean onError(MediaPlayer mp, int what, int extra) {
                                               // Returning false leaves VideoView's default error
                                               // handling in place.
                                               return false;
                                           }
                                       }
                    );

        }

    }

    /**
     * Handles the answer to the storage permission request. If granted, the download continues; if
     * denied, a dialog offers to ask again through check_permission, and its negative button just
     * closes. An empty grantResults array throws on index 0, and the catch asks for the permission
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == req_perm) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    make_folders();
                    dawnload();
                } else {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.Sorry));
                        builder.setMessage(getResources().getString(R.string.permission));
                        builder.setPositiveButton(getResources().getString(R.string.Question_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                check_permission();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.Refusal), null);
                        builder.show();
                    }
                }
            } catch (Exception e) {
                check_permission();
            }
        }
    }

    /**
     * First stage of the remote load chain. Type 0 fetches a small thumbnail into
     * img_for_invasable, and once it arrives starts load_image_1 and counts a view. Type 1 fetches
     * a still preview behind the play button plus a blurred copy as backdrop. A failed preview
     * load retries the whole stage every 5 seconds, with no retry limit.
     */
    private void load_first_image(final ImageView img_vis, final View v, final RelativeLayout rel_s, final ImageView img_for_invasable, final ImageView img, final VideoView videoView) {

        try {
            if (type == 0) {
                if (getActivity() != null) {
                    // Builds the thumbnail URL by inserting the category folder and size after the
                    // first 29 characters of link. Example: link = P + "abc", with P 29 characters
                    // long, and cat = 5 gives P + "cars/168x300/abc168x300.jpg". A link shorter
                    // than 29 characters throws here, and the outer catch leaves the loader
                    // showing.
                    Glide.with(getActivity()).load(link.substring(0, 29) + get_cat(cat) + "/168x300/"
                                    + link.substring(29) + "168x300.jpg").listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, final Target<Drawable> target, boolean isFirstResource) {

                                    // Handler() binds to the calling thread's looper, which for
                                    // Glide's result callbacks is the main thread, so the retry
                                    // runs there.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("onError", "error");
                                            load_first_image(img_vis, v, rel_s, img_for_invasable, img, videoView);

                                        }
                                    }, 5000);

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Only a successful thumbnail moves on to the large image, and
                                    // the view is counted at this point with getdata(id, 0).
                                    load_image_1(img_vis, v, rel_s, img_for_invasable, img, videoView);
                                    getdata(id, 0);
                                    return false;
                                }
                            }

                    ).into(img_for_invasable);
                }

            } else if (type == 1) {
                if (getActivity() != null) {

                    // For videos, link + ".jpg" is the still preview; the video itself is fetched
                    // only when the play button is pressed.
                    Glide.with(getActivity()).load(link + ".jpg").listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("onError", "error");
                                    load_first_image(img_vis, v, rel_s, img_for_invasable, img, videoView);
                                }
                            }, 5000);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Shows the play button and the preview, hides the loader and counts
                            // the view.
                            imageButton4.setVisibility(View.VISIBLE);
                            img_blur.setVisibility(View.VISIBLE);
                            v.findViewById(R.id.avi_show_img).setVisibility(View.GONE);
                            getdata(id, 0);
                            return false;
                        }
                    }).into(img_blur);
                    // BlurTransformation(25, 10) uses radius 25 and sampling 10 for the backdrop.
                    // This request has no listener, so only the sharp preview request drives
                    // retries.
                    Glide.with(getActivity()).load(link + ".jpg").apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 10))).into(img_for_invasable);

                }
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Second stage for type 0: fetches the 1080x1920 medium image into img. On success it reveals
     * the action bar and the eye button and removes the loader and thumbnail from rel_s; on
     * failure it retries itself every 5 seconds. Other types do nothing here.
     */
    private void load_image_1(final ImageView img_vis, final View v, final RelativeLayout rel_s, final ImageView img_for_invasable, final ImageView img, final VideoView videoView) {
        try {
            if (type == 0) {
                if (getActivity() != null) {
                    // Uses the same split of link as the thumbnail URL. Example with P + "abc" and
                    // cat = 13: P + "nature/1080x1920_med/abc1080x1920_meduim.jpg".
                    Glide.with(getActivity()).load(link.substring(0, 29) + get_cat(cat) + "/1080x1920_med/"
                                    + link.substring(29) + "1080x1920_meduim.jpg").listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            load_image_1(img_vis, v, rel_s, img_for_invasable, img, videoView);
                                        }
                                    }, 5000);

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        lin.setVisibility(View.VISIBLE);
                                        rel_s.removeView(v.findViewById(R.id.avi_show_img));
                                        img_for_invasable.setVisibility(View.GONE);
                                        img_vis.setVisibility(View.VISIBLE);
                                        rel_s.removeView(img_for_invasable);
                                    } catch (Exception ignored) {

                                    }
                                    return false;
                                }
                            }
                    ).into(img);
                }

            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Pauses a playing video when the host pauses; image pages have no VideoView, so they pass
     * through the null check.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            if (type == 1) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }

    }

    /**
     * Restarts the video only when img_blur is GONE. That is the case after the cached video has
     * started or on local items; while the preview and play button are still up, nothing plays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            if (type == 1) {

                if (img_blur != null) {
                    if (img_blur.getVisibility() == View.GONE) {
                        videoView.start();
                    }
                }
            }
        }
    }

    /**
     * When the page is no longer visible to the user, remote videos are paused and the preview,
     * play button and dimmed layout are put back, so coming back requires another tap, and
     * onResume will not start the video on its own. The videoView null check covers calls that
     * arrive before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (videoView != null) {
                if (type == 1) {
                    if (from_where == 0) {
                        videoView.pause();
                        img_for_invasable.setVisibility(View.VISIBLE);

                        img_blur.setVisibility(View.VISIBLE);
                        img_vis.setVisibility(View.GONE);
                        imageButton4.setVisibility(View.VISIBLE);
                        lin.setVisibility(View.GONE);
                    }

                }

            }

        }

    }

    /**
     * Packs the item into the arguments bundle. onCreate reads the same keys (position is stored
     * as "pos"), so renaming a key here means renaming it there too.
     */
    public static fragments_img newInstance(int position, int id, String link, int download, int views, int type, int cat, int from_where, int db_frm) {
        fragments_img f = new fragments_img();
        Bundle b = new Bundle();
        b.putInt("pos", position);
        b.putInt("id", id);
        b.putString("link", link);
        b.putInt("download", download);
        b.putInt("views", views);
        b.putInt("type", type);
        b.putInt("cat", cat);
        b.putInt("from_where", from_where);
        b.putInt("db_frm", db_frm);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads getArguments() without a null check, so instances must come from newInstance.
        // Missing int keys fall back to 0, which means type 0 and from_where 0; a missing link
        // stays null.
        position = getArguments().getInt("pos", 0);
        id = getArguments().getInt("id", 0);
        link = getArguments().getString("link");
        download = getArguments().getInt("download", 0);
        views = getArguments().getInt("views", 0);
        type = getArguments().getInt("type", 0);
        cat = getArguments().getInt("cat", 0);
        db_frm = getArguments().getInt("db_frm", 0);
        from_where = getArguments().getInt("from_where", 0);

    }

    /**
     * Wires both the row containers and their icon buttons to the same actions. imageButton1, 2
     * and 3 are the three states of the menu arrow: 1 opens the first row, 2 closes it, 3 returns
     * from the second row to the first.
     */
    private void onclicks() {

        if (lin_share != null && lin_shareshow_btn != null) {
            lin_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            lin_shareshow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
        // Second row: lin_ra_show applies the image to the home screen (screen 0), lin_kafil_show
        // to the lock screen (1), and lin_ki_and_ra_show to both (2).
        lin_ra_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_screen();
            }
        });

        lin_kafil_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_lock();
            }
        });
        lin_ki_and_ra_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_and_lock_screen();
            }
        });

        lin_dawnloads_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dawnload_image();
            }
        });
        lin_set_wallpaper_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_wallpaper();
            }
        });
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_up();
            }
        });
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_dawn();
            }
        });
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_left();
            }
        });
        lin_dawnloads_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dawnload_image();
            }
        });
        lin_kafil_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_lock();
            }
        });
        lin_ki_and_ra_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_and_lock_screen();
            }
        });
        lin_set_wallpaper_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_wallpaper();
            }
        });
        btn_set_main_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_screen();
            }
        });
    }

    /**
     * Leaves the page by passing a back press to the host activity; does nothing once detached.
     */
    public void close_ac() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * For images on API 24 and up, nothing is applied yet: the first row slides out, the second
     * row (home, lock, both) slides in, and the arrow changes from imageButton2 to imageButton3.
     * Below API 24 there are no per-screen flags, so the image is applied to the default wallpaper
     * at once and the menu collapses. For videos it opens the system live wallpaper picker with
     * VideoWallpaperService preselected. Remote items count a download at the end, whichever path
     * ran.
     */
    private void set_wallpaper() {
        if (type == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_and_move_left);
                lin_set_wallpaper_show.startAnimation(animation);
                if (from_where == 0){
                    lin_dawnloads_show.startAnimation(animation);
                }
                if (lin_share != null){
                    lin_share.startAnimation(animation);
                }

                // The second row is shown only in onAnimationEnd, after the first row has slid
                // out, so both rows never appear together.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        final Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate3);
                        imageButton2.startAnimation(animation2);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imageButton2.setVisibility(View.INVISIBLE);
                                imageButton3.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lin_set_wallpaper_show.setVisibility(View.GONE);
                        lin_dawnloads_show.setVisibility(View.GONE);
                        if (lin_share != null){
                            lin_share.setVisibility(View.GONE);
                        }
                        lin_ki_and_ra_show.setVisibility(View.VISIBLE);
                        lin_ra_show.setVisibility(View.VISIBLE);
                        lin_kafil_show.setVisibility(View.VISIBLE);
                        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_and_move_right);
                        lin_ki_and_ra_show.startAnimation(animation2);
                        lin_ra_show.startAnimation(animation2);
                        lin_kafil_show.startAnimation(animation2);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                set_wallpaper_back(3);
                rotate(true);
            }
            }
            else {

            if(db_frm==5){
            if (getActivity()!=null) {

                // With db_frm 5, link is copied into the cache file giffile.mp4, replacing any
                // earlier one. The picker opens only if the copy reports success; a failed copy
                // does nothing visible.
                File file = new File(getActivity().getCacheDir() + "/giffile.mp4");
                if (file.exists()) {
                    file.delete();
                }

                boolean result = FileUtils.copyFile(link,
                        file.getPath());
                if (result) {

                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
                    try {
                        // clear() resets the current wallpaper before the picker opens; an
                        // IOException is only logged, and the picker still opens.
                        wallpaperManager.clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getActivity(), VideoWallpaperService.class));
                    getActivity().startActivity(intent);
                }
            }
            }else {
                // Other video sources go straight to the picker without any copying.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
                try {
                    wallpaperManager.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getActivity(), VideoWallpaperService.class));
                getActivity().startActivity(intent);
            }
        }
        // If this device has not yet counted a download for id, getdata fetches and increments the
        // server count; otherwise only the date_insert column is sent, with the current download
        // count as its value.
        if (from_where == 0) {
            if (!sqldb.select_daw(id)) {

                getdata(id, 1);
            } else {
                updates_view_and_danwloded("date_insert", download, id);
            }
        }
    }

    /**
     * Downloads link + ".mp4" into the cache file giffile.mp4, then plays it from there in a loop.
     * run is 0 on the user's first attempt, which opens the progress dialog; retries pass 1 and
     * keep using the dialog already open. A result other than 1 schedules another attempt 10
     * seconds later, and dismissProgressDialog removes any pending one.
     */
    private void download_video_cache(final VideoView videoView, int run) {

        if (getActivity() != null) {
            // The same cache file is used by the db_frm 5 copy in set_wallpaper and by
            // download_gif, which copies it out to external storage.
            File file = new File(getActivity().getCacheDir() + "/giffile.mp4");
            if (file.exists()) {
                file.delete();
            }
            if (run == 0) {
                showProgressDialog();
            }
            path = getActivity().getCacheDir() + "/giffile";
            FileDownloader.run(getActivity(), getActivity().getCacheDir() + "/giffile.mp4", new FileDownloader.DownloadTask.Call_back() {
                @Override
                public void onProgressUpdate(Integer[] values) {
                    // values[0] is shown out of 100; for example, 42 becomes "42/100". Updates
                    // that arrive after the dialog closes are skipped, because alert_progress is
                    // null by then.
                    if (alert_progress != null) {
                        progressBar.setProgress(values[0]);
                        text_progress.setText(values[0] + "/100");
                    }
                }

                @Override
                public void onPostExecute(String s, int result) {
                    if (result == 1) {
                        if (getActivity() != null) {
                            dismissProgressDialog();
                            // path + ".mp4" is the same cache file the download wrote to.
                            videoView.setVideoPath(path + ".mp4");
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                @Override
                                                                public void onPrepared(MediaPlayer mp) {
                                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                                        lin.setVisibility(View.GONE);
                                                                    } else {
                                                                        lin.setVisibility(View.VISIBLE);
                                                                    }

                                                                    // Once prepared, the loader, the blurred backdrop,
                                                                    // the preview and the play button are hidden so only
                                                                    // the video shows; hiding img_blur is also what lets
                                                                    // onResume restart playback later.
                                                                    v.findViewById(R.id.avi_show_img).setVisibility(View.GONE);
                                                                    img_for_invasable.setVisibility(View.GONE);
                                                                    img_blur.setVisibility(View.GONE);
                                                                    img_vis.setVisibility(View.VISIBLE);
                                                                    imageButton4.setVisibility(View.GONE);
                                                                    videoView.start();

                                                                }
                                                            }
                            );
                            videoView.
                                    setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                                @Override
                                                                public void onCompletion(MediaPlayer mp) {
                                                                    videoView.start();
                                                                }
                                                            }
                                    );
                            videoView.
                                    setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                           @Override
                                                           public boolean onError(MediaPlayer mp, int what, int extra) {
                                                               return false;
                                                           }
                                                       }
                                    );
                        }

                    } else {
                        // The retry is kept in handler and runnable so that closing the dialog can
                        // cancel it before it fires.
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                download_video_cache(videoView, 1);
                            }
                        };

                        handler.postDelayed(runnable, 10000);
                    }

                }

            }, link + ".mp4");
        }

    }

    /**
     * Opens a dialog with a progress bar, a progress text and a Cancel link, closing any earlier
     * dialog first. Cancel stops FileDownloader, deletes the partial cache file and closes the
     * dialog. Because setCancelable is false, back presses and outside taps do not close it.
     */
    private void showProgressDialog() {

        if (getActivity() != null) {
            try {
                dismissProgressDialog();
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                View progressAlertView = getActivity().getLayoutInflater().inflate(R.layout.progress_alert, null);
                progressBar = progressAlertView.findViewById(R.id.progressBar);
                text_progress = progressAlertView.findViewById(R.id.text_progress);
                cancel = progressAlertView.findViewById(R.id.cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileDownloader.cancel();

                        File file = new File(path + ".mp4");
                        if (file.exists()) {
                            file.delete();
                        }

                        dismissProgressDialog();
                    }
                });

                alert.setView(progressAlertView);

                alert_progress = alert.create();
                alert_progress.show();
            } catch (Exception ignored) {

            }
        }


    }

    /**
     * Acts only while the dialog is showing: it dismisses it, clears the progress views and the
     * dialog reference, and drops any pending download retry. With no dialog open, the call does
     * nothing.
     */
    private void dismissProgressDialog() {
        try {
            if (alert_progress != null && alert_progress.isShowing()) {
                alert_progress.dismiss();
                progressBar = null;
                text_progress = null;
                alert_progress = null;
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Drives the first row of the menu. With b = false the row opens: imageButton1 spins and gives
     * way to imageButton2, while the set-wallpaper, download (remote items only) and share entries
     * animate in. With b = true it closes: imageButton2 spins back to imageButton1, and the
     * entries become INVISIBLE once their exit animation ends.
     */
    private void rotate(boolean b) {
        if (!b) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
            imageButton1.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageButton1.setVisibility(View.INVISIBLE);
                    imageButton2.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The entries are made visible before their animation starts so the entry animation
            // can be seen.
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.for_show_image_btn);
            lin_set_wallpaper_show.setVisibility(View.VISIBLE);
            if (from_where == 0) {
                lin_dawnloads_show.setVisibility(View.VISIBLE);
            }
            lin_set_wallpaper_show.startAnimation(animation);
            if (from_where == 0) {
                lin_dawnloads_show.startAnimation(animation);
            }
            if (lin_share != null) {
                lin_share.startAnimation(animation);
                lin_share.setVisibility(View.VISIBLE);
            }
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate2);
            imageButton2.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageButton2.setVisibility(View.INVISIBLE);
                    imageButton1.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Here visibility changes only in onAnimationEnd, so the entries animate out before
            // they disappear.
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.for_show_image_btn2);
            lin_set_wallpaper_show.startAnimation(animation);
            if (from_where == 0) {
                lin_dawnloads_show.startAnimation(animation);
            }
            if (lin_share != null) {
                lin_share.startAnimation(animation);
            }


            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lin_set_wallpaper_show.setVisibility(View.INVISIBLE);
                    lin_dawnloads_show.setVisibility(View.INVISIBLE);
                    if (lin_share != null) {
                        lin_share.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Closes the first row; bound to imageButton2 and also used after a save or an immediate
     * wallpaper apply.
     */
    private void row_dawn() {
        rotate(true);
    }

    /**
     * Opens the first row; bound to imageButton1.
     */
    private void row_up() {

        rotate(false);
    }

    /**
     * Returns from the second row to the first. imageButton3 spins and is replaced by
     * imageButton2, the home, lock and both entries slide left, and when that ends the first-row
     * entries are shown and slide in from the right. Runs after a per-screen wallpaper is applied
     * as well as from imageButton3.
     */
    private void row_left_m() {


        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate4);
        imageButton3.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageButton3.setVisibility(View.INVISIBLE);
                imageButton2.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_and_move_left);
        lin_ki_and_ra_show.startAnimation(animation);
        lin_ra_show.startAnimation(animation);
        lin_kafil_show.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // lin_ki_and_ra_show becomes INVISIBLE while the other two become GONE, so it
                // keeps its space in the layout.
                lin_ki_and_ra_show.setVisibility(View.INVISIBLE);
                lin_ra_show.setVisibility(View.GONE);
                lin_kafil_show.setVisibility(View.GONE);
                lin_set_wallpaper_show.setVisibility(View.VISIBLE);
                if (from_where == 0) {
                    lin_dawnloads_show.setVisibility(View.VISIBLE);
                }
                if (lin_share != null) {
                    lin_share.setVisibility(View.VISIBLE);
                }
                Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_and_move_right);
                lin_set_wallpaper_show.startAnimation(animation2);
                if (from_where == 0) {
                    lin_dawnloads_show.startAnimation(animation2);
                }
                if (lin_share != null) {
                    lin_share.setAnimation(animation2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Public entry point for the same back-to-first-row transition, bound to imageButton3.
     */
    public void row_left() {
        row_left_m();

    }

    /**
     * Starts an interstitial ad load that shows itself whenever it arrives, independent of the
     * save, then saves the item. From API 23 on, write access must be granted first: if it is
     * missing it is requested and the save continues in onRequestPermissionsResult; otherwise the
     * save runs now.
     */
    private void dawnload_image() {

        final AdRequest adRequest = new AdRequest.Builder().build();
        if (getActivity() != null) {
            final InterstitialAd interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity() != null) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    check_permission();
                } else {
                    make_folders();
                    dawnload();
                }
            }


        } else {
            make_folders();
            dawnload();
        }


    }

    /**
     * Sends uri to any app that accepts ACTION_SEND with an image type, granting it read access.
     * Failures, such as no app being able to handle the intent, are logged and ignored.
     */
    private void shareImageUri(Uri uri) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setType("image/*");
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Exceptionsss", e.getMessage());
        }
    }

    /**
     * Shares the image currently in img. It writes the image as a quality-100 JPEG to one fixed
     * file in the external cole_wallpaper_h folder, overwritten on each share, and passes its file
     * Uri on. If img has no bitmap yet, the cast or getBitmap throws and the catch only logs it.
     */
    private void share() {

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Bitmap icon = ((BitmapDrawable) img.getDrawable()).getBitmap();
            File root = Environment.getExternalStorageDirectory();
            File folder = new File(root.getAbsolutePath() + "/cole_wallpaper_h");
            folder.mkdirs();

            File file = new File(folder, "cole_wallpaper_hforsharech.jpeg");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            shareImageUri(Uri.fromFile(file));
        } catch (Exception e) {
            Log.e("Exceptionsss", e.getMessage());
        }
    }

    /**
     * Saves the item to the external cole_wallpaper_h folder. Images are written from img's bitmap
     * as quality-100 JPEGs named after id, so id 57 gives cole_wallpaper_h57ch.jpg and overwrites
     * any earlier save of that id. The media scanner is then told about the file, the menu closes,
     * a Saved snackbar appears, a download is counted for remote items and the rating prompt may
     * show. Any failure silently ends the sequence at that step. Videos go to download_gif.
     */
    protected void dawnload() {

        if (type == 0) {
            try {
                String name = "cole_wallpaper_h" + id + "ch";
                Bitmap icon = ((BitmapDrawable) img.getDrawable()).getBitmap();
                File root = Environment.getExternalStorageDirectory();
                File folder = new File(root.getAbsolutePath() + "/cole_wallpaper_h");
                folder.mkdirs();
                File file = new File(folder, name + ".jpg");
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                }
                if (getActivity() != null) {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                }


                rotate(true);
                if (getActivity() != null) {
                    Snackbar.make(rel_s, getActivity().getResources().getString(R.string.Saved), Snackbar.LENGTH_LONG).show();
                }
                if (from_where == 0) {
                    if (!sqldb.select_daw(id)) {

                        getdata(id, 1);
                    } else {
                        updates_view_and_danwloded("date_insert", download, id);
                    }
                }

                ratingme();
            } catch (Exception ignored) {

            }
        } else {

            download_gif(rel_s);
        }

    }

    /**
     * Saves a video item as two files with the same base name: the cached giffile.mp4 is copied to
     * the .mp4 name, and the preview bitmap from img_blur is written as the matching .jpg. Only
     * the .jpg is passed to the media scanner. As with images, the snackbar, the download count
     * and the rating prompt follow.
     */
    private void download_gif(RelativeLayout rel_s) {
        try {
            String name = "cole_wallpaper_h" + id + "ch";
            File root = Environment.getExternalStorageDirectory();

            File folder = new File(root.getAbsolutePath() + "/cole_wallpaper_h");
            folder.mkdirs();

            File file = new File(folder, name + ".jpg");
            // Example: id 57 gives cole_wallpaper_h57ch.mp4 next to cole_wallpaper_h57ch.jpg in
            // the same folder.
            FileUtils.copyFile(new File(getActivity().getCacheDir() + "/giffile.mp4").
                            getPath(),
                    file.getPath().replace(".jpg", ".mp4"));
            Bitmap icon = ((BitmapDrawable) img_blur.getDrawable()).getBitmap();

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                fOut.flush();
            }

            if (getActivity() != null) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }

            if (getActivity() != null) {
                Snackbar.make(rel_s, getActivity().getResources().getString(R.string.Saved), Snackbar.LENGTH_LONG).show();
            }
            if (from_where == 0) {
                if (!sqldb.select_daw(id)) {

                    getdata(id, 1);
                } else {
                    updates_view_and_danwloded("date_insert", download, id);
                }
            }

            ratingme();
        } catch (Exception ignored) {

        }
    }

    /**
     * Requests write access only when it is missing and only from API 23, where runtime requests
     * exist; the request goes through the host activity with code req_perm.
     */
    protected void check_permission() {
        if (getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req_perm);
                }

            }
        }

    }

    /**
     * Makes sure the app-private cole_wallpaper_h directory and the folder of the same name on
     * external storage exist; existing folders are left as they are.
     */
    protected void make_folders() {
        if (getActivity() != null) {
            File private_folder = getActivity().getDir("cole_wallpaper_h", Context.MODE_PRIVATE);
            if (!private_folder.exists()) {
                private_folder.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

    }

    /**
     * Applies img's bitmap as wallpaper. Screen 0 targets the home screen and 1 the lock screen,
     * both only from API 24, where per-screen flags exist; below that nothing is set. Screens 2
     * and 3 use setBitmap for the default wallpaper. Screens 0, 1 and 2 then return the menu to
     * the first row with row_left_m; screen 3 comes only from the pre-API-24 path, which never
     * opened the second row. Any failure is swallowed.
     */
    private void set_wallpaper_back(int screen) {

        if (getActivity() != null) {
            final AdRequest adRequest = new AdRequest.Builder().build();

            final InterstitialAd interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                }
            });
            try {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getActivity().getApplicationContext());
                // clear() resets both screens, so it is left out when only one of them is set.
                if (screen > 1) myWallpaperManager.clear();
                // img must hold a BitmapDrawable; on type 1 pages img is null, and the call ends
                // in the catch.
                Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
                if (screen == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        row_left_m();
                        Snackbar.make(rel_s, getActivity().getResources().getString(R.string.applied1), Snackbar.LENGTH_LONG).show();
                    }

                } else if (screen == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        row_left_m();
                        Snackbar.make(rel_s, getActivity().getResources().getString(R.string.applied2), Snackbar.LENGTH_LONG).show();
                    }

                } else if (screen == 2) {
                    myWallpaperManager.setBitmap(bitmap);
                    row_left_m();
                    Snackbar.make(rel_s, getActivity().getResources().getString(R.string.applied3), Snackbar.LENGTH_LONG).show();
                } else if (screen == 3) {
                    myWallpaperManager.setBitmap(bitmap);
                    Snackbar.make(rel_s, getActivity().getResources().getString(R.string.applied4), Snackbar.LENGTH_LONG).show();
                }
                // Reached for any screen value, including 0 and 1 below API 24, where nothing was
                // set.
                ratingme();
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Sets AppRate's install-day, launch and reminder thresholds to zero and hides the never
     * button, records the event with monitor(), then asks AppRate to show the rating dialog if its
     * conditions hold. With zero thresholds, those three conditions never delay the prompt.
     */
    private void ratingme() {
        AppRate.with(getActivity()).setInstallDays(0)
                .setLaunchTimes(0)
                .setRemindInterval(0)
                .setShowNeverButton(false)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(getActivity());

    }

    /**
     * Lock screen only, through FLAG_LOCK on API 24 and up.
     */
    private void set_lock() {
        set_wallpaper_back(1);
    }

    /**
     * Home screen only, through FLAG_SYSTEM on API 24 and up.
     */
    private void set_main_screen() {
        set_wallpaper_back(0);
    }

    /**
     * Both screens, through clear() followed by setBitmap.
     */
    private void set_main_and_lock_screen() {

        set_wallpaper_back(2);
    }


    /**
     * Fetches the server's counters for id and bumps one of them. The from_where parameter shadows
     * the field: 0 counts a view, only the first time this device sees id (sqldb.select_show
     * guards it), and 1 counts a download and records it with sqldb.insert_daw. Example: a
     * total_views of 10 is sent back as 11; a dawnloaded of 4 becomes 5, is shown in the counter
     * and sent back. Network and JSON errors are ignored.
     */
    private void getdata(final int id, final int from_where) {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://wallpaper-server.example/php_last_v2/select_view_dawnloaded.php?id=" + id
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expected shape: an array whose first object holds an "All_storys" array
                        // of counter objects.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONArray jsonArray2 = jsonArray.getJSONObject(0).getJSONArray("All_storys");
                        if (jsonArray2.length() >= 0) {
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(i);

                                // With from_where 0 and id already recorded as shown, neither
                                // branch runs and nothing is sent.
                                if (!sqldb.select_show(id) && from_where == 0) {
                                    sqldb.insert_show(id);
                                    int total_views = jsonObject.getInt("total_views");
                                    total_views += 1;
                                    updates_view_and_danwloded("total_views", total_views, id);
                                } else if (from_where == 1) {
                                    sqldb.insert_daw(id);
                                    download = jsonObject.getInt("dawnloaded");
                                    download += 1;
                                    txt_count_dawnloaded_s.setText(String.valueOf(download));
                                    updates_view_and_danwloded("dawnloaded", download, id);
                                }

                                // only the first entry is used
                                break;
                            }

                        }
                    } catch (JSONException ignored) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The queue is built lazily and then reused by updates_view_and_danwloded.
            if (requestQueue2 == null && getActivity() != null) {
                requestQueue2 = Volley.newRequestQueue(getActivity());
            }
            // Caching is off, so every call reads the current counts rather than an earlier
            // response.
            stringRequest.setShouldCache(false);
            requestQueue2.add(stringRequest);
        } catch (Exception ignored) {


        }
    }

    /**
     * Sends col, num_update and id to the update endpoint as query parameters, ignoring both the
     * response and any error. Callers pass the new value itself (for example total_views + 1), not
     * an increment. The new Thread only builds the request and adds it to the shared queue; Volley
     * makes the network call on its own threads.
     */
    private void updates_view_and_danwloded(final String col, final int num_update, final int id) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        StringRequest stringRequests = new StringRequest(Request.Method.GET, "http://wallpaper-server.example/php_last_v2/update_view_photos.php?col=" + col + "&num_update=" + num_update + "&id=" + id
                                , new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                        if (requestQueue2 == null && getActivity() != null) {
                            requestQueue2 = Volley.newRequestQueue(getActivity());
                        }
                        stringRequests.setShouldCache(false);
                        requestQueue2.add(stringRequests);
                    } catch (Exception ignored) {

                    }
                }
            };
            thread.start();
        } catch (Exception ignored) {

        }
    }

    /**
     * Maps the numeric category to the folder name placed in preview URLs. Codes 1 to 17 and 19
     * have names; 18, 0, negative numbers and anything above 19 fall to "other". Case is kept
     * exactly as written, so 7 gives "Fantasy" and 13 gives "nature", since the string goes into
     * the URL path unchanged.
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

        } else {
            return "other";

        }
    }
}
