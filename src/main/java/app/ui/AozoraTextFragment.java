/*
 * Shows a text file in a vertical text layout. It reads the file at filePath in its detected
 * charset and hands the text and a title to the layout, then tints the layout with the theme's
 * primary text color and the app background color. filePath is read only here, so it must be set
 * before the view is created.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.lookmanga.R;

import app.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import jp.taizan.android.vjap.VTextLayout;

public class AozoraTextFragment extends Fragment {

	public VTextLayout textLayout;

	public View rootView = null;

	public String filePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_aozora, container, false);

		textLayout = rootView.findViewById(R.id.vTextLayout);

		textLayout.setFont(VTextLayout.f_2.IPA);
		//フォントサイズ設定
		textLayout.setFontSize((int) FileUtils.toPixels(16, this.getContext()));

		FileInputStream fs = null;
		try {
			//ファイル読み込み前にエンコードを判断
			String charSet = FileUtils.detectCharset(filePath);

			// fs is declared outside the try block so that the finally block can close it.
			fs = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fs, charSet);
			BufferedReader reader = new BufferedReader(isr);

			StringBuffer sbuffer = new StringBuffer();

			String line;
			// Each line is appended with "\n", so any line terminator in the file becomes a single
			// newline and the last line ends with one too; e.g. "a\r\nb" becomes "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sbuffer.append(line);
				sbuffer.append("\n");
			}

			//拡張子を除いたファイル名をタイトルにする
			File file = new File(filePath);
			// Only the text after the last dot is dropped; e.g. "vol.1.txt" gives the title
			// "vol.1".
			String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
			String text = sbuffer.toString();
			this.textLayout.c_4.setText(text);
			this.textLayout.c_4.setTitle(title);
		} catch (Exception ex) {
		} finally {
			// The file is closed also when reading fails.
			try {
				// fs is still null when opening the file failed, hence the check.
				if (fs != null) fs.close();
			} catch (Exception ex) {
			}
		}

		//表示色設定
		Activity activity = getActivity();
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = activity.getTheme();
		// The primary text color attribute is resolved from the activity theme with references
		// followed, and its resource id is then looked up below.
		theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
		Resources activityResources = activity.getResources();
		int textColor;
		// From API 23 the theme-aware getColor overload is used; older releases only offer the
		// overload without a theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textColor = activityResources.getColor(typedValue.resourceId, theme);
		} else {
			textColor = activityResources.getColor(typedValue.resourceId);
		}

		// The background comes from the app's own color resource rather than from the theme.
		Resources resources = getResources();
		int backgroundColor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			backgroundColor = resources.getColor(R.color.activity_background, null);
		} else {
			backgroundColor = resources.getColor(R.color.activity_background);
		}

		// The text color is applied to three members of the text body and to one member of the
		// outer layout. The background color goes to both the body and the outer layout, so none
		// of them keeps its default color.
		f.a.a.a.h_2 textBody = this.textLayout.c_4;
		textBody.f_4.a.setColor(textColor);
		textBody.g.a.setColor(textColor);
		textBody.h.a.setColor(textColor);
		textBody.setBackgroundColor(backgroundColor);
		textBody.a(true);
		this.textLayout.setBackgroundColor(backgroundColor);
		this.textLayout.k.setTextColor(textColor);
		this.textLayout.a();

		return rootView;
	}
}
