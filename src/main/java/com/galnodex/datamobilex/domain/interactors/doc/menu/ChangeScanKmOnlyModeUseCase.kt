/*
 * Saves a template's scan-KM-only flag and then applies the same flag to documents. The template
 * save runs first, and a failure there ends the call, so documents are never updated after a
 * failed template save.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository

/** Сохранение для шаблона признака сканирования только КМ и изменение этого режима в документах. */
class ChangeScanKmOnlyModeUseCase(
  private val templatesRepository: TemplatesRepository,
  private val docsRepository: DocsRepository
) :
  UseCase<None, ChangeScanKmOnlyModeUseCase.Params>() {

  data class Params(
    val templateId: String,
    val isEnabled: Boolean
  )

  override suspend fun run(params: Params): Either<Failure, None> {
    /**
     * An empty templateId skips the template save. The call still reaches the document update
     * below, with the empty id passed as is.
     */
    if (params.templateId.isNotEmpty()) {
      templatesRepository.saveScanKizOnly(params.templateId, params.isEnabled).let {
        when(it) {
          is Either.Left -> return it.a.toLeft()
          is Either.Right -> { /* success */ }
        }
      }
    }
    /**
     * A failure from the document update is returned. A success value is replaced by None.
     */
    return docsRepository.updateIsScanKmOnly(params.templateId, params.isEnabled).let {
      return when(it) {
        is Either.Left -> it.a.toLeft()
        is Either.Right -> None.toRight()
      }
    }
  }
}
