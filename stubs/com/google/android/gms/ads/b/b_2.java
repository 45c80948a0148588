// Stand-in for Google Mobile Ads' (obfuscated) initialization status: adapter statuses by adapter
// class name.
package com.google.android.gms.ads.b;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, a_2> statuses;

    public b_2(Map<String, a_2> statuses) {
        this.statuses = Collections.unmodifiableMap(new LinkedHashMap<>(statuses));
    }

    /** Adapter statuses by adapter class name. */
    public Map<String, a_2> a() {
        return statuses;
    }
}
