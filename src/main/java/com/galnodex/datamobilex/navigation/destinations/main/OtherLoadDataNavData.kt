/*
 * Opens the Other LoadData route, passing whether to load at once and an optional delay in
 * milliseconds.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OtherLoadDataNavData(
    isNeedLoadDataImmediately: Boolean,
    doBackAfterFinishInMillis: Long?
) : NavigationData() {
    override val destination: String = MainDestinations.Other.LoadData.route

    override var bundle: Bundle? = Bundle().apply {
        putBoolean("is_need_load_data_immediately", isNeedLoadDataImmediately)
        // The delay is put only when it is non-null, so a null argument leaves the key absent
        // rather than storing a default.
        doBackAfterFinishInMillis?.let {
            putLong("do_back_after_finish_in_millis", it)
        }
    }
}
