/*
 * Click handler that dismisses the dialog reporting the click, whichever button index it receives.
 */
package dialog;

import android.content.DialogInterface;

/**
 * ダイアログを閉じるためのリスナ実装クラスです。
 */
public class DismissClickListener implements DialogInterface.OnClickListener
{
    public DismissClickListener(DialogBuilder builder) {}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
