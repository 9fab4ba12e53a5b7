/*
 * Contract for listing Bluetooth devices as app-level device objects.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BluetoothDevice

interface BluetoothDeviceManager {
    fun getDevices(): List<BluetoothDevice>
}
