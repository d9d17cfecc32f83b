/*
 * Forwards an album click from the album list to FragmentAlbums.openAlbum, passing the clicked
 * Category unchanged.
 */
package com.talsanex.music.fragment;

import unnamed.OnAlbumListener;
import unnamed.Category;

class AlbumClickListener implements OnAlbumListener {
    final FragmentAlbums albums;

    AlbumClickListener(FragmentAlbums albums) {
        this.albums = albums;
    }

    @Override
    public void onAlbumClick(Category category) {
        albums.openAlbum(category);
    }
}
