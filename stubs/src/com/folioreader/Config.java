// Stand-in for the e-book reader library's settings (library not served): the stand-in reader has no speech.
package com.folioreader;

public class Config {

    public void setShowTts(boolean showTts) {
    }
}
