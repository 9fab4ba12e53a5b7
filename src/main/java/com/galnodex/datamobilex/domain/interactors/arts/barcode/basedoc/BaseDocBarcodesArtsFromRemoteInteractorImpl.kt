/*
 * Runs the article-scan use case for one scan and turns a failure into a thrown exception. On
 * success it stores each returned article through the save-after-scan use case, then hands the
 * rows back. Saves run one after another in the calling coroutine, so rows come back only after
 * every save call has returned.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCaseParams

class BaseDocBarcodesArtsFromRemoteInteractorImpl(
    private val onArtScanUseCase: OnArtScanUseCase,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase
) :
    BaseDocBarcodesArtsFromRemoteInteractor {

    override suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        useSelectLogAsInsertTask: Boolean,
        operationType: OperationType,
        baseDocOutId: String?,
        isBeer: Boolean,
        isPalletArt: Boolean,
        currentCellsBarcode: String?,
        markingLocator: MarkingLocator?
    ): List<DocDetails> {
        // A null out id or cell barcode becomes an empty string. Arguments are positional and must
        // follow the params constructor order.
        val params = OnArtScanUseCaseParams(
            operationType,
            barcodeArgs,
            baseDocOutId.orEmpty(),
            currentCellsBarcode.orEmpty(),
            isBeer,
            isPalletArt
        )

        // A failure with no exception attached is replaced by a generic one, so a failed scan
        // always ends in a throw.
        val docsDetails = when (val result = onArtScanUseCase.run(params)) {
            is Either.Left -> throw result.a.exception ?: Exception("Не удалось получить результат сканирования")
            is Either.Right -> result.b
        }
        // Rows without an article are skipped for saving but are still returned.
        val arts = docsDetails.mapNotNull { it.art }
        arts.forEach { art ->
            saveArtAfterScanFromRemoteUseCase.run(SaveArtAfterScanFromRemoteUseCase.Params(art))
        }
        return docsDetails
    }
}
