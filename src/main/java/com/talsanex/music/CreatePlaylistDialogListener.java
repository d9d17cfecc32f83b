/*
 * Handles the confirm button of the playlist name dialog, creating a playlist or renaming the
 * given one depending on editing.
 */
package com.talsanex.music;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import unnamed.Action;
import unnamed.Playlist;
import unnamed.StringUtils;

class CreatePlaylistDialogListener implements DialogInterface.OnClickListener {

    final DBFragmentActivity activity;
    final EditText nameInput;
    final boolean editing;
    final Playlist playlist;
    final Action callback;

    CreatePlaylistDialogListener(DBFragmentActivity activity, EditText nameInput, boolean editing, Playlist playlist, Action callback) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.editing = editing;
        this.playlist = playlist;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameInput.getText().toString();
        // An empty name only shows an error toast; nothing is saved and the callback does not run.
        if (StringUtils.isEmpty(name)) {
            this.activity.showToast(R.string.info_playlistname_error);
        } else {
            if (!this.editing) {
                // A new playlist gets the current time in milliseconds as its first constructor
                // argument and an empty track id list; the playlist field is not read in this
                // branch.
                Playlist newPlaylist = new Playlist(System.currentTimeMillis(), name);
                newPlaylist.setTrackIds(new ArrayList<Long>());
                this.activity.dataManager.createPlaylist(this.activity, newPlaylist);
            } else {
                this.activity.dataManager.renamePlaylist(this.activity, this.playlist, name);
            }

            // The callback runs after either a create or a rename.
            if (this.callback != null) {
                this.callback.run();
            }
        }

    }
}
