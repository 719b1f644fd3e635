/*
 * Groups in a nested class the attribute ids for AutofitTextView and the index of each one in that
 * array.
 */
package me.grantland.widget;

public final class AutofitTextViewIds {

    public static final class AutofitTextViewStyleable {
        /**
         * Each index is a position in the AutofitTextView array below, so reordering that array
         * means these values must change to match.
         */
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;

        // Attribute resource ids for minTextSize, precision and sizeToFit
        public static final int[] AutofitTextView = {
                2130772138,
                2130772139,
                2130772140,
        };
    }
}
