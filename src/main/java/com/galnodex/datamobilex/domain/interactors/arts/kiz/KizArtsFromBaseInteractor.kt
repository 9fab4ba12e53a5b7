/*
 * Contract for finding the document items that match a scanned marking barcode in local document
 * data; as a fun interface it can be supplied as a lambda.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings

fun interface KizArtsFromBaseInteractor {

    fun getArts(
        barcodeArgs: BarcodeArgs,
        outIds: List<String>,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docTemplateMargkingSettings: MarkingSettings
    ): List<DocDetails>

}
