/*
 * Lists the Bluetooth devices bonded (paired) with the Android adapter, each mapped to a name and
 * a MAC address.
 */
package com.galnodex.datamobilex.core.manager

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context

import com.galnodex.datamobilex.common.obj.BluetoothDevice

internal class BluetoothDeviceProviderImpl(
    private val application: Application
) : BluetoothDeviceProvider {

    override fun getDevices(): List<BluetoothDevice> {
        return try {
            val manager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val deviceList = manager.adapter.bondedDevices
            deviceList.map {
                BluetoothDevice(name = it.name, mac = it.address)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }
}
