/*
 * Builds the album screen by reading three string arrays from the app resources and handing them
 * to AlbumListAdapter. The RecyclerView then draws them as a vertical list, and the layout
 * direction is set from Config.
 */
package com.evtelin;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists every album of the catalogue (res/values/arrays.xml); a tap opens its songs.
 */
public class AlbumList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Config.ENABLE_RTL_MODE forces right-to-left; otherwise the direction follows the device
        // locale.
        getWindow().getDecorView().setLayoutDirection(Config.ENABLE_RTL_MODE ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LOCALE);

        // Entry i of each of these arrays describes the same album, so the three are expected to
        // line up by position. BrowseTest checks this for the names and the images.
        ArrayList<String> albumName = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.album_name)));
        ArrayList<String> albumImage = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.album_image)));
        ArrayList<String> albumId = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.album_id)));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AlbumListAdapter(this, albumName, albumImage, albumId));
    }
}
