/*
 * Lists songs as rows and shows a play icon on the row whose name matches the track PlayerActivity
 * is now playing. Song names, links and ids are parallel lists kept in static fields, so the lists
 * from the latest adapter are the ones every class sees. Tapping a row opens PlayerActivity with
 * the song's name, link, id and position. The extra "stat" is "A" when the tapped song is already
 * playing, and "B" otherwise, after any current player is stopped. Either way, MusicList's
 * interstitial ad is then shown if it is loaded.
 */
package com.evtelin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MyViewHolder> {

    /**
     * Static, so each new adapter replaces these lists for all instances and for other classes.
     */
    public static ArrayList<String> songName;
    public static ArrayList<String> songLink;
    public static ArrayList<String> songId;
    /**
     * Set to PlayerActivity's player only when the tapped song is the one already playing.
     */
    public static MediaPlayer MEDIA_PLAYER_NN;
    ArrayList<String> items;
    Context context;

    /**
     * Assigns the static song lists, so building an adapter changes what other classes read.
     */
    public MusicListAdapter(Context context, ArrayList<String> songName, ArrayList<String> songLink,
                            ArrayList<String> songId, ArrayList<String> items) {
        this.context = context;
        this.songName = songName;
        this.songLink = songLink;
        this.songId = songId;
        this.items = items;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // MEDIA_NAME.equals is called first, so MEDIA_NAME must be non-null; the null check then
        // makes sure isPlaying is only called on an existing player.
        if (PlayerActivity.MEDIA_NAME.equals(songName.get(position)) && PlayerActivity.MEDIA_PLAYER != null && PlayerActivity.MEDIA_PLAYER.isPlaying()) {
            holder.name.setText(songName.get(position));
            holder.play_circle.setVisibility(View.VISIBLE);
        } else {
            holder.name.setText(songName.get(position));
            // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the same.
            holder.play_circle.setVisibility(View.INVISIBLE);
        }
        final String item = songName.get(position);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Playing");

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because playback may have started or stopped since
                // the row was bound.
                if (PlayerActivity.MEDIA_NAME.equals(songName.get(position)) && PlayerActivity.MEDIA_PLAYER != null && PlayerActivity.MEDIA_PLAYER.isPlaying()) {
                    MEDIA_PLAYER_NN = PlayerActivity.MEDIA_PLAYER;
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("songname", songName.get(position));
                    intent.putExtra("songlink", songLink.get(position));
                    intent.putExtra("pos", songId.get(position));
                    intent.putExtra("position", position);
                    // "A" marks a tap on the song that is already playing; the running player is
                    // left untouched.
                    intent.putExtra("stat", "A");
                    context.startActivity(intent);
                    if(MusicList.INTERSTITIAL_AD.isLoaded()) {
                        MusicList.INTERSTITIAL_AD.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                } else {

                    // The player is null until something has been played; otherwise the current
                    // track is stopped before the new one is opened.
                    if (PlayerActivity.MEDIA_PLAYER != null) {
                        PlayerActivity.MEDIA_PLAYER.stop();
                    }
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("songname", songName.get(position));
                    intent.putExtra("songlink", songLink.get(position));
                    intent.putExtra("pos", songId.get(position));
                    intent.putExtra("position", position);
                    intent.putExtra("stat", "B");
                    context.startActivity(intent);
                    // The ad is shown after the player screen starts; if it has not loaded yet,
                    // the tap only logs.
                    if(MusicList.INTERSTITIAL_AD.isLoaded()) {
                        MusicList.INTERSTITIAL_AD.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from songName only, so songLink and songId must be at least as long.
        return songName.size();
    }

    /**
     * Caches the row's views once so bind does not search for them again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout linearLayout;
        ImageView play_circle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            linearLayout = itemView.findViewById(R.id.rela);
            play_circle = itemView.findViewById(R.id.play_circle);

        }
    }
}
