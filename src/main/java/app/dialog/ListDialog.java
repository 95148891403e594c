/*
 * Shows a titled list of choices built from the public fields, which must be set before showing
 * because onCreateDialog reads them. A tap goes to listener, then the fragment dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ListDialog extends DialogFragment {

    public String title = "";
    public String[] items;

    public DialogInterface.OnClickListener listener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // `which` is the tapped index into items; with no listener set, a tap only closes
                // the dialog.
                if (listener != null)
                    listener.onClick(dialog, which);

                dismiss();
            }
        });

        return builder.create();

    }

    @Override
    public void onPause() {

        super.onPause();
        // The dialog never outlives a pause of its host.
        dismiss();

    }

}
