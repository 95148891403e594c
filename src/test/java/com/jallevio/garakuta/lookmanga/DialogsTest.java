/*
 * Shows each of the app's dialog fragments over a started main screen and checks what it displays
 * and what its buttons do. Every listener in the class is the one lambda that appends the which
 * value it receives to calls, so a test counts listener calls by the size of that list. The
 * helpers show a fragment and pump the main looper so the dialog exists, read text views by id,
 * and click a button and then assert that the dialog closed. JUnit makes a new instance for each
 * test, so calls starts empty in each.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ListDialog;
import app.dialog.OkDialog;
import app.dialog.ViewDialog;
import app.dialog.ViewYesNoDialog;
import app.dialog.YesNoDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final List<Integer> calls = new ArrayList<>();
    /**
     * Records the which argument of every call; for a list item that is the tapped position, so
     * tapping item 1 leaves [1] in calls.
     */
    private final DialogInterface.OnClickListener listener = (dialog, which) -> calls.add(which);

    /**
     * The "dialog" tag is only the fragment manager's key; idle lets the show transaction commit
     * and the dialog be built before getDialog, and the cast fails if a fragment builds something
     * other than an AlertDialog.
     */
    private static AlertDialog show(ActivityMain main, DialogFragment fragment) {
        fragment.show(main.getSupportFragmentManager(), "dialog");
        Fixture.idle();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test unless the click also dismisses the dialog, so every button tested here must
     * close its dialog.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Fixture.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void yesCallsListenerAndNoOnlyCloses() throws Exception {
        Fixture.storage();
        ActivityMain main = Fixture.startMain().get();

        YesNoDialog question = new YesNoDialog();
        question.title = "Delete";
        question.message = "Delete 2 items?";
        question.positiveListener = listener;
        AlertDialog dialog = show(main, question);
        assertEquals("Delete", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Delete 2 items?", text(dialog, android.R.id.message));
        assertEquals(main.getString(R.string.dialog_no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // No is clicked before any yes, so an empty list proves the negative button reaches no
        // listener.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(calls.isEmpty());

        // A new fragment with no title or message still gets the app's yes label and routes the
        // positive button to the listener.
        question = new YesNoDialog();
        question.positiveListener = listener;
        dialog = show(main, question);
        assertEquals(main.getString(R.string.dialog_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, calls.size());

        ViewYesNoDialog viewQuestion = new ViewYesNoDialog();
        viewQuestion.contentView = new TextView(main);
        viewQuestion.message = "Add a bookmark";
        viewQuestion.positiveListener = listener;
        dialog = show(main, viewQuestion);
        assertEquals("Add a bookmark", text(dialog, androidx.appcompat.R.id.alertTitle));
        // Being attached to a window shows the dialog put the given view into its layout, while
        // the message given above appears in the title slot.
        assertTrue(viewQuestion.contentView.isAttachedToWindow());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Still one call: the negative button of the view variant closes without calling the
        // listener.
        assertEquals(1, calls.size());

        viewQuestion = new ViewYesNoDialog();
        viewQuestion.contentView = new TextView(main);
        viewQuestion.positiveListener = listener;
        click(show(main, viewQuestion), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, calls.size());
    }

    @Test
    public void listOkAndViewDialogsShowTheirContentAndClose() throws Exception {
        Fixture.storage();
        ActivityController<ActivityMain> controller = Fixture.startMain();
        ActivityMain main = controller.get();

        ListDialog list = new ListDialog();
        list.title = "Open";
        list.items = new String[] { "first", "second" };
        list.listener = listener;
        AlertDialog dialog = show(main, list);
        assertEquals("Open", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("second", dialog.getListView().getItemAtPosition(1));
        // A null view is enough here; position 1 and id 1 pick "second", and the list dialog both
        // reports it and closes.
        dialog.getListView().performItemClick(null, 1, 1);
        Fixture.idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(1), calls);

        OkDialog ok = new OkDialog();
        ok.title = "Error";
        ok.message = "Can't open";
        ok.positiveListener = listener;
        dialog = show(main, ok);
        assertEquals("Error", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Can't open", text(dialog, android.R.id.message));
        assertEquals(main.getString(R.string.dialog_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The OK button calls the same listener, which makes it the second recorded call.
        assertEquals(2, calls.size());

        // The viewer menu has no buttons: it closes when the screen pauses.
        ViewDialog menu = new ViewDialog();
        menu.contentView = new View(main);
        dialog = show(main, menu);
        assertTrue(menu.contentView.isAttachedToWindow());
        // Pausing the activity alone must close the menu; no button or key is used.
        controller.pause();
        Fixture.idle();
        assertFalse(dialog.isShowing());
    }
}
