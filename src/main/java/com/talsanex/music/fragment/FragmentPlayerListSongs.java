/*
 * Shows the player's current playlist with a popup menu for each track. findView builds the
 * adapter from the playlist held by MusicPlayerManager, and refreshList redraws it and scrolls to
 * the playing index. The menu acts on currentSong, passing it to the activity to add to a
 * playlist, share or download.
 */
package com.talsanex.music.fragment;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsanex.music.MusicPlayerActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;

import java.util.ArrayList;

import unnamed.TrackAdapter;
import unnamed.LoadingFragmentListener;
import unnamed.MusicPlayerManager;
import unnamed.Track;
import unnamed.StringUtils;

public class FragmentPlayerListSongs extends DBFragment implements
		PopupMenu.OnMenuItemClickListener, LoadingFragmentListener {

	public static final String TAG = FragmentPlayerListSongs.class
			.getSimpleName();
	ListView listView;
	MusicPlayerActivity activity;
	/**
	 * The track the popup menu acts on. Each menu action does nothing while it is null.
	 */
	protected Track currentSong;
	private TrackAdapter adapter;

	@Override
	public View onInflateLayout(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_list_songs,
				container, false);
	}

	@Override
	public void findView() {
		activity = (MusicPlayerActivity) getActivity();
		listView = (ListView) rootView.findViewById(R.id.list_song);
		setSongs(MusicPlayerManager.getInstance().getPlayList());
	}

	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			int pos = MusicPlayerManager.getInstance().getCurrentIndex();
			if (pos >= 0) {
				// Posting runs the scroll after the list has handled the adapter change. A
				// negative index skips the scroll.
				listView.post(new ScrollToPositionRunnable(this, pos));
			}
		}
	}

	public void showPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(
				activity, v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.popup_menu_songs_listen);

		MenuItem item = popup.getMenu().findItem(R.id.action_download);
		if (item != null && currentSong != null) {
			// Download is hidden when the track already has a file path.
			if (!StringUtils.isEmpty(currentSong.getFilePath())) {
				item.setVisible(false);
			}
		}
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.action_add_to_playlist:
				if (currentSong != null) {

					activity.showAddToPlaylistDialog(currentSong, null);
				}
				break;
			case R.id.action_share:
				if (currentSong != null) {

					activity.shareTrack(currentSong);
				}
				break;
			case R.id.action_download:
				if (currentSong != null) {
					activity.downloadTrack(currentSong);
				}
				break;
		}
		// Returns false for every item, including the ones it handled.
		return false;
	}

	public void setSongs(ArrayList<Track> songs) {
		// A null or empty list leaves any previous adapter in place.
		if (songs != null && songs.size() > 0) {
			adapter = new TrackAdapter(activity, songs, activity.typefaceBold, activity.typefaceNormal, activity.imageOptions);
			listView.setAdapter(adapter);
			adapter.setOnTrackListener(new PlayerSongsListener(this));
			refreshList();
		}
	}
}
