package com.chuckerteam.chucker.api;

import android.content.Context;

/**
 * Stands in for Chucker's ChuckerCollector (com.github.chuckerteam.chucker), which no served
 * registry has. The app only creates it; it collects nothing.
 */
public class ChuckerCollector {

    public ChuckerCollector(Context context) {
    }
}
