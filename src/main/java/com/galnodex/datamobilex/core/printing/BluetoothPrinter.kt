/*
 * Connects to a bonded Bluetooth device by its address over an RFCOMM socket and writes text to it
 * as bytes in the given charset. open() must run before print(). It keeps the socket's output
 * stream, and isAvailable(), print() and close() all act on that one field. close() sets the
 * stream to null, so the next open() connects again.
 */
package com.galnodex.datamobilex.core.printing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.galnodex.datamobilex.common.obj.BluetoothPrinterConnectException
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.UUID

class BluetoothPrinter(
    private var address: String,
    private var name: String,
    private var encoding: String) {

    private var device: BluetoothDevice? = null
    private var outputStream: OutputStream? = null
    val deviceAddress: String?
        get() = device?.address

    /**
     * Turns the default adapter on if it is off, then searches only the bonded devices for an
     * address equal to address. Returns null when there is no adapter or no device matches.
     */
    private fun getDevice(): BluetoothDevice? {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter?.let {
            if (!it.isEnabled) it.enable()
            return it.bondedDevices.find { device ->
                device.address == address
            }
        }
        return null
    }

    fun open() {
        device = getDevice()
        if (device == null) {
            val addText = if (name.isNotEmpty()) " '$name'" else ""
            throw Exception("Bluetooth принтер$addText не выбран")
        }

        // Connects only when no stream is held; otherwise socket stays null and the stream already
        // held is kept. If the SERIAL_UUID socket fails, it is closed and the fallback socket is
        // tried. A failure there is rethrown as BluetoothPrinterConnectException.
        val socket = if (!isAvailable()) {
            var firstSocket: BluetoothSocket? = null
            try {
                device?.createRfcommSocketToServiceRecord(SERIAL_UUID)
                    ?.apply {
                        firstSocket = this
                        connect()
                        this@BluetoothPrinter.outputStream = outputStream
                    }
            } catch (e: Exception) {
                runCatching { firstSocket?.close() }
                // Fall back to the hidden createRfcommSocket method on channel 1
                val mMethod = device?.javaClass?.getMethod(
                    "createRfcommSocket",
                    Int::class.java
                )
                val bluetoothSocket = mMethod?.invoke(device, 1) as BluetoothSocket
                try {
                    bluetoothSocket.connect()
                } catch (e: Exception) {
                    runCatching { bluetoothSocket.close() }
                    throw BluetoothPrinterConnectException(e.message ?: "")
                }
                bluetoothSocket
            }
        } else null

        if (socket != null) outputStream = socket.outputStream
    }

    fun isAvailable(): Boolean {
        return outputStream != null
    }

    /**
     * Does nothing when no stream is open. Charset.forName throws if encoding is not a known
     * charset name.
     */
    fun print(printData: String) {
        outputStream?.apply {
            val charset = Charset.forName(encoding)
            val bytes = printData.toByteArray(charset)
            write(bytes)
        }
    }

    fun close() {
        outputStream?.close()
        outputStream = null
    }

    companion object {
        private val SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    }
}
