/*
 * Registers a broadcast receiver with an explicit exported or not-exported flag on TIRAMISU and
 * later, and without a flag on older versions. It returns whatever registerReceiver returns.
 */
package com.galnodex.datamobilex.core.ext

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * The lint suppression covers the flagless call in the branch for versions before TIRAMISU.
 */
@SuppressLint("UnspecifiedRegisterReceiverFlag")
fun Context.registerExportedBroadcastReceiver(
    receiver: BroadcastReceiver?,
    intentFilter: IntentFilter,
): Intent? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
    } else {
        registerReceiver(receiver, intentFilter)
    }

fun Context.registerNotExportedBroadcastReceiver(
    receiver: BroadcastReceiver?,
    intentFilter: IntentFilter,
): Intent? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        // Below TIRAMISU both functions make the same two-argument call, so the export choice has
        // no effect there.
        registerReceiver(receiver, intentFilter)
    }
