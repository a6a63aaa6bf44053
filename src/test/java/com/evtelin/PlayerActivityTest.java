/*
 * Robolectric tests of PlayerActivity, each reaching it the way a user does: AlbumList, a tap on
 * the first album, MusicList, a tap on a song row, then the intent that row started. Before each
 * test, every catalogue link is registered as a 125-second track, new players get an empty source,
 * AsyncTasks run inline and the static player is cleared. After each test, the activities'
 * mediaPlayer fields are nulled so their update threads end. Time is driven by moving the main
 * looper's clock plus real sleeps for the update thread, and results are read from intents and
 * toasts the application recorded.
 */
package com.evtelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 4 to 13: the player, opened as the app opens it, over the first album's three songs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * 125000 ms, which the player formats as 2:05 (125 s is 2 minutes 5 seconds).
     */
    private static final int DURATION = 125000;
    /**
     * Web store page for the package; the rate button opens it, and the 5-star rating falls back
     * to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.evtelin";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every PlayerActivity built by tapSong, kept so tests can drive its lifecycle and
     * endUpdateThreads can reach it.
     */
    private final List<ActivityController<PlayerActivity>> players = new ArrayList<>();

    @Before
    public void catalogueSongsPlay() {
        for (String link : app.getResources().getStringArray(R.array.song_link)) {
            // ShadowMediaPlayer rejects a data source it has no MediaInfo for. MediaInfo(DURATION,
            // 0) gives each link a 125000 ms length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new MediaInfo(DURATION, 0));
        }
        // A device's player with no source answers 0 for its duration, Robolectric's throws; the
        // player's update thread asks one after next and previous swap in a new player.
        DataSource none = DataSource.toDataSource("none");
        ShadowMediaPlayer.addMediaInfo(none, new MediaInfo(0, 0));
        // Each new MediaPlayer gets the zero-length source at once, so a duration query before the
        // real source is set succeeds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
        // AsyncTasks run on the calling thread, so a song loads while the player opens. Single
        // tests replace this executor to delay or drop the load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared so a player left by an earlier test is not taken as the one playing.
        PlayerActivity.MEDIA_PLAYER = null;
    }

    /** Ends the players' update threads, which run while their player is set. */
    @After
    public void endUpdateThreads() {
        for (ActivityController<PlayerActivity> player : players) {
            // Set by reflection since the field is private; with it null, each update thread stops
            // instead of running on into the next test.
            ReflectionHelpers.setField(player.get(), "mediaPlayer", null);
        }
    }

    @Test
    public void playLoadsAndStartsTheSongAndShowsItsProgress() throws Exception {
        PlayerActivity player = open(0);
        MediaPlayer playing = PlayerActivity.MEDIA_PLAYER;
        assertTrue(playing.isPlaying());
        assertEquals(DataSource.toDataSource("https://example.com/music/sunrise.mp3"), shadowOf(playing).getDataSource());
        assertEquals("Sunrise", text(player, R.id.txtSongLabel));
        assertEquals(R.drawable.album_one, shadowOf(((ImageView) player.findViewById(R.id.album_image)).getDrawable()).getCreatedFromResId());
        // 2:05 is DURATION formatted as minutes and zero-padded seconds.
        assertEquals("2:05", text(player, R.id.total_time));

        // After 3000 ms of clock, the update thread reports 3000 to the seek bar and 0:03 to the
        // time text.
        tick(3000);
        SeekBar bar = player.findViewById(R.id.seekBar);
        assertEquals(3000, bar.getProgress());
        assertEquals("0:03", text(player, R.id.current_time));

        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(playing, "mOnBufferingUpdateListener");
        // Calls the listener the player registered: 50 percent buffered gives DURATION / 2 = 62500
        // as secondary progress.
        buffering.onBufferingUpdate(playing, 50);
        assertEquals(DURATION / 2, bar.getSecondaryProgress());

        // Once the activity is destroyed, moving the clock leaves the shown time at 0:03.
        players.get(0).pause().stop().destroy();
        tick(3000);
        assertEquals("0:03", text(player, R.id.current_time));
    }

    @Test
    public void controlsToggleSeekAndWrapAroundTheAlbum() {
        PlayerActivity last = open(2);
        MediaPlayer playing = PlayerActivity.MEDIA_PLAYER;
        Button play = last.findViewById(R.id.pause);
        // The pause button toggles: the first click pauses and shows the play icon, the second
        // resumes and shows the pause icon.
        play.performClick();
        assertFalse(playing.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertTrue(playing.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        SeekBar bar = last.findViewById(R.id.seekBar);
        // A user seek to 60000 ms; idling the looper lets it take effect before the position is
        // read.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, playing.getCurrentPosition());

        // Next on the last song (index 2) wraps to index 0 and finishes the current player;
        // previous on index 0 wraps to 2.
        last.findViewById(R.id.next).performClick();
        assertOpens(0, "Sunrise");
        assertTrue(last.isFinishing());
        PlayerActivity first = open(0);
        first.findViewById(R.id.previous).performClick();
        assertOpens(2, "Blue Hour");
        assertTrue(first.isFinishing());
    }

    @Test
    public void oneSecondBeforeTheEndTheNextSongOpens() throws Exception {
        open(0);
        // tick moves the clock to DURATION - 1500 = 123500 ms, 1.5 s before the end, and the
        // update thread then opens song 1.
        tick(DURATION - 1500);
        assertOpens(1, "First Coffee");
    }

    @Test
    public void aSongNotStartedAfterFifteenSecondsIsSkipped() {
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued instead of run, so the song has not started when the 15-second check
        // comes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        open(0);
        // After 15 s with nothing started, the player toasts the song name with "could'nt open"
        // and opens the next song.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("Sunrise :  could'nt open", ShadowToast.getTextOfLatestToast());
        assertOpens(1, "First Coffee");
        // Running the late load afterwards still leaves the static player null.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PlayerActivity.MEDIA_PLAYER);

        // Second case: setDataSource throws for this link, so the inline load sets no player, and
        // the same 15-second skip opens song 2.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://example.com/music/first_coffee.mp3"), new IOException("unreachable"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(1);
        assertNull(PlayerActivity.MEDIA_PLAYER);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("First Coffee :  could'nt open", ShadowToast.getTextOfLatestToast());
        assertOpens(2, "Blue Hour");
    }

    @Test
    public void reopeningThePlayingSongReusesItsPlayer() throws Exception {
        PlayerActivity player = open(0);
        MediaPlayer playing = PlayerActivity.MEDIA_PLAYER;
        // Back from the player starts MusicList for the album; tapping the same row again reuses
        // the playing player.
        player.onBackPressed();
        Intent album = shadowOf(app).getNextStartedActivity();
        PlayerActivity again = tapSong(album, 0);
        assertEquals("A", again.getIntent().getStringExtra("stat"));
        assertSame(playing, MusicListAdapter.MEDIA_PLAYER_NN);
        assertSame(playing, PlayerActivity.MEDIA_PLAYER);
        assertTrue(playing.isPlaying());
        assertEquals("2:05", text(again, R.id.total_time));

        // On the reopened song, a short rate click opens the song's own link, not the store page.
        again.findViewById(R.id.rateting).performClick();
        assertEquals(Uri.parse("https://example.com/music/sunrise.mp3"), shadowOf(app).getNextStartedActivity().getData());

        // players.get(1) is the reopened activity; after it is destroyed, its time text no longer
        // changes.
        players.get(1).pause().stop().destroy();
        String shown = text(again, R.id.current_time);
        tick(3000);
        assertEquals(shown, text(again, R.id.current_time));

        // A third open with stat "A"; next from it still opens song 1 with stat "B" and finishes
        // the activity.
        PlayerActivity third = tapSong(album, 0);
        third.findViewById(R.id.next).performClick();
        assertOpens(1, "First Coffee");
        assertTrue(third.isFinishing());
    }

    @Test
    public void volumePopupSetsTheMusicStream() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume 4 gives the slider a known starting value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        open(0).findViewById(R.id.img_volume).performClick();
        SeekBar slider = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.seek_bar_volume);
        // The slider's max is the music stream's max and its progress the current volume; moving
        // it to 2 sets the stream to 2.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());
        assertEquals(4, slider.getProgress());
        slider.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rateDialogAndStorePage() {
        PlayerActivity player = open(0);
        // A short click opens the store page; a long click opens the rating dialog.
        player.findViewById(R.id.rateting).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(app).getNextStartedActivity().getData());

        player.findViewById(R.id.rateting).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rb_add);
        Button submit = dialog.findViewById(R.id.button_submit);
        // Submitting with no stars only shows the select_rating toast.
        submit.performClick();
        assertEquals(app.getString(R.string.select_rating), ShadowToast.getTextOfLatestToast());

        stars.setRating(2);
        submit.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.fromParts("mailto", app.getString(R.string.email), null), email.getData());

        stars.setRating(5);
        submit.performClick();
        assertEquals(Uri.parse("market://details?id=com.evtelin"), shadowOf(app).getNextStartedActivity().getData());

        // With checkActivities(true), starting an intent nothing resolves throws. With only a
        // browser registered for the web page, the 5-star submit falls back to STORE.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        submit.performClick();
        assertEquals(Uri.parse(STORE), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void withoutNetworkThePlayerSendsBackToTheAlbums() {
        // A null active network makes the player open AlbumList, toast, and create no player.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(0);
        assertEquals(AlbumList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(PlayerActivity.MEDIA_PLAYER);
    }

    @Test
    public void backCancelsTheLoadAndOpensTheAlbumsSongs() {
        // The load task is dropped, so it stays pending and back can cancel it.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        PlayerActivity player = open(0);
        player.onBackPressed();
        assertTrue(player.mp3Play.isCancelled());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicList.class.getName(), back.getComponent().getClassName());
        // Back opens MusicList with the album id AlbumListAdapter.ALBUM_ID as pos, and no
        // 15-second toast follows the cancelled load.
        assertEquals(AlbumListAdapter.ALBUM_ID, back.getStringExtra("pos"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Opens the first album from the album list, then its song at row. */
    private PlayerActivity open(int row) {
        // Rebuilds the whole path on each call, so each open gets a fresh AlbumList and MusicList.
        AlbumList albums = Robolectric.buildActivity(AlbumList.class).setup().get();
        ((RecyclerView) albums.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return tapSong(shadowOf(albums).getNextStartedActivity(), row);
    }

    private PlayerActivity tapSong(Intent album, int row) {
        MusicList songs = Robolectric.buildActivity(MusicList.class, album).setup().get();
        ((RecyclerView) songs.findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        // Builds PlayerActivity from the intent the row tap started and records its controller.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(songs).getNextStartedActivity()).setup();
        players.add(player);
        return player.get();
    }

    /** Moves the clock, then lets the player's update thread report the position. */
    private static void tick(int millis) throws InterruptedException {
        // Advances Robolectric's clock by millis and waits 2.5 s of real time for the update
        // thread, which runs off the main looper. It then runs whatever that thread posted.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpens(int position, String song) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("B", intent.getStringExtra("stat"));
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals(song, intent.getStringExtra("songname"));
        // Indexes the whole song_link array by position, which gives the tapped row's link here
        // because every test uses the first album.
        assertEquals(app.getResources().getStringArray(R.array.song_link)[position], intent.getStringExtra("songlink"));
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
