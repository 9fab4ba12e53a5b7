/*
 * Loads log entries for a box or pack barcode within one document. All inputs are fixed at
 * construction, so exec takes no arguments.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.LogEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetLogsByBoxPackInteractor(
    private val docId: String,
    private val barcodeArgs: BarcodeArgs,
    private val operationType: OperationType,
    private val docDetailsRepository: DocDetailsRepository
) : NewBaseInteractor() {

    suspend fun exec(): Either<Failure, List<LogEntity>> {
        // The query runs on the IO dispatcher, with the job from NewBaseInteractor as its parent,
        // so cancelling that job cancels the query; only fullBarcode is taken from barcodeArgs.
        return withContext(Dispatchers.IO + job) {
            docDetailsRepository.getLogsByBoxPack(
                docId,
                barcodeArgs.fullBarcode,
                operationType
            )
        }
    }

}
