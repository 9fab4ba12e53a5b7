/*
 * Screen component for printing. It hands the context and sound manager to its ScreenComponent
 * base and forwards each print request, with the inherited context, to PrinterService.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import android.content.Context
import com.galnodex.datamobilex.common.PrinterService
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class PrintingComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager) {

    fun print(data: PrinterData) {
        PrinterService.print(context, data)
    }
}
