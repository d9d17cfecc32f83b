/*
 * ListView adapter that binds each Album to a row showing its title, and passes clicks to the
 * listener set by setOnArtistListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talsanex.music.R;

import java.util.ArrayList;

/**
 * Rows of artists: the default picture and the name.
 */
public class ArtistAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Album> artists;
    private final Typeface titleTypeface;
    private OnArtistListener listener;

    /**
     * The list is stored by reference, so calling notifyDataSetChanged after editing it redraws
     * the rows.
     */
    public ArtistAdapter(Context context, ArrayList<Album> artists, Typeface titleTypeface,
        Typeface infoTypeface, DisplayImageOptions imageOptions) {
        this.context = context;
        this.artists = artists;
        this.titleTypeface = titleTypeface;
    }

    public void setOnArtistListener(OnArtistListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int position) {
        return artists.get(position);
    }

    /**
     * Ids are positions, so they do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is kept, and its text and click handler are reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false);
        }
        final Album artist = artists.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_artist_name);
        name.setTypeface(titleTypeface);
        name.setText(artist.getTitle());
        // Set on each bind so a reused row reports the artist now at its position. The listener
        // field is read only on click, so while it is null, clicks are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArtistClick(artist);
                }
            }
        });
        return view;
    }
}
