/*
 * Receives the Album of an artist row tapped in ArtistAdapter.
 */
package unnamed;

public interface OnArtistListener {
    void onArtistClick(Album album);
}
