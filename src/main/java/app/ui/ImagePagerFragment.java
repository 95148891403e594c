/*
 * Shows the image pages of a ZIP, RAR or PDF book in a pager with a seek bar beneath it. setFile
 * opens the file into the ArchivePagerAdapter, keeping only sorted jpg and png entries, then sets
 * the seek bar range and the starting item. Called before onCreateView, setFile only stores its
 * arguments, and onResume opens the file later and shows an error dialog on failure. The seek bar
 * progress follows the pager position, while the page number runs reversed in Right order, so
 * getCurrentPage and setPageMode convert between them. onPageSelected keeps the seek bar, zoom and
 * alignment in step, and onDestroy closes the archive.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jallevio.garakuta.lookmanga.CustomViewPager;
import com.jallevio.garakuta.lookmanga.R;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;

import app.dialog.OkDialog;
import app.util.FileUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

public class ImagePagerFragment extends Fragment implements
        ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {

    /* フィールド */
    public View rootView = null;                                        // このホストとなるのルートView
    public String filePath = null;                                      // ビュワーに登録するファイル
    public ArchivePagerAdapter.ArchiveType archiveType = ArchivePagerAdapter.ArchiveType.ZIP;    // ビュワーに登録するファイルの書庫種類
    public ArchivePagerAdapter.PageOrder pageMode;                                               // ビュワーに登録するファイルのページング種類
    /**
     * A negative value means no page was given, and onResume then starts from the seek bar
     * position.
     */
    public int initialPage = 0;                                                                  // 初期ページ
    /**
     * setFile resets this to 1.0, and onPageSelected applies it to the selected page and its
     * neighbour.
     */
    public float zoomScale = 1.0f;                                      // 拡大・縮小率

    /**
     * May be null; the error dialog's OK button checks it before switching back to the file list.
     */
    public PageCallback host;                                           // events receiver
    public CustomViewPager pager;                                       // ページャ
    public ArchivePagerAdapter pageAdapter;                             // アダプタ
    public SeekBar seekBar;                                             // 指定ページ移動用シークバー

    /**
     * 指定のページの寄せ方向を設定する。
     */
    private void setPageVisible(int pos, boolean alignRight) {
        /* フラグメントが追加されているか（ViewBindしているか）どうかを確認する */
        if (!isAdded()) {
            return;
        }

        /* ページャの有効性をチェックする */
        if (pager == null) {
            return;
        }

        // onPageSelected passes neighbours that can be -1 or count, so out-of-range positions are
        // ignored.
        if (pos < 0 || pos >= pageAdapter.getCount()) {
            return;
        }

        // The cast requires every page the adapter makes to be an ImageViewerFragment.
        ImageViewerFragment f = (ImageViewerFragment) pageAdapter.instantiateItem(pager, pos);
        if (f == null) {
            return;
        }

        // onPageSelected passes true when moving backward and false otherwise.
        f.setAlignRight(alignRight);
    }

    /**
     * View作成時のコールバック。
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_imageviewer, container, false);
        pager = rootView.findViewById(R.id.imageViewPager);
        seekBar = rootView.findViewById(R.id.seekbarPager);

        // This fragment handles both seek bar and pager events, so each one can move the other.
        seekBar.setOnSeekBarChangeListener(this);

        /* アダプタを作成してセットする */
        pageAdapter = new ArchivePagerAdapter(getChildFragmentManager());
        pageAdapter.callback = new ImageViewerFragment.ViewerCallback() {
        };
        // The adapter starts empty; a file stored by an earlier setFile is opened in onResume,
        // whose check for an empty adapter catches this state.
        pager.setAdapter(pageAdapter);

        /* リスナーを登録する */
        pager.addOnPageChangeListener(this);

        l.a.a.a.m config = new l.a.a.a.m();
        config.a = 500L;

        l.a.a.a.f_2 sequence = new l.a.a.a.f_2(getActivity(), "IMAGE_VIEWER");
        sequence.e = config;

        // 追加したいViewのtargetを設定する
        l.a.a.a.g_2.b_2 builder = new l.a.a.a.g_2.b_2(getActivity());
        builder.c.setTarget(new l.a.a.a.p.b_2(rootView));
        l.a.a.a.g_2.b(builder.c, true);
        builder.b = 2;
        l.a.a.a.g_2.a(builder.c, true);
        l.a.a.a.g_2.a(builder.c, builder.d.getString(R.string.explain_image_page));
        l.a.a.a.g_2 view = builder.a();

        if (sequence.e != null) {
            view.setConfig(sequence.e);
        }
        sequence.b.add(view);
        sequence.b();

        return rootView;
    }

    /**
     * ファイルをセットする
     *
     */
    public boolean setFile(String filePath, ArchivePagerAdapter.ArchiveType type, int initialPage, ArchivePagerAdapter.PageOrder order) {
        // The arguments are stored before any check, so onResume and setPageMode can reopen the
        // same file even when this call returns early or fails.
        this.filePath = filePath;
        this.archiveType = type;
        this.pageMode = order;
        this.initialPage = initialPage;
        this.zoomScale = 1.0f;

        // Called before onCreateView, only the fields are kept. onResume opens the file later
        // because there is no adapter at that point.
        if (pager == null) {
            /* View作成前に呼び出されている */
            return true;
        }

        /* アダプタが破棄されている場合は作り直す */
        if (pageAdapter == null) {
            // setPageMode and onDestroy set the adapter to null, so a new empty one is built and
            // attached here before the file is read.
            pageAdapter = new ArchivePagerAdapter(getChildFragmentManager());
            pageAdapter.callback = new ImageViewerFragment.ViewerCallback() {
            };
            pager.setAdapter(pageAdapter);
        }

        /* 対象となる書庫ファイルをビューアにセットする */
        File f = new File(filePath);
        // Starts true; every failing path sets it to false, and a successful ZIP or PDF open
        // leaves it unchanged.
        boolean opened = true;
        // The type is set on the adapter before any branch runs, so the adapter holds the new type
        // even when opening fails.
        pageAdapter.archiveType = type;
        // ZIP reads a zip, RAR fills rarArchive and rarEntries, PDF opens a PDF.
        if (type == ArchivePagerAdapter.ArchiveType.ZIP) {
            /* ZIP: 画像ファイル(jpg/png)のエントリを集める */
            try {
                // The previous zip is closed and its entries cleared first, so the old handle is
                // released and its pages are not mixed into the new list.
                if (pageAdapter.zipFile != null) {
                    pageAdapter.zipFile.close();
                    pageAdapter.zipFile = null;
                    pageAdapter.zipEntries.clear();
                }
                // The new handle is stored in the adapter before reading, so closeArchives can
                // release it when no images are found.
                ZipFile zipFile = pageAdapter.zipFile = new ZipFile(f);
                pageAdapter.pageOrder = order;
                // getEntries returns a raw Enumeration, so each element is cast to ZipEntry.
                Enumeration entries = zipFile.getEntries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String ext = FileUtils.getExtension(entry.getName());
                    // Extensions are compared case-insensitively. Entries with no extension or one
                    // other than jpg or png are skipped.
                    if (ext == null || !ext.toLowerCase().equals("jpg") && !ext.toLowerCase().equals("png")) {
                        continue;
                    }
                    pageAdapter.zipEntries.add(entry);
                }
                // Sorting fixes the page order regardless of the order of entries in the archive.
                Collections.sort(pageAdapter.zipEntries, pageAdapter.new ZipEntryComparator());
                // An archive with no images counts as a failure, and its handle is released.
                if (pageAdapter.zipEntries.size() == 0) {
                    pageAdapter.closeArchives();
                    opened = false;
                }
            } catch (Exception e) {
                // Any exception while opening or reading, such as a missing or corrupt file, makes
                // this call return false.
                opened = false;
            }
        } else if (type == ArchivePagerAdapter.ArchiveType.RAR) {
            /* 書庫が暗号化されていない場合のみ画像ファイル(jpg/png)のエントリを集める */
            try {
                // As for ZIP, the previous RAR handle is closed and its headers cleared before the
                // new archive is read.
                if (pageAdapter.rarArchive != null) {
                    pageAdapter.rarArchive.close();
                    pageAdapter.rarArchive = null;
                    pageAdapter.rarEntries.clear();
                }
                Archive archive = pageAdapter.rarArchive = new Archive(f);
                pageAdapter.pageOrder = order;
                // Encrypted archives are not read: their handle is closed and the open counts as
                // failed.
                if (!archive.isEncrypted()) {
                    while (true) {
                        // nextFileHeader returns null after the last header, which ends the loop.
                        FileHeader header = pageAdapter.rarArchive.nextFileHeader();
                        if (header == null) {
                            break;
                        }
                        String ext = FileUtils.getExtension(header.getFileName());
                        if (ext == null || !ext.toLowerCase().equals("jpg") && !ext.toLowerCase().equals("png")) {
                            continue;
                        }
                        pageAdapter.rarEntries.add(header);
                    }
                    if (pageAdapter.rarEntries.size() == 0) {
                        pageAdapter.closeArchives();
                        opened = false;
                    } else {
                        // Sorting runs only when images were found, and fixes the page order as it
                        // does for ZIP.
                        Collections.sort(pageAdapter.rarEntries, pageAdapter.new RarEntryComparator());
                        opened = true;
                    }
                } else {
                    pageAdapter.rarArchive.close();
                    opened = false;
                }
            } catch (Exception e) {
                opened = false;
            }
        } else if (type == ArchivePagerAdapter.ArchiveType.PDF && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /* PDF */
            try {
                pageAdapter.pageOrder = order;
                // The read-only descriptor and the renderer built on it are both kept in the
                // adapter, so they stay open after this method returns.
                pageAdapter.pdfDescriptor = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                pageAdapter.pdfRenderer = new PdfRenderer(pageAdapter.pdfDescriptor);
            } catch (Exception e) {
                opened = false;
            }
        } else {
            // Reached for any other type, and for a PDF below API 21 (Lollipop), where PdfRenderer
            // does not exist.
            opened = false;
        }

        // On failure the adapter is not notified and the pager and seek bar keep their old
        // settings; the caller decides what to show.
        if (opened == false) {
            // failed to open archive.
            return false;
        }

        // set max page and focused page.
        pageAdapter.notifyDataSetChanged();
        // The seek bar covers positions 0 through count - 1.
        this.seekBar.setMax(this.pageAdapter.getCount() - 1);

        // In Right order the pager runs backwards. For example, with 10 pages and initialPage 2,
        // item and seek bar progress both become 7.
        if (this.pageMode == ArchivePagerAdapter.PageOrder.Right) {
            this.pager.setCurrentItem(this.pageAdapter.getCount() - 1 - initialPage, false);
            this.seekBar.setProgress(this.pageAdapter.getCount() - 1 - initialPage);
        } else {
            // In any other order the page number equals the pager position, so page 2 is item 2.
            this.pager.setCurrentItem(initialPage, false);
            this.seekBar.setProgress(initialPage);
        }

        return true;
    }

    /**
     * フラグメントにより生成されたImageViewにズーム率を設定する
     */
    private void setPageScale(int page, float scale) {
        /* フラグメントが追加されているか（ViewBindしているか）どうかを確認する */
        if (!isAdded()) {
            return;
        }

        /* ページャの有効性をチェックする */
        if (pager == null) {
            return;
        }

        // The neighbour positions -1 and count from onPageSelected stop here, as in
        // setPageVisible.
        if (page < 0 || page >= pageAdapter.getCount()) {
            return;
        }

        ImageViewerFragment f = (ImageViewerFragment) pageAdapter.instantiateItem(pager, page);
        // The requested scale is stored even when photoView is null or the value is outside its
        // limits. Only the value applied to photoView is clamped.
        f.scale = scale;
        if (f.photoView != null && f.photoView.getScale() != scale) {
            // For example, with limits 1 and 3, a request of 5 applies 3 to the view while f.scale
            // keeps 5.
            if (scale < f.photoView.getMinimumScale()) {
                scale = f.photoView.getMinimumScale();
            }
            if (scale > f.photoView.getMaximumScale()) {
                scale = f.photoView.getMaximumScale();
            }

            f.photoView.setScale(scale);
        }
    }

    /**
     * Turns the seek bar progress, which follows the pager position, into a page number.
     */
    public int getCurrentPage() {
        if (pageMode == ArchivePagerAdapter.PageOrder.Right) {
            // This reverses the Right-order mapping. With 10 pages and progress 7, page 2 is
            // returned.
            return pageAdapter.getCount() - seekBar.getProgress() - 1;
        } else {
            // Outside Right order, position and page are the same number.
            return seekBar.getProgress();
        }
    }

    /**
     * Reopens the same file with another page order and keeps the page being read.
     */
    public void setPageMode(ArchivePagerAdapter.PageOrder order) {
        // Stays 0, the first page, when there is no seek bar.
        int currentPage = 0;

        /* ファイルを閉じる */
        pageAdapter.closeArchives();
        // The pager is detached before reopening so it never shows pages from the closed archive.
        pager.setAdapter(null);
        // With the adapter null, setFile builds and attaches a fresh one before reading the file
        // again.
        pageAdapter = null;

        /* シークバーから位置を取得する */
        if (seekBar != null) {
            if (pageMode == ArchivePagerAdapter.PageOrder.Right) {
                // Max is count - 1, so this gives the same page as getCurrentPage. With max 9 and
                // progress 7, the file is reopened at page 2.
                currentPage = seekBar.getMax() - seekBar.getProgress();
            } else {
                currentPage = seekBar.getProgress();
            }
        }

        /* 現在ページとページモードを指定してもう一度ファイルを開く */
        setFile(filePath, archiveType, currentPage, order);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pager != null) {
            // Archives are released when the fragment is destroyed.
            if (pageAdapter != null) {
                pageAdapter.closeArchives();
                pager.setAdapter(null);
                pageAdapter = null;
            }
        }

        // With pager null, setPageVisible and setPageScale return at once, and setFile only stores
        // its arguments.
        rootView = null;
        pager = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old progress must be read before it is overwritten, because the move direction comes
        // from comparing it with the new position.
        int lastPosition = seekBar.getProgress();

        seekBar.setProgress(position);

        /* 移動方向の隣のページも同じズームにする */
        int nextPage = (position < lastPosition) ? (position - 1) : (position + 1);
        setPageScale(nextPage, zoomScale);
        // A position equal to the old progress counts as forward, so its neighbour is position + 1
        // and the page is aligned left.
        setPageScale(position, zoomScale);

        /* 移動方向に合わせて右よせ・左よせを行う */
        if (position < lastPosition) {
            // backward
            setPageVisible(position, true);
        } else {
            // forward
            setPageVisible(position, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the pager. The setProgress call in onPageSelected reports false
        // here, so pager and seek bar do not drive each other in a loop.
        if (seekBar.getId() == R.id.seekbarPager && fromUser) {
            // progress is used directly as the pager position, with no Right-order conversion,
            // because the seek bar follows positions.
            pager.setCurrentItem(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();

        /* ファイルパスが指定されているとき */
        if (filePath != null && (pageAdapter == null || pageAdapter.getCount() == 0)) {
            // Reached when a file is set but no pages are loaded, as after setFile ran before the
            // view existed. A file that fails to open is tried again, and the dialog shown again,
            // on every resume.
            int initialPage = this.initialPage;

            /* 初回に指定したページ数が負 (未指定)のとき、シークバーの現在位置をセットする */
            if (initialPage < 0) {
                if (seekBar != null) {
                    initialPage = seekBar.getProgress();
                }
            }

            // The stored pageMode is passed, so the deferred open uses the order first requested.
            if (setFile(filePath, archiveType, initialPage, pageMode) == false) {
                // failed to open file.
                OkDialog dialog = new OkDialog();
                dialog.title = getString(R.string.dialog_title_error);
                dialog.message = getString(R.string.message_error_cant_open);
                dialog.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choosing OK returns to the file list when a host is set.
                        if (host != null) {
                            host.setPageType(PageCallback.PageType.FILELIST);
                        }
                    }
                };

                // The dialog is shown through the fragment manager this fragment belongs to.
                dialog.show(getFragmentManager(), "tag");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();


    }
}
