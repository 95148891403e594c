/*
 * Host stand-in (test class path only) for the platform's EGL context, which makes a GLImpl with
 * natives that Robolectric lacks: this one makes no GL (see javax.microedition.khronos.egl.EGLContext).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * Ignores the handle, which the platform's class keeps.
     */
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
