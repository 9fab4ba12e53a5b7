/*
 * Declares how document detail rows for a scan are looked up in the local database, narrowed by
 * document out ids and marking settings.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings

interface BaseDocBarcodesArtsInBaseInteractor {
    /**
     * Unlike artId, egaisArtId must be non-null here.
     */
    fun getArts(
        barcodeArgs: BarcodeArgs?,
        outIds: List<String>,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        artId: String?,
        egaisArtId: String,
        markingSettings: MarkingSettings,
        isLocal: Boolean,
        isSearchInTask: Boolean
    ): List<DocDetails>
}
