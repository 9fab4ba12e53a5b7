package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings

internal fun inNeedEnterQtyBySnManualQtyMode(
    taskSettings: DocTaskSettings,
    docDetails: DocDetails,
): Boolean {
    // With no art on the document details, both serial-art modes return false, so quantity entry
    // is not requested.
    return when (taskSettings.snManualQuantityMode) {
        SnManualQuantityMode.DEFAULT -> taskSettings.isManualQuantity

        SnManualQuantityMode.ONLY_FOR_SERIAL_ARTS -> docDetails.art?.isUseSn == true

        SnManualQuantityMode.PROHIBIT_FOR_SERIAL_ARTS -> docDetails.art?.isUseSn == false
    }
}
