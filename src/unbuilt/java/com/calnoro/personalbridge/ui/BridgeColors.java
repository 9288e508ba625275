package com.calnoro.personalbridge.ui;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

/**
 * Extra colour roles kept beside the theme; equality and hashing go by the packed colour values.
 */
public final class BridgeColors {
    public final long success;
    public final long onSuccess;
    public final long successContainer;
    public final long onSuccessContainer;
    public final long warning;
    public final long warningContainer;
    public final long onWarningContainer;
    // Fixed colour, not taken from the theme.
    public final long live;

    /**
     * `live` is not a parameter, so any two instances built from equal arguments are always equal.
     */
    public BridgeColors(long success, long onSuccess, long successContainer, long onSuccessContainer, long warning,
            long warningContainer, long onWarningContainer) {
        // ARGB with alpha FF, so it is fully opaque.
        long liveColor = ColorKt.Color(0xFFB3261EL);
        this.success = success;
        this.onSuccess = onSuccess;
        this.successContainer = successContainer;
        this.onSuccessContainer = onSuccessContainer;
        this.warning = warning;
        this.warningContainer = warningContainer;
        this.onWarningContainer = onWarningContainer;
        this.live = liveColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BridgeColors)) {
            return false;
        }
        BridgeColors colors = (BridgeColors) other;
        // Compares the packed long colour values field by field without boxing them; all eight
        // fields take part.
        return Color.equals_impl0(success, colors.success)
                && Color.equals_impl0(onSuccess, colors.onSuccess)
                && Color.equals_impl0(successContainer, colors.successContainer)
                && Color.equals_impl0(onSuccessContainer, colors.onSuccessContainer)
                && Color.equals_impl0(warning, colors.warning)
                && Color.equals_impl0(warningContainer, colors.warningContainer)
                && Color.equals_impl0(onWarningContainer, colors.onWarningContainer)
                && Color.equals_impl0(live, colors.live);
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier hash over the same eight fields as equals. Add any new field here, in
        // equals and in toString together.
        int result = Long.hashCode(success);
        result = result * 31 + Long.hashCode(onSuccess);
        result = result * 31 + Long.hashCode(successContainer);
        result = result * 31 + Long.hashCode(onSuccessContainer);
        result = result * 31 + Long.hashCode(warning);
        result = result * 31 + Long.hashCode(warningContainer);
        result = result * 31 + Long.hashCode(onWarningContainer);
        result = result * 31 + Long.hashCode(live);
        return result;
    }

    @Override
    public final String toString() {
        return "BridgeColors(success=" + Color.toString_impl(success) + ", onSuccess=" + Color.toString_impl(onSuccess)
                + ", successContainer=" + Color.toString_impl(successContainer) + ", onSuccessContainer="
                + Color.toString_impl(onSuccessContainer) + ", warning=" + Color.toString_impl(warning)
                + ", warningContainer=" + Color.toString_impl(warningContainer) + ", onWarningContainer="
                + Color.toString_impl(onWarningContainer) + ", live=" + Color.toString_impl(live) + ")";
    }
}
