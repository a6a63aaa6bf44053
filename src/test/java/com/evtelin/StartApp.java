package com.evtelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric, its host here: the launcher activity, then, after the splash,
 * the activity that it opens, and prints what the album list shows. Not a test: run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher is found through the manifest, so this follows whichever activity is named
        // there.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evtelin");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getShortClassName());
        // The splash's delay is waited out in real time, then idle() runs what it posted.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Opened " + next.getComponent().getShortClassName());
        // The album list gets the splash's own intent, so it is created as the app would create
        // it.
        Activity albums = Robolectric.buildActivity(AlbumList.class, next).setup().get();
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        // Only bound rows are printed, so albums that do not fit the screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            ImageView image = list.getChildAt(i).findViewById(R.id.image);
            int art = shadowOf(image.getDrawable()).getCreatedFromResId();
            System.out.println("  " + name.getText() + "  [" + albums.getResources().getResourceEntryName(art) + "]");
        }
    }
}
