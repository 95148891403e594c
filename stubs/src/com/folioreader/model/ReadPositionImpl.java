// Stand-in for the e-book reader library's reading position (library not served): the book and
// its chapter index, written and read back with Gson.
package com.folioreader.model;

import com.google.gson.Gson;

public class ReadPositionImpl implements ReadPosition {

    private String bookId;
    private int chapter;

    public ReadPositionImpl(String bookId, int chapter) {
        this.bookId = bookId;
        this.chapter = chapter;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
