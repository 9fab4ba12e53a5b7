/*
 * Vibrates the device through the system Vibrator service, choosing the lookup and vibration calls
 * by Android API level.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class HardwareManagerImpl(
    private val context: Context
) : HardwareManager {

    override suspend fun vibrate(milliseconds: Long) {
        // Below API 23 the service is looked up by name and cast; newer versions use the typed
        // lookup.
        val vibrator = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        } else {
            context.getSystemService(Vibrator::class.java)!!
        }
        // From API 26 a one-shot effect at default amplitude is used; older versions call the
        // duration-only overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(milliseconds)
        }
    }
}
