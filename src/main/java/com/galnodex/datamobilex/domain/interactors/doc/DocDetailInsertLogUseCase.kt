/*
 * Writes a document detail line into the log with no duplicate check and returns the repository's
 * addLog result as an Int. The EGAIS id is used only when the license, the document template and a
 * non-empty EGAIS article id all allow it. Parent documents log under the detail's own docId when
 * it has one. Full-barcode unloading comes from the barcode template settings, and the scan
 * counter comes from the session.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.extensions.mapToLogEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class DocDetailInsertLogUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
) : UseCase<Int, DocDetailInsertLogUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        val doc: Doc = params.doc
        val docDetails: DocDetails = params.docDetails
        // All three conditions must hold, so an empty egaisArt id turns EGAIS off even when it is
        // licensed and enabled.
        val isEgais =
            licenseProvider.isAllowEgais()
                    && doc.template.isUseEgais
                    && docDetails.egaisArt.id.isNotEmpty()
        // For example, a parent document with a detail docId of "A" logs under "A", while a
        // non-parent document, or a parent whose detail docId is empty, logs under doc.outID.
        val docID = if (doc.isParent && docDetails.docId.isNotEmpty()) docDetails.docId else doc.outID
        val logEntity =
            docDetails.mapToLogEntity(
                docOutId = docID,
                useEgaisId = isEgais,
                unloadFullBc = settingsManager.barcodeTemplates().unloadFullBC,
                scanCounter = settingsManager.session().scanCounter.toInt(),
                isInsertBySelect = params.isInsertBySelect
            )
        // A Left is passed on with the same failure, and a Right is narrowed to Int.
        return when (val result = docDetailsRepository.addLog(logEntity)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b.toInt().toRight()
        }
    }

    /**
     * isInsertBySelect defaults to false and is passed straight into mapToLogEntity.
     */
    data class Params(
        val doc: Doc, val docDetails: DocDetails,
        val isInsertBySelect: Boolean = false
    )

}
