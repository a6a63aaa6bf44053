/*
 * Robolectric tests of the browsing screens. They cover the splash screen's immersive flags and
 * delayed hand-off to AlbumList, the album rows and the intent a tap sends. They also cover album
 * "2"'s song rows, with the marker on the playing song and the intents a song tap sends. The song
 * test seeds PlayerActivity's static player and song name before MusicList is built, and clears
 * the player at the end. Both lists have their layout direction checked against
 * Config.ENABLE_RTL_MODE.
 */
package com.evtelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 1 to 3 and 15: the splash, the album list and an album's songs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void splashOpensAlbumListAfterThreeSecondsAndFinishes() throws Exception {
        Full_Screen splash = Robolectric.buildActivity(Full_Screen.class).setup().get();
        // Calls the focus callback directly so the splash applies its system UI flags before they
        // are read.
        splash.onWindowFocusChanged(true);
        int flags = splash.getWindow().getDecorView().getSystemUiVisibility();
        // Masks out other bits, so only immersive-sticky and fullscreen are required to be set.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // peek leaves the queue untouched; nothing may have started before the delay ends.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Waits in real time rather than moving Robolectric's clock, then idles the main looper so
        // work posted to it meanwhile runs. The 3500 ms wait outlasts the three-second delay.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlbumList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void albumListShowsEveryAlbumAndOpensTheTappedOne() {
        AlbumList activity = Robolectric.buildActivity(AlbumList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String[] names = activity.getResources().getStringArray(R.array.album_name);
        String[] images = activity.getResources().getStringArray(R.array.album_image);
        // getChildCount counts only laid-out rows, so this holds while every album fits in the
        // test window.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            ImageView image = list.getChildAt(i).findViewById(R.id.image);
            // Turns the drawable's resource id back into its entry name, so each album_image entry
            // must be the name of a drawable.
            assertEquals(images[i], activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        }
        assertRtlMode(activity);

        // Row 1 is the second album, expected to carry id "2" and art album_two in the intent.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicList.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("pos"));
        assertEquals(R.drawable.album_two, intent.getIntExtra("album_image", 0));
    }

    @Test
    public void musicListShowsTheAlbumsSongsMarksThePlayingOneAndOpensThePlayer() {
        // Simulates a song already playing: a started player in PlayerActivity's static field,
        // named like the second song of album "2".
        MediaPlayer playing = new MediaPlayer();
        shadowOf(playing).setState(ShadowMediaPlayer.State.STARTED);
        PlayerActivity.MEDIA_PLAYER = playing;
        PlayerActivity.MEDIA_NAME = "Last Train";
        Intent open = new Intent().putExtra("pos", "2").putExtra("album_image", R.drawable.album_two);
        MusicList activity = Robolectric.buildActivity(MusicList.class, open).setup().get();
        ImageView art = activity.findViewById(R.id.album_image);
        assertEquals(R.drawable.album_two, shadowOf(art.getDrawable()).getCreatedFromResId());
        assertRtlMode(activity);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Neon Rain", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Last Train", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Only the row whose name equals PlayerActivity.MEDIA_NAME shows the play circle.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.play_circle).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.play_circle).getVisibility());

        // Tapping the playing song sends stat "A", hands the same player to
        // MusicListAdapter.MEDIA_PLAYER_NN and leaves it playing.
        list.getChildAt(1).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("A", again.getStringExtra("stat"));
        assertSame(playing, MusicListAdapter.MEDIA_PLAYER_NN);
        assertTrue(playing.isPlaying());

        // Tapping another row stops the current player and opens PlayerActivity with stat "B". It
        // sends position 0 for the row index and pos "4".
        list.getChildAt(0).performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertFalse(playing.isPlaying());
        assertEquals(PlayerActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("Neon Rain", other.getStringExtra("songname"));
        assertEquals("https://example.com/music/neon_rain.mp3", other.getStringExtra("songlink"));
        assertEquals("4", other.getStringExtra("pos"));
        assertEquals(0, other.getIntExtra("position", -1));
        assertEquals("B", other.getStringExtra("stat"));
        // Resets the static so later tests do not find this player.
        PlayerActivity.MEDIA_PLAYER = null;
    }

    /** Job 15: Config.ENABLE_RTL_MODE lays the lists out right to left. */
    private static void assertRtlMode(Activity activity) {
        // Without RTL mode the direction follows the locale, which is left to right under
        // Robolectric's default locale.
        assertEquals(Config.ENABLE_RTL_MODE ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                activity.getWindow().getDecorView().getLayoutDirection());
    }
}
