// Stand-in for the zooming page view of the newer PhotoView (not served): the served PhotoView 1.2.4
// does the zooming and panning; this adds the members the callers name.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaleChangeListener(c.d.a.a.f_2 listener) {
        // The listener has no members, so nothing is called back.
    }

    /** The view itself serves as the attacher: a(dx, dy) moves the image. */
    public PhotoView getAttacher() {
        return this;
    }

    public void a(float dx, float dy) {
        ((PhotoViewAttacher) getIPhotoViewImplementation()).onDrag(dx, dy);
    }
}
