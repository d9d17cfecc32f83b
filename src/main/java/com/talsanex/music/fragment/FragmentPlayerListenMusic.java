/*
 * Shows the current track's title, artist, URL and artwork, and spins the artwork during playback.
 * updateViews reads the current track from MusicPlayerManager. While needsArtwork is set, it loads
 * the artwork and, once the track is playing with a known duration, starts a rotation and clears
 * the flag. resetAnimation stops the spin and sets the flag again, so the next updateViews reloads
 * the artwork.
 */
package com.talsanex.music.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talsanex.music.MusicPlayerActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;

import unnamed.LoadingFragmentListener;
import unnamed.MusicPlayerManager;
import unnamed.Track;
import unnamed.Logger;
import unnamed.StringUtils;

public class FragmentPlayerListenMusic extends DBFragment implements LoadingFragmentListener {

	public static final String TAG = FragmentPlayerListenMusic.class.getSimpleName();
	private TextView titleView;
	private TextView artistView;
	private TextView urlView;
	private ImageView albumArt;
	private DisplayImageOptions imageOptions;
	private RotateAnimation rotateAnimation;
	private MusicPlayerActivity activity;
	long resumePosition = 0;
	private boolean needsArtwork;
	boolean paused;

	private void startRotation(long duration) {
		// Any previous rotation is stopped first, so only one runs on the artwork.
		if (rotateAnimation != null) {
			albumArt.clearAnimation();
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
		// one full turn for every 30 seconds of the track
		float toDegree = ((int) (duration / 30000F)) * 360;
		int seekPos = 0;
		MediaPlayer mp;
		try {
			mp = MusicPlayerManager.getInstance().getMediaPlayer();
			if (mp != null) {
				// The player's current position is passed to the new animation, and paused mirrors
				// its play state. If reading the player fails, the animation starts from position
				// 0 and the previous paused value stays.
				seekPos = mp.getCurrentPosition();
				paused = !mp.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rotateAnimation = new SyncedRotateAnimation(this, 0.0f, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f, seekPos);
		// The animation lasts the whole track and turns only whole 30-second spans. A 95000 ms
		// track gives 3 turns, 1080 degrees, over 95 seconds, while a track under 30 seconds gets
		// 0 degrees and does not spin.
		rotateAnimation.setDuration(duration);
		albumArt.startAnimation(rotateAnimation);
	}

	@Override
	public View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_listen_music,
				container, false);
	}

	public void resetAnimation() {
		// Setting the flag makes the next updateViews reload the artwork and restart the rotation.
		needsArtwork = true;
		paused = false;
		if (rotateAnimation != null) {
			albumArt.clearAnimation();
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
	}

	public void updateViews(boolean isPlaying) {
		Track song = MusicPlayerManager.getInstance().getCurrentTrack();
		if (song != null) {
			artistView.setSelected(true);
			titleView.setSelected(true);
			urlView.setSelected(true);
			titleView.setText(String.format(getString(R.string.format_current_song),
					song.getTitle()));
			artistView.setText(String.format(getString(R.string.format_current_singer),
					song.getArtist()));
			urlView.setText(String.format(getString(R.string.format_current_url),song.getUrl()));
			// Artwork comes from the track's artwork URL, else its content URI, else a built-in
			// disk image.
			if (needsArtwork) {
				String url = song.getArtworkUrl();
				Logger.debug(TAG, "=======>url=" + url);
				long duration = 0;
				if (!StringUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url,
							albumArt, imageOptions);
					duration = song.getDuration();
					// When not playing, or when the duration is unknown, the flag stays set, so a
					// later call reloads the artwork and retries the rotation.
					if (duration > 0 && isPlaying) {
						needsArtwork = false;
						startRotation(duration);
					}
				} else {
					Uri contentUri = song.getContentUri();
					if (contentUri != null) {
						url = contentUri.toString();
						ImageLoader.getInstance().displayImage(url,
								albumArt, imageOptions);
					} else {
						albumArt.setImageResource(R.drawable.ic_disk);
					}
					duration = song.getDuration();
					if (duration > 0 && isPlaying) {
						needsArtwork = false;
						startRotation(duration);
					}
				}
			} else {
				// Once the rotation runs, later calls only update the paused flag, and pausing
				// resets resumePosition to 0.
				paused = !isPlaying;
				Logger.debug(TAG, "=======>mPaused=" + paused);
				if (paused) {
					resumePosition = 0;
				}
			}
		}
	}

	@Override
	public void findView() {
		activity = (MusicPlayerActivity) getActivity();
		albumArt = (ImageView) rootView.findViewById(R.id.img_track);
		titleView = (TextView) rootView.findViewById(R.id.tv_current_song);
		artistView = (TextView) rootView.findViewById(R.id.tv_current_singer);
		urlView = (TextView) rootView.findViewById(R.id.tv_current_url);
		titleView.setTypeface(activity.typefaceBold);
		artistView.setTypeface(activity.typefaceNormal);
		artistView.setTextColor(activity.accentColor);
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).showImageOnLoading(R.drawable.ic_disk)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000))
				.considerExifParams(true).build();
		needsArtwork = true;
		boolean isPlaying = false;
		// A failure while reading the player is treated as not playing.
		try {
			MediaPlayer mp = MusicPlayerManager.getInstance().getMediaPlayer();
			if (mp != null) {
				isPlaying = mp.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateViews(isPlaying);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageOptions = null;
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
	}
}
