/*
 * Wraps the interface call in a one-shot lookup object. Each call builds a new
 * GetDocArtFromBaseInteractor from its arguments plus the injected repository and license
 * provider, then runs it once. No state is kept between calls.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.GetDocArtFromBaseInteractor

class BaseDocBarcodesArtsInBaseInteractorImpl(
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider,
) : BaseDocBarcodesArtsInBaseInteractor {

    override fun getArts(
        barcodeArgs: BarcodeArgs?,
        outIds: List<String>,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        artId: String?,
        egaisArtId: String,
        markingSettings: MarkingSettings,
        isLocal: Boolean,
        isSearchInTask: Boolean
    ): List<DocDetails> {
        // Arguments are passed by position. Reordering parameters here or in the lookup's
        // constructor would silently swap values of the same type, such as the Boolean flags.
        val interactor = GetDocArtFromBaseInteractor(
            barcodeArgs,
            outIds,
            operationType,
            isUseSelectLogAsInsertTask,
            artId,
            egaisArtId,
            markingSettings,
            docDetailsRepository,
            licenseProvider,
            isLocal,
            isSearchInTask
        )

        // The list from exec is returned as is, with no further filtering.
        return interactor.exec()
    }
}
