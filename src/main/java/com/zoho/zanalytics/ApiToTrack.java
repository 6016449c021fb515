package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Objects;

class ApiToTrack {
    String id;
    String type;
    String name;
    String url;
    String paramKey;
    String paramValue;
    HashMap<String, String> params;

    @Override
    public boolean equals(Object o) {
        // Compares only id, type, url, paramKey and paramValue. name and params are ignored.
        // Throws NullPointerException when id, type or url of the other object is null.
        if (!(o instanceof ApiToTrack)) {
            return false;
        }
        ApiToTrack genericApi = (ApiToTrack) o;
        return genericApi.id.equals(id) && genericApi.type.equals(type) && genericApi.url.equals(url) &&
                Objects.equals(genericApi.paramKey, paramKey) && Objects.equals(genericApi.paramValue, paramValue);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
