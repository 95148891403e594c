/*
 * Builds the settings view and wires its two rows. The theme row opens a ThemeDialogFragment
 * seeded with the activity's current theme, and the licences row builds and shows a notices
 * dialog; each tap makes a new dialog, and nothing is kept in fields.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.lookmanga.ActivityMain;
import com.jallevio.garakuta.lookmanga.R;

import app.theme.ThemeDialogFragment;
import dialog.DialogBuilder;

/**
 * The settings page: the theme choice and the licences dialog.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        rootView.findViewById(R.id.text_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The cast requires the host activity to be ActivityMain, or a ClassCastException
                // is thrown; its theme is passed under KEY_ARG_CURRENT_THEME as a Serializable.
                args.putSerializable("KEY_ARG_CURRENT_THEME", ((ActivityMain) getActivity()).theme);
                ThemeDialogFragment dialog = new ThemeDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "theme");
            }
        });
        rootView.findViewById(R.id.text_licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogBuilder parses the notices resource on every tap, and create throws
                // IllegalStateException if that parsing fails.
                new DialogBuilder(getActivity()).create().show();
            }
        });
        return rootView;
    }
}
