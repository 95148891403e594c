/*
 * create turns the raw notices list into HTML, loads it into a new WebView and wraps that in an
 * AlertDialog. The close button, the dismiss listener and the show listener each receive this
 * builder, so its public fields are available to them.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.jallevio.garakuta.lookmanga.R;

import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.NoticesXmlParser;

/**
 * ライセンス表示ダイアログを作成します (res/raw/notices.xml の一覧を HTML にして表示)。
 */
public class DialogBuilder
{
    /**
     * Used for the resources, the WebView and the dialog; SettingsFragment passes its activity
     * here.
     */
    public final Context context;
    public int dividerColor;
    public DialogInterface.OnDismissListener dismissListener;

    public DialogBuilder(Context context)
    {
        this.context = context;
    }

    public AlertDialog create()
    {
        String html;
        try
        {
            // A parse or read failure is rethrown as IllegalStateException, so create never
            // returns a dialog without notices.
            html = NoticesHtmlBuilder.create(context)
                    .setNotices(NoticesXmlParser.parse(context.getResources().openRawResource(R.raw.notices)))
                    .build();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        WebView webView = new WebView(context);
        // The HTML string is loaded directly and declared as UTF-8, with no base URL for relative
        // links.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(de.psdev.licensesdialog.R.string.notices_title)
                .setView(webView)
                .setPositiveButton(de.psdev.licensesdialog.R.string.notices_close, new DismissClickListener(this))
                .create();
        // These listeners are set after create because the dialog holds them, not the builder; the
        // show listener also receives the dialog itself.
        dialog.setOnDismissListener(new DismissListenerForwarder(this));
        dialog.setOnShowListener(new DividerColorListener(this, dialog));
        return dialog;
    }
}
