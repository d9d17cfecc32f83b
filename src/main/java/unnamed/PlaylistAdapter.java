/*
 * Adapter that binds each Playlist to a row with its name, track count and a menu button, styled
 * with two typefaces. Row taps and menu taps both go to one OnPlaylistListener, which is read at
 * click time, so it can be set after the rows exist.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsanex.music.R;

import java.util.ArrayList;

/**
 * Rows of playlists: name, number of tracks and a menu button.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Playlist> playlists;
    private final Typeface titleTypeface;
    private final Typeface infoTypeface;
    private OnPlaylistListener listener;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists, Typeface titleTypeface,
        Typeface infoTypeface) {
        this.context = context;
        // Held by reference, so after the caller edits the list, notifyDataSetChanged redraws it.
        this.playlists = playlists;
        this.titleTypeface = titleTypeface;
        this.infoTypeface = infoTypeface;
    }

    public void setOnPlaylistListener(OnPlaylistListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the playlist's own id rather than the position, unlike the album and artist
        // adapters.
        return playlists.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
        }
        final Playlist playlist = playlists.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_playlist_name);
        name.setTypeface(titleTypeface);
        name.setText(playlist.getName());
        TextView count = (TextView) view.findViewById(R.id.tv_number_song);
        count.setTypeface(infoTypeface);
        // The count comes from the in-memory tracks list, not from trackIds; for example, 3 tracks
        // put 3 into the format string.
        count.setText(context.getString(R.string.format_number_song, playlist.getTracks().size()));
        // Reset on every bind so a recycled row reports the playlist it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaylistClick(playlist);
                }
            }
        });
        // The menu button has its own listener and passes itself as the anchor, so a tap there
        // reports onShowMenu and not a row click.
        view.findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowMenu(v, playlist);
                }
            }
        });
        return view;
    }
}
