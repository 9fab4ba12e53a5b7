/*
 * Each test saves print settings through the SettingsManager taken from Koin and writes a template
 * under prnMaskPath()/art. It then queues a job with PrinterService.print, starts the service
 * through a ServiceController and polls for the service's result broadcasts. Broadcasts accumulate
 * during a test, so the nth job's outcome is read as result n. The Bluetooth test captures bytes
 * from a shadow socket, and the file test counts the files written under printingPath().
 */
package com.galnodex.datamobilex.common

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.common.obj.PrinterMaskNotFoundException
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PipedOutputStream
import java.util.UUID

/** Labels queued to the print service reach the Bluetooth printer or a file, with the art's fields filled in. */
@RunWith(RobolectricTestRunner::class)
class PrinterServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolved lazily from Koin's global context, so the lookup waits until a test body first
     * needs it.
     */
    private val settings by lazy { GlobalContext.get().get<SettingsManager>() }
    private val storage by lazy { GlobalContext.get().get<LocalStorageRepository>() }
    private var service: ServiceController<PrinterService>? = null
    private val milk = Art().apply { name = "Milk"; price = 12.5f }
    private val milkCode = Barcode().apply { barcode = "4601234567893" }

    @After
    fun stopApp() {
        service?.destroy()
        // Koin's global context outlives a single test. Stopping it here lets the next test start
        // from a fresh one.
        stopKoin()
    }

    @Test
    fun artLabelGoesToTheBondedBluetoothPrinter() {
        // Only the Bluetooth path is given this permission. The file test never grants it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val mac = "00:11:22:33:44:55"
        settings.savePrint(settings.print().apply { printingType = PrintingType.BLUETOOTH; btId = mac; printTemplateArt = "art_test.prn" })
        // The placeholders are filled from the job: @Name1@ with the art name, @Price@ with the
        // price to two decimals, @Barcode@ with the barcode and @Quant@ with qty. The expected
        // text below shows each one.
        File(storage.prnMaskPath(), "art/art_test.prn").apply { parentFile!!.mkdirs() }
            .writeText("TEXT \"@Name1@\" \"@Price@\"\nBARCODE \"@Barcode@\"\nPRINT @Quant@\n")
        val printer = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        val socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))
        val sent = ByteArrayOutputStream()
        // The service writes from its own thread. Both write overloads copy into sent under its
        // lock, and the assertion reads under the same lock. The pipe is never connected because
        // every write is overridden.
        shadowOf(socket).setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(sent) { sent.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(sent) { sent.write(b, off, len) }
        })

        // The job is queued before the service exists. startCommand(0, 0) is what makes the
        // service pick it up.
        PrinterService.print(app, PrinterData(type = TypePrint.ART, qty = 2, art = milk, barcode = milkCode))
        service = Robolectric.buildService(PrinterService::class.java).create().startCommand(0, 0)

        val ok = waitForResult(1)
        assertEquals(true, ok.getBooleanExtra("isOk", false))
        // The expected price uses the default-locale format, so 12.5f becomes 12.50 where the
        // decimal separator is a dot.
        assertEquals(
            "TEXT \"Milk\" \"${String.format("%.2f", 12.5f)}\"\nBARCODE \"4601234567893\"\nPRINT 2\n",
            synchronized(sent) { sent.toString("UTF-8") },
        )

        // a printer that isn't paired: tried twice, then reported
        PrinterService.print(app, PrinterData(type = TypePrint.ART, art = milk, barcode = milkCode,
            printer = BluetoothDevice("Other", "66:77:88:99:AA:BB")))
        // Result numbers continue from the first job, so this failure is broadcast #2.
        val failed = waitForResult(2)
        assertEquals(false, failed.getBooleanExtra("isOk", true))
        val error = failed.getSerializableExtra("exception") as Exception
        // The exception's toString is the assertion message. The error message must quote the
        // device name.
        assertTrue(error.toString(), error.message!!.contains("'Other'"))
    }

    @Test
    fun labelsPrintedToFile() {
        // The file path needs no Bluetooth permission grant.
        settings.savePrint(settings.print().apply { printingType = PrintingType.TO_FILE; printTemplateArt = "art_file.prn" })
        File(storage.prnMaskPath(), "art/art_file.prn").apply { parentFile!!.mkdirs() }.writeText("@Name1@;@Barcode@;@Quant@")
        // This goes into the art folder already created for art_file.prn just above.
        File(storage.prnMaskPath(), "art/empty.prn").writeText("")
        val out = File(storage.printingPath())

        PrinterService.print(app, PrinterData(type = TypePrint.ART, art = milk, barcode = milkCode))
        service = Robolectric.buildService(PrinterService::class.java).create().startCommand(0, 0)
        assertEquals(true, waitForResult(1).getBooleanExtra("isOk", false))
        // qty is left out here, so @Quant@ becomes 1, and one file exists after the first job.
        assertEquals(listOf("Milk;4601234567893;1"), out.listFiles()!!.map { it.readText() })

        // an empty template: an empty label, no error
        PrinterService.print(app, PrinterData(type = TypePrint.ART, art = milk, barcode = milkCode,
            printMaskName = PrintMaskName("art", "empty.prn")))
        assertEquals(true, waitForResult(2).getBooleanExtra("isOk", false))
        // The empty template still produces a file, so the count rises from 1 to 2.
        assertEquals(2, out.listFiles()!!.size)

        // a template that isn't there: reported by its name
        PrinterService.print(app, PrinterData(type = TypePrint.ART, art = milk, barcode = milkCode,
            printMaskName = PrintMaskName("art", "missing.prn")))
        val failed = waitForResult(3)
        assertEquals(false, failed.getBooleanExtra("isOk", true))
        // maskName holds only the file name, without its folder.
        assertEquals("missing.prn", (failed.getSerializableExtra("exception") as PrinterMaskNotFoundException).maskName)
    }

    /** Waits for the print service's [count]th result broadcast and returns it. */
    private fun waitForResult(count: Int, timeoutMs: Long = 15_000): Intent {
        // Polls every 20 ms. After 15 s without enough broadcasts, check fails with an
        // IllegalStateException naming the missing result.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // the service's thread may add a broadcast while the list is read: then it is read again
            val results = try {
                shadowOf(app).broadcastIntents.filter { it.action == PrinterService.ACTION }
            } catch (e: ConcurrentModificationException) {
                emptyList()
            }
            // Returns the count-th matching broadcast, even if later ones have already arrived.
            if (results.size >= count) return results[count - 1]
            check(System.currentTimeMillis() < end) { "no print result #$count" }
            Thread.sleep(20)
        }
    }
}
