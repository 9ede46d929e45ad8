// Stand-in for Xinstall's XAppData (com.xinstall.model): parameters carried by an install or a
// wake-up link; without an attribution service there are none.
package com.xinstall.model;

import java.util.Collections;
import java.util.Map;

public class XAppData {

    public Map<String, String> getExtraData() {
        return Collections.emptyMap();
    }
}
