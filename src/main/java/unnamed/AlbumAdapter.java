/*
 * ListView adapter that binds each Category to a row with its name, a letter icon and a click
 * handler. The icon is requested only when the Category has none yet, using one shared
 * GenreResolver. Clicks are passed to the listener set by setOnAlbumListener.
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
import com.talsanex.music.R;

import java.util.ArrayList;

/**
 * Rows of albums (hearthis categories): the letter icon of the genre and the name.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Category> albums;
    private final Typeface titleTypeface;
    private final GenreResolver resolver = new GenreResolver();
    private OnAlbumListener listener;

    /**
     * The list is stored by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public AlbumAdapter(Context context, ArrayList<Category> albums, Typeface titleTypeface,
        Typeface infoTypeface, DisplayImageOptions imageOptions) {
        this.context = context;
        this.albums = albums;
        this.titleTypeface = titleTypeface;
    }

    public void setOnAlbumListener(OnAlbumListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and every view below is reset for the new position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        final Category album = albums.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setTypeface(titleTypeface);
        name.setText(album.getName());
        // When the Category has no icon yet, it is asked to load one with the shared resolver;
        // after that, its stored icon is drawn.
        if (album.getIcon() == null) {
            album.loadIcon(resolver);
        }
        ((ImageView) view.findViewById(R.id.img_album)).setImageDrawable(album.getIcon());
        // A new listener is set on each bind so a recycled row reports its current album. The
        // listener field is read at click time, so a listener set later still applies.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
        return view;
    }
}
