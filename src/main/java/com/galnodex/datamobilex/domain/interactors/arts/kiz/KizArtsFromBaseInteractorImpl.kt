/*
 * Finds document items for a scanned marking code in the local database by delegating to
 * GetDocArtFromBaseInteractor with the repository and license provider it holds. It then sets
 * every returned item's gs1Barcode to the scan's modified GS1 barcode, so later steps see that
 * value.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.GetDocArtFromBaseInteractor

class KizArtsFromBaseInteractorImpl(
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider,
) :
    KizArtsFromBaseInteractor {

    override fun getArts(
        barcodeArgs: BarcodeArgs,
        outIds: List<String>,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docTemplateMargkingSettings: MarkingSettings
    ): List<DocDetails> {
        // No art id and an empty EGAIS id are passed, so the search rests on the barcode
        // arguments; onEach returns the same list, and an empty result stays empty.
        return GetDocArtFromBaseInteractor(
            barcodeArgs,
            outIds,
            operationType,
            isUseSelectLogAsInsertTask,
            artId = null,
            egaisArtId = "",
            docTemplateMargkingSettings,
            docDetailsRepository,
            licenseProvider
        ).exec().onEach { art ->
            art.gs1Barcode = barcodeArgs.modifiedGs1Barcode
        }
    }


}
