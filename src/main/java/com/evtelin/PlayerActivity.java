/*
 * Plays one track from the name and link lists shared with MusicListAdapter, in one of two modes
 * chosen by the "stat" extra. In "A" mode it takes over the already prepared
 * MusicListAdapter.MEDIA_PLAYER_NN and only wires the controls. In "B" mode it streams the link
 * itself through playAudio, where an AsyncTask prepares the player off the main thread while a
 * 15-second CountDownTimer gives up on a stalled load. Each track change starts a new
 * PlayerActivity in "B" mode with the new index and finishes this one. A background thread posts
 * the position once a second to a Handler that moves the seek bar and labels.
 */
package com.evtelin;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * Assigned only in onPostExecute after start(), so it holds the player of the latest
     * successful "B" load; being static, it outlives this activity instance.
     */
    public static MediaPlayer MEDIA_PLAYER;
    /**
     * Set to the current song name in "B" mode onCreate and on every next/previous click.
     */
    public static String MEDIA_NAME = "";
    /**
     * Reassigned often: by onCreate, by the "A" branch, by playAudio and by every track change.
     * The listeners and threads read this field each time, so they act on whichever player it
     * holds at that moment.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private SeekBar sb;
    private Button btnPlay;
    /**
     * anext and bnext are looked up from the same R.id.next view; each mode installs its own
     * listener on it, so the two names pick the handler by mode.
     */
    Button previous, anext, bnext, img_volume, img_download;
    /**
     * Null until checkNetworkConnectionStatus sees a connected network, then "active"; nothing
     * shown here sets it back.
     */
    private String networkStat;
    TextView currenttime, totaltime;
    ImageView album_image;
    ProgressBar progressBar;
    private View decorview;
    CountDownTimer countDownTimer;
    String pos;
    TextView songNameText;
    Dialog review_dialog;
    String songlink;
    String songname;
    /**
     * The most recent load task, kept so the give-up timer and onBackPressed can cancel it.
     */
    AsyncTask<String, String, String> mp3Play;
    private String stat;
    /**
     * Index into songName and songLink; -1 when the "position" extra is absent.
     */
    Integer song_position;
    private InterstitialAd interstitialAd;
    private AdView mAdview;
    /**
     * Duration read by the position handlers, set to 0 once the remaining time label reaches
     * "0:01".
     */
    int totaltimes;

    /**
     * songName and songLink are parallel lists: the same index gives a track's name and its link,
     * so next and previous read both with one index.
     */
    ArrayList<String> songName = MusicListAdapter.songName;
    ArrayList<String> songLink = MusicListAdapter.songLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The buffering and completion listeners go on this new player; in "A" mode the field is
        // then replaced by the shared player, which gets no listeners here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        getSupportActionBar().hide();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitial_ADS_ADMOB));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Must run before the "B" branch, which plays only when networkStat is "active". With no
        // network it opens AlbumList, and the rest of onCreate still runs.
        checkNetworkConnectionStatus();

        Intent intent = getIntent();
        pos = intent.getStringExtra("pos");
        songname = intent.getStringExtra("songname");
        songlink = intent.getStringExtra("songlink");
        stat = intent.getStringExtra("stat");
        song_position = intent.getIntExtra("position", -1);

        songNameText = findViewById(R.id.txtSongLabel);
        previous = findViewById(R.id.previous);
        anext = findViewById(R.id.next);
        bnext = findViewById(R.id.next);
        currenttime = findViewById(R.id.current_time);
        totaltime = findViewById(R.id.total_time);
        img_volume = findViewById(R.id.img_volume);
        img_download = findViewById(R.id.rateting);
        // A long press always opens the rating dialog; the short-press action is set per mode
        // below.
        img_download.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openRateDialog();
                return true;
            }
        });
        album_image = findViewById(R.id.album_image);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        songNameText.setText(songname);
        // The album art comes from the static value AlbumListAdapter keeps for the chosen album.
        album_image.setImageResource(AlbumListAdapter.ALBUM_IMAGE);

        img_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVolume();
            }
        });

        sb = findViewById(R.id.seekBar);
        btnPlay = findViewById(R.id.pause);


        // Any "stat" other than "A" or "B" leaves the play, next, previous and seek controls
        // without listeners.
        if (stat.equals("A")) {

            // In "A" mode the player is already prepared, so its duration in milliseconds can be
            // read at once for the total label and the seek range.
            mediaPlayer = MusicListAdapter.MEDIA_PLAYER_NN;
            String endTime = createTimeLabel(mediaPlayer.getDuration());
            totaltime.setText(endTime);
            sb.setMax(mediaPlayer.getDuration());
            sb.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // Only user drags seek; the handler's own setProgress calls report
                            // fromUser false and so never seek.
                            if (fromUser) {
                                mediaPlayer.seekTo(progress);
                                seekBar.setProgress(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

            // Thread (Update positionBar & timeElapsed)
            Thread t = new Thread() {

                @Override
                public void run() {
                    // The loop ends once the activity is destroyed. msg.what carries the position
                    // in milliseconds, and the one-second sleep sets how often the labels refresh.
                    while (mediaPlayer != null && !isDestroyed()) {
                        try {
                            Message msg = new Message();
                            msg.what = mediaPlayer.getCurrentPosition();
                            handler1.sendMessage(msg);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            t.start();

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The background is cleared first, then set to the icon for the new state:
                    // pause while playing, the play arrow while paused.
                    btnPlay.setBackgroundResource(R.color.transparent);

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        btnPlay.setBackgroundResource(R.drawable.pause);
                    } else {
                        mediaPlayer.pause();
                        btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                }
            });
            anext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = new MediaPlayer();
                    }

                    // Wraps around: with 5 songs, position 4 goes to 0, and position 2 goes to 3.
                    if (song_position < (songName.size() - 1)) {
                        song_position = song_position + 1;
                    } else {
                        song_position = 0;
                    }
                    songname = songName.get(song_position);
                    songlink = songLink.get(song_position);
                    MEDIA_NAME = songname;
                    songNameText.setText(songname);



                    // Each track change starts a fresh PlayerActivity in "B" mode and closes this
                    // one rather than reloading in place. The new instance reads the name, link and
                    // index from these extras.
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    intent.putExtra("songname", songname);
                    intent.putExtra("songlink", songlink);
                    intent.putExtra("position", song_position);
                    intent.putExtra("stat", "B");
                    startActivity(intent);
                    finish();
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = new MediaPlayer();
                    }
                    // Wraps backwards: with 5 songs, position 0 goes to 4.
                    if (song_position > 0) {
                        song_position = song_position - 1;
                    } else {
                        song_position = songName.size() - 1;
                    }
                    songname = songName.get(song_position);
                    songlink = songLink.get(song_position);
                    MEDIA_NAME = songname;
                    songNameText.setText(songname);
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    intent.putExtra("songname", songname);
                    intent.putExtra("songlink", songlink);
                    intent.putExtra("position", song_position);
                    intent.putExtra("stat", "B");
                    startActivity(intent);
                    finish();
                }
            });

            // In "A" mode a short press hands the song link to any app that can view it.
            img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(songlink));
                    startActivity(browserIntent);
                }
            });



        } else if (stat.equals("B")) {
            // With no active network, no load is started and no timer is created.
            if (networkStat != null && networkStat.equals("active")) {
                try {
                    mediaPlayer = new MediaPlayer();
                    // An exception from playAudio is only printed; the timer below still starts,
                    // so a stalled song is still skipped.
                    playAudio(songlink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Countdowntimer must run first because it creates the countDownTimer that start()
                // is called on.
                Countdowntimer();
                countDownTimer.start();
            }

            MEDIA_NAME = songname;

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    btnPlay.setBackgroundResource(R.color.transparent);

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        btnPlay.setBackgroundResource(R.drawable.pause);
                    } else {
                        mediaPlayer.pause();
                        btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                }
            });

            // Unlike the other track buttons, this one reads the new name and link straight from
            // the lists into the intent, without updating the fields, MEDIA_NAME or the label
            // first.
            bnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = new MediaPlayer();
                    }
                    if (song_position < (songName.size() - 1)) {
                        song_position = song_position + 1;
                    } else {
                        song_position = 0;
                    }

                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    intent.putExtra("songname", songName.get(song_position));
                    intent.putExtra("songlink", songLink.get(song_position));
                    intent.putExtra("position", song_position);
                    intent.putExtra("stat", "B");
                    startActivity(intent);
                    finish();
                }
            });

            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = new MediaPlayer();
                    }
                    if (song_position > 0) {
                        song_position = song_position - 1;
                    } else {
                        song_position = songName.size() - 1;
                    }
                    songname = songName.get(song_position);
                    songlink = songLink.get(song_position);
                    MEDIA_NAME = songname;
                    songNameText.setText(songname);
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    intent.putExtra("songname", songname);
                    intent.putExtra("songlink", songlink);
                    intent.putExtra("position", song_position);
                    intent.putExtra("stat", "B");
                    startActivity(intent);
                    finish();
                }
            });

            // In "B" mode a short press opens this app's store page instead of the song link.
            img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });

        }

    }

    /**
     * Called from onPostExecute once "B" playback has started, because the duration is only known
     * after prepare. It mirrors the "A" setup but posts to handler, which also auto-advances.
     */
    private void updateSeekBar() {
        String endTime = createTimeLabel(mediaPlayer.getDuration());
        totaltime.setText(endTime);
        sb.setMax(mediaPlayer.getDuration());
        sb.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (fromUser) {
                            mediaPlayer.seekTo(progress);
                            seekBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

        // Thread (Update positionBar & timeElapsed)
        Thread t = new Thread() {

            @Override
            public void run() {
                while (mediaPlayer != null && !isDestroyed()) {
                    try {
                        Message msg = new Message();
                        msg.what = mediaPlayer.getCurrentPosition();
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        t.start();
    }


    /**
     * The load runs through a click on the media_start button. The zero-delay post is queued
     * before the listener is installed, but it runs only after this method returns on the main
     * thread, so the click finds the listener in place.
     */
    private void playAudio(String url) throws Exception {
        final Button start = findViewById(R.id.media_start);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start.performClick();
            }
        }, 0);


        // The old player is released and dropped. The AsyncTask below prepares a brand-new one,
        // because setDataSource only works on an idle player.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // Only the buffering listener is put back on the new player; the completion listener is
        // not.
        mediaPlayer.setOnBufferingUpdateListener(this);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp3Play = new AsyncTask<String, String, String>() {
                    @Override
                    protected void onPreExecute() {
                        // onPreExecute runs on the main thread, so it can show the spinner before
                        // the blocking prepare.
                        checkNetworkConnectionStatus();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            // prepare() blocks this worker thread until the stream can play. Any
                            // exception returns null, and onPostExecute then does nothing.
                            mediaPlayer.setDataSource(strings[0]);
                            mediaPlayer.prepare();
                            checkNetworkConnectionStatus();

                        } catch (Exception ex) {
                            return null;
                        }
                        // Any non-null result marks success for onPostExecute.
                        return "";
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        // Called after the task is already cancelled, for example by the give-up
                        // timer.
                        cancel(true);
                    }

                    // A failed load (null) is left to the 15 s give-up timer.
                    // MEDIA_PLAYER is published only once start() has been called.
                    protected void onPostExecute(String s) {
                        if (s == null) return;
                        mediaPlayer.start();
                        MEDIA_PLAYER = mediaPlayer;
                        updateSeekBar();
                        btnPlay.setClickable(true);
                        anext.setClickable(true);
                        bnext.setClickable(true);
                        previous.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        countDownTimer.cancel();

                    }
                };

                // The thread-pool executor lets this load run without waiting behind other
                // AsyncTasks on the default serial executor.
                mp3Play.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        });
    }


    /**
     * Builds a timer but does not start it; callers must call countDownTimer.start(). Ticks
     * disable the four track controls, and onFinish turns them back on.
     */
    public void Countdowntimer() {

        // Both the total time and the tick interval are 15000 ms, so the timer gives a load one
        // 15-second window.
        countDownTimer = new CountDownTimer(15000, 15000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnPlay.setClickable(false);
                anext.setClickable(false);
                bnext.setClickable(false);
                previous.setClickable(false);

            }

            @Override
            public void onFinish() {

                // After 15 s without playback, the song counts as unopenable: its load is cancelled
                // and the same Next button is clicked to move on, which wraps to index 0 at the end
                // of the list.
                if (!mediaPlayer.isPlaying()) {
                    // If the timer was never started because there was no network, mp3Play may
                    // still be unset here.
                    mp3Play.cancel(true);
                    Toast.makeText(getApplicationContext(), songname + " :  could'nt open", Toast.LENGTH_LONG).show();
                    if (stat.equals("A")) {
                        anext.performClick();
                    } else {
                        bnext.performClick();
                    }
                }
                // The controls are re-enabled even when playback did start, because onPostExecute
                // also cancels this timer once playback begins.
                btnPlay.setClickable(true);
                anext.setClickable(true);
                bnext.setClickable(true);
                previous.setClickable(true);
            }

        };

    }

    /**
     * Sets networkStat to "active" only when the active network reports connected. Otherwise it
     * opens AlbumList and shows a toast, but it neither finishes this activity nor changes
     * networkStat. It is also called from the load task, once on the main thread and once on the
     * worker thread.
     */
    private void checkNetworkConnectionStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            networkStat = "active";
        } else {
            Intent intent = new Intent(getApplicationContext(), AlbumList.class);
            startActivity(intent);
            Toast.makeText(getApplicationContext(), "Please check your connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method which updates the SeekBar secondary progress by current song loading from URL position
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The multiplication comes first so integer division keeps precision: a max of 185000 ms
        // at 37 percent gives 68450.
        sb.setSecondaryProgress(sb.getMax() * percent / 100);
    }

    /**
     * Method which updates the SeekBar primary progress by current song playing position
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;

            // Update positionBar.
            sb.setProgress(currentPosition);
            // Update Labels.
            String elapsedTime = createTimeLabel(currentPosition);
            currenttime.setText(elapsedTime);

            // Example: duration 200000 and position 198500 leave 1500 ms, which createTimeLabel
            // shows as "0:01" and which triggers the next click.
            totaltimes = mediaPlayer.getDuration();
            String remainingTime = createTimeLabel(totaltimes - currentPosition);
            if (remainingTime.equals("0:01")) {
                totaltimes = 0;
                if (stat.equals("A")) {
                    anext.performClick();
                } else {
                    bnext.performClick();
                }
            }
        }
    };

    /**
     * Used in "A" mode: it makes the same seek bar and label updates, but only resets totaltimes
     * near the end and does not change track.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;

            // Update positionBar.
            sb.setProgress(currentPosition);
            // Update Labels.
            String elapsedTime = createTimeLabel(currentPosition);
            currenttime.setText(elapsedTime);

            totaltimes = mediaPlayer.getDuration();
            String remainingTime = createTimeLabel(totaltimes - currentPosition);
            if (remainingTime.equals("0:01")) {
                totaltimes = 0;

            }
        }
    };

    /**
     * Empty. In "B" mode the move to the next track comes from handler's "0:01" check instead.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Converts milliseconds to minutes and zero-padded seconds. 125000 gives min 2 and sec 5, so
     * "2:05". Minutes are never padded or rolled into hours, so 3723000 gives "62:03". Integer
     * division truncates, so 999 gives "0:00".
     */
    public String createTimeLabel(int time) {
        String timeLabel = "";
        int min = time / 1000 / 60;
        int sec = time / 1000 % 60;
        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;
        return timeLabel;
    }

    /**
     * Shows a focusable popup above the volume button with a vertical slider bound to the music
     * stream volume. Each slider change sets the stream volume at once, with flags 0.
     */
    public void changeVolume() {
        RelativePopupWindow mPopupWindow = new RelativePopupWindow(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_volume, null);
        ImageView img_volume_max = view.findViewById(R.id.img_volume_max);
        ImageView img_volume_min = view.findViewById(R.id.img_volume_min);

        img_volume_max.setColorFilter(Color.BLACK);
        img_volume_min.setColorFilter(Color.BLACK);

        VerticalSeekBar seekBar_volume = view.findViewById(R.id.seek_bar_volume);
        seekBar_volume.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        seekBar_volume.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The maximum is set before the progress so the current level is placed on the stream's
        // own scale.
        seekBar_volume.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar_volume.setProgress(volume_level);

        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar arg0) {
            }
        });

        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setContentView(view);
        mPopupWindow.showOnAnchor(img_volume, RelativePopupWindow.VerticalPosition.ABOVE, RelativePopupWindow.HorizontalPosition.CENTER);
    }


    @Override
    public void onBackPressed() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer = new MediaPlayer();
            if (mp3Play != null) {
                mp3Play.cancel(true);
            }
        }
        // The timer is null when "B" mode had no network or in "A" mode, hence the check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Intent intent = new Intent(getApplicationContext(), MusicList.class);
        intent.putExtra("pos", AlbumListAdapter.ALBUM_ID);
        startActivity(intent);
    }


    /**
     * The step size of 1 allows whole stars only. A rating of 4 or 5 opens the store, 1 to 3 opens
     * an email, and 0 shows a toast asking for a rating.
     */
    public void openRateDialog() {
        review_dialog = new Dialog(this);
        review_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        review_dialog.setContentView(R.layout.review);

        TextView tv_rate = review_dialog.findViewById(R.id.tv_rate);
        final RatingBar ratingBar = review_dialog.findViewById(R.id.rb_add);
        Button btn_submit = review_dialog.findViewById(R.id.button_submit);

        ratingBar.setStepSize(1);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ratingBar.getRating() != 0) {
                    if (ratingBar.getRating() > 3) {
                        rateApp();
                    } else {
                        rateBad();
                    }
                } else {
                    Toast.makeText(PlayerActivity.this, getString(R.string.select_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The layout is set after show() so the dialog spans the full width.
        review_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        review_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        review_dialog.show();
        review_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens an email chooser addressed to the address from resources, with the subject filled in.
     */
    private void rateBad() {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.email), null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Rate Us");
        startActivity(Intent.createChooser(email, "Send email..."));
    }

    /**
     * Tries the store app's market scheme first and, if no app can handle it, falls back to the
     * store's web page.
     */
    private void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(webIntent);
        }
    }

}
