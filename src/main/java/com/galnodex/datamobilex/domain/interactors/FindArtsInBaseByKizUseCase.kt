/*
 * Looks up the DocDetails records that match a scanned kiz code, then writes the scan's barcode
 * data onto each record it finds. Each lookup step is an extension on Either. A Left passes
 * through untouched. A Right is either kept or replaced by a repository query. Because the steps
 * are chained from an empty Right, later sources act only as fallbacks. The default chain tries
 * task, then marks, then barcodes. The log is searched only when IN_LOG is requested.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.FindArtsByKiz
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class FindArtsInBaseByKizUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<List<DocDetails>, FindArtsInBaseByKizParams>() {

    override suspend fun run(params: FindArtsInBaseByKizParams): Either<Failure, List<DocDetails>> {
        val emptyListResult = Either.Right(emptyList<DocDetails>())
        // A null findIn is treated as IN_ALL_EXCEPT_LOG. For example, if the task query returns
        // two records, the marks and barcodes steps both keep them unchanged.
        return when (params.findIn ?: FindArtsByKiz.IN_ALL_EXCEPT_LOG) {
            FindArtsByKiz.IN_ALL_EXCEPT_LOG -> emptyListResult
                .findArtsByKizInTask(params)
                .findArtsByKizInMarks(params)
                .findArtsByKizInBarcodes(params)
            FindArtsByKiz.IN_TASK -> emptyListResult.findArtsByKizInTask(params)
            FindArtsByKiz.IN_MARKS -> emptyListResult.findArtsByKizInMarks(params)
            // Because findIn equals IN_BARCODES here, the barcode query runs whatever isSearchByKM
            // is set to.
            FindArtsByKiz.IN_BARCODES -> emptyListResult.findArtsByKizInBarcodes(params)
            FindArtsByKiz.IN_LOG -> emptyListResult.findArtsByKizInLogs(params)
        }.assignBarcodeToSelectArts(params)
    }

    /**
     * Queries the task only when the incoming list is empty, so an earlier non-empty result always
     * wins.
     */
    private fun Either<Failure, List<DocDetails>>.findArtsByKizInTask(
        params: FindArtsInBaseByKizParams
    ): Either<Failure, List<DocDetails>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                if (this.b.isEmpty())
                    docDetailsRepository.getDocDetailsByKizFromTask(
                        params.docOutIDList,
                        params.barcodeArgs
                    )
                else this
            }
        }
    }

    private fun Either<Failure, List<DocDetails>>.findArtsByKizInMarks(
        params: FindArtsInBaseByKizParams
    ): Either<Failure, List<DocDetails>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                // A lone record whose art id is NULL_ART_ID or MARKING_ART_ID does not count as a
                // match. For example, if the task returns one MARKING_ART_ID record, the marks
                // query runs on kiz.fullBarcode, and its result replaces that record even when the
                // result is empty.
                val isNullOrMarkingArt = this.b.count() == 1 &&
                        this.b[0].art?.id in arrayOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID)
                if (this.b.isNotEmpty() && !isNullOrMarkingArt) this
                else docDetailsRepository.getDocDetailsByKizFromMarks(
                    params.docOutIDList,
                    params.barcodeArgs.kiz.fullBarcode
                )
            }
        }
    }

    private fun Either<Failure, List<DocDetails>>.findArtsByKizInBarcodes(
        params: FindArtsInBaseByKizParams
    ): Either<Failure, List<DocDetails>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                // Runs only on an empty list, and then only if barcodes were chosen explicitly or
                // isSearchByKM is off. In the default chain with isSearchByKM on, an empty list
                // stays empty. operationType must be set whenever this query runs, or the !!
                // throws.
                if (this.b.isEmpty().and(
                        params.findIn == FindArtsByKiz.IN_BARCODES || !params.markingSettings.isSearchByKM
                    )
                ) docDetailsRepository.getDocDetailsByKizFromBarcodes(
                    params.docOutIDList, params.barcodeArgs,
                    params.operationType!!
                )
                else this
            }
        }
    }

    /**
     * Reached only through IN_LOG. It searches the log by kiz.fullBarcode.
     */
    private fun Either<Failure, List<DocDetails>>.findArtsByKizInLogs(
        params: FindArtsInBaseByKizParams
    ): Either<Failure, List<DocDetails>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                if (this.b.isEmpty())
                    docDetailsRepository.getDocDetailsByKizFromLog(
                        params.docOutIDList,
                        params.barcodeArgs.kiz.fullBarcode
                    )
                else this
            }
        }
    }

    /**
     * Mutates the found objects in place and returns the same Either. A Left is returned
     * unchanged.
     */
    private fun Either<Failure, List<DocDetails>>.assignBarcodeToSelectArts(
        params: FindArtsInBaseByKizParams
    ): Either<Failure, List<DocDetails>> {
        return when (this) {
            is Either.Right -> {
                this.b.forEach {
                    it.barcode.barcode = params.barcodeArgs.barcode
                    it.kiz = params.barcodeArgs.kiz
                    if (params.markingSettings.snSource != MarkingSnSource.DEFAULT)
                        // Runs after kiz is assigned, so sn comes from the scanned kiz. With the
                        // DEFAULT source, the loaded sn is kept.
                        it.sn = it.kiz.sn
                    it.barcode.fullBarcode = params.barcodeArgs.fullBarcode
                    it.gs1Barcode = params.barcodeArgs.modifiedGs1Barcode
                }
                return this
            }
            else -> {
                return this
            }
        }
    }
}
