package com.zoho.apptics.remoteconfig;

public final class R {
    private R() {
    }
}
