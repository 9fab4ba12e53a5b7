/*
 * Contract for reporting a cell scan and receiving either the resulting cells or a Failure.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface CellsRemoteRepository {
    suspend fun OnCellScan(request: OnCellScanRequest): Either<Failure, List<Cell>>
}
