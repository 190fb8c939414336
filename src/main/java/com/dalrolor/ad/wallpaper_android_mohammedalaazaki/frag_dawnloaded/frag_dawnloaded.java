/*
 * Lists the wallpapers and videos saved under the cole_wallpaper_h folder on external storage in a
 * three-column grid, or an empty-folder message when there are none. onCreateView either lists
 * files and creates the folders at once or, on Android M and above without write permission, asks
 * for it; onRequestPermissionsResult then runs the same two steps, or offers to ask again.
 * show_saved_files scans the folder recursively, drops each .jpg that shares its base name with an
 * .mp4, and builds the rec_dawnloaded adapter. onActivityResult scrolls the grid back to the
 * position the image viewer reports.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.frag_dawnloaded;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.R;

import java.io.File;
import java.util.ArrayList;

public class frag_dawnloaded extends Fragment {
    private View rootView;
    private ArrayList<File> myimage;
    private RecyclerView rec_daw;
    private rec_dawnloaded rec_dawnloaded;
    private GridLayoutManager gridLayoutManager;
    /**
     * Compared with the result code in onActivityResult; it is this class's own value, 50, not
     * Activity.RESULT_OK.
     */
    private final int RESULT_OK = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dawnloaded, container, false);


        // Below M the permission is granted at install, so listing can start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Files are not listed here; that waits for onRequestPermissionsResult.
                check_permission();


            } else {
                show_saved_files();
                make_folders();
            }
        } else {
            show_saved_files();
            make_folders();
        }


        return rootView;
    }

    private void show_saved_files() {


        // Redraws any earlier adapter before the list is rebuilt; the new list replaces myimage
        // and gets its own adapter below.
        if (rec_dawnloaded != null)
            rec_dawnloaded.notifyDataSetChanged();

        final String ROOT = Environment.getExternalStorageDirectory().toString();
        // Only the external copy of the folder is scanned, not the app-private directory that
        // make_folders also creates.
        File f = new File(ROOT + "/cole_wallpaper_h");
        myimage = find_saved_files(f);
        ArrayList<String> video_names = new ArrayList<>();
        for (int i = 0; i < myimage.size(); i++) {

            // Example: cole_wallpaper_h1ch.mp4 is recorded here, and the next loop removes
            // cole_wallpaper_h1ch.jpg because both reduce to cole_wallpaper_h1ch; .jpeg files are
            // never removed this way.
            if (myimage.get(i).getName().endsWith(".mp4"))
                video_names.add(myimage.get(i).getName());
        }
        // After a removal x steps back, so the element that slides into index x is checked too,
        // which matters when two matching .jpg files are adjacent.
        for (int i = 0; i < video_names.size(); i++) {
            for (int x = 0; x < myimage.size(); x++) {

                if (myimage.get(x).getName().endsWith(".jpg")) {
                    if (myimage.get(x).getName().replace(".jpg", "").equals(video_names.get(i).replace(".mp4", ""))) {
                        myimage.remove(x--);
                    }
                }
            }
        }

        // With nothing to show, the grid is removed from lin_top and the lin_nof message with a
        // folder icon is shown instead.
        if (myimage.size() == 0) {
            RelativeLayout layout = rootView.findViewById(R.id.lin_top);
            RecyclerView recyclerView = rootView.findViewById(R.id.rec_daw);
            layout.removeView(recyclerView);


            rootView.findViewById(R.id.lin_nof).setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ic_folder_unactive).thumbnail(0.1f).into((ImageView) rootView.findViewById(R.id.img_dis));

        } else {


            // Otherwise the message view is removed and the grid is set up; the adapter gets
            // myimage itself, so later changes to that list need a notify.
            RelativeLayout layout = rootView.findViewById(R.id.lin_top);
            RelativeLayout layout_top = rootView.findViewById(R.id.lin_nof);

            layout.removeView(layout_top);
            rec_daw = rootView.findViewById(R.id.rec_daw);
            rec_daw.setHasFixedSize(true);
            // Three columns per row.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            rec_daw.setLayoutManager(gridLayoutManager);
            rec_dawnloaded = new rec_dawnloaded(myimage, getActivity());
            rec_daw.setAdapter(rec_dawnloaded);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code check_permission uses.
            case 101:
                try {
                    // An interrupted request delivers an empty grantResults; indexing it throws
                    // here and the catch ignores it.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The folders are created first so that find_saved_files has a directory to
                        // list.
                        make_folders();
                        show_saved_files();

                    } else {
                        // On denial a dialog explains the need; its positive button calls
                        // check_permission to ask again, and the negative button only closes it.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle(getResources().getString(R.string.Sorry));
                        builder1.setMessage(getResources().getString(R.string.permission));
                        builder1.setPositiveButton(getResources().getString(R.string.Question_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                check_permission();
                            }
                        });


                        builder1.setNegativeButton(getResources().getString(R.string.Refusal),
                                null);

                        builder1.show();

                    }
                } catch (Exception ignored) {

                }
                break;
            default:
                break;
        }
    }

    private void check_permission() {
        // Requests only when not yet granted and only on M and above, where runtime requests
        // exist.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);


            }

        }
    }

    private void make_folders() {
        final String ROOT = Environment.getExternalStorageDirectory().toString();
        // getDir already creates this app-private directory if it is absent.
        File f = getActivity().getDir("cole_wallpaper_h", Context.MODE_PRIVATE);
        if (!f.exists())
            f.mkdirs();

        File folder = new File(ROOT, "cole_wallpaper_h");
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * Walks root recursively, entering visible subdirectories and keeping files whose names start
     * with cole_wallpaper_h and end with ch.jpeg, ch.jpg or ch.mp4. listFiles returns null for a
     * missing folder; the exception that follows is caught, so a missing folder yields an empty
     * list and a failure partway keeps what was found.
     */
    private ArrayList<File> find_saved_files(File root) {

        ArrayList<File> arrayList = new ArrayList<>();
        File[] files = root.listFiles();
        try {
            for (File singlefile : files) {
                if (singlefile.isDirectory() && !singlefile.isHidden()) {
                    arrayList.addAll(find_saved_files(singlefile));

                } else {

                    if (singlefile.getName().endsWith("ch.jpeg") || singlefile.getName().endsWith("ch.jpg") || singlefile.getName().endsWith("ch.mp4")) {
                        if (singlefile.getName().startsWith("cole_wallpaper_h"))
                            arrayList.add(singlefile);
                    }
                }
            }

        } catch (Exception ignored) {

        }


        return arrayList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches only results for request code 16 from the adapter whose result code is 50.
        if (data != null)
            if (requestCode == rec_dawnloaded.REQUEST_CODE && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // db_frm 5 is what the adapter sends to the image screen; only then is the scroll
                // extra, default 0, used as the grid position.
                int x = bundle.getInt("db_frm");
                if (x == 5) {
                    int pos = bundle.getInt("scroll", 0);
                    rec_daw.scrollToPosition(pos);
                }

            }


    }
}
