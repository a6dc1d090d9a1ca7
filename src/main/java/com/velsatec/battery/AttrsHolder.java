/*
 * Gives custom views R.styleable.BatterHistoryView through a nested holder. The listed positions
 * come from that generated array and shift if its attributes change.
 */
package com.velsatec.battery;

/**
 * The attribute arrays the app's custom views read with obtainStyledAttributes.
 */
public class AttrsHolder {
    public static class BatteryHistoryStyleable {
        /**
         * Indices: 0 bottom padding, 1 top padding, 2 left padding, 3 circle size, 4 text size,
         * 5 shade up colour, 6 shade down colour, 7 text colour, 8 level padding.
         */
        public static final int[] BatterHistoryView = R.styleable.BatterHistoryView;
    }
}
