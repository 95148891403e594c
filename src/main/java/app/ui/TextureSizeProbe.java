/*
 * Finds the largest pbuffer width across all EGL configs of the default display at construction
 * and stores it as maxTextureSize, with a floor of 2048. getInstance creates one shared probe on
 * its first call and returns that same probe afterwards.
 */
package app.ui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class TextureSizeProbe {

    public static TextureSizeProbe instance;

    public int maxTextureSize;
    public int densityDpi;

    public TextureSizeProbe() {

        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] totalConfigurations = new int[1];
        // The first call, with a null array, only reports the config count, which sizes the array
        // that the second call fills.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

        int[] textureSize = new int[1];
        int maximumTextureSize = 0;

        for (int i = 0; i < totalConfigurations[0]; i++) {

            egl.eglGetConfigAttrib(display,
                    configurationsList[i],
                    EGL10.EGL_MAX_PBUFFER_WIDTH,
                    textureSize);
            // For configs reporting 4096 and 8192 the result is 8192; if every config reports
            // 1024, the floor below raises it to 2048.
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }

        }

        egl.eglTerminate(display);

        // Never report less than 2048
        this.maxTextureSize = Math.max(maximumTextureSize, 2048);

    }

    public static TextureSizeProbe getInstance() {

        if( instance == null ) {
            instance = new TextureSizeProbe();
        }
        return instance;

    }

}
