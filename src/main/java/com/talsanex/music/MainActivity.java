/*
 * Drives the app's main screen: a five-page tab pager of track, album and playlist lists, a
 * navigation drawer tied to those pages, a search box, a banner ad and a compact player bar at the
 * bottom. onCreate configures the shared ImageLoader and then builds the player bar, ad, drawer
 * and pager in that order, because later steps read views and layout params captured by earlier
 * ones. Album, artist, playlist and search actions push detail lists into content_frame and lock
 * navigation. The back key and home button pop them again. Player events from MusicPlayerManager
 * arrive through the PlayerCallback methods and redraw the player bar.
 */
package com.talsanex.music;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talsanex.music.fragment.FragmentAlbums;
import com.talsanex.music.fragment.FragmentArtist;
import com.talsanex.music.fragment.FragmentPlaylist;
import com.talsanex.music.fragment.FragmentTracks;
import com.ypyproductions.materialdialogs.DialogBuilder;
import com.ypyproductions.theme.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import unnamed.SearchHelper;
import unnamed.MusicPlayerManager;
import unnamed.SessionManager;
import unnamed.Category;
import unnamed.Album;
import unnamed.ImageDownloader;
import unnamed.DrawerItem;
import unnamed.Playlist;
import unnamed.Track;
import unnamed.EqualizerUtils;
import unnamed.TabPagerAdapter;
import unnamed.PlayerCallback;
import unnamed.SearchCallback;
import unnamed.Action;
import unnamed.DeviceUtils;
import unnamed.TaskExecutor;
import unnamed.Logger;
import unnamed.ActivityNavigator;
import unnamed.StringUtils;

