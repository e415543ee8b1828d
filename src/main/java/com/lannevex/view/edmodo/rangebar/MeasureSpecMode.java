/*
 * Maps the three View.MeasureSpec mode constants to an enum so that a raw measure spec can be
 * turned into a typed mode. Each constant keeps its platform int, which getModeValue returns.
 */
package com.lannevex.view.edmodo.rangebar;

import android.view.View;

/**
 * Enumeration of MeasureSpec modes.
 */
public enum MeasureSpecMode {
    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    /**
     * Get the MeasureSpec.MODE value.
     */
    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Get the mode of a measureSpec.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        // Extracts only the mode bits, then scans the constants in turn. Returns null if none
        // matches.
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }
}
