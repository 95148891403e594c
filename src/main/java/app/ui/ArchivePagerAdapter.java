/*
 * Feeds a fragment pager one image page per entry of an open ZIP or RAR archive, or per page of a
 * PDF. Public fields hold the open handle and its entry list. getCount and getItem switch on
 * archiveType, and getItem decodes or renders the page into a new ImageViewerFragment of at most
 * 2048 pixels per side. pageOrder decides whether pager position 0 is the first or the last entry.
 * closeArchives releases the handles and empties the lists. EPUB, TXT and None yield no pages.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import app.util.BitmapUtils;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

public class ArchivePagerAdapter extends FragmentStatePagerAdapter {
	public enum ArchiveType
	{
		ZIP,
		RAR,
		PDF,
		EPUB,
		TXT,
		None
	}
	
	/**
	 * Right reads pager positions from the end of the entry list, Left from the start.
	 */
	public enum PageOrder
	{
		Right(0),
		Left(1);

		PageOrder(int value) {}
	}

	public ArchiveType archiveType = ArchiveType.None;
	public ZipFile zipFile = null;
	public Archive rarArchive = null;
	public PdfRenderer pdfRenderer = null;
	public ParcelFileDescriptor pdfDescriptor = null;
	public PageOrder pageOrder = PageOrder.Right;
	/**
	 * getItem indexes these lists in their stored order, so page order follows list order; the
	 * comparators below sort by entry name.
	 */
	public ArrayList<ZipEntry> zipEntries = new ArrayList<ZipEntry>();
	public ArrayList<FileHeader> rarEntries = new ArrayList<FileHeader>();
	public ImageViewerFragment.ViewerCallback callback;

    /**
     * Orders entries by name with String.compareTo, so "10.jpg" sorts before "2.jpg".
     */
    public class ZipEntryComparator implements Comparator<ZipEntry> {

        @Override
        public int compare(ZipEntry o1, ZipEntry o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Orders entries by their file names with compareTo.
     */
    public class RarEntryComparator implements Comparator<FileHeader>{

        @Override
        public int compare(FileHeader o1, FileHeader o2) {
			return o1.getFileName().compareTo(o2.getFileName());
        }
    }

	public ArchivePagerAdapter(FragmentManager fm) {
		// Behavior 0 is FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT.
		super(fm, 0);
	}
	
	/**
	 * Closes each open handle, drops its reference, empties the matching entry list and notifies
	 * the pager so it sees zero pages. Close errors are ignored, and in that case the field keeps
	 * its handle, because the null assignment comes after the close.
	 */
	public void closeArchives()
	{
		if (zipFile != null) {
			try {
			    zipFile.close();
			    zipFile = null;
			} catch (Exception error) {
			}
			zipEntries.clear();
		    notifyDataSetChanged();
		}

		if (rarArchive != null) {
			try {
				rarArchive.close();
			    rarArchive = null;
			} catch (Exception error) {
			}
			rarEntries.clear();
		    notifyDataSetChanged();
		}

		if (pdfRenderer != null) {
			pdfRenderer.close();
			pdfRenderer = null;
		    notifyDataSetChanged();
		}
		
		if (pdfDescriptor != null) {
			try {
				pdfDescriptor.close();
				pdfDescriptor = null;
			} catch (Exception error) {
			}
		}
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no fragment state, so pages are rebuilt through
		// getItem instead of being restored.
		return null;
	}

	@Override
	public Fragment getItem(int i) {
        if (archiveType == null) {
            return null;
        }
        switch (archiveType) {
            case ZIP: {
                ZipEntry zipEntry;
                // With 10 entries, Left shows entry i at position i and Right shows entry 9 - i,
                // so under Right position 0 is the last entry.
                if (pageOrder == PageOrder.Left) {
                    zipEntry = zipEntries.get(i);
                } else {
                    zipEntry = zipEntries.get(getCount() - 1 - i);
                }
                ImageViewerFragment  fragment = new ImageViewerFragment ();
                fragment.callback = callback;

                InputStream inputStream = null;
                try {
                    inputStream = zipFile.getInputStream(zipEntry);
                    // decodeStream returns null for data it cannot decode; getWidth then throws,
                    // and the fragment is returned without a bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    TextureSizeProbe.getInstance();
                    // Images wider or taller than 2048 go through BitmapUtils.scaleToFit with 2048 as both bounds.
                    // Smaller images are kept as decoded.
                    int maxTextureSize = 2048;
                    if (bitmap.getWidth() > maxTextureSize || bitmap.getHeight() > maxTextureSize) {
                        bitmap = BitmapUtils.scaleToFit(bitmap, maxTextureSize, maxTextureSize);
                    }
                    fragment.setBitmap(bitmap);
                } catch (Exception error) {
                }
                // Returned even when decoding failed, so a readable position still gets a
                // fragment.
                return fragment;
            }

            // Same steps as ZIP, with the entry stream read from the RAR archive.
            case RAR: {
                FileHeader arcEntry;
                if (pageOrder == PageOrder.Left) {
                    arcEntry = rarEntries.get(i);
                } else {
                    arcEntry = rarEntries.get(getCount() - 1 - i);
                }
                ImageViewerFragment fragment = new ImageViewerFragment();
                fragment.callback = callback;

                InputStream inputStream = null;
                try {
                    inputStream = rarArchive.getInputStream(arcEntry);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    TextureSizeProbe.getInstance();
                    int maxTextureSize = 2048;
                    if (bitmap.getWidth() > maxTextureSize || bitmap.getHeight() > maxTextureSize) {
                        bitmap = BitmapUtils.scaleToFit(bitmap, maxTextureSize, maxTextureSize);
                    }
                    fragment.setBitmap(bitmap);
                } catch (Exception error) {
                }
                return fragment;
            }

            case PDF: {
                // Below API 21 this case falls through to the EPUB branch and returns null, and
                // getCount reports 0 there as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PdfRenderer.Page page;
                    if (pageOrder == PageOrder.Left) {
                        page = pdfRenderer.openPage(i);
                    } else {
                        page = pdfRenderer.openPage(getCount() - 1 - i);
                    }

                    ImageViewerFragment fragment = new ImageViewerFragment();
                    fragment.callback = callback;

                    try {
                        // page size is given in points (1/72 inch)
                        float scale = TextureSizeProbe.getInstance().densityDpi;
                        // Points times `densityDpi` per inch. A 612 x 792 pt page with 144 gives
                        // 1224 x 1584 pixels.
                        int pageWidth = (int)(page.getWidth() * scale / 72.0);
                        int pageHeight = (int)(page.getHeight() * scale / 72.0);
                        if (pageWidth > 2048 || pageHeight > 2048) {
                            // Scales the longer side to 2048 and keeps the aspect ratio: 3000 x
                            // 1500 pixels become about 2048 x 1024.
                            float ratio = 2048.0F / pageWidth;
                            if (pageWidth > pageHeight) {
                                pageWidth = (int)(pageWidth * ratio);
                                pageHeight = (int)(pageHeight * ratio);
                            } else {
                                ratio = 2048.0F / pageHeight;
                                pageWidth = (int) (pageWidth * ratio);
                                pageHeight = (int)(pageHeight * ratio);
                            }
                        }
                        // ARGB_8888 uses 4 bytes per pixel, so a 2048 x 2048 page takes 16 MiB.
                        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight,
                                Bitmap.Config.ARGB_8888);
                        // A null clip and null transform make the renderer scale the page to fill
                        // the whole bitmap; print mode is used rather than display mode.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                        fragment.setBitmap(bitmap);
                    } catch (Exception error) {
                    } finally {
                        // PdfRenderer allows only one open page at a time, so each page must be
                        // closed before the next openPage, also when rendering fails.
                        page.close();
                    }
                    return fragment;
                }
                // PdfRenderer needs API 21
            }

            // Formats without a renderer here produce no fragment, and getCount reports 0 for
            // them.
            case EPUB:
                case TXT:
                case None:
                default:
                    return null;
            }
	    }

	@Override
	public int getCount() {
        // A null type counts as no pages, matching the null that getItem returns for it.
        if (archiveType == null) {
            return 0;
        }
        switch (archiveType) {
            case ZIP:
                return zipEntries.size();

            case RAR:
                return rarEntries.size();

            case PDF:
                // Two guards: PdfRenderer does not exist below API 21, and the renderer is null
                // after closeArchives, so both report 0 pages.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return 0;
                if (pdfRenderer == null) return 0;
                return pdfRenderer.getPageCount();

            case EPUB:
                case TXT:
                case None:
                default:
                    return 0;
            }
	    }
}
