/*
 * Dismiss handler that passes each dismiss event on to the listener held by a DialogBuilder.
 */
package dialog;

import android.content.DialogInterface;

/**
 * ダイアログが閉じられた際に DialogBuilder のリスナを呼び出すリスナです。
 */
public class DismissListenerForwarder implements DialogInterface.OnDismissListener
{
    public final DialogBuilder owner;

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The listener is read from owner when the dismiss happens, so one set after this
        // forwarder was created is still called; when it is null, the event is dropped.
        DialogInterface.OnDismissListener listener = owner.dismissListener;
        if(listener != null)
        {
            listener.onDismiss(dialog);
        }
    }

    public DismissListenerForwarder(DialogBuilder owner)
    {
        this.owner = owner;
    }
}
