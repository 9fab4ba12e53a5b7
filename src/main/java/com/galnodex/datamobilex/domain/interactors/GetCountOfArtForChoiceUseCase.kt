/*
 * Counts the articles available for selection by picking one repository count query. The query is
 * chosen first by typeSelectArt and then, for every remaining type, by getFromTask and kitId. The
 * repository's Either is passed through unchanged, except when an id-based selection has no ids:
 * that case yields a not-found failure without touching the repository. filterData and
 * isSearchArtByBarcode feed most queries, while docIDList and operationType are used only on the
 * task paths.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.params.GetArtsForChoiceParams

class GetCountOfArtForChoiceUseCase constructor(
    private val artsRepository: ArtsRepository
) : UseCase<Int, GetArtsForChoiceParams>() {

    override suspend fun run(params: GetArtsForChoiceParams): Either<Failure, Int> {
        return when (params.typeSelectArt) {
            // Printing from a document counts by filterData alone, and the barcode flag is not
            // passed on this branch.
            TypeSelectArt.TO_PRINT_FROM_DOC ->
                artsRepository.getCountOfArtsNotConsideringBarcodes(params.filterData)
            TypeSelectArt.SELECT_KIT -> {
                artsRepository.getCountOfKitsByAttrOrBarcode(
                    attrsOrBarcode = params.filterData,
                    isSearchByBarcode = params.isSearchArtByBarcode
                )
            }
            TypeSelectArt.SELECT_ART_BY_ARTS_IDS -> {
                // A null or empty artsIds list short-circuits to ArtNotFoundFailure, so an empty
                // id list never reaches the repository query.
                if (!params.artsIds.isNullOrEmpty()) {
                    artsRepository.getCountOfArtsByIdsAndNameOrAttr(
                        nameOrAttr = params.filterData,
                        ids = params.artsIds,
                        isSearchByBarcode = params.isSearchArtByBarcode
                    )
                } else toLeft(Failure.FeatureFailure.ArtNotFoundFailure)
            }
            else -> {
                // Every type not matched above lands here. getFromTask picks the task-based count,
                // which also receives docIDList and operationType; otherwise the
                // attribute-or-barcode count is used.
                if (params.getFromTask) {
                    getCountOfArtFromTask(params)
                } else {
                    getCountOfArtsByAttrOrBarcode(params)
                }
            }
        }
    }

    private fun getCountOfArtsByAttrOrBarcode(params: GetArtsForChoiceParams): Either<Failure, Int> {
        // kitId only chooses the branch here: a non-null value switches to the in-kit count, but
        // the id itself is not passed to it, unlike in getCountOfArtFromTask.
        return if (params.kitId == null) {
            artsRepository.getCountOfArtsByAttrOrBarcode(
                attrsOrBarcode = params.filterData,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        } else {
            this.artsRepository.getCountOfArtsInKitByAttrOrBarcode(
                attrsOrBarcode = params.filterData,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        }
    }

    private fun getCountOfArtFromTask(params: GetArtsForChoiceParams): Either<Failure, Int> {
        return if (params.kitId == null) {
            this.artsRepository.getCountOfArtsFromTask(
                docIDList = params.docIDList,
                filterValue = params.filterData,
                operationType = params.operationType,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        } else {
            artsRepository.getCountOfArtsInKitFromTask(
                docIDList = params.docIDList,
                filterValue = params.filterData,
                operationType = params.operationType,
                kitId = params.kitId,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        }
    }
}
