/*
 * Opens the settings page from the toolbar and checks the theme picker and the licence notices.
 * Choosing a theme stores the style resource under the "current_theme" preference and starts a
 * fresh ActivityMain whose toolbar takes the new color, and later starts keep it. Back from the
 * licences returns to the file list. Each test reaches settings through openSettings, which also
 * asserts the current page.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.theme.Theme;
import app.theme.ThemeDialogFragment;
import app.ui.PageCallback.PageType;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ActivityMain openSettings() throws Exception {
        Fixture.storage();
        ActivityMain main = Fixture.startMain().get();
        Fixture.choose(main, R.id.menu_setting);
        assertEquals(PageType.SETTINGS, main.currentPage);
        return main;
    }

    private static int toolbarColor(ActivityMain main) {
        // The cast assumes the toolbar background is a plain ColorDrawable; the returned color
        // includes alpha.
        return ((ColorDrawable) main.toolbar.getBackground()).getColor();
    }

    @Test
    public void choosingThemeRestartsInItAndKeepsIt() throws Exception {
        ActivityMain main = openSettings();
        // The toolbar color on a fresh install, matching the green entry being checked in the list
        // below.
        assertEquals(0xFF388E3C, toolbarColor(main));

        main.settingsFragment.getView().findViewById(R.id.text_theme).performClick();
        Fixture.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("theme") instanceof ThemeDialogFragment);
        ListView list = Fixture.latestDialog().getListView();
        // Nine themes, listed from red at 0 to gray at 8.
        assertEquals(9, list.getCount());
        assertEquals(main.getString(R.string.material_theme_red), list.getItemAtPosition(0));
        assertEquals(main.getString(R.string.material_theme_gray), list.getItemAtPosition(8));
        assertEquals(main.getString(R.string.material_theme_green), list.getItemAtPosition(list.getCheckedItemPosition()));

        // Position 5 is the theme whose style is AppTheme_Blue; the tap starts a new ActivityMain
        // instead of recoloring this one.
        list.performItemClick(null, 5, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity, which must come up already in blue.
        ActivityMain restarted = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertEquals(0xFF1976D2, toolbarColor(restarted));
        assertEquals(R.style.AppTheme_Blue,
                PreferenceManager.getDefaultSharedPreferences(main).getInt("current_theme", 0));

        // Started without that intent, so blue here can only come from the stored preference.
        ActivityMain later = Fixture.startMain().get();
        assertEquals(0xFF1976D2, toolbarColor(later));
    }

    @Test
    public void themeDialogWithoutACurrentThemeStillRestartsInTheChosenOne() throws Exception {
        ActivityMain main = openSettings();
        // Shown with no current-theme argument, under its own tag.
        new ThemeDialogFragment().show(main.getSupportFragmentManager(), "bare");
        Fixture.idle();
        Fixture.latestDialog().getListView().performItemClick(null, 5, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Even without an argument, the restart intent carries the chosen Theme as a serializable
        // extra.
        assertEquals(R.style.AppTheme_Blue,
                ((Theme) intent.getSerializableExtra("KEY_ARG_CURRENT_THEME")).styleRes);
    }

    @Test
    public void licencesShowNoticesAndBackReturnsToShelf() throws Exception {
        ActivityMain main = openSettings();
        main.settingsFragment.getView().findViewById(R.id.text_licenses).performClick();
        Fixture.idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(de.psdev.licensesdialog.R.string.notices_title), dialog.getTitle().toString());
        // The notices are loaded into a WebView as HTML data, read back here from its last load
        // call.
        String html = shadowOf((WebView) dialog.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Material Components for Android"));

        // The dialog is dismissed first so the back key reaches the activity.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(Fixture.back(main));
        assertEquals(PageType.FILELIST, main.currentPage);
        assertTrue(main.fileListTab.isResumed());
    }
}
