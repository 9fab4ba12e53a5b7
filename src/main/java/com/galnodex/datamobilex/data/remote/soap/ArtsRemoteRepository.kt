/*
 * Contract for looking up articles by barcode; it gives either a Failure or the matching list.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface ArtsRemoteRepository {
    suspend fun getArtsByBarcode(barcode: String): Either<Failure, List<Art>>
}
