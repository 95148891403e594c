/*
 * Hosts every screen of the reader in one content area and swaps fragments through showPage, which
 * records the screen shown in currentPage; onKeyDown reads currentPage to decide what back does.
 * onCreate picks the theme, finds or creates each fragment, loads the read history and prepares
 * the favorites SQLite table. onResume then either opens a file handed over by a VIEW intent,
 * after storage permissions on Android 6 and later, or shows the file list. openFile and the
 * OPENED_IMAGE action both end in openEntry, which updates the history and sends the file to the
 * EPUB reader, the text fragment or the image viewer. Several actions and callbacks work on
 * readHistory.get(0) as the file being read.
 */
package com.jallevio.garakuta.lookmanga;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import app.dialog.OkDialog;
import app.theme.Theme;
import app.ui.AozoraTextFragment;
import app.ui.ArchivePagerAdapter;
import app.ui.ArchivePagerAdapter.ArchiveType;
import app.ui.ArchivePagerAdapter.PageOrder;
import app.ui.BookmarkListFragment;
import app.ui.FavoritesFragment;
import app.ui.FileListFragment;
import app.ui.GalleryFragment;
import app.ui.ImagePagerFragment;
import app.ui.PageCallback;
import app.ui.SettingsFragment;
import app.ui.TabbedListFragment;
import app.ui.TextureSizeProbe;
import app.ui.TitleFadeListener;
import app.model.EntryListStore;
import app.model.FavoriteDatabase;
import app.model.FavoriteRecord;
import app.model.FileEntry;
import app.model.FileEntryList;
import app.model.PersistentObject;
import app.page.ArchivePageSource;
import app.page.PageSource;
import app.page.PdfPageSource;
import app.page.ZipPageSource;
import app.util.FileUtils;

import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.HighLight;
import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadPositionListener;
import com.google.android.gms.internal.ads.zzxw;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main Activity.
 * fragment切り替え機能もあり.
 */
