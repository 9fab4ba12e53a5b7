/*
 * Pages the arts under a parent art id, optionally narrowed by attribute text or barcode, and
 * pairs each page from ArtsRepository with a total count. A repository failure for the page is
 * passed back unchanged, and no count is queried in that case.
 */
package com.galnodex.datamobilex.datasource.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult

class ArtsByParentIdDataSource(
    private val artsRepository: ArtsRepository,
    private val attrOrBarcode: String?,
    private val artId: String,
    private val isSearchArtByBarcode: Boolean,
) : BasePagingSource<Art>() {

    override suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<Art>> {
        // Declared inside loadPage, so this delegate is new on every call: the count is queried
        // once per successful page, never on failure, and a failed count becomes 0.
        val totalSize: Int by lazy {
            artsRepository
                .getTotalCountByParentIdAndAttrOrBarcode(artId, attrOrBarcode, isSearchArtByBarcode)
                .getOrElse(0)
        }

        val artsEither = artsRepository.getArtsByParentIdEither(
            attrsOrBarcode = attrOrBarcode.orEmpty(),
            parentId = artId,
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
