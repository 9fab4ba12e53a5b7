/*
 * Loads the rows for a document filter through two use-case calls in sequence, combines their
 * Either results and passes the outcome to the main thread for display. Details load first, so the
 * first failure ends the chain and is shown as a filter failure. A TareList result is also cached
 * in tareList before it is shown, while a DocDetailsList is only shown. Cancellation and any other
 * exception are reported as separate loading events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase

import java.util.concurrent.CancellationException

/** Загрузка items по фільтру */
private suspend fun DocEnterTareViewModelImpl.loadItemsByFilter(
  filter: DMDocFilters,
) {
  try {
    // When user filters are off, an empty list is passed, so any stored filterValues are ignored.
    val filterValuesParam = if (isUseUserFilters) filterValues else listOf()
    // True only when the operation type's settings enable kit mode and docInfo has no kit yet. For
    // example, ENABLED with a null kitInfo gives true, and ENABLED with an existing kit gives
    // false.
    val createIfNotExist = doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        && docInfo.kitInfo == null

    val tareFilterDetailsEither = loadDocTareFilterDetailsUseCase.run(
      LoadDocTareFilterDetailsUseCase.Params(
        doc = doc, docInfo = docInfo, docDetails = docDetails, filter = filter, filterValues = filterValuesParam,
        taskViewMode = viewMode, docDetailWithoutTareName = docDetailWithoutTareName, createIfNotExist = createIfNotExist,
        cellArgs = cell
      )
    )
    // Інфо по фільтру загружається тільки після успішної загрузки деталей
    val result: Either<Failure, Pair<LoadDocTareFilterDetailsUseCase.Result, LoadDocFilterInfoUseCase.Result>> =
      when (tareFilterDetailsEither) {
        is Either.Left -> Either.Left(tareFilterDetailsEither.a)
        is Either.Right -> {
          val docFilterInfoEither = loadDocFilterInfoUseCase.run(LoadDocFilterInfoUseCase.Params(doc, filter))
          when (docFilterInfoEither) {
            is Either.Left -> Either.Left(docFilterInfoEither.a)
            is Either.Right -> Pair(tareFilterDetailsEither.b, docFilterInfoEither.b).toRight()
          }
        }
      }
    // Exactly one of these two checks matches, because result is either Left or Right.
    if (result is Either.Left) {
      val failure = result.a
      launchOnMain { showFilterFailure(failure) }
    }
    if (result is Either.Right) {
      val (tareFilterDetailsRes, filterInfo) = result.b
      // Оновлюємо таблицю з наборів/тар по фільтру
      when (tareFilterDetailsRes) {
        is LoadDocTareFilterDetailsUseCase.Result.DocDetailsList -> {
          launchOnMain { showDocDetails(tareFilterDetailsRes, filterInfo, filter) }
        }

        is LoadDocTareFilterDetailsUseCase.Result.TareList -> {
          // The cache is assigned on the calling coroutine before the display is launched on main.
          tareList = tareFilterDetailsRes.list
          launchOnMain { showTares(tareFilterDetailsRes, filterInfo, filter) }
        }
      }
    }
  } catch (e: CancellationException) {
    // On the JVM, coroutine cancellation throws this CancellationException type. This catch must
    // come before the general Exception catch, or cancellation would be reported as a failure.
    launchOnMain { sendItemsLoadingCanceled() }
  } catch (e: Exception) {
    // Catches exceptions thrown outright by the use cases or the display setup. Failures returned
    // as Left were already shown through showFilterFailure.
    launchOnMain { sendItemsLoadingFailed(e) }
  }
}
