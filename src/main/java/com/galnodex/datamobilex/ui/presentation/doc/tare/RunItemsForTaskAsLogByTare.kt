/*
 * Builds the parameters for the per-tare task items use case from the view model's doc, docInfo
 * and cell plus the given tare. It runs that use case and returns its Either unchanged, so the
 * caller decides how to handle a failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocGetItemsForDoTaskAsLogByTareUseCase

/** Виконання отримання items для завдання по таре */
private suspend fun DocEnterTareViewModelImpl.runItemsForTaskAsLogByTare(
  tare: Cell,
): Either<Failure, DocGetItemsForDoTaskAsLogByTareUseCase.Result> {
  val params = DocGetItemsForDoTaskAsLogByTareUseCase.Params(
    doc = doc, docInfo = docInfo, tare = tare, cellArgs = cell
  )
  return docGetItemsForDoTaskAsLogByTareUseCase.run(params)
}
