/*
 * Holds one drawer entry: its id, its title and a view inflated once in the constructor with the
 * title and icon set. Highlighting only changes that view's background, and clicks go to whatever
 * listener is set on the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsanex.music.R;

/**
 * A row of the drawer menu. Ids start at 1; every row but the equalizer's (id 5) shows a page of
 * tracks.
 */
public class DrawerItem {
    private final int id;
    private final String title;
    private final View view;

    public DrawerItem(Context context, int id, String title, int iconId) {
        this.id = id;
        this.title = title;
        // Inflated with no parent, so whoever calls getView must add the view to the drawer.
        view = LayoutInflater.from(context).inflate(R.layout.item_drawer, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(iconId);
    }

    public int getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    public boolean isTrack() {
        // Row ids match PageChangeListener's mapping: ids 1 to 4 are pages 0 to 3, and id 6 is
        // page 4.
        return id != 5;
    }

    /**
     * The title of the track page the row shows.
     */
    public String getTitle() {
        return title;
    }

    public void setActive(boolean active) {
        setHighlighted(active);
    }

    public void setHighlighted(boolean highlighted) {
        // Turning the highlight off sets a transparent background and does not restore any
        // background from the layout.
        view.setBackgroundColor(highlighted ? view.getResources().getColor(R.color.divider_color)
            : Color.TRANSPARENT);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
