/*
 * Declares a source of Bluetooth devices as the app's own BluetoothDevice objects.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BluetoothDevice

interface BluetoothDeviceProvider {

    fun getDevices(): List<BluetoothDevice>

}