public class MainActivity extends DBFragmentActivity implements PlayerCallback,
		SearchCallback
{
	/**
	 * Log tag for the Logger.debug call in playTrack.
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	// Small player
	private TextView songTitleView, singerNameView;
	private Button playButton, nextButton, prevButton;
	private SeekBar progressSeekBar;
	private ImageView trackImageView;
	private RelativeLayout smallControlLayout;
	/**
	 * Params for the player bar when no ad is shown: full width, fixed height, aligned to the
	 * parent bottom; built in setupSmallControl.
	 */
	private RelativeLayout.LayoutParams bottomLayoutParams;
	/**
	 * The player bar's params as inflated from the layout, captured before any replacement so
	 * setupAds can keep them when an ad is shown.
	 */
	private RelativeLayout.LayoutParams childListenLayoutParams;
	// Tabs
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Page titles, index-aligned with tabFragments; setNavigationLocked reads the current page's
	 * title from here.
	 */
	ArrayList<String> tabTitles;
	/**
	 * Tab pages in pager order: 0 all tracks, 1 top hits, 2 albums, 3 playlists, 4 downloaded;
	 * refreshPlaylistTab and refreshTracksTab rely on indexes 3 and 4.
	 */
	ArrayList<Fragment> tabFragments;
	String[] suggestionColumns;
	Object[] suggestionRow;
	/**
	 * Suggestion cursor; closed and set to null in onDestroy.
	 */
	MatrixCursor resultCursor;
	ArrayList<String> suggestions;
	SearchHelper searchHelper;
	/**
	 * Counts submitted searches; the eighth one shows an interstitial and resets the count to
	 * zero.
	 */
	private int searchCount;
	/**
	 * Display options shared with the list fragments; musicImageOptions also draws the player bar
	 * artwork.
	 */
	public DisplayImageOptions musicImageOptions, singerImageOptions;
	// Ads
	private AdView adView;
	// Layouts
	private LinearLayout childListenLayout;
	/**
	 * Stored by onCreateOptionsMenu; until then setSearchMenuVisible does nothing.
	 */
	private Menu optionsMenu;
	// Drawer
	private DrawerLayout drawerLayout;
	/**
	 * Every entry added through addDrawerItem; highlightDrawerItem scans this list to mark the
	 * selected id.
	 */
	private ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
	ActionBarDrawerToggle drawerToggle;
	private LinearLayout menuLayout;
	private RelativeLayout leftLayout;
	ActionBarTitleHelper drawerHelper;
	
	/**
	 * permissionRequestCode is final, so it must be assigned here; 188 is the code passed to
	 * requestPermissions.
	 */
	public MainActivity()
	{
		tabTitles = new ArrayList<String>();
		tabFragments = new ArrayList<Fragment>();
		searchCount = 0;
		permissionRequestCode = 188;
	}
	
	/**
	 * Each page is added to tabFragments and tabTitles together so their indexes stay aligned. The
	 * FragmentTracks pages get a "type" of 1, 2 or 11, the albums page gets 4 and the playlist
	 * page gets no arguments. An offscreen limit of 6 exceeds the five pages, so the pager keeps
	 * every page once created, which lets the refresh methods reach pages by index.
	 */
	private void setupTabs()
	{
		tabStrip.setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		// All tracks
		bundle.putInt("type", 1);
		Fragment tracksFragment = Fragment.instantiate(this,
				FragmentTracks.class.getName(), bundle);
		tabFragments.add(tracksFragment);
		tabTitles.add(getString(R.string.title_tracks));
		// Hottest track tracks
		bundle = new Bundle();
		bundle.putInt("type", 2);
		Fragment trackHotFragment = Fragment.instantiate(this,
				FragmentTracks.class.getName(), bundle);
		tabFragments.add(trackHotFragment);
		tabTitles.add(getString(R.string.title_top_hits));
		// Album
		bundle = new Bundle();
		bundle.putInt("type", 4);
		Fragment fragment = Fragment.instantiate(this,
				FragmentAlbums.class.getName(), bundle);
		tabFragments.add(fragment);
		tabTitles.add(getString(R.string.title_album));
		// Playlist tracks
		fragment = Fragment.instantiate(this, FragmentPlaylist.class.getName(),
				null);
		tabFragments.add(fragment);
		tabTitles.add(getString(R.string.title_playlist));
		// Downloaded tracks
		bundle = new Bundle();
		bundle.putInt("type", 11);
		Fragment downloadFragment = Fragment.instantiate(this,
				FragmentTracks.class.getName(), bundle);
		tabFragments.add(downloadFragment);
		tabTitles.add(getString(R.string.title_downloaded));
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				tabFragments, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setCurrentItem(0, false);
		viewPager.setOffscreenPageLimit(6);
	}
	
	/**
	 * Needs setupSmallControl to have run, since childListenLayout and both param objects come
	 * from there. When DeviceUtils reports the device online, a smart banner is added and the
	 * player bar keeps its inflated params. Otherwise the ad area is hidden and the bar is moved
	 * to the bottom with bottomLayoutParams.
	 */
	private void setupAds()
	{
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.layout_ad);
		if (DeviceUtils.isOnline(this)) {
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("YOUR_TEST_DEVICE_ID").build();
			adView.loadAd(adRequest);
			childListenLayout.setLayoutParams(childListenLayoutParams);
		} else {
			adLayout.setVisibility(View.GONE);
			childListenLayout.setLayoutParams(bottomLayoutParams);
		}
	}
	
	/**
	 * Binds the compact player bar views and click listeners, tints the seek bar's progress layer
	 * with accentColor, and prepares the two layout param sets that setupAds chooses between.
	 */
	private void setupSmallControl()
	{
		childListenLayout = (LinearLayout) findViewById(R.id.layout_child_listen);
		smallControlLayout = (RelativeLayout) findViewById(R.id.layout_small_control);
		playButton = (Button) findViewById(R.id.btn_small_play);
		nextButton = (Button) findViewById(R.id.btn_small_next);
		prevButton = (Button) findViewById(R.id.btn_small_prev);
		prevButton.setOnClickListener(new PreviousButtonListener(this));
		setupButton(R.id.btn_small_next, -1, R.drawable.ic_skip_next_white_36dp, false);
		setupButton(R.id.btn_small_prev, -1, R.drawable.ic_skip_previous_white_36dp,
				false);
		childListenLayout.setOnClickListener(new MainActivityCallClickListener(
				this));
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		nextButton.setOnClickListener(new NextButtonListener(this));
		songTitleView = (TextView) findViewById(R.id.tv_small_song);
		singerNameView = (TextView) findViewById(R.id.tv_small_singer);
		trackImageView = (ImageView) findViewById(R.id.img_small_track);
		progressSeekBar = (SeekBar) findViewById(R.id.small_seekBar);
		// init progress bar
		LayerDrawable layerDrawable = (LayerDrawable) progressSeekBar
				.getProgressDrawable();
		ClipDrawable clipDrawable = (ClipDrawable) layerDrawable
				.findDrawableByLayerId(R.id.progressshape);
		clipDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
		childListenLayoutParams = (RelativeLayout.LayoutParams) childListenLayout
				.getLayoutParams();
		// Full width, height from height_child_listen_music, bottom aligned: the bar's place when
		// no ad takes the bottom.
		bottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(
						R.dimen.height_child_listen_music));
		bottomLayoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	
	/**
	 * Launch the {@link MusicPlayerActivity} when needed
	 */
	final void openMusicPlayer()
	{
		Intent i = new Intent(this, MusicPlayerActivity.class);
		i.putExtra("type", true);
		ActivityNavigator.startActivity(this, R.anim.slide_in_from_bottom, R.anim.nothing, false,
				i);
	}
	
	/**
	 * Adds one DrawerItem for each drawerIconIds entry, with ids starting at 1. It then adds a
	 * downloaded-tracks entry whose id is one past the last. Example: with five icon entries the
	 * ids are 1 to 5 and the downloaded entry gets 6. If there are no entries, pos stays -1 and
	 * the downloaded entry gets id 1. Every item starts inactive.
	 */
	private void setupDrawer()
	{
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(getResources().getColor(
				R.color.main_color));
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setBackgroundColor(backgroundColor);
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		drawerLayout.setDrawerTitle(GravityCompat.START, getString(R.string.app_name));
		drawerHelper = new ActionBarTitleHelper(this);
		drawerHelper.setupTitles();
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
		DrawerItem drawerItem;
		int drawerItemId;
		int pos = -1;
		for (int i = 0, size = drawerIconIds.length; i < size; i++) {
			drawerItemId = i + 1;
			drawerItem = new DrawerItem(this, drawerItemId,
					getString(drawerTitleIds[i]), drawerIconIds[i]);
			drawerItem.setActive(false);
			addDrawerItem(drawerItem);
			pos = i;
		}
		drawerItem = new DrawerItem(this, pos + 2,
				getString(R.string.title_downloaded),
				R.drawable.ic_file_download_grey600_24dp);
		drawerItem.setActive(false);
		addDrawerItem(drawerItem);
	}
	
	/**
	 * About dialog listing R.array.list_share; item taps are handled by AboutDialogListener.
	 */
	private void showAboutDialog()
	{
		DialogBuilder builder = new DialogBuilder(this);
		builder.backgroundColor(backgroundColor);
		builder.title(R.string.title_about_us);
		builder.titleColor(textColor);
		builder.items(R.array.list_share);
		builder.itemColor(textColor);
		builder.negativeColor(accentColor);
		builder.negativeText(R.string.title_cancel);
		builder.cancelable(true);
		builder.typeface(typefaceBold, typefaceNormal);
		builder.itemsCallback(new AboutDialogListener(this));
		builder.build().show();
	}
	
	/**
	 * Runs after a back-stack pop to see whether a search result list is still underneath,
	 * checking album search before artist search. When one is found and backStack(fragment)
	 * returns true, the action bar shows its decoded query and true is returned, so callers keep
	 * navigation locked. False lets setNavigationLocked unlock and restore the tab title.
	 */
	private boolean handleSearchBack()
	{
		boolean ret = false;
		// try search albums
		FragmentAlbums searchAlbumFragment = (FragmentAlbums) getSupportFragmentManager()
				.findFragmentByTag("TAG_SEARCH_ALBUM");
		if (searchAlbumFragment != null && backStack(searchAlbumFragment)) {
			getSupportActionBar()
					.setTitle(StringUtils.decodeQuery(searchAlbumFragment.getQuery()));
			ret = true;
		} else {
			FragmentArtist searchArtistFragment = (FragmentArtist) getSupportFragmentManager()
					.findFragmentByTag("TAG_SEARCH_ARTIST");
			if (searchArtistFragment != null
					&& backStack(searchArtistFragment)) {
				getSupportActionBar()
						.setTitle(StringUtils.decodeQuery(searchArtistFragment.getQuery()));
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * A null track leaves the bar untouched. Artwork falls back from the track's artwork URL to
	 * its content URI and then to a default drawable. The seek bar restarts at 0 until
	 * onPlaybackProgress moves it.
	 */
	private void updateSmallControl(Track track)
	{
		if (track != null) {
			if (childListenLayout.getVisibility() != View.VISIBLE) {
				childListenLayout.setVisibility(View.VISIBLE);
			}
			smallControlLayout.setBackgroundColor(playerBackgroundColor);
			if (StringUtils.isEmpty(track.getArtworkUrl())) {
				Uri artwork = track.getContentUri();
				if (artwork != null) {
					ImageLoader.getInstance().displayImage(
							artwork.toString(), trackImageView, musicImageOptions);
				} else {
					trackImageView
							.setImageResource(R.drawable.ic_rec_singer_default);
				}
			} else {
				ImageLoader.getInstance().displayImage(track.getArtworkUrl(),
						trackImageView, musicImageOptions);
			}
			// The selected state lets a marquee-ellipsized TextView scroll a long title.
			songTitleView.setSelected(true);
			songTitleView.setText(Html.fromHtml(track.getTitle()));
			singerNameView.setText(track.getArtist());
			progressSeekBar.setProgress(0);
		}
	}
	
	/**
	 * The tabs and content_frame are mutually exclusive: showing the tabs hides the detail frame,
	 * and hiding them reveals it.
	 */
	private void setTabsVisible(boolean isVisible)
	{
		tabStrip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		viewPager.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.content_frame).setVisibility(
				isVisible ? View.GONE : View.VISIBLE);
	}
	
	private void setSearchMenuVisible(boolean isVisible)
	{
		if (optionsMenu != null) {
			MenuItem searchItem = optionsMenu.findItem(R.id.action_search);
			if (searchItem != null) {
				searchItem.setVisible(isVisible);
			}
		}
	}
	
	/**
	 * Hides the strip while styling it; setupTabs makes it visible again once the pager is
	 * attached.
	 */
	private void setupViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagertabstrip);
		tabStrip.setVisibility(View.GONE);
		tabStrip.setIndicatorColor(getResources().getColor(
				R.color.tab_indicator_color));
		tabStrip.setBackgroundColor(getResources().getColor(R.color.main_color));
		tabStrip.setTextColor(getResources().getColor(R.color.white));
		tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(
				R.dimen.height_indicator_tabs));
		setupTabs();
	}
	
	/**
	 * Opens the album's tracks (type 9) in content_frame and locks navigation. When the album
	 * search list exists, its tag is passed to goToFragmentFrom so the detail opens from the
	 * search results, the same tag handleSearchBack looks for on the way back.
	 */
	public void onAlbumClick(Category album, int pos)
	{
		setNavigationLocked(true);
		dataManager.setCurrentAlbum(album);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 9);
		if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_ALBUM") != null) {
			goToFragmentFrom("TAG_DETAIL_ALBUM",
					R.id.content_frame, FragmentTracks.class.getName(),
					"TAG_SEARCH_ALBUM", bundle);
		} else {
			goToFragment("TAG_DETAIL_ALBUM",
					R.id.content_frame, FragmentTracks.class.getName(), bundle);
		}
	}
	
	/**
	 * Same flow as onAlbumClick for an artist, with type 8 and the artist search tag.
	 */
	public void onArtistClick(Album artist, int pos)
	{
		setNavigationLocked(true);
		dataManager.setCurrentArtist(artist);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 8);
		if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_ARTIST") != null) {
			goToFragmentFrom("TAG_DETAIL_ARTIST",
					R.id.content_frame, FragmentTracks.class.getName(),
					"TAG_SEARCH_ARTIST", bundle);
		} else {
			goToFragment("TAG_DETAIL_ARTIST",
					R.id.content_frame, FragmentTracks.class.getName(), bundle);
		}
	}
	
	/* *********************************************************
	 * addDrawerItem - called in the view initialization to create the menu
	 * drawer
	 * @param item DrawerItem to be created
	 **********************************************************/
	public void addDrawerItem(DrawerItem item)
	{
		// Must run after setupDrawer has found menuLayout; each item's view is appended full width
		// in insertion order.
		drawerItems.add(item);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuLayout.addView(item.getView(), params);
		item.setOnItemClickListener(new DrawerItemClickListener(this, item));
	}
	
	/**
	 * Playlist detail uses type 10 and, unlike albums and artists, has no search-origin variant.
	 */
	public void onPlaylistClick(Playlist playlist)
	{
		setNavigationLocked(true);
		dataManager.setCurrentPlaylist(playlist);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 10);
		goToFragment("TAG_DETAIL_PLAYLIST",
				R.id.content_frame, FragmentTracks.class.getName(), bundle);
	}
	
	/**
	 * Always refreshes the player bar; with sendChangedBroadcast false, nothing else happens. A
	 * different track (compared by id) becomes current, and the service gets PLAY only if
	 * setCurrentTrack returns true. For the same track, the button mirrors the MediaPlayer's
	 * state. If there is no MediaPlayer yet, the track is set and PLAY is sent again.
	 * isStartPlayer then opens the full player.
	 */
	public void playTrack(Track track, boolean sendChangedBroadcast,
			boolean isStartPlayer)
	{
		updateSmallControl(track);
		if (sendChangedBroadcast) {
			Track currentTrack = MusicPlayerManager.getInstance()
					.getCurrentTrack();
			boolean isPlayingTrack = (currentTrack != null && currentTrack
					.getId() == track.getId());
			Logger.debug(TAG, "=======================>isPlayingTrack="
					+ isPlayingTrack);
			if (isPlayingTrack == false) {
				if (MusicPlayerManager.getInstance().setCurrentTrack(track)) {
					startMusicService(".action.PLAY");
				}
			} else {
				MediaPlayer player = MusicPlayerManager.getInstance()
						.getMediaPlayer();
				if (player != null) {
					playButton
							.setBackgroundResource((player.isPlaying() == false ? R.drawable.ic_play_arrow_white_36dp
									: R.drawable.ic_pause_white_36dp));
				} else {
					
					playButton
							.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
					if (MusicPlayerManager.getInstance().setCurrentTrack(track)) {
						startMusicService(".action.PLAY");
					}
				}
			}
			if (isStartPlayer) {
				openMusicPlayer();
			}
			
		}
	}
	
	/* *********************************************************
	 * setNavigationLocked - enables or disables both the drawer menu
	 * and middle button as to decide if the navigation is allowed.
	 * Locked = don't allow drawer menu to open or back button to be pressed.
	 * Unlocked = allow
	 * @param shouldLock boolean as to whether the menu and buttons should be
	 * locked or not
	 **********************************************************/
	public void setNavigationLocked(boolean shouldLock)
	{
		if (shouldLock) { // lock action
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			drawerToggle.setDrawerIndicatorEnabled(false);
		} else { // unlock action
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			drawerToggle.setDrawerIndicatorEnabled(true);
		}
		setSearchMenuVisible(!shouldLock);
		setTabsVisible(!shouldLock);
		// Unlocking restores the current tab's title, replacing the query or detail title set
		// while locked.
		if (shouldLock == false) {
			getSupportActionBar()
					.setTitle(tabTitles.get(viewPager
							.getCurrentItem()));
		}
	}
	
	/**
	 * The emptiness check must come before addToPlayList. A track added to an empty queue then
	 * starts playing from index 0 without opening the full player. When addToPlayList returns
	 * false, the format_add_song_to_current_play toast is shown instead.
	 */
	public void addToPlayQueue(Track track)
	{
		
		ArrayList<Track> playList = MusicPlayerManager.getInstance()
				.getPlayList();
		boolean bPlayQueueWasEmpty = (playList == null || playList.size() == 0);
		boolean isAdded = MusicPlayerManager.getInstance().addToPlayList(track);
		if (isAdded) {
			showToast(String.format(getString(R.string.format_add_song_to_play),
					Html.fromHtml(track.getTitle())));
			// if play queue was empty before the track was added , happen playing the new track
			if (bPlayQueueWasEmpty) {
				playTrack(MusicPlayerManager.getInstance()
						.getPlayList().get(0), true, false);
			}
		} else {
			showToast(String.format(
					getString(R.string.format_add_song_to_current_play),
					Html.fromHtml(track.getTitle())));
		}
	}
	
	/**
	 * Also redraws the bar, since the current track may have changed along with the play state.
	 */
	@Override
	public void onPlayStateChanged(boolean isPlaying)
	{
		playButton.setBackgroundResource((isPlaying == false ? R.drawable.ic_play_arrow_white_36dp
				: R.drawable.ic_pause_white_36dp));
		updateSmallControl(MusicPlayerManager.getInstance()
				.getCurrentTrack());
	}
	
	/**
	 * Empty or null queries are ignored; others are handed to TaskExecutor as a SearchTask.
	 */
	@Override
	public void scheduleSearch(String query)
	{
		if (StringUtils.isEmpty(query) == false) {
			TaskExecutor.getInstance().execute(new SearchTask(this, query));
		}
	}
	
	/**
	 * Locks navigation, shows the raw query as the title and opens a track search (type 3) with
	 * the encoded query in content_frame; every page position builds this same bundle. Example: on
	 * the eighth submit since the last reset, searchCount reaches 8, an interstitial is shown and
	 * the count returns to 0.
	 */
	@Override
	public void onSearchSubmit(String query)
	{
		if (StringUtils.isEmpty(query) == false) {
			setNavigationLocked(true);
			getSupportActionBar()
					.setTitle(query);
			int pagePos = viewPager.getCurrentItem();
			Bundle bundle = null;
			switch (pagePos) {
				case 0: // all tracks
					bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putString("query", StringUtils.encodeQuery(query));
					goToFragment("TAG_SEARCH_TRACK",
							R.id.content_frame, FragmentTracks.class
									.getName(), bundle);
					break;
				case 2:
					bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putString("query", StringUtils.encodeQuery(query));
					goToFragment("TAG_SEARCH_TRACK",
							R.id.content_frame, FragmentTracks.class
									.getName(), bundle);
					break;
				default:
					bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putString("query", StringUtils.encodeQuery(query));
					goToFragment("TAG_SEARCH_TRACK",
							R.id.content_frame, FragmentTracks.class
									.getName(), bundle);
					break;
			}
			searchCount++;
			if (searchCount == 8) {
				showInterstitialAd();
				searchCount = 0;
			}
		}
	}
	
	/**
	 * Drawer id 5 opens EqualizerActivity without changing tabs, highlight or title. Any other id
	 * is highlighted and selects page id minus 1, so id 1 shows tab 0.
	 */
	public void onDrawerItemSelected(int position)
	{
		if (position == 5) {
			// we don't replace fragment for equalizer => we don't change action bar title
			if (drawerLayout.isDrawerOpen(leftLayout)) {
				drawerLayout.closeDrawer(leftLayout);
			}
			// go to equalizer activity
			ActivityNavigator.startActivity(this, R.anim.slide_in_from_right,
					R.anim.slide_out_to_left, false, new Intent(this,
							EqualizerActivity.class));
		} else {
			highlightDrawerItem(position);
			viewPager.setCurrentItem(position - 1);
		}
	}
	
	/* *********************************************************
	 * highlightDrawerItem - closes the drawer and marks the item at the
	 * given position as highlighted
	 **********************************************************/
	public void highlightDrawerItem(int position)
	{
		if (drawerLayout.isDrawerOpen(leftLayout)) {
			drawerLayout.closeDrawer(leftLayout);
		}
		if (drawerItems != null && drawerItems.size() > 0) {
			// Loop to switch item at clicked position to highlighted state
			for (DrawerItem di : drawerItems) {
				// Matching uses DrawerItem ids, the same 1-based numbers assigned in setupDrawer.
				if (di.getId() == position) {
					di.setHighlighted(true);
				} else {
					di.setHighlighted(false);
				}
			}
		}
	}
	
	/**
	 * Converts the played position into a percentage of the track's duration; the float cast
	 * avoids integer division, which would give 0 for any partial play. Example: 45000 of 150000
	 * gives 30, which shows an interstitial, as do 60 and 90. A total of 0 or less, or no current
	 * track, leaves the bar unchanged.
	 */
	@Override
	public void onPlaybackProgress(int total)
	{
		Track currentTrack = MusicPlayerManager.getInstance().getCurrentTrack();
		if (total > 0 && currentTrack != null) {
			int progress = (int) (((float) total / currentTrack.getDuration()) * 100);
			progressSeekBar.setProgress(progress);
			if (progress == 30 || progress == 60 || progress == 90) {
				showInterstitialAd();
			}
		}
	}
	
	/**
	 * Disables the equalizer, stops the service, then releases the managers and stops ImageLoader.
	 * An exception in any of these steps is printed and skips the steps after it.
	 */
	@Override
	public void releasePlayers()
	{
		super.releasePlayers();
		EqualizerUtils.setEnabled(this, false);
		try {
			startMusicService(".action.STOP");
			MusicPlayerManager.getInstance().release();
			SessionManager.getInstance().release();
			ImageLoader.getInstance().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwarded so the drawer toggle can adjust to the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * ImageLoader must be initialised before any displayImage call, including the playTrack call
	 * near the end. setupSmallControl must come before setupAds, which reads its views and params.
	 * A track that is already current in MusicPlayerManager is shown in the bar at start. On API
	 * 23 and above, a missing storage permission opens a dialog whose buttons go to
	 * PermissionGrantListener and PermissionMoreListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set the title
		getSupportActionBar().setTitle(R.string.title_tracks);
		getSupportActionBar().setElevation(0.0F);
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(400, 400)
				.diskCacheExtraOptions(400, 400, null)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new ImageDownloader(this))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Uses the loader configured above (bitmaps limited to 400x400, 50 MB disk cache with MD5
		// file names, FIFO queue). Track art shows a default music image while loading and is
		// cached in memory and on disk.
		musicImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_rec_music_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		// Singer images use a corner radius of 1000, large enough to round square thumbnails into
		// circles.
		singerImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_rec_singer_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1000)).cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		setMainScreen(true);
		// setup small player view
		setupSmallControl();
		// setup ads
		setupAds();
		// setup drawer
		setupDrawer();
		checkStorage();
		// setup view pager
		setupViewPager();
		// Registers for player events before playTrack, so later state changes reach the bar.
		setPlayerCallback(this);
		Track currentTrack = MusicPlayerManager.getInstance().getCurrentTrack();
		if (currentTrack != null) {
			playTrack(currentTrack, true, false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // Permission to access the SD-CARD not granted
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Android API 23");
				builder.setMessage(R.string.request_permissions);
				builder.setPositiveButton(android.R.string.ok,
						new PermissionGrantListener(
								this));
				builder.setNegativeButton(R.string.more,
						new PermissionMoreListener(
								this));
				builder.setCancelable(true);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Stores the menu for setSearchMenuVisible; the suggestion listener is attached only when
	 * setupSearchView produced a searchView.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		setupSearchView(menu, R.id.action_search, this);
		if (searchView != null) {
			searchView.setOnSuggestionListener(new SuggestionClickListener(
					this));
		}
		optionsMenu = menu;
		return true;
	}
	
	/**
	 * Clears and drops the lists, cursor and image options after the superclass teardown; the
	 * cursor close is wrapped so an exception there does not stop the rest of the cleanup.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (tabTitles != null) {
			tabTitles.clear();
			tabTitles = null;
		}
		if (drawerItems != null) {
			drawerItems.clear();
			drawerItems = null;
		}
		suggestionColumns = null;
		suggestionRow = null;
		try {
			if (resultCursor != null) {
				resultCursor.close();
				resultCursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tabFragments != null) {
			tabFragments.clear();
			tabFragments = null;
		}
		singerImageOptions = null;
		musicImageOptions = null;
	}
	
	/**
	 * Back first collapses an open search view. Next it pops a detail fragment, staying locked if
	 * handleSearchBack finds a search list underneath. Then it closes an open drawer, and only
	 * then falls back to default handling. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchView != null && searchView.isIconified() == false) {
				searchView.setIconified(true);
			} else {
				if (backStack((Action) null)) {
					setNavigationLocked(handleSearchBack());
				} else if (drawerLayout.isDrawerOpen(leftLayout)) {
					drawerLayout.closeDrawer(leftLayout);
				} else {
					isHandled = super.onKeyDown(keyCode, event);
				}
			}
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	/**
	 * Items consumed by the drawer toggle return true with no further handling. Home pops the back
	 * stack the same way the back key does, and search expands the search view.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = true;
		if (drawerToggle.onOptionsItemSelected(item) == false) {
			int id = item.getItemId();
			if (id == R.id.action_about_us) {
				showAboutDialog();
			} else if (id == android.R.id.home) {
				if (backStack((Action) null)) {
					setNavigationLocked(handleSearchBack());
				}
			} else if (id == R.id.action_equalizer) {
				ActivityNavigator.startActivity(this, R.anim.slide_in_from_right,
						R.anim.slide_out_to_left, false, new Intent(this,
								EqualizerActivity.class));
			} else if (id == R.id.action_search) {
				if (searchView != null) {
					searchView.setIconified(false);
				}
			} else {
				isHandled = super.onOptionsItemSelected(item);
			}
		}
		return isHandled;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}
	
	/**
	 * Refreshes the downloaded-tracks page (index 4 in setupTabs); it does nothing before the tabs
	 * exist or after onDestroy has cleared them.
	 */
	@Override
	public void refreshTracksTab()
	{
		if (tabFragments != null && tabFragments.size() > 4) {
			FragmentTracks fragment = (FragmentTracks) tabFragments
					.get(4);
			if (fragment != null) {
				fragment.refreshTracks();
			}
		}
	}
	
	private final int permissionRequestCode;
	
	/**
	 * Asks for write storage permission with code 188, and only while it is not granted.
	 */
	public void requestStoragePermission()
	{
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The request is made whenever permission is missing: the dialog that calls this is
			// the rationale the system may ask for.
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, permissionRequestCode);
		}
	}
	
	/**
	 * Index 3 is the FragmentPlaylist created in setupTabs.
	 */
	public void refreshPlaylistTab()
	{
		FragmentPlaylist playlistFragment = (FragmentPlaylist) tabFragments
				.get(3);
		if (playlistFragment != null) {
			playlistFragment.notifyData();
		}
	}
	
	@Override
	public void clearSearch()
	{
		searchView.setQuery("", false);
	}
	
	@Override
	public void onPlayerPrepared()
	{
	}
	
	/**
	 * Stopping hides the whole player bar; updateSmallControl shows it again for the next non-null
	 * track.
	 */
	@Override
	public void onPlaybackStopped()
	{
		playButton.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
		childListenLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onPlaybackCompleted()
	{
		// Completion resets the button to play and redraws the bar with whatever track is current
		// now.
		playButton.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
		Track currentTrack = MusicPlayerManager.getInstance().getCurrentTrack();
		updateSmallControl(currentTrack);
	}
	
	@Override
	public void onPlayerReset()
	{
	}
	
	@Override
	public void onPlaybackPaused()
	{
		playButton.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
	}
	
	@Override
	public void onPlayerIdle()
	{
	}
}
