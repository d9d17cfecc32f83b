/*
 * Receives the Category of an album row tapped in AlbumAdapter.
 */
package unnamed;

public interface OnAlbumListener {
    void onAlbumClick(Category category);
}
