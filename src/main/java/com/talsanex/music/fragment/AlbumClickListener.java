package com.talsanex.music.fragment;

import unnamed.OnAlbumListener;
import unnamed.AlbumObject;

/**
 * Forwards a tapped album to FragmentAlbums.openAlbum.
 */
class AlbumClickListener implements OnAlbumListener {
    final FragmentAlbums albums;

    AlbumClickListener(FragmentAlbums albums) {
        this.albums = albums;
    }

    @Override
    public void onAlbumClick(AlbumObject category) {
        albums.openAlbum(category);
    }
}
