// Stand-in for Google Mobile Ads' initialization status: adapter statuses by adapter class name.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> statuses;

    public InitializationStatus(Map<String, AdapterStatus> statuses) {
        this.statuses = Collections.unmodifiableMap(new LinkedHashMap<>(statuses));
    }

    /** Adapter statuses by adapter class name. */
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return statuses;
    }
}
