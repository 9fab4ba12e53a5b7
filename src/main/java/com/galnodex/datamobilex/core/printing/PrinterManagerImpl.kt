/*
 * Fills text label templates ("print masks") with values and sends the result either to a
 * Bluetooth printer or to a file. Each public send method loads a mask through getPrintMaskData
 * and replaces its @Tag@ placeholders with article, barcode, document or pack values in a chain of
 * regex and string replacements. It then hands the text to printToFile or sendToPrinter, depending
 * on the current printing type. The only state kept between calls is the Bluetooth connection:
 * initPrinter creates or swaps it, sendToPrinter reopens it on demand, and stop closes it.
 * Settings are read again on every access, so a changed printing type, encoding or row length
 * applies to the next call, and any exception during a send comes back as a PrinterError on the
 * left side of Either.
 */
package com.galnodex.datamobilex.core.printing

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.extensions.formatUIRound
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import com.galnodex.datamobilex.common.extensions.roundFloatWhole
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

import java.io.File
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.regex.Pattern

import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The FTP and Yandex Disk repositories are used only by printToFile; local storage also supplies
 * the masks, and settingsManager provides both the print settings and, for file output, the
 * exchange settings.
 */
class PrinterManagerImpl(
    private val ftpRepository: FTPRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val settingsManager: SettingsManager,
    private val yandexDiskRepository: YandexDiskRepository
) : PrinterManager {

    /**
     * The one connection kept between calls; it stays null until initPrinter runs with Bluetooth
     * printing, and while it is null sendToPrinter drops the data.
     */
    private var printer: BluetoothPrinter? = null
    /**
     * A getter, not a stored copy: every use calls settingsManager.print() again, so the repeated
     * isTscPrinter checks within one label each read the settings anew.
     */
    private val printingSettings: PrintSettingsEntity get() = settingsManager.print()

    /**
     * Does nothing unless the printing type is Bluetooth. The address and name come from the
     * passed device, or from the saved btId and btName when it is null. Example: connected to A,
     * called with device B, the connection to A is closed and a new printer for B is created and
     * opened.
     */
    override fun initPrinter(printer: BluetoothDevice?) {
        if (printingSettings.printingType == PrintingType.BLUETOOTH) {
            val printerMac = printer?.mac ?: printingSettings.btId
            // With no printer yet, the left side is null and differs from the address, so a new
            // printer is created below.
            val isDifferentPrinter = this.printer?.deviceAddress != printerMac

            if (this.printer != null && isDifferentPrinter) {
                this.printer?.let {
                    // A failing close is only logged, so the switch to the new device still goes
                    // ahead.
                    try {
                        it.close()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            // A new object is created only for a new address; the same address keeps the existing
            // object and its connection state.
            if (this.printer == null || isDifferentPrinter) {
                this.printer = BluetoothPrinter(
                    address = printerMac,
                    name = printer?.name ?: printingSettings.btName,
                    encoding = printingSettings.encoding,
                )
            }

            this.printer?.let {
                // open() is skipped when the connection already reports itself available, so
                // repeated calls with the same device do not reopen it.
                if (!it.isAvailable()) {
                    it.open()
                }
            }
        }
    }

    /**
     * Closes the connection but keeps the object, so a later sendToPrinter, or initPrinter with
     * the same address, reopens it through open().
     */
    override fun stop() {
        if (printingSettings.printingType == PrintingType.BLUETOOTH) {
            printer?.close()
        }
    }

    /**
     * Only a Bluetooth printer needs time to take a label; files and the web service return at
     * once.
     */
    override fun printerIoStep() {
        if (printingSettings.printingType == PrintingType.BLUETOOTH) {
            // Thread.sleep blocks the calling thread for the whole pause.
            Thread.sleep(BLUETOOTH_IO_STEP_MS)
        }
    }

    /**
     * A closed Bluetooth connection needs time before the printer accepts a new one.
     */
    override fun printerIoAfterClose() {
        if (printingSettings.printingType == PrintingType.BLUETOOTH) {
            Thread.sleep(BLUETOOTH_IO_AFTER_CLOSE_MS)
        }
    }

    /**
     * Builds an article label: the mask is loaded, replaceArtPrintData fills the article tags, and
     * the text goes to a file or the printer. A missing mask returns its Failure unchanged through
     * the non-local return inside the when. Tags that this method leaves unfilled stay in the
     * output, because neither replaceUnusedTags nor replaceUnusedArtData runs here.
     */
    override fun sendArtData(
        art: Art,
        barcode: Barcode,
        printKizEntity: PrintKizEntity?,
        count: Int,
        coefficient: String?,
        printMaskName: PrintMaskName,
        sn: String?,
        measureType: String?,
    ): Either<Failure, UseCase.None> {
        return try {
            // Get print data for some art
            val printMaskData = when (val printMask = getPrintMaskData(printMaskName)) {
                is Either.Left -> return toLeft(printMask.a)
                is Either.Right -> printMask.b
            }
            var replacedArtPrintData = replaceArtPrintData(
                artPrintData = printMaskData,
                art = art,
                barcode = barcode,
                count = count,
                coefficient = coefficient,
                sn = sn,
                printKizEntity = printKizEntity,
                measureType = measureType
            )
            // Send data to printer or file
            if (printingSettings.printingType == PrintingType.TO_FILE)
                // Only TO_FILE writes a file; every other printing type goes to sendToPrinter,
                // which prints only through a printer created by initPrinter. The same split
                // closes every send method.
                this.printToFile(replacedArtPrintData)
            else this.sendToPrinter(replacedArtPrintData)

            Either.Right(UseCase.None)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.PrinterError(e))
        }
    }

    /**
     * Applies the article tags one after another, each step working on the text left by the
     * previous one. Most steps use Regex.replace, which reads a backslash or dollar sign in the
     * replacement text as an escape or group reference. On Tsc printers every double quote in a
     * printed value has to reach the label as \["].
     */
    private fun replaceArtPrintData(
        artPrintData: String,
        art: Art,
        barcode: Barcode,
        count: Int,
        coefficient: String?,
        sn: String?,
        printKizEntity: PrintKizEntity?,
        measureType: String?,
    ): String {
        var replacedArtPrintData = artPrintData
        // Для Tsc пишет в печать барокод , содержащий кавычки. Нужно явно указать \"
        val barcodeText =
            if (isTscPrinter()) barcode.barcode.replace("\"", "\\\\[\"]") else barcode.barcode
        // The literal "\\\\[\"]" is the text \\["]; BARCODE.replace and FULL_BARCODE.replace read
        // it as a replacement string, so the doubled backslash collapses and the label gets \["].
        // Example: A"1 prints as A\["]1 on a Tsc printer.
        val fullBarcodeText = if (isTscPrinter())
            barcode.fullBarcode.replace("\"", "\\\\[\"]") else barcode.fullBarcode
        // Обработка названия для разделения внутри шаблона печати
        replacedArtPrintData = replaceName(
            replacedArtPrintData, art.name, printingSettings.rowLength, printingSettings.isUseLineBreak
        )
        // Обработка тегов, доступных в шаблоне, для замены нужными значениями артикула
        replacedArtPrintData = PRICE.replace(
            replacedArtPrintData,
            String.format("%.2f", art.price)
        )
        // Prices go through String.format with the default locale, so 12.5 prints as 12.50, or
        // 12,50 where the locale uses a decimal comma. A missing additional price leaves its tag
        // empty.
        replacedArtPrintData = ART_ADDITIONAL_PRICE_1.replace(
            replacedArtPrintData,
            art.additionalPrices?.price1?.let { String.format("%.2f", it) } ?: ""
        )
        replacedArtPrintData = ART_ADDITIONAL_PRICE_2.replace(
            replacedArtPrintData,
            art.additionalPrices?.price2?.let { String.format("%.2f", it) } ?: ""
        )
        replacedArtPrintData = ART_ADDITIONAL_PRICE_3.replace(
            replacedArtPrintData,
            art.additionalPrices?.price3?.let { String.format("%.2f", it) } ?: ""
        )
        // The discount is printed through Float.toString, without formatting or rounding.
        replacedArtPrintData =
            PRICE_DISCOUNT.replace(replacedArtPrintData, "" + art.priceDiscount)
        // roundToInt rounds to the nearest whole number, with halves going up: 12.5 gives 13 and
        // 12.49 gives 12.
        replacedArtPrintData =
            PRICE_WHOLE.replace(replacedArtPrintData, "" + art.price.roundToInt())
        replacedArtPrintData = replacePriceFraction(replacedArtPrintData, art.price)
        // The Float text is cut at the dot without rounding, so 12.99 gives 12 here while
        // @PriceWhole@ gives 13.
        replacedArtPrintData = PRICE_INTEGER.replace(
            replacedArtPrintData,
            "" + art.price.toString().substringBefore('.')
        )
        replacedArtPrintData = PRICE_DISCOUNT_WHOLE.replace(
            replacedArtPrintData,
            "" + art.priceDiscount.roundFloatWhole()
        )
        replacedArtPrintData = BARCODE.replace(replacedArtPrintData, barcodeText)
        replacedArtPrintData = FULL_BARCODE.replace(replacedArtPrintData, fullBarcodeText)
        // The serial number gets only the Tsc quote escaping; null gives an empty value.
        replacedArtPrintData = SN.replace(replacedArtPrintData, replacedString(sn ?: ""))
        // Заменяем абсолютно все атрибуты в PrintData, даже если их нет
        // в описании номенклатуры
        replacedArtPrintData = ATTRIBUTE_1.replace(
            replacedArtPrintData,
            replacedString(art.attr1, "\"", "'"),
        )
        // Like attribute 1 above, each attribute has its double quotes turned into single quotes
        // before the Tsc escaping, so a quote in an attribute prints as an apostrophe on any
        // printer.
        replacedArtPrintData = ATTRIBUTE_2.replace(
            replacedArtPrintData,
            replacedString(art.attr2, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_3.replace(
            replacedArtPrintData,
            replacedString(art.attr3, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_4.replace(
            replacedArtPrintData,
            replacedString(art.attr4, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_5.replace(
            replacedArtPrintData,
            replacedString(art.attr5, "\"", "'")
        )
        replacedArtPrintData = ATTRIBUTE_6.replace(
            replacedArtPrintData,
            replacedString(art.attr6, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_7.replace(
            replacedArtPrintData,
            replacedString(art.attr7, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_8.replace(
            replacedArtPrintData,
            replacedString(art.attr8, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_9.replace(
            replacedArtPrintData,
            replacedString(art.attr9, "\"", "'"),
        )
        replacedArtPrintData = ATTRIBUTE_10.replace(
            replacedArtPrintData,
            replacedString(art.attr10, "\"", "'"),
        )
        // String.replace with a Regex works like QUANT.replace. The count is printed as given,
        // without the check for values of zero or less that document labels use.
        replacedArtPrintData = replacedArtPrintData.replace(QUANT, "" + count)
        // The measure falls back to the barcode's name, and then to empty, when no measure type is
        // passed.
        replacedArtPrintData = MEASURE.replace(replacedArtPrintData, measureType ?: barcode.name ?: "")
        // @Coef@ gets the raw coefficient text, and splitCoefToIntFrac then turns the same text
        // into @QtyInt@ and @QtyFrac@.
        replacedArtPrintData = splitCoefToIntFrac(
            COEFFICIENT.replace(replacedArtPrintData, coefficient ?: ""),
            coefficient
        )
        replacedArtPrintData = BARCODE_COEFFICIENT.replace(
            replacedArtPrintData,
            barcode.coef.toString()
        )
        // Splits the barcode coefficient text on dots or commas: 2.25 gives 2 and 25 for @Kf1@ and
        // @Kf2@. Text with no separator yields a single part, so both tags get the whole value.
        val delimitersRegex = Regex("[.,]+")
        val barcodeCoefParts = delimitersRegex.split(
            barcode.coef.toString()
        )
        replacedArtPrintData = BARCODE_COEFFICIENT_INT_PART.replace(
            replacedArtPrintData,
            barcodeCoefParts.first()
        )
        replacedArtPrintData = BARCODE_COEFFICIENT_FRAC_PART.replace(
            replacedArtPrintData,
            barcodeCoefParts.last()
        )
        // @Date-@ must be filled before @Date.@: in that pattern the dot matches any character, so
        // it would otherwise also catch @Date-@ and print the dotted date there. On article labels
        // @Date@ is the current date and time.
        replacedArtPrintData =
            DATE_DASHED.replace(replacedArtPrintData, getCurrentTimeAndDate(DASHED_DATE_MASK))
        replacedArtPrintData =
            DATE_DOTED.replace(replacedArtPrintData, getCurrentTimeAndDate(DOTED_DATE_MASK))
        replacedArtPrintData =
            DATE_FULL.replace(replacedArtPrintData, getCurrentTimeAndDate(FULL_DATE_MASK))
        // КИЗы
        if (printKizEntity != null) {
            // The KIZ tags are filled only when a KIZ entity is given; otherwise they stay, and
            // only the barcode paths clear them later.
            replacedArtPrintData =
                GTIN.replace(replacedArtPrintData, replacedString(printKizEntity.getGtin()))
            // The KIZ serial is escaped like the barcode, with a doubled backslash, because it
            // also passes through Regex.replace.
            val kizSn = if (isTscPrinter()) printKizEntity.getSn().replace("\"", "\\\\[\"]")
            else printKizEntity.getSn()
            replacedArtPrintData = KIZ_SN.replace(replacedArtPrintData, kizSn)
            replacedArtPrintData = X91.replace(replacedArtPrintData, replacedString(printKizEntity.get91()))
            replacedArtPrintData = X92.replace(replacedArtPrintData, replacedString(printKizEntity.get92()))
        }
        return replacedArtPrintData
    }

    /**
     * Fills a document label in a single pass over the document tags and sends it. The number and
     * comment go through Regex.escapeReplacement, so dollar signs and backslashes in them print as
     * typed; the template name and client name are inserted as they are. Tags that are not filled
     * stay in the text.
     */
    override fun sendDocData(
        doc: Doc,
        labelQty: Int,
        barcodesData: String,
        docBarcode: String,
        placeQtySelect: Int?,
        placeQtyInsert: Int?,
        sumDetailsSelect: Float?,
        sumDetailsInsert: Float?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None> {
        return try {
            // Get print data for some doc
            val printMaskData = when (val printMask = getPrintMaskData(printMaskName)) {
                is Either.Left -> return toLeft(printMask.a)
                is Either.Right -> printMask.b
            }

            // @Now@ takes the current time as yyyy-MM-dd HH:mm:ss. @Date@ below carries the
            // document's own timestamp, or nothing when it has none.
            var replacedDocPrintData = NOW.replace(printMaskData, getCurrentTimeAndDate(FULL_DATE_MASK))
            replacedDocPrintData = NAME.replace(replacedDocPrintData, doc.template.name)
            replacedDocPrintData = DATE.replace(
                replacedDocPrintData,
                doc.dateTimestamp?.let { it.toMaskString("dd.MM.yyyy HH:mm:ss") } ?: ""
            )
            replacedDocPrintData = NUMBER.replace(replacedDocPrintData, Regex.escapeReplacement(doc.number))
            replacedDocPrintData = CLIENT.replace(replacedDocPrintData, doc.client?.name ?: "")
            replacedDocPrintData = COMMENT.replace(replacedDocPrintData, Regex.escapeReplacement(doc.comment))
            // barcodesData and docBarcode are inserted unchanged, with no Tsc escaping.
            replacedDocPrintData = QR_DATA.replace(replacedDocPrintData, barcodesData)
            replacedDocPrintData = DOC_BARCODE.replace(replacedDocPrintData, docBarcode)
            replacedDocPrintData =
                PLACE_QTY_SELECT.replace(replacedDocPrintData, placeQtySelect?.toString() ?: "")
            replacedDocPrintData =
                PLACE_QTY_INSERT.replace(replacedDocPrintData, placeQtyInsert?.toString() ?: "")
            replacedDocPrintData = SUM_OF_DETAILS_SELECT.replace(
                replacedDocPrintData, sumDetailsSelect?.let { it.formatUIRound(2) } ?: ""
            )
            replacedDocPrintData = SUM_OF_DETAILS_INSERT.replace(
                replacedDocPrintData, sumDetailsInsert?.let { it.formatUIRound(2) } ?: ""
            )
            // A label count of zero or less prints as 1: -2 and 0 give 1, and 3 gives 3.
            replacedDocPrintData = QUANT.replace(replacedDocPrintData, if (labelQty <= 0) "1" else labelQty.toString())

            // Send data to printer or file
            if (printingSettings.printingType == PrintingType.TO_FILE)
                this.printToFile(replacedDocPrintData)
            else this.sendToPrinter(replacedDocPrintData)

            Either.Right(UseCase.None)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.PrinterError(e))
        }
    }

    override fun sendPackData(
        doc: Doc,
        pack: String,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None> {
        return try {
            // Get print data for some pack
            val printMaskData = when (val printMask = getPrintMaskData(printMaskName)) {
                is Either.Left -> return toLeft(printMask.a)
                is Either.Right -> printMask.b
            }

            var replacedPackPrintData = NOW.replace(printMaskData, getCurrentTimeAndDate(FULL_DATE_MASK))
            replacedPackPrintData = DATE.replace(
                replacedPackPrintData,
                doc.dateTimestamp?.let { it.toMaskString("dd.MM.yyyy HH:mm:ss") } ?: ""
            )
            replacedPackPrintData = NUMBER.replace(replacedPackPrintData, Regex.escapeReplacement(doc.number))
            replacedPackPrintData = COMMENT.replace(replacedPackPrintData, Regex.escapeReplacement(doc.comment))
            replacedPackPrintData = CLIENT.replace(replacedPackPrintData, doc.client?.name ?: "")
            replacedPackPrintData = QUANT.replace(replacedPackPrintData, "1")
            replacedPackPrintData = PACK.replace(replacedPackPrintData, pack)

            // Send data to printer or file
            if (printingSettings.printingType == PrintingType.TO_FILE)
                this.printToFile(replacedPackPrintData)
            else this.sendToPrinter(replacedPackPrintData)

            Either.Right(UseCase.None)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.PrinterError(e))
        }
    }

    /**
     * Picks the builder by barcode type. GS1 and GS1_DATA_MATRIX go to sendGs1CodeData with the
     * parsed AIs; every other type goes to sendEanCodeData, which takes no aiTags. Either way the
     * builder's Either is returned unchanged.
     */
    override fun sendCodeData(
        barcodeArgs: BarcodeArgs,
        aiTags: List<GS1FullParser.AII>?,
        art: Art?,
        printKizEntity: PrintKizEntity?,
        count: Int,
        coefficient: String?,
        sn: String?,
        barcode: Barcode,
        measureType: String?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None> {
        return if (barcodeArgs.barcodeType != BarcodeTypes.GS1_DATA_MATRIX
            && barcodeArgs.barcodeType != BarcodeTypes.GS1) {
            sendEanCodeData(
                barcodeArgs=barcodeArgs,
                art=art,
                printKizEntity=printKizEntity,
                count=count,
                coefficient=coefficient,
                sn=sn,
                barcode = barcode,
                measureType = measureType,
                printMaskName=printMaskName
            )
        } else {
            sendGs1CodeData(
                barcodeArgs=barcodeArgs,
                aiTags=aiTags,
                art=art,
                printKizEntity=printKizEntity,
                count=count,
                coefficient=coefficient,
                sn=sn,
                barcode = barcode,
                measureType = measureType,
                printMaskName=printMaskName
            )
        }
    }

    private fun sendEanCodeData(
        barcodeArgs: BarcodeArgs,
        art: Art?,
        printKizEntity: PrintKizEntity?,
        count: Int,
        coefficient: String?,
        sn: String?,
        barcode: Barcode,
        measureType: String?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None> {
        return try {
            // Get print data for barcode without aiTags and other
            val printMaskData = when (val printMask = getPrintMaskData(printMaskName)) {
                is Either.Left -> return toLeft(printMask.a)
                is Either.Right -> printMask.b
            }

            var replacedCodePrintData = printMaskData

            if (art != null) {
                replacedCodePrintData = replaceArtPrintData(
                    artPrintData = replacedCodePrintData,
                    art = art,
                    barcode = barcode,
                    count = count,
                    coefficient = coefficient,
                    sn = sn,
                    printKizEntity = printKizEntity,
                    measureType = measureType
                )
            } else {
                // Для Tsc пишет в печать барокод , содержащий кавычки. Нужно явно указать \"
                val barcodeText =
                    if (isTscPrinter()) barcode.barcode.replace("\"", "\\\\[\"]") else barcode.barcode
                // Запишем значение баркода в штрихкод.
                replacedCodePrintData =
                    BARCODE.replace(replacedCodePrintData, barcodeText)
                // Without an article, one label is requested whatever count was passed.
                replacedCodePrintData = QUANT.replace(replacedCodePrintData, "1")
            }
            // Удалим все оставшиеся теги @tagNname@/@tagNvalue@ из шаблона печати
            replacedCodePrintData = replaceUnusedTags(replacedCodePrintData)
            // Удалим все оставшиеся теги артикулов из шаблона печати
            replacedCodePrintData = replaceUnusedArtData(replacedCodePrintData)
            // Send data to printer or file
            if (printingSettings.printingType == PrintingType.TO_FILE)
                this.printToFile(replacedCodePrintData)
            else this.sendToPrinter(replacedCodePrintData)

            Either.Right(UseCase.None)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.PrinterError(e))
        }
    }

    private fun sendGs1CodeData(
        barcodeArgs: BarcodeArgs,
        aiTags: List<GS1FullParser.AII>?,
        art: Art?,
        printKizEntity: PrintKizEntity?,
        count: Int,
        coefficient: String?,
        sn: String?,
        barcode: Barcode,
        measureType: String?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None> {
        return try {
            // Get print data for barcode GS1_DATA_MATRIX
            val printMaskData = when (val printMask = getPrintMaskData(printMaskName)) {
                is Either.Left -> return toLeft(printMask.a)
                is Either.Right -> printMask.b
            }

            // @barcodetype@ gets the enum name, and only GS1 or GS1_DATA_MATRIX reach this method.
            var replacedCodePrintData = BARCODE_TYPE.replace(printMaskData, barcodeArgs.barcodeType.name)
            // @Barcode@ is cleared before replaceArtPrintData runs, so that call finds no
            // @Barcode@ to fill and the plain barcode text never reaches a GS1 label.
            replacedCodePrintData = BARCODE.replace(replacedCodePrintData, "")
            val controlSymbolGS1 = printingSettings.controlSymbolGS1
            // With null aiTags, no pairs and no @gs1barcode@ are filled. replaceUnusedTags later
            // erases the pairs, but @gs1barcode@ is in no cleanup list and stays.
            if (aiTags != null) {
                var gs1BarcodeData = ""
                aiTags.forEachIndexed { index, aii ->
                    // Заменяем названия тегов
                    val tagNumber = index + 1
                    // Tag numbers start at 1. @tag1name@ does not occur inside @tag11name@, so the
                    // literal String.replace below touches only its own slot, in every place it
                    // appears.
                    val parameterTagName = BARCODE_TAG_NAME.format(tagNumber)
                    replacedCodePrintData = replacedCodePrintData.replace(parameterTagName, aii.code)
                    // Заменяем значения тегов
                    var tagValueInPrinter = aii.data ?: ""
                    // Если не фиксированное значение и не последняя, то добавляем символ завершения из настроек
                    val needAddSymbol = aii.length == 0 && index < aiTags.size - 1
                    // A separator is appended only to a value whose AI has length 0 and that is
                    // not the last one, and only when the setting is not NOT_USE. The separator
                    // becomes part of both the printed value and the combined barcode text.
                    if (needAddSymbol && controlSymbolGS1 != PrintingControlSymbol.NOT_USE) {
                        tagValueInPrinter += controlSymbolGS1.getSymbol()
                    }
                    val tagValue = BARCODE_TAG_VALUE.format(tagNumber)
                    // String.replace inserts text literally, so the single-backslash form \["] is
                    // enough here. The @gs1barcode@ value below goes through Regex.replace and
                    // needs the backslash doubled to give the same output.
                    replacedCodePrintData = replacedCodePrintData.replace(
                        tagValue,
                        if (isTscPrinter()) tagValueInPrinter.replace("\"", "\\[\"]") else tagValueInPrinter
                    )
                    // Составление итогового кода для баркода
                    gs1BarcodeData += aii.code
                    // The combined text is each AI code followed by its value; a blank value adds
                    // only the code. Example: AIs 01 (length 14, data A), 10 (length 0, data B)
                    // and 21 (length 0, data C) give 01A10B<separator>21C, with the separator only
                    // after B.
                    if(tagValueInPrinter.isNotBlank()) gs1BarcodeData += tagValueInPrinter
                }
                // Для Tsc пишет в печать баркод , содержащий кавычки. Нужно явно указать \"
                val barcodeText = if (isTscPrinter()) gs1BarcodeData.replace("\"", "\\\\[\"]") else gs1BarcodeData
                // Запишем значение баркода в штрихкод.
                replacedCodePrintData = GS1_BARCODE.replace(replacedCodePrintData, barcodeText)

            }
            if (art != null) {
                replacedCodePrintData = replaceArtPrintData(
                    artPrintData = replacedCodePrintData,
                    art = art,
                    barcode = barcode,
                    count = count,
                    coefficient = coefficient,
                    sn = sn,
                    printKizEntity = printKizEntity,
                    measureType = measureType
                )
            } else {
                // Without an article, one label is requested and the article tags are left to the
                // cleanup below.
                replacedCodePrintData = QUANT.replace(replacedCodePrintData, "1")
            }
            // Удалим все оставшиеся теги @tagNname@/@tagNvalue@ из шаблона печати
            replacedCodePrintData = replaceUnusedTags(replacedCodePrintData)
            // Удалим все оставшиеся теги (артикулов) из шаблона печати
            replacedCodePrintData = replaceUnusedArtData(replacedCodePrintData)
            // Send data to printer or file
            if (printingSettings.printingType == PrintingType.TO_FILE)
                this.printToFile(replacedCodePrintData)
            else this.sendToPrinter(replacedCodePrintData)

            Either.Right(UseCase.None)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.PrinterError(e))
        }
    }

    // Удаляем все неиспользовавшиеся теги @tag1name@ в пользовательской маске печати.
    private fun replaceUnusedTags(printData: String): String {
        // Matches any slot number, so @tag3value@ is removed whether or not three AIs were
        // supplied; only the name and value forms are affected.
        val tagPattern = Regex("@tag\\d+(name|value)@")
        return printData.replace(tagPattern, "")
    }

    // Удаляем все неиспользовавшиеся теги артикулов.
    private fun replaceUnusedArtData(printData: String): String {
        var resultPrintData = printData

        // Only the patterns listed here are erased. @BarcodeFull@, @gs1barcode@, @barcodetype@ and
        // the document tags other than @DocBarcode@ stay in the text.
        val artData: List<Regex> = listOf(
            PRICE,
            ART_ADDITIONAL_PRICE_1,
            ART_ADDITIONAL_PRICE_2,
            ART_ADDITIONAL_PRICE_3,
            PRICE_DISCOUNT,
            PRICE_WHOLE,
            PRICE_DISCOUNT_WHOLE,
            PRICE_FRACTION,
            PRICE_INTEGER,
            BARCODE,
            DOC_BARCODE,
            SN,
            ATTRIBUTE_1,
            ATTRIBUTE_2,
            ATTRIBUTE_3,
            ATTRIBUTE_4,
            ATTRIBUTE_5,
            ATTRIBUTE_6,
            ATTRIBUTE_7,
            ATTRIBUTE_8,
            ATTRIBUTE_9,
            ATTRIBUTE_10,
            QUANT,
            MEASURE,
            COEFFICIENT,
            QTY_INT,
            QTY_FRAC,
            BARCODE_COEFFICIENT,
            BARCODE_COEFFICIENT_INT_PART,
            BARCODE_COEFFICIENT_FRAC_PART,
            DATE_DASHED,
            DATE_DOTED,
            DATE_FULL,
            GTIN,
            KIZ_SN,
            X91,
            X92,
            NAME_1,
            NAME_2,
            NAME_3
        )

        artData.forEach { regex ->
            resultPrintData = regex.replace(resultPrintData, "")
        }
        return resultPrintData
    }

    /**
     * Writes the filled text under the name <current epoch milliseconds>.txt. Without the exchange
     * flag it goes to local storage. With the flag, the accounting exchange type decides: LOCAL or
     * ONLINE save locally with true as the third argument, FTP saves through the FTP repository
     * only, YA_DISK saves locally and then uploads, and any other type stores nothing.
     */
    private fun printToFile(printData: String) {
        // Save print data to file
        val fileName = "${Date().time}.txt"
        if (printingSettings.isNeedSaveFileToExchangeDir) {
            // If setting flag (isNeedSaveFileToExchangeDir)
            // save data file to configured accounting version
            val exchangeSettings = settingsManager.exchange()
            when (exchangeSettings.accounting.type) {
                AccountingExchangeType.LOCAL, AccountingExchangeType.ONLINE -> localStorageRepository.savePrinterDataFile(
                    fileName, printData, true
                )
                AccountingExchangeType.FTP -> ftpRepository.savePrinterDataFile(
                    fileName, printData
                )
                AccountingExchangeType.YA_DISK -> {
                    // Save to local and to ya disk
                    localStorageRepository.savePrinterDataFile(
                        fileName, printData, false
                    )
                    // The upload is handed a File built from printingPath() and the same file
                    // name, after the local save in this branch.
                    val file = File(localStorageRepository.printingPath(), fileName)
                    yandexDiskRepository.savePrinterDataFile(file)
                }
                else -> {
                }
            }
        } else localStorageRepository.savePrinterDataFile(fileName, printData, false)
    }

    /**
     * Tries once to open a closed connection and prints only if it is available afterwards.
     * Otherwise, or when there is no printer at all, the text is dropped without an error and the
     * caller still returns Right.
     */
    private fun sendToPrinter(printData: String) {
        // Send data to printer if available
        printer?.apply {
            if (!isAvailable()) {
                open()
            }
            if (isAvailable()) {
                print(printData)
            }
        }
    }

    /** Quotes become spaces, and the name is escaped so that a dollar sign or a backslash in it is printed as it is. */
    private fun nameForLabel(name: String) = Regex.escapeReplacement(Regex("\"").replace(name, " "))

    /**
     * First replaces every target with the replacement, then applies the Tsc quote escaping with a
     * single backslash, so on a Tsc printer say"a becomes say\["]a.
     */
    private fun replacedString(sourceString: String, target: String = "", replacement: String = ""): String{
        val replacedString = sourceString.replace(target, replacement)
        return if (isTscPrinter()) replacedString.replace("\"", "\\[\"]") else replacedString
    }

    /**
     * Tsc mode is on when the settings flag is set, or when the saved Bluetooth name equals
     * Alpha2R or Alpha3R, ignoring case. It checks the saved name, not the name of a device passed
     * to initPrinter.
     */
    private fun isTscPrinter(): Boolean{
        val isAlpha2R = printingSettings.btName.equals(ALPHA_2R, ignoreCase = true)
        val isAlpha3R = printingSettings.btName.equals(ALPHA_3R, ignoreCase = true)
        return printingSettings.isTscPrinter || isAlpha2R || isAlpha3R
    }

    /**
     * Greedy word wrap on single spaces. A word that fits with a trailing space gets one, a word
     * that fits only without it is appended bare, and otherwise a new line starts and the same
     * word is tried again. Example with limit 10 and "Red apple juice box": Red (offset 4), apple
     * (10), then juice does not fit, so a newline, then juice (6) and box (10). The lines are "Red
     * apple " and "juice box".
     */
    private fun breakNameToLines(artName: String, maxLineLength: Int): List<String> {
        val words = artName.split(Regex(" ")) // разделяем наименование артикула на отдельные слова
        var stringBuilder = StringBuilder() // для итоговой строки
        var offset = 0 // длина текущей строки
        var i = 0
        while (i < words.size) {
            val partOfArtName = words[i]
            if (partOfArtName.length + offset + 1 <= maxLineLength) { // если длина с добавлением слова не превышает
                // ограничение
                stringBuilder.append(partOfArtName).append(" ") // добавляем к строке еще одно слово
                offset += partOfArtName.length + 1
            } else if (partOfArtName.length + offset > maxLineLength) { // в другом случае, если уже не влезает,
                // то нужно перенести на новую
                if (partOfArtName.length > maxLineLength) { // если одно слово целиком не помещается
                    // A word longer than the limit is cut into pieces of limit length. A full
                    // piece ends its line, and the last shorter piece stays open, with offset set
                    // to its length plus one. Example with limit 4: abcdefghij gives abcd, efgh,
                    // then ij with offset 3.
                    var k = 0

                    // Пока индекс меньше длины слова
                    while (k < partOfArtName.length) {
                        val text = partOfArtName.substring(k, min(k + maxLineLength, partOfArtName.length))
                            .trim { it <= ' ' }
                        if (text.length >= maxLineLength) { //если полученный кусок целиком не помещается в строку
                            stringBuilder.append(text).append("\n")
                        } else {
                            stringBuilder.append(text).append(" ")
                            offset = text.length + 1
                        }
                        k += maxLineLength
                    }
                } else {
                    // The continue skips i++, so the same word is tried again on the fresh line.
                    // There it is appended in one of the two other branches, because it is no
                    // longer than the limit.
                    stringBuilder.append("\n")
                    offset = 0
                    // повторяем это же слово уже на новой строке
                    continue
                }
            } else {
                // Reached only when the word fills the line exactly; no space is added, since
                // offset now equals the limit.
                stringBuilder.append(partOfArtName)
                offset += partOfArtName.length
            }
            i++
        }
        // Only the whole text is trimmed, so inner lines keep their trailing space and only the
        // last line loses it.
        stringBuilder = StringBuilder(stringBuilder.toString().trim { it <= ' ' })
        return stringBuilder.toString().split(Regex("\n"))
    }

    /**
     * Places the article name into the name tags, in one of two modes chosen by useLineBreak. The
     * wrap mode follows the template's lines, while the other mode cuts fixed slices of rowLength.
     */
    private fun replaceName(printData: String, artName: String, rowLength: Int, useLineBreak: Boolean): String {
        val artNameTag = NAME_PART
        var replacedArtPrintData = printData

        // The n-th template line containing @Name gets the n-th wrapped line in place of its
        // @Name{n}@ tag, and that template line is then trimmed. Wrapped lines beyond the number
        // of such template lines are not printed.
        if (useLineBreak) { //если включен параметр переноса текста
            val lines = breakNameToLines(
                artName, rowLength
            ) // разбиваем строку на части по стандартной длине
            val printDataLines =
                printData.split(Regex("\n")).toTypedArray()// разбиваем шаблон на отдельные строки
            val queue: Queue<String> = LinkedList(lines) // преобразуем разбитое наименование артикула в очередь,
            // для удобной подстановки
            val stringBuilder = StringBuilder()
            val modifiedDataLines: MutableList<String> = ArrayList(printDataLines.size)
            var y = 0
            for (s in printDataLines) {
                var line = s
                // contains checks only the prefix @Name, so any line holding a tag that starts
                // with it, such as @Name1@ or @Name@, counts as a name line.
                if (line.contains(artNameTag)) {
                    y++
                    val currentTag = "$artNameTag$y@"
                    // Once the wrapped lines run out, the remaining name tags are removed instead
                    // of filled.
                    if (queue.isEmpty()) {
                        line = Regex(currentTag).replace(line, "").trim { it <= ' ' }
                    } else {
                        line = Regex(currentTag).replace(
                            line,
                            nameForLabel(queue.poll()!!)
                        ).trim { it <= ' ' }
                    }
                }
                modifiedDataLines.add(line)
            }
            // Every line, including the last, gets a newline, so the result has one more trailing
            // newline than the template: a\nb becomes a\nb\n.
            for (line in modifiedDataLines) {
                stringBuilder.append(line).append("\n")
            }
            replacedArtPrintData = stringBuilder.toString()
        } else { // если не требуется перенос строки
            // Without wrapping, the name is cut into slices of rowLength characters for @Name1@ to
            // @Name3@, and anything beyond three slices is dropped. Example with rowLength 10: a
            // 25-character name gives slices of 10, 10 and 5 characters. A 35-character name gives
            // 10, 10 and 10.
            if (artName.length < rowLength) {
                replacedArtPrintData = NAME_1.replace(
                    replacedArtPrintData, nameForLabel(artName)
                )
                replacedArtPrintData = NAME_2.replace(replacedArtPrintData, "")
                replacedArtPrintData = NAME_3.replace(replacedArtPrintData, "")
            } else {
                // A name of exactly rowLength characters lands here and leaves @Name2@ empty. A
                // rowLength of 0 leaves all three tags empty, and a negative one makes substring
                // throw, which the send methods turn into PrinterError.
                var substring = artName.substring(0, rowLength)
                replacedArtPrintData = NAME_1.replace(
                    replacedArtPrintData,
                    nameForLabel(substring)
                )
                if (artName.length < rowLength * 2) {
                    substring = artName.substring(rowLength)
                    replacedArtPrintData = NAME_2.replace(
                        replacedArtPrintData, nameForLabel(substring)
                    )
                    replacedArtPrintData = NAME_3.replace(replacedArtPrintData, "")
                } else {
                    substring = artName.substring(rowLength, rowLength * 2)
                    replacedArtPrintData = NAME_2.replace(
                        replacedArtPrintData, nameForLabel(substring)
                    )
                    if (artName.length < rowLength * 3) {
                        substring = artName.substring(rowLength * 2)
                        replacedArtPrintData = NAME_3.replace(
                            replacedArtPrintData, nameForLabel(substring)
                        )
                    } else {
                        substring = artName.substring(rowLength * 2, rowLength * 3)
                        replacedArtPrintData = NAME_3.replace(
                            replacedArtPrintData, nameForLabel(substring)
                        )
                    }
                }
            }
        }
        return replacedArtPrintData
    }

    private fun splitCoefToIntFrac(printData: String, coef: String?): String {
        // A null or empty coefficient leaves @QtyInt@ and @QtyFrac@ in the text.
        if (coef.isNullOrEmpty()) return printData
        var coefficientParts = arrayOf("00", "000")
        val pattern = "^(\\d+[.,]?\\d*).*"
        val regex = Pattern.compile(pattern)
        val matcher = regex.matcher(coef)
        val coefInt = if (matcher.find()) {
            val coefOptimal = matcher.group(1).replace(',', '.').toFloat()
            val formattedCoef = String.format("%.3f", coefOptimal)
            val delimitersRegex = Regex("[.,]+")
            coefficientParts = delimitersRegex.split(formattedCoef).toTypedArray()
            coefficientParts[0].toInt()
        } else {
            0
        }
        // %02d pads to two digits but does not cut, so 123 stays 123.
        val intPartInString = String.format("%02d", coefInt)
        var result = printData.replace(QTY_INT, intPartInString)
        result = result.replace(QTY_FRAC, coefficientParts[1])
        return result
    }

    /**
     * Both lookups use the encoding from the current print settings. Only a FileNotFound failure
     * triggers the second lookup under all with the same file name. Any other failure, and
     * whatever the second lookup returns, is passed back as it is.
     */
    private fun getPrintMaskData(printMaskName: PrintMaskName): Either<Failure, String>  {
        val printMaskData = localStorageRepository.getPrintMask(printMaskName, printingSettings.encoding)
        if (printMaskData is Either.Left && printMaskData.a is Failure.Exchange.FileNotFound) {
            // Fall back to the common "all" folder
            return localStorageRepository.getPrintMask(
                PrintMaskName("all", printMaskName.fileName),
                printingSettings.encoding
            )
        }
        return printMaskData
    }

    /**
     * Takes the last two characters of the formatted fractional part. Example: 12.5 gives 0.50 and
     * so 50; 12.999 rounds to 1.00 and prints 00.
     */
    private fun replacePriceFraction(printData: String, price: Float): String {
        val fraction = price - floor(price)
        val formattedFraction = String.format("%.2f", fraction).takeLast(2)
        return PRICE_FRACTION.replace(printData, formattedFraction)
    }

    companion object {

        /** Pause after each label sent to a Bluetooth printer. */
        private const val BLUETOOTH_IO_STEP_MS = 500L

        /** Pause between closing and reopening a Bluetooth printer connection. */
        private const val BLUETOOTH_IO_AFTER_CLOSE_MS = 2000L

        private const val DASHED_DATE_MASK = "dd-MM-yyyy"
        private const val DOTED_DATE_MASK = "dd.MM.yyyy"
        private const val FULL_DATE_MASK = "yyyy-MM-dd HH:mm:ss"

        private const val NAME_PART = "@Name"

        private val PRICE = Regex("@Price@")
        private val ART_ADDITIONAL_PRICE_1 = Regex("@Price1@")
        private val ART_ADDITIONAL_PRICE_2 = Regex("@Price2@")
        private val ART_ADDITIONAL_PRICE_3 = Regex("@Price3@")
        private val PRICE_DISCOUNT = Regex("@PriceDiscount@")
        private val PRICE_WHOLE = Regex("@PriceWhole@")
        private val PRICE_DISCOUNT_WHOLE = Regex("@PriceDiscountWhole@")
        private val PRICE_FRACTION = Regex("@PriceFraction@")
        private val PRICE_INTEGER = Regex("@PriceInteger@")
        private val BARCODE = Regex("@Barcode@")
        private val DOC_BARCODE = Regex("@DocBarcode@")
        private val SN = Regex("@SN@")

        private val ATTRIBUTE_1 = Regex("@Attr1@")
        private val ATTRIBUTE_2 = Regex("@Attr2@")
        private val ATTRIBUTE_3 = Regex("@Attr3@")
        private val ATTRIBUTE_4 = Regex("@Attr4@")
        private val ATTRIBUTE_5 = Regex("@Attr5@")
        private val ATTRIBUTE_6 = Regex("@Attr6@")
        private val ATTRIBUTE_7 = Regex("@Attr7@")
        private val ATTRIBUTE_8 = Regex("@Attr8@")
        private val ATTRIBUTE_9 = Regex("@Attr9@")
        private val ATTRIBUTE_10 = Regex("@Attr10@")
        private val QUANT = Regex("@Quant@")
        private val MEASURE = Regex("@Measure@")
        private val COEFFICIENT = Regex("@Coef@")
        private val BARCODE_COEFFICIENT = Regex("@Kf@")
        private val BARCODE_COEFFICIENT_INT_PART = Regex("@Kf1@")
        private val BARCODE_COEFFICIENT_FRAC_PART = Regex("@Kf2@")
        private val DATE_DASHED = Regex("@Date-@")
        private val DATE_DOTED = Regex("@Date.@")
        /**
         * Same pattern as DATE below. The value depends on the path: article labels get the
         * current time, and document and pack labels get the document timestamp.
         */
        private val DATE_FULL = Regex("@Date@")

        // kiz
        private val GTIN = Regex("@gtin@")
        private val KIZ_SN = Regex("@sn@")
        private val X91 = Regex("@dmx91@")
        private val X92 = Regex("@dmx92@")

        private val NAME_1 = Regex("@Name1@")
        private val NAME_2 = Regex("@Name2@")
        private val NAME_3 = Regex("@Name3@")

        private val QTY_INT = Regex("@QtyInt@")
        private val QTY_FRAC = Regex("@QtyFrac@")

        // Doc
        private val NOW = Regex("@Now@")
        private val NAME = Regex("@Name@")
        private val DATE = Regex("@Date@")
        private val NUMBER = Regex("@Number@")
        private val COMMENT = Regex("@Comment@")
        private val CLIENT = Regex("@Client@")
        private val PACK = Regex("@Pack@")
        private val QR_DATA = Regex("@QRData@")
        private val PLACE_QTY_SELECT = Regex("@PlaceQtySelect@")
        private val PLACE_QTY_INSERT = Regex("@PlaceQtyInsert@")
        private val SUM_OF_DETAILS_SELECT = Regex("@SumOfDetailsSelect@")
        private val SUM_OF_DETAILS_INSERT = Regex("@SumOfDetailsInsert@")

        private val GS1_BARCODE = Regex("@gs1barcode@")
        private val BARCODE_TYPE = Regex("@barcodetype@")

        /**
         * Format strings, not regexes: %d becomes the 1-based AI index, and the resulting tag is
         * replaced literally with String.replace.
         */
        private const val BARCODE_TAG_NAME = "@tag%dname@"
        private const val BARCODE_TAG_VALUE = "@tag%dvalue@"

        private val FULL_BARCODE = Regex("@BarcodeFull@")

        /**
         * isTscPrinter compares these with the saved Bluetooth name, ignoring case.
         */
        private const val ALPHA_2R = "Alpha2R"
        private const val ALPHA_3R = "Alpha3R"
    }
}
