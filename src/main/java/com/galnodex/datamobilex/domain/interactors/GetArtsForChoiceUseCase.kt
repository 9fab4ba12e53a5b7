/*
 * Chooses which ArtsRepository query supplies the Art candidates for a selection list. The choice
 * is made from typeSelectArt, then getFromTask, then kitId. filterData, limit and offset are
 * passed through to every query, so paging is handled by the repository. Each query's Either is
 * returned unchanged. The only failure created here is ArtNotFoundFailure, which is returned when
 * the id list is empty.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.params.GetArtsForChoiceParams

class GetArtsForChoiceUseCase(
    private val repository: ArtsRepository
) : UseCase<List<Art>, GetArtsForChoiceParams>() {

    /**
     * Explicit types are matched first, and every other TypeSelectArt value falls through to the
     * general path in the else branch.
     */
    override suspend fun run(params: GetArtsForChoiceParams): Either<Failure, List<Art>> {
        return when (params.typeSelectArt) {
            TypeSelectArt.TO_PRINT_FROM_DOC -> {
                // Printing from a document uses a name-or-attribute search. Neither
                // isSearchArtByBarcode nor getFromTask is consulted.
                repository.getArtsNotConsideringBarcodes(
                    attrsOrName = params.filterData,
                    limit = params.limit,
                    offset = params.offset
                )
            }
            TypeSelectArt.SELECT_ART_ID -> {
                // Selecting an art id always searches the whole catalog, ignoring getFromTask and
                // kitId.
                repository.getArtsByAttrOrBarcodeEither(
                    attrsOrBarcode = params.filterData,
                    limit = params.limit,
                    offset = params.offset,
                    isSearchByBarcode = params.isSearchArtByBarcode
                )
            }
            TypeSelectArt.SELECT_KIT -> {
                if (params.getFromTask) {
                    // onlyKits = true restricts the task results to kits. The general task path
                    // passes false instead.
                    repository.getArtsFromTask(
                        docIDList = params.docIDList, filterValue = params.filterData,
                        operationType = params.operationType, onlyKits = true,
                        limit = params.limit, offset = params.offset,
                        isSearchByBarcode = params.isSearchArtByBarcode
                    )
                } else {
                    // Outside a task, kits are looked up with a dedicated kit query rather than a
                    // filtered art query.
                    repository.getKitsByAttrOrBarcodeEither(
                        attrsOrBarcode = params.filterData,
                        limit = params.limit,
                        offset = params.offset,
                        isSearchByBarcode = params.isSearchArtByBarcode
                    )
                }
            }
            TypeSelectArt.SELECT_ART_BY_ARTS_IDS -> {
                getArtsByArtsIdsAndNameOrAttr(params)
            }
            else -> {
                // Example: with getFromTask false and kitId null, the search goes to
                // getArtsByAttrOrBarcodeEither. That is the same query SELECT_ART_ID uses.
                if (params.getFromTask) {
                    getArtsFromTask(params)
                } else {
                    getArtsByAttrOrBarcode(params)
                }
            }
        }
    }

    /**
     * A null kitId searches the whole catalog. A non-null kitId switches to the in-kit query.
     */
    private fun getArtsByAttrOrBarcode(params: GetArtsForChoiceParams): Either<Failure, List<Art>> {
        return if (params.kitId == null) {
            repository.getArtsByAttrOrBarcodeEither(
                attrsOrBarcode = params.filterData,
                limit = params.limit,
                offset = params.offset,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        } else {
            repository.getArtsInKitByAttrOrBarcode(
                attrsOrBarcode = params.filterData,
                limit = params.limit,
                offset = params.offset,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        }
    }

    /**
     * A null kitId searches the task documents in docIDList for operationType. Otherwise the
     * search is scoped by kitId through the in-kit task query.
     */
    private fun getArtsFromTask(params: GetArtsForChoiceParams): Either<Failure, List<Art>> {
        return if (params.kitId == null) {
            repository.getArtsFromTask(
                docIDList = params.docIDList,
                filterValue = params.filterData,
                operationType = params.operationType,
                onlyKits = false,
                limit = params.limit,
                offset = params.offset,
                isSearchByBarcode = params.isSearchArtByBarcode
            )
        } else {
            repository.getArtsInKitFromTask(
                filterValue = params.filterData,
                limit = params.limit,
                offset = params.offset,
                isSearchByBarcode = params.isSearchArtByBarcode,
                kitId = params.kitId
            )
        }
    }

    private fun getArtsByArtsIdsAndNameOrAttr(params: GetArtsForChoiceParams): Either<Failure, List<Art>> {
        // A null or empty artsIds returns a failure without querying. The id list itself is the
        // main filter, and filterData narrows it further.
        return if (!params.artsIds.isNullOrEmpty()) {
            if (params.getFromTask) {
                // Arguments are positional here, so their order must match the repository
                // signature.
                repository.getArtsFromTaskByArtIdsAndNameOrAttr(
                    params.docIDList, params.filterData, params.artsIds,
                    params.operationType, false,
                    params.limit, params.offset, params.isSearchArtByBarcode
                )
            } else {
                repository.getArtsByIdsAndNameOrAttr(
                    params.artsIds, params.filterData, params.limit, params.offset,
                    params.isSearchArtByBarcode
                )
            }
        } else {
            // Reports an empty id list the same way as an art that was not found.
            Failure.FeatureFailure.ArtNotFoundFailure.toLeft()
        }
    }
}
