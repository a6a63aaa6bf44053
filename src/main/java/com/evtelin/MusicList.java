/*
 * Shows one album's songs by filtering the catalogue's parallel song arrays down to the rows whose
 * album field equals the "pos" extra. The matching names, links and ids go to MusicListAdapter.
 * The album art comes from the "album_image" extra, and an interstitial ad starts loading into a
 * public static field that outlives the activity.
 */
package com.evtelin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Shows the art and the songs of the album whose id comes in the "pos" extra.
 */
public class MusicList extends AppCompatActivity {
    /**
     * Static, so each onCreate replaces it with a new ad built on the newest MusicList.
     */
    public static InterstitialAd INTERSTITIAL_AD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        getWindow().getDecorView().setLayoutDirection(Config.ENABLE_RTL_MODE ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LOCALE);

        INTERSTITIAL_AD = new InterstitialAd(this);
        INTERSTITIAL_AD.setAdUnitId(getString(R.string.Interstitial_ADS_ADMOB));
        INTERSTITIAL_AD.loadAd(new AdRequest.Builder().build());

        // PlayerActivity's back sends only "pos", so the art of the album tapped last stands in.
        ImageView albumImage = findViewById(R.id.album_image);
        // If the extra is missing, the art falls back to AlbumListAdapter.ALBUM_IMAGE.
        albumImage.setImageResource(getIntent().getIntExtra("album_image", AlbumListAdapter.ALBUM_IMAGE));

        // The id arrives as a string, for example "2". If the extra is absent, albumId is null, no
        // entry equals it, and the list stays empty.
        String albumId = getIntent().getStringExtra("pos");
        String[] names = getResources().getStringArray(R.array.song_name);
        String[] links = getResources().getStringArray(R.array.song_link);
        String[] ids = getResources().getStringArray(R.array.song_id);
        String[] albums = getResources().getStringArray(R.array.song_album);
        ArrayList<String> songName = new ArrayList<>();
        ArrayList<String> songLink = new ArrayList<>();
        ArrayList<String> songId = new ArrayList<>();
        // The loop runs over names.length and indexes the other three arrays by i, so those arrays
        // need at least as many entries as song_name. Matches keep catalogue order; for "2",
        // BrowseTest expects Neon Rain, then Last Train.
        for (int i = 0; i < names.length; i++) {
            if (albums[i].equals(albumId)) {
                songName.add(names[i]);
                songLink.add(links[i]);
                songId.add(ids[i]);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MusicListAdapter(this, songName, songLink, songId, songName));
    }
}
