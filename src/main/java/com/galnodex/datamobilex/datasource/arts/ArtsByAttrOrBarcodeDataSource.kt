/*
 * Pages arts that match an attribute text or a barcode through ArtsRepository, and returns each
 * page with one total count for the whole query. loadPage fetches the rows for the given offset
 * and limit. Only when that succeeds is the total read, and it is then cached for the life of this
 * source.
 */
package com.galnodex.datamobilex.datasource.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult

class ArtsByAttrOrBarcodeDataSource(
    private val artsRepository: ArtsRepository,
    private val attrOrBarcode: String?,
    private val isWithoutArtChars: Boolean,
    private val isSearchArtByBarcode: Boolean,
) : BasePagingSource<Art>() {

    /**
     * Computed on first access and reused for every later page of this instance; a failed count
     * query yields 0 rather than an error.
     */
    private val totalSize: Int by lazy {
        artsRepository
            .getTotalCountByAttrOrBarcodeAndParent(attrOrBarcode.orEmpty(), isWithoutArtChars,  isSearchArtByBarcode)
            .getOrElse(0)
    }

    override suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<Art>> {

        val artsEither = artsRepository.getArtsByAttrOrBarcodeAndParent(
                attrsOrBarcode = attrOrBarcode,
                isWithoutArtChars = isWithoutArtChars,
                isSearchByBarcode = isSearchArtByBarcode,
                limit = limit,
                offset = offset
            )

        return when (artsEither) {
            is Either.Left -> Either.Left(artsEither.a)
            is Either.Right -> {
                Either.Right(
                    PagingResult(artsEither.b, totalSize)
                )
            }
        }
    }
}
