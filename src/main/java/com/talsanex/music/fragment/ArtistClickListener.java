/*
 * Forwards an artist click from the artist list to FragmentArtist.openArtist, passing the clicked
 * Album item unchanged.
 */
package com.talsanex.music.fragment;

import unnamed.OnArtistListener;
import unnamed.Album;

class ArtistClickListener implements OnArtistListener {
    final FragmentArtist artist;

    ArtistClickListener(FragmentArtist artist) {
        this.artist = artist;
    }

    @Override
    public void onArtistClick(Album album) {
        artist.openArtist(album);
    }
}
