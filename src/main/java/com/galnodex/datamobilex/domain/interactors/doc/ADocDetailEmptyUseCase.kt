/*
 * Defines a use case that takes a document with its info, details, scan state and optional barcode
 * arguments, and is typed to return updated details, scan state and barcode arguments as an Either
 * with a Failure on the left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

class ADocDetailEmptyUseCase(private val docsRepository: DocsRepository) :
    UseCase<ADocDetailEmptyUseCase.Result, ADocDetailEmptyUseCase.Params>() {
    /**
     * Bundles the input state; only barcodeArgs may be null.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Output mirrors the mutable parts of Params, keeping barcodeArgs nullable.
     */
    data class Result(
        val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        val barcodeArgs = params.barcodeArgs
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails
        val scanInfo = params.scanInfo
        /**
         * Throws a NullPointerException when docInfo.step is null, so callers must set a step
         * before running.
         */
        docInfo.step!!
        doc.getSettingsByType(docInfo.operationType)
        TODO()
    }
}
