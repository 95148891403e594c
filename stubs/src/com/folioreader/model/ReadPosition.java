// Stand-in for the e-book reader library's reading position (library not served).
package com.folioreader.model;

public interface ReadPosition {

    String toJson();
}
