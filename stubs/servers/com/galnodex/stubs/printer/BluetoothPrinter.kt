// Stand-in for a paired Bluetooth SPP label printer (a device, which can't be had here): see the object below.
package com.galnodex.stubs.printer

import android.bluetooth.BluetoothAdapter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.File
import java.io.PipedOutputStream
import java.util.UUID

/**
 * Stands in for a paired Bluetooth SPP label printer (a device: TSC, Zebra, Godex ...). It is bonded to the
 * device under the given MAC address and name, and every byte the app writes to its serial (SPP) socket is
 * appended to [out], so a run can read the printed label. `serve printer MAC NAME FILE` in the start runner.
 */
object BluetoothPrinter {
    private val SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")

    fun start(mac: String, name: String, out: File) {
        val printer = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(printer).setName(name)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        out.parentFile?.mkdirs()
        shadowOf(printer.createRfcommSocketToServiceRecord(SPP)).setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(this) { out.appendBytes(byteArrayOf(b.toByte())) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(this) { out.appendBytes(b.copyOfRange(off, off + len)) }
        })
    }
}
