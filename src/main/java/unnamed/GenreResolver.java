/*
 * Maps a genre name to its index in a fixed list, ignoring case and surrounding spaces.
 */
package unnamed;

import java.util.Locale;

/**
 * Gives each genre name a number, which picks the colour of its letter icon. Names it does not
 * know share the last number.
 */
public class GenreResolver {
    private static final String[] GENRES = {
        "electronic", "hip hop", "rock", "jazz", "ambient", "pop", "house", "techno", "classical"
    };

    public int resolve(String name) {
        String genre = name.trim().toLowerCase(Locale.US);
        for (int i = 0; i < GENRES.length; i++) {
            if (GENRES[i].equals(genre)) {
                return i;
            }
        }
        // For example, " Rock " becomes "rock" and gives 2, while "blues" gives 9, one past the
        // last index.
        return GENRES.length;
    }
}
