/*
 * Wraps a caller-supplied view in an AlertDialog with no buttons. contentView must be set before
 * showing, and the dialog is dismissed whenever the host pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ViewDialog extends DialogFragment {

    public View contentView;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder.setView(contentView);
        return builder.create();

    }

    @Override
    public void onPause() {

        super.onPause();
        dismiss();

    }

}
