/*
 * Checks that the tutorial overlays of the file list and the image viewer each show only once. A
 * page's overlay carries its explain string and a click removes it. After dismissal, a fresh
 * ActivityMain over the same book shows neither.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import l.a.a.a.g_2;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Looks only at direct children of the content frame; null means no overlay is up.
     */
    private static g_2 overlay(ActivityMain main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof g_2) {
                return (g_2) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the tutorial of the page, checks its text and clicks it away. */
    private static void seeAndDismiss(ActivityMain main, int explain) {
        // Gives delayed work on the main looper 500 ms before the overlay is searched for.
        Fixture.idleFor(500);
        g_2 tutorial = overlay(main);
        assertNotNull(tutorial);
        assertTrue(Fixture.contains(tutorial, main.getString(explain)));
        tutorial.performClick();
        assertNull(overlay(main));
    }

    @Test
    public void tutorialsShowOnceOverFilesPageAndViewer() throws Exception {
        File dir = Fixture.storage();
        Fixture.zip(dir, "comic.zip", "a.png");
        ActivityMain main = Fixture.startMain().get();
        seeAndDismiss(main, R.string.explain_filer_page);
        Fixture.tapRow(Fixture.fileList(main).fileList, "comic.zip");
        seeAndDismiss(main, R.string.explain_image_page);

        main = Fixture.startMain().get();
        // Waits longer than the 500 ms that was enough before, so a missing overlay is not just a
        // late one.
        Fixture.idleFor(600);
        assertNull(overlay(main));
        Fixture.tapRow(Fixture.fileList(main).fileList, "comic.zip");
        Fixture.idleFor(600);
        assertNull(overlay(main));
    }
}
