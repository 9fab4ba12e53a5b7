/*
 * Serves pages of clients that match a name or barcode from ClientsRepository. Each loadPage call
 * fetches one slice and pairs it with a total count, which is computed once per source instance.
 */
package com.galnodex.datamobilex.datasource.clients

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.ClientEntity

class ClientsByNameOrBarcodeDataSource(
    private val clientsRepository: ClientsRepository,
    private val nameOrBarcode: String?
) : BasePagingSource<ClientEntity>() {
    /**
     * Total size of clients by this filter.
     */
    private val totalSize: Int by lazy {
        // Runs only on the first successful page and is then cached; a count failure becomes 0
        // instead of an error.
        clientsRepository.getTotalCountByNameOrBarcode(nameOrBarcode.orEmpty()).getOrElse(0)
    }

    /**
     * Load page from repository.
     * @param offset - data offset.
     * @param limit - data limit.
     */
    override suspend fun loadPage(
        offset: Int,
        limit: Int
    ): Either<Failure, PagingResult<ClientEntity>> {
        // The repository takes limit before offset, the reverse of loadPage's order; a null query
        // is sent as empty.
        return clientsRepository.getListByNameOrBarcode(nameOrBarcode.orEmpty(), limit, offset).let {
            // Left is rebuilt only to change the success type to PagingResult.
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> Either.Right(PagingResult(it.b, totalSize))
            }
        }
    }
}
