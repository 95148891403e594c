/*
 * Forwards the text typed in the add-bookmark dialog to the host of the owning ImageViewerFragment
 * as an ADD_BOOKMARK action. It then closes the ViewYesNoDialog kept in its own field, which is
 * not the DialogInterface that onClick receives.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.ViewYesNoDialog;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Positive button of the add-bookmark dialog. The typed text, which may be empty, becomes the
 * ADD_BOOKMARK argument.
 */
public class AddBookmarkListener implements DialogInterface.OnClickListener {
    public final ImageViewerFragment owner;
    public final TextInputEditText input;
    public final ViewYesNoDialog dialog;

    public AddBookmarkListener(ImageViewerFragment owner, TextInputEditText input, ViewYesNoDialog dialog){
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // host is read when the button is clicked, so a host attached after this listener was
        // built still gets the action; param2 is always null.
        if(owner.host != null)
            owner.host.performAction(PageCallback.PageAction.ADD_BOOKMARK, input.getText().toString(), null);
        // The dialog is dismissed even when no host is attached.
        this.dialog.dismiss();
    }
}
