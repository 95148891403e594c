// Stand-in for the e-book reader library's position listener (library not served).
package com.folioreader.util;

import com.folioreader.model.ReadPosition;

public interface ReadPositionListener {

    void saveReadPosition(ReadPosition readPosition);
}
