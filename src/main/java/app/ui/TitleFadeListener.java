/*
 * When the animation it listens to ends, sets the main activity's toolbar title to the stored text
 * and fades the stored view back in from transparent to opaque over 250 ms. Start and repeat
 * events do nothing.
 */
package app.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.jallevio.garakuta.lookmanga.ActivityMain;

public class TitleFadeListener implements Animation.AnimationListener {

    public final ActivityMain activity;
    public final String title;
    public final View view;

    public TitleFadeListener(ActivityMain activity, String title, View view) {

        this.activity = activity;
        this.title = title;
        this.view = view;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.toolbar.setTitle(title);
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(250);
        view.startAnimation(fade);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
