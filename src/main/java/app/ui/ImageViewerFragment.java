/*
 * Displays one page bitmap in a zoomable PhotoView and opens a long-press menu whose buttons
 * forward page actions to the host. The fragment owns its bitmap: setBitmap recycles the previous
 * one and onDestroy recycles the current one. The stored scale and alignment are applied shortly
 * after the first layout, and setAlignRight moves the image so its right or left edge meets the
 * view's. host is taken from the activity in onAttach, and each menu button checks it for null
 * before acting.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.dialog.ViewDialog;
import app.dialog.ViewYesNoDialog;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jallevio.garakuta.lookmanga.ActivityMain;
import com.jallevio.garakuta.lookmanga.R;
import com.jallevio.garakuta.view.CustomButton;

public class ImageViewerFragment extends Fragment implements View.OnLongClickListener {
    public View rootView = null;
    public PhotoView photoView = null;
    /**
     * Owned by this fragment: recycled when replaced or on destroy, so a caller must not use a
     * bitmap after handing it over.
     */
    public Bitmap bitmap = null;
    /**
     * Applied to the PhotoView once, in the delayed setup after first layout.
     */
    public float scale = 1.f;
    /**
     * True keeps the image's right edge at the view's right edge, false its left edge at the left.
     */
    public boolean alignRight = true;
    /**
     * Registered with the PhotoView only after the delayed setup has applied the stored scale.
     */
    public c.d.a.a.f_2 scaleListener = new c.d.a.a.f_2() {};

    public PageCallback host;
    public ViewerCallback callback;
    public interface ViewerCallback {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The cast fails unless the activity is an ActivityMain; the exception is swallowed
            // and host stays null, which each button handler checks.
            host = (ActivityMain) getActivity();
        }
        catch(Exception e){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image, container, false);

        photoView = rootView.findViewById(R.id.photo_view);
        photoView.setOnLongClickListener(this);

        // Shows a bitmap that was set before the view existed; a recycled one is skipped because
        // drawing it would throw.
        if(bitmap != null && !bitmap.isRecycled())
            photoView.setImageBitmap(bitmap);


        photoView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the setup below runs only after the first layout.
                    photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The Handler posts to the thread that creates it, here the UI thread; the
                    // stored scale and alignment are applied 100 ms after first layout, before the
                    // scale listener is attached.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                photoView.setScale(scale);
                                setAlignRight(alignRight);
                                photoView.setOnScaleChangeListener(scaleListener);
                            }
                        }, 100);
                }
            }
        );
        return rootView;
    }

    public void setBitmap(Bitmap bitmap){
        if(this.bitmap != null){
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        // Before the view exists the bitmap is only stored; onCreateView shows it later.
        if(photoView != null){
            photoView.setImageBitmap(bitmap);
        }
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
        // RTLかLTRかで次ページの場所が異なり、それに合わせてスクロールする
        if(photoView == null) return;

        // PhotoView's display rect gives the image's current bounds on screen.
        RectF current = photoView.getDisplayRect();
        // A page without an image has no display rect and nothing to shift.
        if(current == null) return;
        float width = current.right - current.left;
        RectF next = new RectF();
        // Example: a view 1080 wide showing an image 1600 wide at left -200; right alignment
        // targets left 1080-1600 = -520, so -320 is passed, and left alignment targets 0, so 200
        // is passed.
        if(alignRight)
            next.left = photoView.getWidth() - width;
        else
            next.left = 0;
        next.right = photoView.getWidth();

        // Passes the horizontal difference between target and current left edge, with zero
        // vertical change.
        photoView.getAttacher().a(next.left - current.left, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        if(photoView != null)
            photoView.setImageBitmap(null);
        if(bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch(v.getId()){
            case R.id.photo_view:
                final ViewDialog dialog = new ViewDialog();
                // The menu is built again on each long press; each button calls a host action with
                // null arguments and then dismisses the menu.
                dialog.contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_imageview_menu, null);

                ImageButton button = dialog.contentView.findViewById(R.id.button_last);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.SET_LAST_PAGE, null, null);
                        dialog.dismiss();
                    }
                });
                button = dialog.contentView.findViewById(R.id.button_top);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.SET_TOP_PAGE, null, null);
                        dialog.dismiss();
                    }
                });
                Button addBookmark = dialog.contentView.findViewById(R.id.button_add_bookmark);
                addBookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerFragment fragment = ImageViewerFragment.this;
                        // A second dialog asks for a bookmark name; AddBookmarkListener receives
                        // the fragment, the text field and the dialog to handle the positive
                        // answer.
                        ViewYesNoDialog alertDialog = new ViewYesNoDialog();
                        alertDialog.contentView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_add_bookmark, null);
                        alertDialog.message = fragment.getString(R.string.title_add_bookmark);
                        TextInputLayout layout = alertDialog.contentView.findViewById(R.id.textInputLayout);
                        TextInputEditText editText = alertDialog.contentView.findViewById(R.id.editText);
                        alertDialog.positiveListener = new AddBookmarkListener(fragment, editText, alertDialog);
                        // The hint moves from the TextInputLayout onto its EditText, so it shows
                        // as a plain hint inside the field rather than as the layout's label.
                        CharSequence hint = layout.getHint();
                        layout.setHint(null);
                        layout.getEditText().setHint(hint);

                        alertDialog.show(fragment.getFragmentManager(), "dialog_add_bookmark");
                        // The long-press menu closes once the bookmark dialog is up.
                        dialog.dismiss();
                    }
                });
                button = dialog.contentView.findViewById(R.id.button_favorite);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.ADD_FAVORITE, null, null);
                        dialog.dismiss();
                    }
                });
                Button bookmarks = dialog.contentView.findViewById(R.id.button_open_bookmark);
                bookmarks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.OPEN_BOOKMARK, null, null);
                        dialog.dismiss();
                    }
                });
                Button openLeft = dialog.contentView.findViewById(R.id.button_open_left);
                openLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.OPEN_LEFT, null, null);
                        dialog.dismiss();
                    }
                });
                Button openRight = dialog.contentView.findViewById(R.id.button_open_right);
                openRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.OPEN_RIGHT, null, null);
                        dialog.dismiss();
                    }
                });
                CustomButton thumbnails = dialog.contentView.findViewById(R.id.button_thumbnail);
                thumbnails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(host != null)
                            host.performAction(PageCallback.PageAction.OPEN_GALLERY, null, null);
                        dialog.dismiss();
                    }
                });

                // Shown through the fragment manager under the tag "tag".
                dialog.show(getFragmentManager(), "tag");
                return true;
        }
        // Long presses on any other view are left unhandled.
        return false;
    }
}
