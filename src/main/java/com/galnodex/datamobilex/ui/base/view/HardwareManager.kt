/*
 * Device hardware actions; vibrate runs a vibration lasting the given milliseconds.
 */
package com.galnodex.datamobilex.ui.base.view

interface HardwareManager {
    suspend fun vibrate(milliseconds: Long)
}
