/*
 * Finds the logged rows of one document that a scanned barcode should cancel. The scan is
 * classified as GS1, pack or plain barcode, and the repository is queried with the value that fits
 * that mode. A pack or box template match returns its rows as ListByPack. A GS1 scan that finds no
 * rows falls back to an article lookup: it takes the GTIN or a configured additional AI as the
 * article barcode, parses serial numbers from the GS1 tags, and repeats the query in BARCODE mode
 * with those serials. Any Left from a repository or nested use case ends run at once with that
 * failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.CancelRowSearchMode
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase

class FindDocDetailsForDeleteByBarcodeUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val markingLocator: MarkingLocator,
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val artsRepo: ArtsRepository,
    private val getSnTypesByArtIdUseCase: GetSnTypesByArtIdUseCase,
    private val parseSnFromGs1TagsUseCase: ParseSnFromGs1TagsUseCase,
) : SimpleUseCase {
    /**
     * doc supplies the outID used as the only document id, plus the isUseEgais and isMultiDoc
     * template flags; docInfo supplies the operation type passed as taskType.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val barcodeArgs: BarcodeArgs
    )

    /**
     * ListByPack is returned for pack/box matches and for a GS1 fallback that finds no article;
     * every other outcome is ListByBarcode.
     */
    sealed class Result {
        data class ListByPack(val listByPack: List<DocDetails>) : Result()
        data class ListByBarcode(val listByBarcode: List<DocDetails>) : Result()
    }

    suspend fun run(params: Params): Either<Failure, Result> {
        val useEgais = params.doc.template.isUseEgais

        // Search scan type
        var searchScanType: CancelRowSearchMode
        // Only PACK and BOX templates are tested, and isPackTemplateMatch becomes true if the
        // scanned barcode matches any one of them.
        val packBoxTemplates =
            barcodeTemplatesManager.getAll().filter {
                listOf(BarcodeTemplateType.PACK, BarcodeTemplateType.BOX)
                    .contains(it.templateType)
            }
        val isPackTemplateMatch = packBoxTemplates.any {
            barcodeTemplatesManager.isMatchToPackPalletBoxTemplate(
                params.barcodeArgs.barcode,
                it
            )
        }

        // Branch order matters: a GS1 or GS1_DATA_MATRIX scan gets GS1 mode even when it also
        // matches a pack template, yet it is still returned as ListByPack below.
        searchScanType = when {
            listOf(
                BarcodeTypes.GS1,
                BarcodeTypes.GS1_DATA_MATRIX
            ).contains(params.barcodeArgs.barcodeType) -> {
                CancelRowSearchMode.GS1
            }

            isPackTemplateMatch -> {
                CancelRowSearchMode.PACK
            }

            else -> {
                CancelRowSearchMode.BARCODE
            }
        }

        // GS1 mode queries with modifiedGs1Barcode, while PACK and BARCODE modes use the raw
        // scanned barcode.
        val barcodeValue = if (searchScanType == CancelRowSearchMode.GS1)
            params.barcodeArgs.modifiedGs1Barcode
        else
            params.barcodeArgs.barcode

        // Search for rows to delete
        val result: List<DocDetails> = when (val rows = docDetailsRepository.getLogRowsForCancellingByBarcode(
            markingLocator = markingLocator,
            taskType = params.docInfo.operationType,
            docOutIdList = listOf(params.doc.outID),
            isMultiDoc = params.doc.template.isMultiDoc,
            barcode = barcodeValue,
            isUseEgais = useEgais,
            searchMode = searchScanType
        )) {
            is Either.Left -> return Either.Left(rows.a)
            is Either.Right -> rows.b
        }

        // Return result for delete by pack
        if (isPackTemplateMatch) {
            // A pack match returns at once, even with an empty list, so it never reaches the GS1
            // article fallback.
            return Result.ListByPack(result).toRight()
        }

        // Return result for delete by barcode
        if (result.isEmpty() && searchScanType == CancelRowSearchMode.GS1) {
            // The fallback query runs in BARCODE mode, keyed by the article barcode chosen below.
            searchScanType = CancelRowSearchMode.BARCODE
            // Try to get Art by main barcode or additional barcode AI
            // Take main barcode by default
            var artBarcode = params.barcodeArgs.barcode
            params.barcodeArgs.getGS1Tags()?.let { gs1tags ->
                // Use the GTIN (AI 01) if present
                val gtinItem = gs1tags.getByCode("01")
                // GTIN 01 takes priority, and the additional AI is read only when 01 is absent or
                // has null data; if neither is present, artBarcode stays the whole scanned
                // barcode.
                if (gtinItem?.data != null) {
                    artBarcode = gtinItem.data
                } else {
                    // Try to get barcode from additional AI
                    settingsManager.gs1().additionalBarcodeAi?.let { additionalBarcodeAi ->
                        gs1tags.getByCode(additionalBarcodeAi.code)?.let { gtagItem ->
                            artBarcode = gtagItem.data
                        }
                    }
                }
            }

            // A failed article lookup ends run with that failure.
            val arts = when (val artsEither = artsRepo.getArtsByBarcodeEither(artBarcode)) {
                is Either.Left -> return artsEither.a.toLeft()
                is Either.Right -> artsEither.b
            }

            if (arts.isEmpty()) {
                // With no article found, the empty first result is returned, wrapped as ListByPack
                // rather than ListByBarcode.
                return Result.ListByPack(result).toRight()
            }

            // When the barcode maps to several articles, only the first one is used.
            val art = arts[0]
            // Need to parse provided SNs from gs1 barcode
            val providedMarks = mutableListOf<String>()
            params.barcodeArgs.getGS1Tags()?.let { gs1tags ->
                if (art.snTypes.all { snType -> gs1tags.data.map { it.code }.contains(snType) }) {
                    when (val snTypes = getSnTypesByArtIdUseCase.run(art.id)) {
                        is Either.Left -> return snTypes.a.toLeft()
                        is Either.Right -> snTypes.b.forEach {
                            val parseParams =
                                ParseSnFromGs1TagsUseCase.Params(
                                    barcodeArgs = params.barcodeArgs,
                                    gs1AiiParts = gs1tags.data,
                                    snType = it,
                                    isUseBarcodeTemplates = false
                                )

                            val providedSn = when (val parsed = parseSnFromGs1TagsUseCase.run(parseParams)) {
                                is Either.Left -> return parsed.a.toLeft()
                                is Either.Right -> parsed.b
                            }
                            providedMarks.add(providedSn)
                        }
                    }
                }
            }

            // When no serial was parsed, null is passed as sn, so the second query gets no serial
            // values.
            val marks = if (providedMarks.isNotEmpty()) {
                JsonUtils.fromListToJsonArray(providedMarks)
            } else null

            return when (val rowsByArt = docDetailsRepository.getLogRowsForCancellingByBarcode(
                markingLocator = markingLocator,
                taskType = params.docInfo.operationType,
                docOutIdList = listOf(params.doc.outID),
                isMultiDoc = params.doc.template.isMultiDoc,
                barcode = artBarcode,
                isUseEgais = useEgais,
                searchMode = searchScanType,
                sn = marks
            )) {
                is Either.Left -> Either.Left(rowsByArt.a)
                is Either.Right -> Result.ListByBarcode(rowsByArt.b).toRight()
            }
        }
        // Scans outside GS1 mode, and GS1 scans whose first query found rows, return the first
        // result as ListByBarcode.
        return Result.ListByBarcode(result).toRight()
    }
}
