/*
 * Asks a yes/no question with a separate title and message and reports only the Yes choice to the
 * caller. The public fields are read once in onCreateDialog, so set them before the fragment is
 * shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.lookmanga.R;

public class YesNoDialog extends DialogFragment {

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
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The callback runs before dismissal; No has a null listener and reports
                        // nothing.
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
        // Closing on pause keeps the question from staying open once the host leaves the
        // foreground.
        dismiss();

    }

}
