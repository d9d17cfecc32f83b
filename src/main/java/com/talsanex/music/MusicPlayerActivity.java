/*
 * Full player screen that follows MusicService. It makes itself the PlayerCallback of its base
 * class, so player events reach the on-methods here, which redraw the play button, the seek bar
 * and times, and the two pager fragments. The buttons and the repeat and shuffle toggles send
 * actions to MusicService, while seeking acts on player directly. player is a cached copy of
 * MusicPlayerManager's MediaPlayer: it is read again on creation, on a state change and when a
 * track is prepared, and cleared when playback stops.
 */
package com.talsanex.music;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talsanex.music.fragment.FragmentPlayerListSongs;
import com.talsanex.music.fragment.FragmentPlayerListenMusic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import unnamed.EqualizerUtils;
import unnamed.MusicPlayerManager;
import unnamed.PlayerCallback;
import unnamed.TabPagerAdapter;
import unnamed.Track;

/**
 * The full player: the current track and the play queue on two pages, the controls and the seek
 * bar.
 */
public class MusicPlayerActivity extends DBFragmentActivity implements PlayerCallback,
    View.OnClickListener {
    MediaPlayer player;
    View controlsView;
    /**
     * The options show ic_rec_music_default while an image loads and cache images in memory and on
     * disk.
     */
    public DisplayImageOptions imageOptions;
    private FragmentPlayerListenMusic listenFragment;
    private FragmentPlayerListSongs songsFragment;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView durationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getSupportActionBar().setTitle(R.string.title_music_player);
        imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_rec_music_default).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).build();
        listenFragment = new FragmentPlayerListenMusic();
        songsFragment = new FragmentPlayerListSongs();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Page order and title order match: page 0 is the current track, page 1 the play queue.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
            new ArrayList<Fragment>(Arrays.asList(listenFragment, songsFragment)),
            new ArrayList<String>(Arrays.asList(getString(R.string.title_music_player),
                getString(R.string.title_play_queue)))));
        controlsView = findViewById(R.id.layout_controls);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        controlsView.findViewById(R.id.cb_repeat).setOnClickListener(new RepeatToggleListener(this));
        controlsView.findViewById(R.id.cb_shuffle).setOnClickListener(new ShuffleToggleListener(this));
        // The last argument is the off flag, so it is the negation of the stored setting: repeat
        // on gives an accent-coloured icon.
        setToggleState(R.id.cb_repeat, controlsView, R.drawable.ic_repeat_one_grey600_36dp,
            !EqualizerUtils.isRepeatOn(this));
        setToggleState(R.id.cb_shuffle, controlsView, R.drawable.ic_shuffle_grey600_36dp,
            !EqualizerUtils.isShuffleOn(this));
        timeView = (TextView) findViewById(R.id.tv_current_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        final SeekBarProgressListener seekListener = new SeekBarProgressListener(this);
        // Only the release of the thumb seeks, so a drag issues one seek rather than one per
        // progress step; the progress goes to seekListener.a.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekListener.a(bar.getProgress());
            }
        });
        player = MusicPlayerManager.getInstance().getMediaPlayer();
        setPlayerCallback(this);
        // The button starts in the right state even before any player event arrives.
        updatePlayButton(player != null && player.isPlaying());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_play) {
            startMusicService(".action.TOGGLE_PLAYBACK");
        } else if (id == R.id.btn_next) {
            startMusicService(".action.NEXT");
        } else if (id == R.id.btn_prev) {
            startMusicService(".action.PREVIOUS");
        }
    }

    /**
     * Shows a toggle grey while off is set, else in the accent colour.
     */
    void setToggleState(int id, View parent, int drawableId, boolean off) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource.
        Drawable drawable = getResources().getDrawable(drawableId).mutate();
        if (!off) {
            drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        }
        ((ImageView) parent.findViewById(id)).setImageDrawable(drawable);
    }

    void sendToggleAction(String action, boolean value) {
        // The value extra is what MusicService reads for its REPEAT and SHUFFLE actions.
        startService(new Intent(this, MusicService.class).setAction(getPackageName() + action)
            .putExtra("value", value));
    }

    void seekTo(int position) {
        // player is null before a track is loaded and after playback stops, and then seeking does
        // nothing.
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * A track from the queue list: a new one is added to the queue, a queued one is played.
     */
    public void addToPlayQueue(Track track) {
        // When addToPlayList returns false, setCurrentTrack decides whether playback starts.
        if (MusicPlayerManager.getInstance().addToPlayList(track)) {
            showToast(getString(R.string.format_add_song_to_play, Html.fromHtml(track.getTitle())));
            songsFragment.setSongs(MusicPlayerManager.getInstance().getPlayList());
        } else if (MusicPlayerManager.getInstance().setCurrentTrack(track)) {
            startMusicService(".action.PLAY");
        }
    }

    private void updatePlayButton(boolean isPlaying) {
        findViewById(R.id.btn_play).setBackgroundResource(isPlaying ? R.drawable.ic_pause_white_36dp
            : R.drawable.ic_play_arrow_white_36dp);
    }

    private static String formatTime(long millis) {
        // Minutes are not capped at 60: 65000 ms gives 1:05 and 3725000 ms gives 62:05.
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        player = MusicPlayerManager.getInstance().getMediaPlayer();
        updatePlayButton(isPlaying);
        // The pager may not have attached a fragment yet, so each one is updated only while added.
        if (listenFragment.isAdded()) {
            listenFragment.updateViews(isPlaying);
        }
        if (songsFragment.isAdded()) {
            songsFragment.refreshList();
        }
    }

    @Override
    public void onPlayerReset() {
        if (listenFragment.isAdded()) {
            listenFragment.resetAnimation();
        }
        seekBar.setProgress(0);
    }

    @Override
    public void onPlayerPrepared() {
        player = MusicPlayerManager.getInstance().getMediaPlayer();
    }

    @Override
    public void onPlayerIdle() {
        updatePlayButton(false);
    }

    @Override
    public void onPlaybackStopped() {
        // Cleared before finishing so seekTo cannot reach a released player.
        player = null;
        finish();
    }

    @Override
    public void onPlaybackProgress(int position) {
        Track track = MusicPlayerManager.getInstance().getCurrentTrack();
        // A zero duration would divide by zero, and a negative position is skipped.
        if (track != null && track.getDuration() > 0 && position >= 0) {
            // Progress is a percentage of the duration. 100L keeps the product in long, since 100
            // times an int position above about 21.5 million ms would overflow int. Example: 90000
            // ms of 180000 gives 50, shown as 1:30 of 3:00.
            seekBar.setProgress((int) (100L * position / track.getDuration()));
            timeView.setText(formatTime(position));
            durationView.setText(formatTime(track.getDuration()));
        }
    }

    @Override
    public void onPlaybackCompleted() {
        updatePlayButton(false);
    }

    @Override
    public void onPlaybackPaused() {
        // Pausing goes through the same path as a state change with isPlaying false.
        onPlayStateChanged(false);
    }
}
