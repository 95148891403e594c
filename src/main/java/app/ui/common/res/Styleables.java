package app.ui.common.res;

import com.jallevio.garakuta.lookmanga.R;

/**
 * Styleables read by the app's own views.
 */
public final class Styleables {
    /** Indices 0 to 3: drawableBottom, drawableLeft, drawableRight, drawableTop. */
    public static final int[] CustomButton = R.styleable.CustomButton;
}
