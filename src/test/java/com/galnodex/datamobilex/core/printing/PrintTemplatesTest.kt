/*
 * Runs the shipped label templates end to end. CheckPrintTemplatesUseCase puts them into the
 * prnMask folders, and printing is switched to TO_FILE. Each PrinterManager call must then leave
 * exactly one file in the printing folder, whose text is checked. The first test covers the art
 * label's fields, slicing of long names by rowLength, quote handling with the Alpha3R printer
 * name, and the marking label's DataMatrix. The second test checks that dollar signs and
 * backslashes in art names and document fields come out literally.
 */
package com.galnodex.datamobilex.core.printing

import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import com.galnodex.datamobilex.domain.interactors.printTemplate.CheckPrintTemplatesUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The label templates the app ships are put in place at start and filled with the art's fields. */
@RunWith(RobolectricTestRunner::class)
class PrintTemplatesTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun shippedTemplatesAreFilledWithTheArtsFields() {
        ApplicationProvider.getApplicationContext<android.app.Application>()
        val koin = GlobalContext.get()
        val storage = koin.get<LocalStorageRepository>()
        val settings = koin.get<SettingsManager>()
        // the start-up step: the templates come from the app's assets into the profile's PrnMask folders
        assertTrue(runBlocking { koin.get<CheckPrintTemplatesUseCase>().run(CheckPrintTemplatesUseCase.Params) } is Either.Right)
        with(settings.print()) {
            // Each pair is a prnMask subfolder and the template name the print settings hold for
            // it; the file must exist there.
            listOf("art" to printTemplateArt, "km" to printTemplateKiz, "doc" to printTemplateDoc, "upl" to printTemplatePack,
                "promoart" to printTemplateDiscount, "copybarcode" to printTemplateBarcodeCopy)
        }.forEach { (folder, name) -> assertTrue(name, File(storage.prnMaskPath(), "$folder/$name").isFile) }

        settings.savePrint(settings.print().apply { printingType = PrintingType.TO_FILE })
        val out = File(storage.printingPath())
        fun print(art: Art, code: String, qty: Int = 1, mark: String? = null, mask: PrintMaskName =
            PrintMaskName("art", settings.print().printTemplateArt)): String {
            // The output folder is cleared first so single() sees only this print's file. single()
            // fails if the call wrote none or several.
            out.deleteRecursively()
            val result = koin.get<PrinterManager>().sendArtData(art, Barcode().apply { barcode = code },
                mark?.let { PrintKizEntity(mark = it) }, qty, null, mask, null, null)
            assertTrue(result.toString(), result is Either.Right)
            return out.listFiles()!!.single().readText()
        }
        // Formatted with the default locale, just as the expected text is built, so 89.9 becomes
        // 89.90 or 89,90 to match the printer output.
        val shownPrice = String.format("%.2f", 89.9f)

        // the default art label (TSPL)
        val label = print(Art().apply { name = "Milk 3.2% 1l"; price = 89.9f }, "4601234567893", qty = 2)
        // The name fits on the first name line, so the second name line is printed empty.
        assertTrue(label, label.contains("TEXT 16,16,\"2\",0,1,1,\"Milk 3.2% 1l\"\nTEXT 16,44,\"2\",0,1,1,\"\"\n"))
        // A quantity of 2 gives a label ending in PRINT 2.
        assertTrue(label, label.contains("\"$shownPrice\"") && label.contains("\"4601234567893\"") && label.endsWith("PRINT 2\n"))
        // No @ may remain, so every placeholder in the template was filled.
        assertTrue(label, !label.contains("@"))

        // a long name goes on by rowLength characters, a quote in it becomes a space; a TSC printer gets the
        // barcode's quotes escaped
        settings.savePrint(settings.print().apply { rowLength = 10; btName = "Alpha3R" })
        // With the quotes turned into spaces the name reads Chocolate  Alpenwald  100g. Sliced by
        // 10, this gives "Chocolate ", " Alpenwald" and "  100g".
        val long = print(Art().apply { name = "Chocolate \"Alpenwald\" 100g"; price = 89.9f }, "46\"01")
        assertTrue(long, long.contains("\"Chocolate \"\n") && long.contains("\" Alpenwald\"\n"))
        // The barcode 46"01 appears as 46\["]01 for this printer.
        assertTrue(long, long.contains("\"46\\[\"]01\""))

        // the marking-code label: GTIN and serial from the mark
        val km = print(Art().apply { name = "Shoes" }, "04601234567893",
            mark = "0104601234567893" + "21" + "ABCDEFGHIJKLM" + "91" + "EE07" + "92" + "dGVzdA==",
            mask = PrintMaskName("km", settings.print().printTemplateKiz))
        // The DataMatrix holds only the 01 group with its 14-digit GTIN and the 21 group with its
        // 13-character serial; the 91 and 92 groups are left out.
        assertTrue(km, km.contains("DMATRIX 8,36,180,180,\"0104601234567893" + "21ABCDEFGHIJKLM\""))
        // The quantity defaults to 1, so the label is printed exactly once.
        assertEquals(1, Regex("PRINT 1").findAll(km).count())
    }

    @Test
    fun aDollarOrBackslashInTheArtNameOrDocNumberIsPrintedAsItIs() {
        ApplicationProvider.getApplicationContext<android.app.Application>()
        val koin = GlobalContext.get()
        val settings = koin.get<SettingsManager>()
        assertTrue(runBlocking { koin.get<CheckPrintTemplatesUseCase>().run(CheckPrintTemplatesUseCase.Params) } is Either.Right)
        settings.savePrint(settings.print().apply { printingType = PrintingType.TO_FILE })
        val out = File(koin.get<LocalStorageRepository>().printingPath())
        val printer = koin.get<PrinterManager>()
        // Takes the send as a lambda so the art and document prints share the same clear-run-read
        // step.
        fun printed(send: () -> Either<*, *>): String {
            out.deleteRecursively()
            val result = send()
            assertTrue(result.toString(), result is Either.Right)
            return out.listFiles()!!.single().readText()
        }
        val artMask = PrintMaskName("art", settings.print().printTemplateArt)
        val code = Barcode().apply { barcode = "4601234567893" }

        // a short name goes whole into @Name1@
        val label = printed { printer.sendArtData(Art().apply { name = "Cable 5\$ pack"; price = 10f }, code, null, 1, null, artMask, null, null) }
        // In Kotlin source \$ is a plain dollar sign, so the label must read Cable 5$ pack
        // exactly.
        assertTrue(label, label.contains("\"Cable 5\$ pack\"\n"))

        // a long name is sliced by rowLength
        settings.savePrint(settings.print().apply { rowLength = 10 })
        val sliced = printed { printer.sendArtData(Art().apply { name = "Price 100\$ or 2\\5"; price = 10f }, code, null, 1, null, artMask, null, null) }
        // The name Price 100$ or 2\5 sliced by 10 gives "Price 100$" and " or 2\5", with the
        // dollar and the single backslash unchanged.
        assertTrue(sliced, sliced.contains("\"Price 100\$\"\n") && sliced.contains("\" or 2\\5\"\n"))

        // the document label
        val doc = printed { printer.sendDocData(Doc(number = "A\$1", comment = "x\\y"), 1, "", "", null, null, null, null,
            PrintMaskName("doc", settings.print().printTemplateDoc)) }
        // The number A$1 is expected followed by a space, and the comment x\y keeps its single
        // backslash.
        assertTrue(doc, doc.contains("\"A\$1 \"\n") && doc.contains("\"x\\y\"\n"))
    }
}
