/*
 * Binds a list of Track objects to rows of the item_track layout, reusing recycled row views and
 * loading artwork through Universal Image Loader. Each bind attaches fresh click listeners that
 * capture that row's track. Row taps and menu-button taps go to the OnTrackListener, which can be
 * set or replaced at any time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talsanex.music.R;

import java.util.ArrayList;

/**
 * Rows of tracks: artwork, title and artist, and a menu button.
 */
public class TrackAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's own list; getTracks hands the same list back, so edits to it show once the list
     * view is told the data changed.
     */
    private final ArrayList<Track> tracks;
    private final Typeface titleTypeface;
    private final Typeface infoTypeface;
    private final DisplayImageOptions imageOptions;
    private OnTrackListener listener;

    public TrackAdapter(Context context, ArrayList<Track> tracks, Typeface titleTypeface,
        Typeface infoTypeface, DisplayImageOptions imageOptions) {
        this.context = context;
        this.tracks = tracks;
        this.titleTypeface = titleTypeface;
        this.infoTypeface = infoTypeface;
        this.imageOptions = imageOptions;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the track id, so a row's id follows its track rather than its position.
        return tracks.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled view is passed; everything below is rebound, since a
            // reused row still holds the previous track's text, image and listeners.
            view = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
        }
        final Track track = tracks.get(position);
        TextView title = (TextView) view.findViewById(R.id.tv_song);
        title.setTypeface(titleTypeface);
        title.setText(track.getTitle());
        TextView artist = (TextView) view.findViewById(R.id.tv_singer);
        artist.setTypeface(infoTypeface);
        artist.setText(track.getArtist());
        ImageView artwork = (ImageView) view.findViewById(R.id.img_track);
        if (StringUtils.isEmpty(track.getArtworkUrl())) {
            // A fixed drawable when there is no artwork URL, so a recycled row never keeps an
            // older image.
            artwork.setImageResource(R.drawable.ic_rec_music_default);
        } else {
            ImageLoader.getInstance().displayImage(track.getArtworkUrl(), artwork, imageOptions);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, not bind time, so one set after the rows exist
                // still gets the taps.
                if (listener != null) {
                    listener.onTrackClick(track);
                }
            }
        });
        view.findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowMenu(v, track);
                }
            }
        });
        return view;
    }
}
