/*
 * Runs DocProcessScopeOfSelectedArtsUseCase for the current document and its info, with the given
 * detail rows and scan info. It returns the Either unchanged, so success and failure are both
 * handled by the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase

/**
 * Вызывает UseCase DocProcessScopeOfSelectedArtsUseCase
 */
internal suspend fun DocFilterViewModelImpl.processScopeOfSelectedArtsIo(
    docDetailsList: List<DocDetails>,
    isRfidScan: Boolean,
    scanInfo: ScanInfo
): Either<Failure, DocProcessScopeOfSelectedArtsUseCase.Result> {
    Logger.logcatIfDebug("DocProcessScopeOfSelectedArtsUseCase")
    // The isRfidScan argument is forwarded as isRfid. Nothing else in this function depends on it.
    val params = DocProcessScopeOfSelectedArtsUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        docDetailsList = docDetailsList,
        isRfid = isRfidScan,
        scanInfo = scanInfo
    )
    return docProcessScopeOfSelectedArtsUseCase.run(params)
}
