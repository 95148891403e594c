/*
 * Host stand-in (test class path only) for the device's GPU: under Robolectric the platform's EGL
 * has no natives. This EGLContext, ahead of android-all on the class path, answers an EGL whose
 * default display has no configs, so TextureSizeProbe's own code runs and keeps its 2048 floor.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new NoConfigEgl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    /** A display with no configs; everything else fails plainly. */
    static class NoConfigEgl implements EGL10 {
        public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) { count[0] = 0; return true; }
        public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return EGL_NO_SURFACE; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return EGL_NO_SURFACE; }
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return false; }
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return false; }
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
        public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { count[0] = 0; return true; }
        public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
        public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
        public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
        /**
         * Gives EGL_NO_DISPLAY, yet eglInitialize and the config queries still succeed on it,
         * where a real EGL fails them with EGL_BAD_DISPLAY.
         */
        public EGLDisplay eglGetDisplay(Object nativeDisplay) { return EGL_NO_DISPLAY; }
        /**
         * Reports EGL_SUCCESS even after the failing calls here; a real EGL gives the last call's
         * error.
         */
        public int eglGetError() { return EGL_SUCCESS; }
        public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
        public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
        public String eglQueryString(EGLDisplay display, int name) { return null; }
        public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
        public boolean eglReleaseThread() { return true; }
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
        public boolean eglTerminate(EGLDisplay display) { return true; }
        public boolean eglWaitGL() { return true; }
        public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    }
}
