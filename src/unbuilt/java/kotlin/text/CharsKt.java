/*
 * Character helpers for radix validation, case-insensitive char equality and a broad whitespace
 * test.
 */
package kotlin.text;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

import kotlin.ranges.IntRange;

public abstract class CharsKt {
    public static final void checkRadix(int radix) {
        // Accepts 2 to 36 inclusive; for example, 1 or 37 throws, with a message naming the radix
        // and that range.
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(Scale$$ExternalSyntheticOutline0.m(radix, "radix ",
                    " was not in valid range ").append(new IntRange(2, 36, 1)).toString());
        }
    }

    public static final boolean equals(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char firstUpper = Character.toUpperCase(first);
        char secondUpper = Character.toUpperCase(second);
        // The lower-case comparison after upper-casing catches characters whose upper-case forms
        // differ but whose lower-case forms match.
        return firstUpper == secondUpper || Character.toLowerCase(firstUpper) == Character.toLowerCase(secondUpper);
    }

    public static boolean isWhitespace(char ch) {
        // Also accepts Unicode space separators, such as the no-break space, which
        // Character.isWhitespace rejects.
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
