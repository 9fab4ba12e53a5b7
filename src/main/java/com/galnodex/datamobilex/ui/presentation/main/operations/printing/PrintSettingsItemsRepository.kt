/*
 * Converts between PrintMode or PrintVariant and the flags and variant fields of a
 * PrintSettingsEntity, mutating the entity in place without persisting it. getPrintingMode reads
 * the flags, savePrintingMode writes them, and getPrintingVariant picks the variant field
 * belonging to a mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

class PrintSettingsItemsRepository {

    fun getPrintingMode(printSettings: PrintSettingsEntity): PrintMode {
        // Flags are checked in priority order. If several are set, check price wins over KM, and
        // KM over GS1 copies. With none set the mode is PRINT_LABEL.
        val mode = when {
            printSettings.isCheckPrice -> PrintMode.PRINT_CHECK_PRICES
            printSettings.isKmPrint -> PrintMode.PRINT_KM
            printSettings.isComplexPrint -> PrintMode.PRINT_COPIES_GS1
            else -> PrintMode.PRINT_LABEL
        }
        return mode
    }

    fun saveScanOnPrint(printSettings: PrintSettingsEntity, value: Boolean) {
        printSettings.isOnScanPrint = value
    }

    fun savePrintingMode(
        printSettings: PrintSettingsEntity,
        value: PrintMode,
        variant: PrintVariant?
    ) {
        // All three flags are cleared first, so at most one stays true and getPrintingMode reads
        // back the saved mode. PRINT_LABEL is stored as all flags false.
        printSettings.isCheckPrice = false
        printSettings.isComplexPrint = false
        printSettings.isKmPrint = false

        when (value) {
            PrintMode.PRINT_KM -> {
                printSettings.isKmPrint = true
            }

            PrintMode.PRINT_COPIES_GS1 -> {
                printSettings.isComplexPrint = true
            }

            PrintMode.PRINT_CHECK_PRICES -> {
                printSettings.isCheckPrice = true
                // A null variant keeps the previously stored variant.
                variant?.let { printSettings.printVariantForCheckPrice = variant }
            }

            PrintMode.PRINT_LABEL -> {
                variant?.let { printSettings.printVariantForArtLabel = variant }
            }
        }
    }

    fun getPrintingVariant(printMode: PrintMode, printSettings: PrintSettingsEntity): PrintVariant? {
        val printVariant = when (printMode) {
            // KM and GS1 copies modes have no variant.
            PrintMode.PRINT_KM -> null
            PrintMode.PRINT_COPIES_GS1 -> null
            PrintMode.PRINT_CHECK_PRICES -> printSettings.printVariantForCheckPrice
            PrintMode.PRINT_LABEL -> printSettings.printVariantForArtLabel
        }
        return printVariant
    }
}
