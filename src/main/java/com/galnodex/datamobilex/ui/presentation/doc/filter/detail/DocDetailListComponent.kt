/*
 * Builds an ART print job from a DocDetails row and a barcode and hands it to PrinterService, and
 * turns a File into a Uri whose scheme depends on the Android version.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.galnodex.datamobilex.common.PrinterService
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

import java.io.File

open class DocDetailListComponent(
    context: Context,
    val settingsManager: SettingsManager,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    fun printTicket(
        docDetails: DocDetails,
        barcode: Barcode,
        qty: Int = 1,
        printMaskName: PrintMaskName
    ) {
        val data = PrinterData()
        data.type = TypePrint.ART
        data.art = docDetails.art
        data.printMaskName = printMaskName
        data.barcode = barcode
        // The row's qty travels as the text coefficient, kept separate from the qty argument,
        // which is 1 unless the caller passes another count.
        data.coefficient = docDetails.qty.toString()
        data.qty = qty
        PrinterService.print(context, data)
    }

    fun getUriFromFile(file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                "com.galnodex.datamobilex.fileprovider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

}