public class ActivityMain extends AppCompatActivity
	implements PageCallback, OnHighlightListener, ReadPositionListener
{
    /**
     * Set in onCreate from the intent extra or from the saved "current_theme" preference, and
     * never left null once onCreate has run.
     */
    public Theme theme;

    public Toolbar toolbar;
    public SettingsFragment settingsFragment;

    /**
     * Loaded from files/data/history.dat in onCreate and kept at 20 entries at most by openEntry;
     * each entry's flags hold the page to resume at.
     */
    public FileEntryList readHistory;
    public FolioReader folioReader;
    /**
     * Bookmarks of the archive open in the image viewer, loaded in openEntry and set back to null
     * when the file list is shown; ADD_BOOKMARK does nothing while it is null.
     */
    public EntryListStore bookmarkStore;

    // Tab関連.
    public TabbedListFragment fileListTab;
    public BookmarkListFragment bookmarkFragment;

    public ImagePagerFragment imageViewer;
    public GalleryFragment galleryFragment;
    public AozoraTextFragment aozoraFragment;

    /**
     * Holds the table named "main" that onCreate creates when missing and ADD_FAVORITE inserts
     * into.
     */
    public FavoriteDatabase favoriteDatabase;

    /**
     * Stays NONE until the first showPage call; showPage ignores a request for the page already
     * shown, and back on NONE is swallowed.
     */
    public PageType currentPage = PageType.NONE;
    /** 開こうとしてるファイル名. */
    public File pendingFile = null;

    /**
     * Fragmentの初期化.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // theme
        Bundle bundle = getIntent().getExtras();
        // A theme passed in KEY_ARG_CURRENT_THEME, as createIntent does, wins and is saved for
        // later launches; otherwise the saved style resource is looked up below.
        if (bundle == null)
        {
            theme = null;
        }
        else {
            theme = (Theme)bundle.getSerializable("KEY_ARG_CURRENT_THEME");
            if (theme != null)
            {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("current_theme", theme.styleRes);
                // commit writes the preference synchronously, so the choice is already stored when
                // a later launch reads it.
                editor.commit();
            }

        }
        if (theme == null)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // With nothing saved the green style is the default; a saved style id that matches no
            // entry in Theme.getThemes leaves theme null and falls through to DEFAULT_THEME below.
            int currentTheme = sharedPreferences.getInt("current_theme", R.style.AppTheme_Green);
            List<Theme> themes = Theme.getThemes();
            theme = null; 
            for (int i = 0; i < themes.size(); i++) 
            {
                if (themes.get(i).styleRes == currentTheme) 
                {
                    theme = themes.get(i);
                    break;
                }
            }
            if (theme == null) { theme = Theme.DEFAULT_THEME; }
        }
        // The theme has to be set before setContentView, or the inflated views would not pick up
        // its attributes.
        setTheme(theme.styleRes);

    	setContentView(R.layout.activity_main);

        // 画面密度を取得.
        TextureSizeProbe probe = TextureSizeProbe.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The density is stored on the shared TextureSizeProbe instance so other code can read it
        // without a display of its own.
        probe.densityDpi = metrics.densityDpi;

        toolbar = findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();

    	// 各Fragment初期化.
    	{
    		// After the activity is recreated the fragment manager still holds the fragments under
    		// these tags, so they are reused instead of duplicated; each tag must match the one
    		// passed to replace in showPage, spelling included.
    		imageViewer = (ImagePagerFragment)fragmentManager.findFragmentByTag("FRAGMENT_IMAGEVIER");
    		fileListTab = (TabbedListFragment)fragmentManager.findFragmentByTag("FRAGMENT_FILE_LIST_TAB");
    		settingsFragment = (SettingsFragment)fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
    		bookmarkFragment = (BookmarkListFragment)fragmentManager.findFragmentByTag("FRAGMENT_BOOKMARK");
    		galleryFragment = (GalleryFragment)fragmentManager.findFragmentByTag("FRAGMENT_GALLERY");
    		aozoraFragment = (AozoraTextFragment)fragmentManager.findFragmentByTag("FRAGMENT_AOZORA");
    		
    		if (imageViewer == null)
    		{
                imageViewer = new ImagePagerFragment();
    		}
            // The host and listener fields are reassigned on every create, because a fragment
            // found by tag may not carry them.
            imageViewer.host = this;

            if (fileListTab == null)
            {
            	fileListTab = new TabbedListFragment();
            }
            // コールバックの接続.
            fileListTab.pageCallback = this;

            if (settingsFragment == null)
            {
                settingsFragment = new SettingsFragment();
            }


            if (bookmarkFragment == null)
            {
            	bookmarkFragment = new BookmarkListFragment();
            }
            bookmarkFragment.host = this;
            bookmarkFragment.emptyMessageResId = R.string.message_no_bookmark;
            // messageView only exists once the fragment's view has been built, hence the null
            // check; emptyMessageResId covers the case where it is built later.
            TextView emptyView = bookmarkFragment.messageView;
            if (emptyView != null)
            {
                emptyView.setText(R.string.message_no_bookmark);
            }
            bookmarkFragment.titleResId = R.string.title_bookmark;
            // getActivity is non-null only while the fragment is attached, so on a first launch
            // this is skipped and the title is set when showPage switches to BOOKMARK.
            if (bookmarkFragment.host != null && bookmarkFragment.getActivity() != null)
            {
                bookmarkFragment.host.setTitle(bookmarkFragment.getString(bookmarkFragment.titleResId));
            }

            if (galleryFragment == null)
            {
            	galleryFragment = new GalleryFragment();
            }
            galleryFragment.listener = this;

            if (aozoraFragment == null)
            {
            	aozoraFragment = new AozoraTextFragment();
            }
    	}

        // FolioReader is a single instance bound to the application context; registering here
        // routes its highlight and read-position callbacks to this activity.
        folioReader = FolioReader.getInstance(getApplicationContext());
        folioReader.setOnHighlightListener(this);
        folioReader.setReadPositionListener(this);


        if (readHistory == null)
        {
            // History file path is files/data/history.dat; mkdir only has to create the last level
            // because getFilesDir already exists.
            File dataDir = new File(getFilesDir(), "data");
            if (!dataDir.exists()) 
            {
                dataDir.mkdir();
            }
            String path = dataDir.getPath();
            // 先頭に前回読み出したファイルが入っているリスト.
            this.readHistory = 
                (FileEntryList) PersistentObject.load(this, FileEntryList.class, path + "/history.dat");
        }
        
        // お気に入り用DB.
        if (favoriteDatabase == null) 
        {
            favoriteDatabase = new FavoriteDatabase(this);

            // テーブルが無ければ作成.
            String query = String.format("select count(*) from sqlite_master where type='table' and name='%s';",
                    "main");
            boolean exists = false;
            Cursor cursor = null;
            // Any failure of the count query is swallowed and leaves exists false, so creation is
            // attempted.
            try
            {
                cursor = favoriteDatabase.getReadableDatabase().rawQuery(query, null);
                cursor.moveToFirst();
                exists = cursor.getInt(0) != 0;
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            if (!exists)
            {
                // The column list must match the INSERT in ADD_FAVORITE; passing NULL for the
                // INTEGER PRIMARY KEY _ID lets SQLite assign the row id.
                String create = String.format(Locale.US,
                        "CREATE TABLE '%s'(_ID INTEGER PRIMARY KEY, type INTEGER, absolute_path STRING, file_name STRING, isFileInDirectory INTEGER, lastModified INTEGER, size INTEGER);",
                        "main");
                favoriteDatabase.getWritableDatabase().execSQL(create);
            }
        }

        // お気に入り表示のためロード.
        fileListTab.favoriteLoader = this.favoriteDatabase;
        // The tab fragment reads favorites and history through these references to fill its
        // favorites and history tabs.
        fileListTab.historyLoader = this.readHistory;

        // AdMob.
        Context context = getApplicationContext();
        zzxw.zzqq().zza(context, "ca-app-pub-0000000000000000~0000000000", null);

        // 他アプリからのファイルオープンからの起動の場合.
        {
            String action = getIntent().getAction();
            if (action != null) 
            {
                // Only ACTION_VIEW with a data URI is handled here; the file is only resolved now
                // and is opened later in onResume, once permissions are checked.
                if (action.equals(Intent.ACTION_VIEW)) 
                {
                    // data は URIを渡される.
                    Uri uri = getIntent().getData();
                    if (uri != null) 
                    {
                        // 開こうとしてるファイル名.
                        // ここでファイルを取得が失敗する場合もあり.
                        this.pendingFile = FileUtils.toFile(this, uri);

                        // When the URI cannot be mapped to a File, pendingFile stays null, so
                        // onResume shows the file list behind this dialog and OK closes the
                        // activity.
                        if (pendingFile == null) {
                            OkDialog dialog = new OkDialog();
                            dialog.title = getString(R.string.dialog_title_error);
                            dialog.message = getString(R.string.message_error_cant_open);
                            dialog.positiveListener = new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            };
                            dialog.show(getSupportFragmentManager(), "tag");
                        }
                    }
                }
            }
        }

    }

    /**
     * 戻りボタンを押した時の処理.
     * Toolbarでの戻るボタンと挙動を合わせる.
     * Fragmentが複数あるため、各Fragmentで戻る処理が必要.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Keys other than back go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            // trueを返す時、処理済みを意味する.
            // falseだと上の処理へ(システムのバックボタン)へ.
            boolean handled = false;
            switch (currentPage)
            {
            case NONE:
                handled = true;
                break;
            case FILELIST:
                {
                    // ファイルリスト(タブ)内の処理.
                    // Tab内の表示番号を取得.
                    int tabPosition = 
                    		((TabLayout)fileListTab.rootView.findViewById(R.id.tab_layout))
                    			.getSelectedTabPosition();
                    // Tab 0 is the folder list, 1 the history and 2 the favorites; a case that
                    // leaves handled false hands back to the system, which closes the activity.
                    switch (tabPosition)
                    {
                    case 0:
                        FileListFragment fileList = (FileListFragment) 
                                fileListTab.pagerAdapter.getFragment(fileListTab.viewPager, 0);
                        // ディレクトリを「戻る」.
                        if (fileList.history.size() != 0)
                        {
                            // Back climbs one folder while the folder list has a navigation
                            // history; at the top of that history the system back takes over.
                            fileList.navigateUp();
                            handled = true;
                        }
                        break;
                    case 1:
                        // 履歴.
                        break;
                    case 2:
                        // お気に入り.
                        // 編集モード解除.
                        {
                            FavoritesFragment favoritesFragment =
                                    (FavoritesFragment) fileListTab.pagerAdapter.getFragment(
                                            fileListTab.viewPager,
                                            2);
                            // exitEditMode returns true only when it actually left edit mode;
                            // otherwise back goes to the system.
                            handled = favoritesFragment.exitEditMode();
                        }
                        break;
                    }
                }
                break;
            case SETTINGS:
            	{
                	// 表示を初期画面へ.
                	showPage(PageType.FILELIST);
                	handled = true;
            	}
            	break;
            case BOOKMARK:
            	// ブックマークの編集モード解除.
            	// 編集モードを抜けた時はtrueが返る.
            	if (bookmarkFragment.exitEditMode() == true)
            	{
            		handled = true;
            	}
            	else {
		            // ブックマーク画面の場合はビューワーに戻る.
		        	showPage(PageType.IMAGE_VIEWER);
		        	handled = true;
            	}
	        	break;
            case GALLERY:
            	{
            		// ギャラリー画面を閉じた場合.
		        	showPage(PageType.IMAGE_VIEWER);
		        	handled = true;
            	}
            	break;
            case TEXT_VIEWER:
                {
                    // Viewerの場合ファイルリストへ戻る.
                	showPage(PageType.FILELIST);
                	handled = true;
                } 
                break;
            case IMAGE_VIEWER:
                {
                    // The current page is saved into the flags of readHistory.get(0) and
                    // persisted; openEntry later copies flags into the file passed to setFile, so
                    // leaving at page 12 stores 12 and reopening resumes there.
                    int nProgress = imageViewer.getCurrentPage();
                    FileEntry entry = readHistory.get(0);
                    if (entry != null) 
                    {
                        entry.flags = nProgress;
                        readHistory.save();
                    }
                    // Viewerの場合ファイルリストへ戻る.

                    // ファイルを開いて終了の場合.
                    if (pendingFile != null) 
                    {
                        // activityを終了.
                        pendingFile = null;
                        finish();
                        handled = true;
                    }
                    else {
                        // ファイルリストへ「戻る」.
                        showPage(PageType.FILELIST);
                        handled = true;
                    }
                } 
                break;
            }

            if (handled == false) 
            {
                return super.onKeyDown(keyCode, event);
            }

            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 保留中のファイルがあれば開く.
     */
    @Override
    public void onResume() 
    {
        super.onResume();


        // 起動後の初回の場合/他アプリからの起動の場合.
        // pendingFile stays set so that back closes the activity; it is opened only before any
        // page is shown, so a later resume keeps the page being read.
        if (pendingFile != null && currentPage == PageType.NONE) 
        {
            boolean fAccessOk = true;
            // Runtime permission checks apply from Android 6 (API 23); below that the permissions
            // are granted at install, so the file is opened at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
            {
                boolean fNotEnoughGranted = false;
                
                ArrayList<String> ungranted = new ArrayList<String>();
                // 権限チェック.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                         != PackageManager.PERMISSION_GRANTED) 
                {
                    ungranted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    fNotEnoughGranted = true;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                             != PackageManager.PERMISSION_GRANTED) 
                {
                    ungranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    fNotEnoughGranted = true;
                }
                if (fNotEnoughGranted == true)
                {
                    fAccessOk = false;
                    // ダイアログ付き.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // The request code 0x3E9 must match the check in
                        // onRequestPermissionsResult, which opens pendingFile when read access is
                        // granted.
                        String[] ungrantedPermissions = ungranted.toArray(new String[ungranted.size()]);
                         requestPermissions(ungrantedPermissions, 0x3E9);
                    }
                }
            }
            if (fAccessOk)
            {
				openFile(pendingFile);
            }
        }
        else 
        {
            // 初回のタブ画面表示.
            if (currentPage == PageType.NONE) 
            {
           	 showPage(PageType.FILELIST);
            }
        }
    }

    /**
     * ファイルを開く.
     * 画像ビューワーに飛ばす.
     */
    public final void openFile(File file) 
    {
        // Builds a history entry from a plain File: name holds the absolute path and sortName the
        // bare file name, the split that openEntry and epubCacheFile rely on.
        FileEntry entry = new FileEntry();
        entry.kind = FileEntry.FileKind.File;
        entry.selected = false;
        entry.name = file.getAbsolutePath();
        entry.sortName = file.getName();
        entry.size = file.lastModified();
        entry.modified = file.length();

        // The extension is lowercased so "ZIP" and "zip" match; an unknown extension keeps
        // ArchiveType.None, which openEntry sends to the image viewer branch, and no extension
        // leads to EPUB here.
        String extension = FileUtils.getExtension(file.getAbsolutePath()).toLowerCase();
        ArchiveType type = ArchiveType.None;

        if (extension.equals("zip"))
        {
            type = ArchiveType.ZIP;
        }
        else if (extension.equals("rar"))
        {
            type = ArchiveType.RAR;
        }
        else if (extension.equals("pdf"))
        {
            type = ArchiveType.PDF;
        }
        else if (extension.equals("txt"))
        {
            type = ArchiveType.TXT;
        }
        
        openEntry(entry, type);
    }

    /**
     * ファイルリスト(フォルダ一覧)タブでの処理.
     */
    @Override
    public void performAction(PageCallback.PageAction action, Object param1, Object param2)
    {
        SharedPreferences pref = null;
        SharedPreferences.Editor editor = null;
        switch (action)
        {
        case OPENED_IMAGE:
            {
                // param1 must be a FileEntry and param2 an ArchiveType; openEntry casts both and
                // throws ClassCastException on anything else.
                openEntry(param1, param2);
            }
            break;
        case OPEN_LEFT:
        	imageViewer.setPageMode(PageOrder.Left);
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            editor = pref.edit();
            // PAGE_MODE 1 means left page order and 0 right order; openEntry reads the same key,
            // defaulting to 0.
            editor.putInt("PAGE_MODE", 1);
            editor.commit();
        	break;
        case OPEN_RIGHT:
        	imageViewer.setPageMode(PageOrder.Right);
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            editor = pref.edit();
            editor.putInt("PAGE_MODE", 0);
            editor.commit();
        	break;
        case OPEN_BOOKMARK:
        	showPage(PageType.BOOKMARK);
        	break;
        case SET_PAGE:
        	{
	        	showPage(PageType.IMAGE_VIEWER);
	        	// param1 is a page number in reading order; with right order the pager index is
	        	// mirrored, so with 10 pages page 2 becomes item 10 - 1 - 2 = 7. Each break below
	        	// leaves the whole switch, so initialPage is only set when the pager or adapter is
	        	// not ready yet.
	        	int page = (Integer)param1;
	        	ImagePagerFragment viewer = imageViewer;
	        	ViewPager pager = viewer.pager;
	        	if (pager != null && viewer.seekBar != null)
	        	{
	        		ArchivePagerAdapter adapter = viewer.pageAdapter;
	        		if (adapter != null)
	        		{
	        			// 右綴じの場合はページ番号を反転.
	        			if (viewer.pageMode == PageOrder.Right)
	        			{
	        				pager.setCurrentItem(adapter.getCount() - 1 - page, false);
	        				viewer.seekBar.setProgress(viewer.pageAdapter.getCount() - 1 - page);
	        				break;
	        			}
	        			pager.setCurrentItem(page, false);
	        			viewer.seekBar.setProgress(page);
	        			break;
	        		}
	        	}
	        	// 表示準備前なら後で反映.
	        	viewer.initialPage = page;
        	}
        	break;
        case ADD_BOOKMARK:
        	{
	        	// Bookmarks exist only while an image archive is open, since showing the file list
	        	// sets bookmarkStore to null.
	        	if (bookmarkStore == null) { break; }

	            FavoriteRecord record = new FavoriteRecord();
	            record.sortIndex = imageViewer.getCurrentPage();
	            record.title = (String)param1;
	            boolean result;
	            // 最大32件.
	            if (bookmarkStore.entries.size() >= 32)
	            {
	                result = false;
	            }
	            else {
	                record.recordId = bookmarkStore.nextId;
	                bookmarkStore.entries.add(record);
	                bookmarkStore.nextId++;
	                result = true;
	            }
	            if (result)
	            {
	                bookmarkStore.save();
	            }

                String message = 
                        getResources().getString(
                            result ? R.string.message_add_bookmark : R.string.message_error_add_bookmark);

		        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        	}
        	break;
        case SET_TOP_PAGE:
        	{
	        	ImagePagerFragment viewer = imageViewer;
	        	// SET_TOP_PAGE and SET_LAST_PAGE use pager and seekBar without null checks, so
	        	// they expect the image viewer's views to exist.
	        	viewer.pager.setCurrentItem(0, false);
	        	viewer.seekBar.setProgress(0);
        	}
        	break;
        case SET_LAST_PAGE:
        	{
	        	ImagePagerFragment viewer = imageViewer;
	        	viewer.pager.setCurrentItem(viewer.pageAdapter.getCount() - 1, false);
	        	viewer.seekBar.setProgress(viewer.pageAdapter.getCount() - 1);
        	}
        	break;
        case OPEN_GALLERY:
        	{
	        	// ギャラリー用のページソースを作り直す.
	        	GalleryFragment gallery = galleryFragment;
	        	// The gallery gets its own page source for the viewer's file and type; the
	        	// previous source is closed first so its file is released before the new one
	        	// opens.
	        	File file = new File(imageViewer.filePath);
	        	ArchiveType type = imageViewer.archiveType;
	        	PageSource current = gallery.pageSource;
	        	if (current != null)
	        	{
	        		current.close();
	        		gallery.pageSource = null;
	        	}
	        	PageSource source;
	        	// ZIP builds a ZipPageSource, RAR an ArchivePageSource and PDF a PdfPageSource. Any
	        	// other type leaves gallery.pageSource null.
	        	switch (type)
	        	{
	        	case ZIP:
	        		source = new ZipPageSource();
	        		gallery.pageSource = source;
	        		source.open(file);
	        		break;
	        	case RAR:
	        		source = new ArchivePageSource();
	        		gallery.pageSource = source;
	        		source.open(file);
	        		break;
	        	case PDF:
	        		source = new PdfPageSource();
	        		gallery.pageSource = source;
	        		source.open(file);
	        		break;
	        	}
	        	showPage(PageType.GALLERY);
        	}
        	break;
        case ADD_FAVORITE:
            {
		        // The lookup binds the path as a parameter and inserts only when no row has that
		        // absolute_path, so adding the same file twice keeps one favorite.
		        if (favoriteDatabase != null) 
		        {
		            FileEntry entry = readHistory.get(0);
		        	if (entry != null)
		        	{
			             // 未登録の場合のみ追加.
			             String query = String.format("SELECT * FROM %s where absolute_path=? limit 1", "main");
			             FileEntry rec = null;
			             Cursor cursor = null;
			             try
			             {
			                 cursor = favoriteDatabase.getReadableDatabase().rawQuery(query, new String[] { entry.name });
			                 if (cursor.getCount() > 0)
			                 {
			                     cursor.moveToNext();
			                     rec = favoriteDatabase.readEntry(cursor);
			                 }
			             }
			             catch (Exception e)
			             {
			             }
			             finally
			             {
			                 if (cursor != null)
			                 {
			                     cursor.close();
			                 }
			             }
			             if (rec == null)
			             {
			                 try
			                 {
			                     // selected maps to isFileInDirectory as 1 or 0; an insert failure
			                     // is swallowed, yet the favorites tab is still refreshed.
			                     int inDirectory = entry.selected.booleanValue() ? 1 : 0;
			                     String insert = String.format("INSERT INTO '%s'(_ID, type, absolute_path, file_name, isFileInDirectory, lastModified, size) VALUES(NULL, ?, ?, ?, ?, ?, ?)",
			                             "main");
			                     favoriteDatabase.getWritableDatabase().execSQL(insert, new Object[] {
			                             Integer.valueOf(entry.kind.code), entry.name, entry.sortName,
			                             Integer.valueOf(inDirectory), Long.valueOf(entry.size), Long.valueOf(entry.modified) });
			                 }
			                 catch (Exception e)
			                 {
			                 }
			                 fileListTab.refreshPage(2);
			             }
		        	}

		        	// The toast appears whenever the database exists, including when the file was
		        	// already a favorite or no history entry was found; the case then runs on into
		        	// default, which does nothing.
		        	String message = getString(R.string.message_add_favorite);
			        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	           }
            }
        default:
        	// 対応していない項目.
        }
    }

    /**
     * Routes an entry to the right screen: EPUB to FolioReader, TXT to the text fragment, every
     * other type to the image viewer with that archive's bookmarks.
     */
    public final void openEntry(Object param1, Object param2) 
    {
        FileEntry file = (FileEntry)param1;
        ArchiveType destType = (ArchiveType)param2;

        PageOrder pageMode = PageOrder.Right;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved order decides the page mode: 1 gives left order, any other value right order.
        int savedPageMode = pref.getInt("PAGE_MODE", 0);
        if (savedPageMode == 1)
        {
        	pageMode = PageOrder.Left;
        }

        // 履歴からブックマークの設定情報を取得.
        FileEntry entry = readHistory.findByName(file.name);
        if (entry != null) 
        {
            // ブックマークの設定情報.
            file.flags = entry.flags;
        }

        // 履歴へ追加(同じファイルは入れ替え、最大20件).
        FileEntry existing = readHistory.findByName(file.name);
        if (existing != null)
        {
            readHistory.entries.remove(existing);
        }
        if (readHistory.entries.size() >= 20)
        {
            readHistory.entries.remove(0);
        }
        readHistory.entries.add(file);
        readHistory.save();

        // Tab 1 is the history tab, refreshed so it lists the entry just added.
        fileListTab.refreshPage(1);

        if (destType == ArchiveType.EPUB) {
            Config config = new Config();
            config.setShowTts(false);
            // Text to speech is turned off in the reader's configuration before the book opens.
            folioReader.setConfig(config, true);

            String path = file.name;
            folioReader.openBook(path);

            // A position saved by saveReadPosition is read back from the JSON cache file; a
            // missing file or any parse error leaves the reader at its default position.
            File json = epubCacheFile(file.sortName);
            if (json.exists()) {
                try {
                    FileReader in = new FileReader(json);
                    BufferedReader reader = new BufferedReader(in);
                    StringBuilder sb = new StringBuilder();
                    while (true)
                    {
                        String line = reader.readLine();
                        if (line == null) { break; }
                        sb.append(line);
                    }
                    in.close();
                    String text = sb.toString();

                    Gson gson = new Gson();

                    ReadPositionImpl obj = gson.fromJson(text, ReadPositionImpl.class);
                    folioReader.setReadPosition(obj);
                }
                catch (Exception e)
                {
                }

            }
        }
        else if (destType == ArchiveType.TXT)
        {
            aozoraFragment.filePath = file.name;
            showPage(PageType.TEXT_VIEWER);
        }
        else {
            // Bookmarks are kept in one file per archive under files/bookmark, named from
            // FileUtils.uniqueName of the full path plus ".db".
            File bmDir = new File(getFilesDir(), "bookmark");
            if (!bmDir.exists()) 
            {
                bmDir.mkdir();
            }

            String partialName = FileUtils.uniqueName(new File(file.name)) + ".db";
            String bmpath = bmDir.getPath();
            bookmarkStore = 
                (EntryListStore) PersistentObject.load(this, EntryListStore.class, bmpath + "/" + partialName);

            galleryFragment.loaded = true;
            // file.flags gives the start page taken from history, and pageMode the order read from
            // the preference above.
            imageViewer.setFile(file.name, destType, file.flags, pageMode);
            showPage(PageType.IMAGE_VIEWER);
        }
    }

    /**
     * Maps a name to files/epub/<uniqueName>.json, creating the folder on demand; openEntry and
     * saveReadPosition both pass a sortName, so they meet at the same file for the same name.
     */
    public final File epubCacheFile(String filepath) {
        File epubDir = new File(getFilesDir(), "epub");
        if (!epubDir.exists()) {
            epubDir.mkdir();
        }

        String jpartialName = FileUtils.uniqueName(new File(filepath)) + ".json";
        File json = new File(epubDir, jpartialName);
        return json;
    }

    /**
     * Highlights from the EPUB reader are accepted but not stored.
     */
    @Override
	public void onHighlight(HighLight highlight, HighLight.HighLightAction type) {
	}

    /**
     * Called by FolioReader; the position is written as JSON to the cache file of
     * readHistory.get(0), replacing any earlier one, and write errors are ignored.
     */
    @Override
    public void saveReadPosition(ReadPosition readPosition) {
        File json = epubCacheFile(readHistory.get(0).sortName);
        try {
            FileWriter writer = new FileWriter(json);
            writer.write(readPosition.toJson());
            writer.close();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        if (requestCode == 0x3E9)
        {
            StringBuilder text = new StringBuilder();
            boolean fAccessOk = false;

            // An empty result array, as when the request is interrupted, is treated as both
            // permissions denied.
            if (grantResults.length > 0) 
            {
                fAccessOk = true;
                // Only a read denial clears fAccessOk; a write denial just adds its message. With
                // read granted and write denied, both runnables below are posted: the toast and
                // finish first, then openFile.
                for (int i = 0; i < grantResults.length; i++)
                {
                    // エラーメッセージ処理.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        // 読み込み権限関係の場合.
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) 
                        {
                            if (text.length() > 0) { text.append("\n"); }
                            text.append(getResources().getString(R.string.message_not_permit_read_storage));
                            fAccessOk = false;
                        }
                        // 書き込み権限関係の場合.
                        else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                        {
                            if (text.length() > 0) { text.append("\n"); }
                            text.append(getResources().getString(R.string.message_not_permit_write_storage));
                        }
                    }
                }

            }
            else {
                text.append(getResources().getString(R.string.message_not_permit_read_storage));
                text.append("\n");
                text.append(getResources().getString(R.string.message_not_permit_write_storage));
            }

            // Any message, read or write, shows the toast and closes the activity.
            if (text.length() > 0) 
            {
                final String message = text.toString();
                // ToastはUIスレッドから.
                runOnUiThread(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        Context context = getApplicationContext();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }

            // openFile uses pendingFile as stored by onCreate; it is not cleared here, so back
            // from the viewer still closes the activity.
            if (fAccessOk == true) 
            {
                // UIスレッドから.
                runOnUiThread(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        openFile(pendingFile);
                    }
                });
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void setTitle(String title)
    {
        // The title is taken to be the first TextView child of the toolbar; with none found the
        // title stays as it is.
        TextView titleView = null;
        if (toolbar != null) 
        {
            for( int i = 0; i < toolbar.getChildCount(); i++)
            {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView)
                {
                    titleView = (TextView) view;
                    break;
                }
            }
        }

        if (titleView instanceof TextView)
        {
            // アニメーション(fade out -> change title -> fade in).
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            // Fades the old title out over 250 ms; TitleFadeListener receives the new text and the
            // view for the rest of the animation.
            fadeOut.setDuration(250);
            fadeOut.setAnimationListener(new TitleFadeListener(this, title, titleView));
            titleView.startAnimation(fadeOut);
        }
    }

    /**
     * A new Intent has no extras, so a fresh Bundle is always made; onCreate reads the theme back
     * from KEY_ARG_CURRENT_THEME.
     */
    public static Intent createIntent(Context context, Theme theme, PageType page)
    {
        Intent intent = new Intent(context, ActivityMain.class);
        Bundle bundle = intent.getExtras();
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        bundle.putSerializable("KEY_ARG_CURRENT_THEME", theme);
        bundle.putSerializable("KEY_ARG_PAGE", page);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void setDisplayHomeAsUpEnabled(Boolean value) 
    {
        // Returns quietly when no action bar is set; showPage turns the up arrow on only for the
        // bookmark and gallery pages.
        ActionBar ab = this.getSupportActionBar();

        if (ab == null)
        {
            return;
        }

        ab.setDisplayHomeAsUpEnabled(value);
        ab.setHomeButtonEnabled(value);
    }

    /**
     * 指定されたページへ切り替える.
     */
    @Override
    public void setPageType(PageCallback.PageType pageType)
    {
        // Lets fragments request a page switch through the callback interface.
        showPage(pageType);
    }


    /*
	 * Fragmentの切り替えを行う.
	 */
	public void showPage(PageType destPage)
	{
		// 同じページなら何もしない.
		if (currentPage.equals(destPage)) { return; }

		// One transaction per switch; replace swaps whatever fragment is in R.id.content for the
		// target.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		switch (destPage)
		{
		case IMAGE_VIEWER:
			fragmentTransaction.replace(R.id.content, imageViewer, "FRAGMENT_IMAGEVIER");
            setDisplayHomeAsUpEnabled(false);
			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				// beginDelayedTransition animates the toolbar visibility change inside the app
				// bar; the viewer pages hide the toolbar to give the content the whole screen.
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.GONE);
			}
			// タブは各ページで破却.
			if (currentPage == PageType.FILELIST)
			{
				// The tab's pages are destroyed when leaving the file list for a viewer or the
				// gallery.
				fileListTab.destroyPages();
			}
			break;
		case TEXT_VIEWER:
			fragmentTransaction.replace(R.id.content, aozoraFragment, "FRAGMENT_AOZORA");
            setDisplayHomeAsUpEnabled(false);
			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.GONE);
			}
			// タブは各ページで破却.
			if (currentPage == PageType.FILELIST)
			{
				fileListTab.destroyPages();
			}
			break;
		case FILELIST:
            // Returning to the file list clears the open archive's bookmarks, so a later
            // OPEN_BOOKMARK gets a null data source until another image file is opened.
            if (bookmarkStore != null)
            {
                bookmarkStore = null;
            }

            // 初回以外はタブバーのアニメーションあり.
			if (currentPage != PageType.NONE)
			{
				// animatione setting.
				fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right, 0, 0);
			}

			fragmentTransaction.replace(R.id.content, fileListTab, "FRAGMENT_FILE_LIST_TAB");

			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.VISIBLE);
			}
			break;
		case SETTINGS:
			fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left, 0, 0);
			fragmentTransaction.replace(R.id.content, settingsFragment, "FRAGMENT_SETTINGS");
            setDisplayHomeAsUpEnabled(false);
			setTitle(getResources().getString(R.string.title_settings));
			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.VISIBLE);
			}
			break;
		case BOOKMARK:
			// The bookmark list shows the store of the open archive, which is null when no image
			// archive is open.
			bookmarkFragment.items = bookmarkStore;

			fragmentTransaction.replace(R.id.content, bookmarkFragment, "FRAGMENT_BOOKMARK");
            setDisplayHomeAsUpEnabled(true);
			setTitle(getResources().getString(R.string.title_bookmark));
			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.VISIBLE);
			}
			break;
		case GALLERY:
			fragmentTransaction.replace(R.id.content, galleryFragment, "FRAGMENT_GALLERY");
            setDisplayHomeAsUpEnabled(true);
			setTitle(getResources().getString(R.string.title_thumbnail));
			{
				AppBarLayout appBarLayout = findViewById(R.id.activity_home_appbar_layout);
				TransitionManager.beginDelayedTransition(appBarLayout, null);
				toolbar.setVisibility(View.VISIBLE);
			}
			// タブは各ページで破却.
			if (currentPage == PageType.FILELIST)
			{
				fileListTab.destroyPages();
			}

			break;
		}

		// 現在状態変更.
		currentPage = destPage;

		fragmentTransaction.commit();
	}
}
