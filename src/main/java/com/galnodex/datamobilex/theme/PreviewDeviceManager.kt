/*
 * Implements HardwareManager; vibrate returns at once without suspending, whatever the duration.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.ui.base.view.HardwareManager

class PreviewDeviceManager : HardwareManager {

    override suspend fun vibrate(milliseconds: Long) {

    }

}
