package app.media;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's faces: each is written "[name]" in a message and drawn as its emoji.
 */
public final class FaceUtils {

    /**
     * LinkedHashMap keeps insertion order, which is the panel order getFaceNames returns.
     */
    private static final Map<String, String> FACES = new LinkedHashMap<>();

    static {
        String[][] faces = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[害羞]", "\uD83D\uDE0A"},
                {"[爱心]", "\u2764\uFE0F"}, {"[亲亲]", "\uD83D\uDE18"}, {"[色]", "\uD83D\uDE0D"},
                {"[得意]", "\uD83D\uDE0E"}, {"[调皮]", "\uD83D\uDE1C"}, {"[流泪]", "\uD83D\uDE22"},
                {"[大哭]", "\uD83D\uDE2D"}, {"[生气]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"},
                {"[疑问]", "\uD83E\uDD14"}, {"[睡觉]", "\uD83D\uDE34"}, {"[再见]", "\uD83D\uDC4B"},
                {"[强]", "\uD83D\uDC4D"}, {"[握手]", "\uD83E\uDD1D"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[礼物]", "\uD83C\uDF81"}, {"[太阳]", "\u2600\uFE0F"}, {"[月亮]", "\uD83C\uDF19"},
                {"[咖啡]", "\u2615"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[鼓掌]", "\uD83D\uDC4F"},
                {"[偷笑]", "\uD83E\uDD2D"}, {"[无语]", "\uD83D\uDE11"}, {"[OK]", "\uD83D\uDC4C"},
        };
        for (String[] face : faces) {
            // A repeated name keeps its first slot but takes the later emoji.
            FACES.put(face[0], face[1]);
        }
    }

    private FaceUtils() {
    }

    /**
     * Every face name, in panel order.
     */
    public static List<String> getFaceNames() {
        // A copy, so callers cannot change the table.
        return new ArrayList<>(FACES.keySet());
    }

    /**
     * The emoji of a face name, or the name itself when unknown.
     */
    public static String getEmoji(String faceName) {
        String emoji = FACES.get(faceName);
        return emoji == null ? faceName : emoji;
    }

    /**
     * The face name as text that shows its emoji at sizePx.
     */
    public static CharSequence getFaceImageSpan(String faceName, int sizePx) {
        SpannableString span = new SpannableString(faceName);
        // An unknown name comes back as plain text without a span.
        if (FACES.containsKey(faceName)) {
            EmojiDrawable drawable = new EmojiDrawable(FACES.get(faceName), sizePx);
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, faceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * A message text with every known "[name]" drawn as its emoji.
     */
    public static CharSequence convertToSpan(String text, int sizePx) {
        SpannableString span = new SpannableString(text);
        // "hi[OK]" gets a span over 2..6, end exclusive. An unknown "[x]" stays text and the
        // search goes on from its ']', so in "[a[OK]" the face is not drawn; a '[' with no ']'
        // after it ends the scan.
        int start = text.indexOf('[');
        while (start >= 0) {
            int end = text.indexOf(']', start);
            if (end < 0) {
                break;
            }
            String name = text.substring(start, end + 1);
            if (FACES.containsKey(name)) {
                span.setSpan(new ImageSpan(new EmojiDrawable(FACES.get(name), sizePx), ImageSpan.ALIGN_BOTTOM), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = text.indexOf('[', end);
        }
        return span;
    }

    /**
     * Draws one emoji character in a square.
     */
    private static final class EmojiDrawable extends Drawable {

        private final String emoji;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji, int sizePx) {
            this.emoji = emoji;
            // At least 1 px, so a zero or negative size still gives valid bounds; the emoji takes
            // 85% of the square, so 40 px gives text size 34.
            int size = Math.max(sizePx, 1);
            paint.setTextSize(size * 0.85f);
            paint.setTextAlign(Paint.Align.CENTER);
            setBounds(0, 0, size, size);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            float x = getBounds().exactCenterX();
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyph's middle sits on the square's centre.
            float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(emoji, x, y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the square around the glyph stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
