/*
 * A Drawable that paints a filled circle sized to its bounds, with one centred letter on it. The
 * circle's colour comes from a fixed table indexed by genre number, as GenreResolver produces. The
 * letterless BLANK is a single shared instance, and other icons are made through the Factory.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round icon in the colour of a genre with a letter on it.
 */
public class LetterIcon extends Drawable {
    private static final int[] COLORS = {
        0xFF1E88E5, 0xFFF4511E, 0xFFE53935, 0xFF8E24AA, 0xFF00897B, 0xFFD81B60, 0xFF3949AB,
        0xFF6D4C41, 0xFF43A047, 0xFF757575
    };
    /**
     * Shared by every getInstance caller, so alpha or bounds set on it affect every place it is
     * drawn.
     */
    private static final LetterIcon BLANK = new LetterIcon("", COLORS.length - 1);
    private static final Factory FACTORY = new Factory();
    private final String letter;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterIcon(String letter, int genreId) {
        this.letter = letter;
        // Clamped to the table: -1 gives index 0, and 9 or more, such as GenreResolver's unknown
        // value, gives the last entry.
        circlePaint.setColor(COLORS[Math.min(Math.max(genreId, 0), COLORS.length - 1)]);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * The icon without a letter, in the colour of an unknown genre.
     */
    public static LetterIcon getInstance() {
        return BLANK;
    }

    public Factory getFactory() {
        return FACTORY;
    }

    public String getLetter() {
        return letter;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, 100 by 60 bounds give a radius of 30 and a text size of 30, so the letter
        // scales with the icon.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        textPaint.setTextSize(radius);
        // ascent is negative and descent is positive, so half their sum is the offset from the
        // baseline to the middle of the text. Subtracting it centres the letter vertically.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        // Only the circle takes the filter; the letter keeps its white paint.
        circlePaint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is left clear.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Factory {
        public LetterIcon createIcon(String letter, int genreId) {
            return new LetterIcon(letter, genreId);
        }
    }
}
