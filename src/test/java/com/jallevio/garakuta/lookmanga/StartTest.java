/*
 * Drives the launch flow under Robolectric: ActivityStart asks for ActivityMainIntro for a result,
 * and the intro's result code decides whether ActivityMain opens and whether the "is_first_start"
 * preference is cleared so later starts skip the intro. Robolectric only records started
 * activities. startIntro therefore builds the intro from the recorded intent, and returnResult
 * must follow it to feed the intro's code and data back into ActivityStart.
 */
package com.jallevio.garakuta.lookmanga;

import static com.jallevio.garakuta.lookmanga.Fixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts ActivityStart and the intro it asks for; returns the intro. */
    private ActivityMainIntro startIntro(ActivityStart start) {
        // Takes the start recorded by startActivityForResult, whose intent is then reused to build
        // the intro.
        IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ActivityMainIntro.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(4369, request.requestCode);
        ActivityMainIntro intro = Robolectric.buildActivity(ActivityMainIntro.class, request.intent).setup().get();
        // Lets work posted on the main looper during setup run before the caller looks at the
        // intro's views.
        idle();
        return intro;
    }

    private void returnResult(ActivityStart start, Activity intro) {
        // Delivers onActivityResult to ActivityStart with whatever the intro set as its result.
        shadowOf(start).receiveResult(new Intent(start, ActivityMainIntro.class),
                shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        idle();
    }

    @Test
    public void firstStartShowsTheIntroAndItsFinishOpensTheMainScreenFromThenOn() {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        ActivityMainIntro intro = startIntro(start);
        TextView title = intro.findViewById(c.f.a.R.id.mi_title);
        assertEquals(intro.getString(R.string.intro_about_title), title.getText().toString());

        // A single click on next is enough to finish the intro with RESULT_OK.
        intro.findViewById(c.f.a.R.id.mi_button_next).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        returnResult(start, intro);
        assertTrue(start.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A later start goes straight to the main screen.
        ActivityStart later = Robolectric.buildActivity(ActivityStart.class).setup().get();
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void leavingTheIntroShowsItAgainNextTime() {
        ActivityController<ActivityStart> controller = Robolectric.buildActivity(ActivityStart.class).setup();
        ActivityStart start = controller.get();
        ActivityMainIntro intro = startIntro(start);
        // Back leaves the intro with RESULT_CANCELED, which ActivityStart answers by finishing
        // without opening ActivityMain.
        intro.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(intro).getResultCode());
        returnResult(start, intro);
        assertTrue(start.isFinishing());
        // No screen follows: the latest one started is still the intro.
        assertEquals(ActivityMainIntro.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The default of true lets this pass when the flag was never written as well as when it is
        // still true, so a cancelled intro does not mark the first start done.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("is_first_start", true));

        // startIntro itself asserts that a new ActivityStart asks for the intro again.
        startIntro(Robolectric.buildActivity(ActivityStart.class).setup().get());
    }
}
