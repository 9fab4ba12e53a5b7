/*
 * Returns the Bluetooth devices reported by the view model's bluetoothDeviceProvider.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.BluetoothDevice

suspend fun PrintingViewModelImpl.loadDevices(): List<BluetoothDevice> {
    return bluetoothDeviceProvider.getDevices()
}
