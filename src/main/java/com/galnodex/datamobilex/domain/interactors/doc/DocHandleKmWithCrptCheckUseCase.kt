/*
 * Runs a CRPT check of a scanned marking code against a document and turns the outcome into one of
 * three Result kinds for the caller. The raw barcode from the barcode arguments and the document
 * go to CheckKMInDocumentByCrptUseCase. Its Failure is passed up unchanged. Its CrptDocResult is
 * wrapped together with the scan info and barcode arguments, so the caller can go on handling the
 * same scan. An exception thrown during the check becomes a HandleKmWithCrptCheck error.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.interactors.crpt.CheckKMInDocumentByCrptUseCase

class DocHandleKmWithCrptCheckUseCase(
    private val checkKMInDocumentByCrptUseCase: CheckKMInDocumentByCrptUseCase,
) : UseCase<DocHandleKmWithCrptCheckUseCase.Result, DocHandleKmWithCrptCheckUseCase.Params>() {
    data class Params(val doc: Doc, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs)
    /**
     * Every variant carries the same three values. The subclass tells the caller which branch to
     * take, while crptResult keeps the detailed check outcome.
     */
    sealed class Result(
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
        val crptResult: CrptDocResult
    ) {
        class Success(crptResult: CrptDocResult, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) :
            Result(scanInfo, barcodeArgs, crptResult)

        class InnCheckNotSupported(
            crptResult: CrptDocResult,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs, crptResult)

        class RequestCommitMismatches(
            crptResult: CrptDocResult,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs
        ) : Result(scanInfo, barcodeArgs, crptResult)
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val barcodeArgs = params.barcodeArgs
        val scanInfo = params.scanInfo

        // The nested use case call and the mapping both sit inside this try, so an exception from
        // either is logged and returned as Left instead of escaping run.
        return try {
            when (val crptResultEither =
                checkKMInDocumentByCrptUseCase.run(
                    CheckKMInDocumentByCrptUseCase.Params(barcodeArgs.rawBarcode, params.doc)
                )) {
                is Left -> Left(crptResultEither.a)
                is Right -> {
                    // CrptMismatches and CrptMarkNotFound both map to RequestCommitMismatches.
                    // After that, only the crptResult field still tells the two apart.
                    when (val crptResult = crptResultEither.b) {
                        is CrptDocResult.CrptMismatches,
                        is CrptDocResult.CrptMarkNotFound -> {
                            Result.RequestCommitMismatches(crptResult, scanInfo, barcodeArgs).toRight()
                        }

                        is CrptDocResult.CrptOK -> {
                            Result.Success(crptResult, scanInfo, barcodeArgs).toRight()
                        }

                        is CrptDocResult.InnCheckNotSupported -> {
                            // The variant name matches the CrptDocResult case it wraps, so the
                            // caller can react to this case separately from success.
                            Result.InnCheckNotSupported(
                                crptResult,
                                scanInfo,
                                barcodeArgs
                            ).toRight()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The stack trace is printed before the exception is wrapped, so the trace stays in
            // the log even though the caller only sees the Failure.
            e.printStackTrace()
            Failure.FeatureFailure.Document.HandleKmWithCrptCheck.Error(e).toLeft()
        }
    }
}
