/*
 * Resolves a scanned barcode to a Doc, first from the local DocsRepository and, when that misses,
 * by running OnDocScanUseCase and then reading the local store again. run lets a local miss fall
 * through to the remote path only when the accounting exchange type is ONLINE and offline mode is
 * not in effect. getFromLocal maps the barcode to an out id, retries with "&amp;" turned into "&",
 * and then loads the Doc by that id. A Left from any step is passed back unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocsRepository

class GetDocByBarcodeUseCase(
    private val docsRepository: DocsRepository,
    private val onDocScanUseCase: OnDocScanUseCase,
    private val settingsManager: SettingsManager
) : UseCase<Doc, GetDocByBarcodeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Doc> {
        val accounting = settingsManager.exchange().accounting
        val isAccountingOnline = accounting.type == AccountingExchangeType.ONLINE
        // Offline mode from the app settings counts only when the caller sets isCheckOfflineMode.
        val isOfflineMode = params.isCheckOfflineMode && settingsManager.app().isOfflineMode
        // With true, a DocNotFoundFailure comes back as Right(null), and that is what sends run to
        // getFromRemote; with false it stays a Left and is returned as is.
        var localResult = getFromLocal(
            params,
            isAccountingOnline && !isOfflineMode
        )

        return when (localResult) {
            is Either.Left -> Either.Left(localResult.a)
            is Either.Right -> {
                if (localResult.b != null) {
                    localResult.b!!.toRight()
                } else {
                    getFromRemote(params)
                }
            }
        }
    }

    private fun getFromLocal(
        params: Params,
        isReturnNullInsteadOfNotFoundFailure: Boolean
    ): Either<Failure, Doc?> {

        // Attempt to find by the raw code.
        val byRawOutId = docsRepository.getOutIdByBarcodeEither(params.barcode)
        // Further computation is executed only if byRawOutId contains a value.
        val result: Either<Failure, String> = when (byRawOutId) {
            is Either.Left -> Either.Left(byRawOutId.a)
            is Either.Right -> {
                // An empty id means no match; the barcode is retried with "&amp;" replaced by "&".
                byRawOutId.b.let { preParsedOutId ->
                    if (preParsedOutId.isEmpty()) {
                        // Nothing is found, try process as escaped code.
                        docsRepository
                            .getOutIdByBarcodeEither(
                                params
                                    .barcode
                                    .replace("&amp;", "&")
                            )
                    } else {
                        preParsedOutId.toRight()
                    }
                }
            }
        }

        // The out id from the first or the retried lookup is passed to getByOutId; if the retry
        // also yields an empty id, that empty string is still passed on.
        val rawResult = when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> docsRepository.getByOutId(
                result.b
            )
        }

        return when (rawResult) {
            is Either.Left ->
                if (isReturnNullInsteadOfNotFoundFailure &&
                    rawResult.a is Failure.FeatureFailure.DocNotFoundFailure
                ) Either.Right(null)
                else rawResult.a.toLeft()

            is Either.Right -> rawResult.b.toRight()
        }
    }

    private suspend fun getFromRemote(params: Params): Either<Failure, Doc> {
        // A null templateId is sent as an empty string.
        val rawResult = onDocScanUseCase.run(
            OnDocScanUseCase.Params(
                params.barcode,
                params.templateId ?: ""
            )
        )
        return when (rawResult) {
            is Either.Left -> Either.Left(rawResult.a)
            is Either.Right -> getFromLocal(params, false).let { rawResult1 ->
                when (rawResult1) {
                    is Either.Left -> Either.Left(rawResult1.a)
                    is Either.Right -> Either.Right(rawResult1.b!!)
                }
            }
        }
    }

    data class Params(
        val barcode: String,
        val isCheckOfflineMode: Boolean,
        val templateId: String?
    )
}
