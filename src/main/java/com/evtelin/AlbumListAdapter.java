/*
 * Shows albums as clickable rows, each with a name and a drawable picture; albumName, albumImage
 * and albumId are parallel lists read at the same adapter position. While binding, the image text
 * is turned into a drawable resource id at runtime. A click on a row stores that album's id and
 * image id in static fields and opens MusicList with the same two values as extras.
 */
package com.evtelin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.MyViewHolder> {

    /**
     * Parallel lists indexed by row position; albumImage holds drawable resource names, not ids.
     */
    ArrayList<String> albumName;
    ArrayList<String> albumImage;
    ArrayList<String> albumId;
    Context context;
    /**
     * Static, so after a click any class can read the last chosen album's id and image id.
     */
    public static String ALBUM_ID;
    public static int ALBUM_IMAGE;

    /**
     * Stores the caller's lists themselves rather than copies of them.
     */
    public AlbumListAdapter(Context context, ArrayList<String> albumName, ArrayList<String> albumImage, ArrayList<String> albumId) {
        this.context = context;
        this.albumName = albumName;
        this.albumImage = albumImage;
        this.albumId = albumId;

    }

    public AlbumListAdapter(ArrayList<String> albumName, ArrayList<String> albumImage, ArrayList<Integer> albumId) {
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching the row to RecyclerView, which does it itself.
        View view = layoutInflater.inflate(R.layout.album_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // getIdentifier looks up the drawable by name and returns 0 when no drawable has that
        // name.
        final int image = context.getResources().getIdentifier(albumImage.get(position), "drawable", context.getPackageName());
        holder.name.setText(albumName.get(position));
        holder.imageView.setImageResource(image);
        // Holders are recycled, so each bind replaces the listener; position is captured as it was
        // at bind time.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALBUM_IMAGE = image;
                ALBUM_ID = albumId.get(position);
                Intent intent = new Intent(context, MusicList.class);
                // The album id travels under the key "pos" and the image resource id under
                // "album_image".
                intent.putExtra("pos", ALBUM_ID);
                intent.putExtra("album_image", image);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes only from albumName, so the other two lists must be at least as
        // long.
        return albumName.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        LinearLayout linearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);
            linearLayout = itemView.findViewById(R.id.rela);

        }
    }
}
