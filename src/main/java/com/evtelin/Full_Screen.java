/*
 * Shows a splash layout full-screen for about three seconds, then opens AlbumList and closes
 * itself. A background thread does the waiting and launching, while the UI thread keeps the system
 * bars hidden. The bars are hidden when the window gains focus and again whenever they reappear,
 * using the flag set built by hideSystemBars.
 */
package com.evtelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Full_Screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);  //Delay of 3 seconds
                    // If the user left during the wait, the next screen is not launched.
                    if (isFinishing()) return;
                    Intent i = new Intent(getApplicationContext(), AlbumList.class);
                    startActivity(i);
                    // Finishing removes the splash, so Back does not return to it.
                    finish();
                } catch (InterruptedException e) {
                    // An interrupted sleep skips the launch and leaves the splash showing.
                    e.printStackTrace();
                }
            }
        };
        splashTread.start();

        // Set in onCreate, which runs before the window gains focus, so onWindowFocusChanged finds
        // it non-null.
        decorview = getWindow().getDecorView();
        decorview.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE means the system bars came back, so they are hidden again.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    decorview.setSystemUiVisibility(hideSystemBars());
                }
            }
        });
    }
    private View decorview ;

    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
        super.onWindowFocusChanged(hasfocus);
        // Only gaining focus reapplies the flags; focus may have cleared them, for example after a
        // dialog.
        if (hasfocus){
            decorview.setSystemUiVisibility(hideSystemBars());
        }
    }

    /**
     * The LAYOUT flags lay content out as if the bars were hidden, so it does not jump, and
     * IMMERSIVE_STICKY lets a swipe show the bars only briefly.
     */
    private int hideSystemBars(){
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }
}
