/*
 * Pairs a string resource for a theme's title with a style resource, defines nine app themes plus
 * a default, and builds a list on first use that fixes their order for the picker. equals and
 * hashCode use both resource ids, so a copy restored from a Bundle matches the constant it was
 * serialized from. A theme's index in that list is the selection index used by the theme dialog.
 */
package app.theme;

import com.jallevio.garakuta.lookmanga.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets a Theme travel in Bundle arguments, as the theme dialog reads it back.
 */
public class Theme implements Serializable {
    /**
     * titleRes holds an R.string id and styleRes an R.style id.
     */
    public int titleRes = 0;
    public int styleRes = 0;

    public Theme(int title, int style) {
        this.titleRes = title;
        this.styleRes = style;
    }

    /////////////////////////////////////////////////////////////////////////
    // override method
    /////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check rather than instanceof, so an object of any subclass never equals a
        // Theme.
        if (o == null || Theme.class != o.getClass()) return false;
        Theme theme = (Theme) o;
        return titleRes == theme.titleRes &&
                styleRes == theme.styleRes;
    }

    @Override
    public int hashCode() {
        // Mixes the same two ids that equals compares, so equal themes always share a hash code.
        return 31 * titleRes + styleRes;
    }

    /////////////////////////////////////////////////////////////////////////
    // field
    /////////////////////////////////////////////////////////////////////////

    public static List<Theme> themes = null;
    public static final Theme red = new Theme(R.string.material_theme_red, R.style.AppTheme_Red);
    public static final Theme orange = new Theme(R.string.material_theme_orange, R.style.AppTheme_Orange);
    public static final Theme lime = new Theme(R.string.material_theme_lime, R.style.AppTheme_Lime);
    public static final Theme green = new Theme(R.string.material_theme_green, R.style.AppTheme_Green);
    public static final Theme teal = new Theme(R.string.material_theme_teal, R.style.AppTheme_Teal);
    public static final Theme blue = new Theme(R.string.material_theme_blue, R.style.AppTheme_Blue);
    public static final Theme purple = new Theme(R.string.material_theme_purple, R.style.AppTheme_Purple);
    public static final Theme pink = new Theme(R.string.material_theme_pink, R.style.AppTheme_Pink);
    public static final Theme gray = new Theme(R.string.material_theme_gray, R.style.AppTheme_Gray);
    /**
     * The same object as green, so it equals green and sits at index 3 of getThemes().
     */
    public static final Theme DEFAULT_THEME = green;

    // ダイアログ用テーマ (生成のみで保持しない)
    static {
        // These share title ids with the app themes but carry other style ids, so under equals
        // none of them matches an entry of getThemes().
        new Theme(R.string.material_theme_red, R.style.AppTheme_Dialog_Red);
        new Theme(R.string.material_theme_orange, R.style.AppTheme_Dialog_Orange);
        new Theme(R.string.material_theme_lime, R.style.AppTheme_Dialog_Lime);
        new Theme(R.string.material_theme_green, R.style.AppTheme_Dialog_Green);
        new Theme(R.string.material_theme_teal, R.style.AppTheme_Dialog_Teal);
        new Theme(R.string.material_theme_blue, R.style.AppTheme_Dialog_Blue);
        new Theme(R.string.material_theme_purple, R.style.AppTheme_Dialog_Purple);
        new Theme(R.string.material_theme_pink, R.style.AppTheme_Dialog_Pink);
        new Theme(R.string.material_theme_gray, R.style.AppTheme_Dialog_Gray);

        new Theme(R.string.material_theme_red, R.style.AppTheme_Dialog_Alert_Red);
        new Theme(R.string.material_theme_orange, R.style.AppTheme_Dialog_Alert_Orange);
        new Theme(R.string.material_theme_lime, R.style.AppTheme_Dialog_Alert_Lime);
        new Theme(R.string.material_theme_green, R.style.AppTheme_Dialog_Alert_Green);
        new Theme(R.string.material_theme_teal, R.style.AppTheme_Dialog_Alert_Teal);
        new Theme(R.string.material_theme_blue, R.style.AppTheme_Dialog_Alert_Blue);
        new Theme(R.string.material_theme_purple, R.style.AppTheme_Dialog_Alert_Purple);
        new Theme(R.string.material_theme_pink, R.style.AppTheme_Dialog_Alert_Pink);
        new Theme(R.string.material_theme_gray, R.style.AppTheme_Dialog_Alert_Gray);
    }

    /////////////////////////////////////////////////////////////////////////
    // method
    /////////////////////////////////////////////////////////////////////////

    public static List<Theme> getThemes() {
        // The order of these adds fixes each theme's index in the dialog: red 0, green 3, gray 8.
        if (themes == null) {
            themes = new ArrayList<Theme>();
            themes.add(red);   // 0
            themes.add(orange);
            themes.add(lime);
            themes.add(green);
            themes.add(teal);
            themes.add(blue);
            themes.add(purple);
            themes.add(pink);
            themes.add(gray);   // 8
        }
        // The same list object is returned on every call, so a caller that changes it changes it
        // for all later callers.
        return themes;
    }
}
