/*
 * Reads the devices bonded to the system Bluetooth adapter and maps each one to an app-level
 * device holding its name and MAC address. Any exception along the way yields an empty list.
 */
package com.galnodex.datamobilex.core.manager

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import com.galnodex.datamobilex.common.obj.BluetoothDevice

class BluetoothDeviceManagerImpl(
    private val application: Application
) : BluetoothDeviceManager {

    override fun getDevices(): List<BluetoothDevice> {
        try {
            // Получаем системный BluetoothManager
            val bluetoothManager =
                application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Получаем адаптер Bluetooth
            val bluetoothAdapter = bluetoothManager.adapter
            // Получаем список сопряженных устройств
            val pairedDevices = bluetoothAdapter.bondedDevices
            // The order follows the set the adapter returns.
            return pairedDevices.map {
                BluetoothDevice(
                    name = it.name,
                    mac = it.address,
                )
            }
        } catch (e: Exception) {
            // A missing adapter, denied permission or other failure is only logged, so callers see
            // the same empty result as when nothing is paired.
            e.printStackTrace()
            return emptyList()
        }
    }
}
