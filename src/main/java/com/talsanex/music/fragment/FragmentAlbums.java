/*
 * Shows album categories as a list and opens one on tap. loadAlbums picks the source. A plain
 * reload reuses the activity's saved album list if there is one. Otherwise, when online, it starts
 * a DBTask whose callback hands the results to populateAlbums, which replaces the list, builds a
 * new AlbumAdapter and sets paging. Offline loads keep the current list and report the lost
 * connection. The type from the arguments decides whether a search query is read and whether
 * onDestroy empties the list.
 */
package com.talsanex.music.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talsanex.music.MainActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;
import com.ypyproductions.theme.view.CircularProgressBar;
import com.ypyproductions.theme.view.DBListView;
import com.ypyproductions.theme.view.OnDBListViewListener;

import java.util.ArrayList;

import unnamed.AlbumAdapter;
import unnamed.DBTask;
import unnamed.Category;
import unnamed.DeviceUtils;
import unnamed.LoadingFragmentListener;
import unnamed.Logger;

/**
 * Lists albums. Data comes from the activity's saved list when it exists, otherwise from a
 * DBTask. Type 5 lists also carry a search query.
 */
public class FragmentAlbums extends DBFragment
		implements SwipeRefreshLayout.OnRefreshListener, OnDBListViewListener, LoadingFragmentListener {

	public static final String TAG = FragmentAlbums.class.getSimpleName();
	private DBListView listView;
	private CircularProgressBar progressBar;
	TextView emptyView;
	private View footer;
	private int currentPage;
	int type;
	String query;
	ArrayList<Category> albums;
	AlbumAdapter adapter;
	MainActivity activity;
	private DBTask loadTask;
	private DisplayImageOptions imageOptions;

	/**
	 * Sets the action bar title to the album name, then hands the album and this fragment's type
	 * to the activity.
	 */
	void openAlbum(Category album) {
		activity.getSupportActionBar().setTitle(album.getName());
		activity.onAlbumClick(album, type);
	}

	void populateAlbums(ArrayList<Category> list, boolean isLoadMore) {
		// A next page that delivers a non-null list changes nothing here. Every other call replaces
		// the list and builds a new adapter.
		if (!isLoadMore || list == null) {
			// The old list is emptied in place, so any other holder of that same list object also
			// sees it empty.
			if (albums != null) {
				synchronized (albums) {
					for (Category album : albums) {
						album.clearTracks();
					}
					albums.clear();
					albums = null;
				}
			}
			albums = list;
			if (albums != null && albums.size() > 0) {
				emptyView.setVisibility(View.GONE);
				adapter = new AlbumAdapter(activity, list, activity.typefaceBold,
						activity.typefaceLight, imageOptions);
				listView.setAdapter(adapter);
				adapter.setOnAlbumListener(new AlbumClickListener(this));
				// Pages hold 20 albums, and more pages are allowed below page 4. For example, 45
				// albums give page 2 with paging on, and 80 give page 4 with paging off.
				currentPage = (albums.size() / 20);
				Logger.debug(TAG, "=============>mCurrentPage=" + currentPage + "===>size="
						+ albums.size());
				listView.setAllowAddPage(currentPage < 4);
				listView.setOnDBListViewListener(this);
			} else {
				emptyView.setText(R.string.info_no_album);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album_home, container,
				false);
	}

	@Override
	public void onRefresh() {
		// Passes neither flag, so this path first tries the activity's saved list before any
		// network load.
		loadAlbums(false, false);
	}

	@Override
	public void findView() {
		activity = (MainActivity) getActivity();
		listView = (DBListView) rootView.findViewById(R.id.list_albums);
		emptyView = (TextView) rootView.findViewById(R.id.tv_no_result);
		emptyView.setTypeface(activity.typefaceNormal);
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		footer = rootView.findViewById(R.id.layout_footer);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_artist_white_48dp)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The first load is marked as a refresh. It skips the saved list and, when online, goes to
		// a DBTask unless a page is already being added.
		loadAlbums(true, false);
	}

	@Override
	public void onExtractData() {
		super.onExtractData();
		Bundle b = getArguments();
		if (b != null) {
			// Without a "type" argument the type is 4. Without any arguments it stays 0 and no
			// query is read.
			type = b.getInt("type", 4);
			if (type == 5) {
				query = b.getString("query");
			}
		}
	}

	@Override
	public void onLoadNextPage() {
		loadAlbums(false, true);
	}

	@Override
	public void hideFooterView() {
		// Visibility changes only when it differs from the requested state.
		if (footer.getVisibility() == View.VISIBLE) {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public void showFooterView() {
		if (footer.getVisibility() != View.VISIBLE) {
			footer.setVisibility(View.VISIBLE);
		}
	}

	void setProgressVisible(boolean flag) {
		// INVISIBLE keeps the bar's space in the layout, unlike GONE.
		progressBar.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	private void loadAlbums(final boolean isRefresh, final boolean isLoadMore) {
		if (!isRefresh && !isLoadMore) {
			// check to load from saving
			ArrayList<Category> temps = activity.dataManager.getListAlbums();
			if (temps != null) {
				setProgressVisible(false);
				populateAlbums(temps, isLoadMore);
				return;
			}
		}
		if (!DeviceUtils.isOnline(activity)) {
			// With no adapter yet, the message goes into the empty view. Otherwise the shown list
			// stays and a toast reports the lost connection.
			setProgressVisible(false);
			if (adapter == null) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.info_lose_internet);
			} else {
				activity.showToast(R.string.info_lose_internet);
			}
			return;
		}
		if (isRefresh) {
			// A refresh while a page is already being added is dropped.
			if (listView.isStartAddingPage()) {
				setProgressVisible(false);
				return;
			}

		}
		// Any load that is not a refresh restarts paging from page 0.
		if (!isRefresh) {
			resetPaging();
		}
		loadTask = new DBTask(new AlbumLoadCallback(this, isRefresh, isLoadMore));
		loadTask.execute();
	}

	private void resetPaging() {
		listView.setStartAddingPage(false);
		listView.setAllowAddPage(false);
		currentPage = 0;
	}

	public String getQuery() {
		return query;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageOptions = null;
		try {
			if (loadTask != null) {
				// Cancelling with true allows a running task to be interrupted. Failures are
				// printed, so the rest of the cleanup still runs.
				loadTask.cancel(true);
				loadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only search lists (type 5) are emptied. Other types may hold the list object returned by
		// the activity's data manager, which is left as it is.
		if (type == 5 && albums != null) {
			synchronized (albums) {
				for (Category album : albums) {
					album.clearTracks();
				}
				albums.clear();
				albums = null;
			}
		}
	}

}
