// Stand-in for the e-book reader library's highlight (library not served): the stand-in reader makes none.
package com.folioreader.model;

public class HighLight {

    /**
     * Has no constants here; the library's enum has NEW, DELETE and MODIFY.
     */
    public enum HighLightAction {
    }
}
