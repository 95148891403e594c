/*
 * When shown, colours the title divider of the stored AlertDialog with the owner's dividerColor,
 * finding the platform view named titleDivider by its id name.
 */
package dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * タイトルの区切り線の色を設定するためのリスナ実装クラスです。
 */
public class DividerColorListener implements DialogInterface.OnShowListener
{
    public final DialogBuilder owner;
    public final AlertDialog dialog;

    @Override
    public void onShow(DialogInterface dialog)
    {
        // 罫線の色を設定
        if(owner.dividerColor != 0)
        {
            // getIdentifier gives 0 when the platform has no such id; the null check below then
            // covers a view that cannot be found.
            int titleDividerId = owner.context.getResources().getIdentifier("titleDivider", "id", "android");
            // The stored alert is searched, not the DialogInterface passed to onShow.
            View titleDivider = this.dialog.findViewById(titleDividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(owner.dividerColor);
            }
        }
    }

    public DividerColorListener(DialogBuilder owner, AlertDialog alert)
    {
        this.owner  = owner;
        this.dialog = alert;
    }
}
