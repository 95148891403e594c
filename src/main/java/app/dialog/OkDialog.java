/*
 * Shows a title, a message and a single OK button labelled from R.string.dialog_ok. Callers set
 * the public fields before showing, since onCreateDialog reads them once when it builds the
 * AlertDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.lookmanga.R;

public class OkDialog extends DialogFragment {

    public String title = "";
    public String message = "";

    public DialogInterface.OnClickListener positiveListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The caller's callback runs before the fragment is dismissed; with none
                        // set, OK only closes the dialog.
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, which);

                        dismiss();
                    }
                })
        ;

        return builder.create();

    }

    @Override
    public void onPause() {

        super.onPause();
        // The dialog closes on every pause of its host rather than persisting.
        dismiss();

    }

}
