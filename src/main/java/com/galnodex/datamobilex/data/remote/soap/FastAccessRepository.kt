/*
 * Contract for fast-access barcode lookups. The custom and doc lookups each come as a nullable
 * String call and as a JSON call returning FastAccessGeneralResult or Failure, while the typical
 * lookup has only the JSON form.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

interface FastAccessRepository {
    suspend fun fastAccessCustom(function: String, barcode: String, fullBarcode: String): String?
    suspend fun fastAccessJsonCustom(
        function: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult>

    /**
     * The doc lookups take a document id, the custom ones a function name, and the typical one
     * only the two barcodes.
     */
    suspend fun fastAccessDoc(docId: String, barcode: String, fullBarcode: String): String?
    suspend fun fastAccessJsonDoc(
        docId: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult>

    suspend fun fastAccessJsonTypical(
        barcode: String,
        fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult>
}
