/*
 * Asks a yes/no question around a caller-supplied view, using message as the dialog title rather
 * than as body text. The fields are read once in onCreateDialog, so they must be set before
 * showing, and the dialog is dismissed on pause.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.lookmanga.R;

public class ViewYesNoDialog extends DialogFragment {

    public View contentView;
    public String message = "";

    public DialogInterface.OnClickListener positiveListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder.setView(contentView);
        builder.setTitle(message)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only Yes reaches positiveListener, and only if it is set. No is
                        // registered with a null listener, so it reports nothing to the caller.
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, which);

                        dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), null)
        ;

        return builder.create();

    }

    @Override
    public void onPause() {

        super.onPause();
        dismiss();

    }

}
