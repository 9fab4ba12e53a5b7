/*
 * Saves an in-memory list of barcode template entities and returns how many were processed. With
 * isNew set, run first clears the repository and returns any removal failure as a Left. Each item
 * is then inserted directly. Without isNew, each item goes through updateOrInsert so that existing
 * rows are updated. The optional listener receives the running count after every second item.
 */
package com.galnodex.datamobilex.domain.interactors.barcode.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

class SaveBarcodeTemplatesFromRemoteUseCase(
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
) : UseCase<Int, SaveBarcodeTemplatesFromRemoteUseCase.Params>() {

    data class Params(
        val barcodeTemplates: List<BarcodeTemplateEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null
    )

    /**
     * The return inside ifLeft exits run itself, so after a failed clear saveBarcodeTemplates is
     * never called.
     */
    override suspend fun run(params: Params): Either<Failure, Int> = if (params.isNew) { // clear previously data if it is new data
        barcodeTemplatesRepository.removeAll().fold(
            ifLeft = { failure -> return failure.toLeft() }, ifRight = {}
        )
        saveBarcodeTemplates(params)
    } else saveBarcodeTemplates(params)

    private fun saveBarcodeTemplates(params: Params): Either<Failure, Int> {
        var itemCount = 0
        params.barcodeTemplates.forEach { item ->
            if (params.isNew)
                // Plain insert is used only on the path where the table was just cleared.
                barcodeTemplatesRepository.insert(barcodeTemplateEntity = item)
            else barcodeTemplatesRepository.updateOrInsert(barcodeTemplateEntity = item)
            // Every item is counted whatever insert or updateOrInsert produced; for 5 templates
            // progress is reported at 2 and 4, and 5 is returned.
            itemCount++

            params.listener?.let { listener ->
                if (itemCount % 2 == 0)
                    listener.onBookProgressChanged(
                        book = LoadDataListener.Book.BarcodeTemplates,
                        qtyLoaded = itemCount
                    )
            }

            RemoteToEntityStepResult(false)
        }
        // An empty list returns 0 without any listener call.
        return itemCount.toRight()
    }
}
