/*
 * Builds a one-copy pack label print job from a document and a pack identifier, then hands it to
 * the shared printer service. It uses the context held by the base screen component.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import android.content.Context

import com.galnodex.datamobilex.common.PrinterService
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class DocEnterPackScreenComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager) {

    fun sendDocToPrinter(
        doc: Doc,
        pack: String
    ) {
        // The job is filled field by field, and `this.` separates the job's doc and pack from the
        // parameters with the same names.
        val printerData = PrinterData().apply {
            type = TypePrint.PACK
            qty = 1
            this.doc = doc
            this.pack = pack
        }
        PrinterService.print(context, printerData)
    }
}
