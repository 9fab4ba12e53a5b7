/*
 * Builds, once on first use of the object, the runtime permissions this app asks for on the
 * running Android version: camera and phone state everywhere, Bluetooth connect from API 31 on.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build

internal object RequirePermissions {

    val permissions = buildList {
        add(CAMERA)
        add(READ_PHONE_STATE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            add(BLUETOOTH_CONNECT)
        }

        // Below API 33 storage read and write are requested; from API 33 notifications take their
        // place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            add(READ_EXTERNAL_STORAGE)
            add(WRITE_EXTERNAL_STORAGE)
        } else {
            add(POST_NOTIFICATIONS)
        }

    }

}
