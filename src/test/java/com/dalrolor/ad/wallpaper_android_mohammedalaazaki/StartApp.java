/*
 * Starts the test server first, because it sets the proxy properties the activity's requests go
 * through, then builds MainActivity and runs its main looper for five seconds so replies and
 * images can arrive. The decor view is then walked depth first to print visible text and list
 * sizes. The same view is drawn into a bitmap of its laid-out size, which is saved as PNG.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens MainActivity in Robolectric, prints what its first screen
 * shows and writes a picture of it to target/start.png. Surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestUtil.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so this only runs the main looper for about five seconds.
        TestUtil.waitFor(() -> false, 5000);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }

    /**
     * Returns at once for an INVISIBLE or GONE view, which also skips its whole subtree. Each
     * level adds two spaces, so a TextView two levels under the root prints four spaces and then
     * its text. A TextView with empty text prints nothing, and a RecyclerView with no adapter
     * reports 0 items.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            System.out.println(indent + "list of " + (adapter == null ? 0 : adapter.getItemCount()) + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
