/*
 * Shows a single-choice dialog listing the themes of Theme.getThemes by title, with the current
 * theme from the fragment arguments preselected. onCreate reads that theme and builds the row
 * listener before onCreateDialog hands it to the builder. Picking a different theme restarts
 * ActivityMain in a fresh task with that theme on the settings page. Picking the current theme
 * does nothing, while the cancel button or a touch outside closes the dialog.
 */
package app.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import app.ui.PageCallback;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.lookmanga.ActivityMain;
import com.jallevio.garakuta.lookmanga.R;

import java.util.ArrayList;

/**
 * テーマ変更ダイアログ
 */
public class ThemeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The current theme; null when there are no arguments or no value under the key.
     */
    public Theme theme;
    /**
     * Row index in Theme.getThemes(); -1 when nothing is selected.
     */
    public int checkedIndex;
    /**
     * Created in onCreate, which runs before onCreateDialog, so the builder receives a non-null
     * listener.
     */
    public ThemeClickListener listener;

    /////////////////////////////////////////////////////////////////////////
    // DialogFragment override method
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            // A value under this key that is not a Theme makes the cast throw ClassCastException;
            // a missing key gives null.
            theme = (Theme)extras.getSerializable("KEY_ARG_CURRENT_THEME");
        } else {
            theme = null;
        }
        listener = new ThemeClickListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> titles;

        titles = new ArrayList<String>();
        // Titles follow the list order, so row i stands for Theme.getThemes().get(i).
        for (Theme _theme : Theme.getThemes()) {
            titles.add(getString(_theme.titleRes));
        }

        // 初期状態で選択されているテーマ
        checkedIndex = Theme.getThemes().indexOf(theme);

        // 生成
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // タイトル
        builder.setTitle(R.string.set_theme_dialog_title);
        // キャンセルボタン
        builder.setNegativeButton(R.string.set_theme_dialog_button_negative, this);
        // 単一選択のリスト
        // checkedIndex is -1 when theme is null or not in the list; indexOf matches by equals, so
        // a deserialized copy is still found.
        builder.setSingleChoiceItems(titles.toArray(new String[titles.size()]), checkedIndex, listener);
        Dialog dialog = builder.create();
        // A touch outside cancels just as the negative button does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * This and the lifecycle overrides after it only forward to the superclass and add no
     * behaviour.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /////////////////////////////////////////////////////////////////////////
    // click listener
    /////////////////////////////////////////////////////////////////////////

    public class ThemeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row's position, the same index as in Theme.getThemes().
            checkedIndex = which;

            // 選択されたテーマを設定し、Activity更新
            Theme theme = Theme.getThemes().get(checkedIndex);

            // 現在のテーマとアイテムが被っている場合、何もしない
            // The chosen theme is never null, so the comparison holds when there is no current one.
            if (! theme.equals(ThemeDialogFragment.this.theme)) {
                // 古いアクティビティーは片付ける
                Activity activity = getActivity();

                // 新しいアクティビティーを起動
                Intent intent = ActivityMain.createIntent(activity,
                        theme,
                        PageCallback.PageType.SETTINGS);
                // NEW_TASK with CLEAR_TASK finishes the task's existing activities, still styled
                // with the old theme, so the new one starts as the task's root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                // Replaces the default transition with a fade; getActivity() is the same activity
                // that started the intent.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Serves the cancel button; AlertDialog dismisses itself after a button click, so nothing more
     * is needed here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissのみを行う
    }
}
