/*
 * Returns completed documents from the repository. When accounting exchange is ONLINE and the app
 * is in offline mode, it instead returns an empty list without querying.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocsRepository

class GetCompletedDocsForUnloadUseCase(
  private val settingsManager: SettingsManager,
  private val docsRepository: DocsRepository
) : UseCase<List<Doc>, GetCompletedDocsForUnloadUseCase.Params>() {

  override suspend fun run(params: Params): Either<Failure, List<Doc>> {
    val emptyListResult = toRight(emptyList<Doc>())
    val accountingExchangeType = settingsManager.exchange().accounting.type

    // Both conditions must hold to skip the query. An ONLINE exchange with offline mode off, or
    // any other exchange type, still reads the repository.
    return if (accountingExchangeType == AccountingExchangeType.ONLINE && settingsManager.app().isOfflineMode) {
      emptyListResult
    } else {
      docsRepository.getDocsByStatus(DocState.DocStatus.COMPLETED, false)
    }
  }

  /**
   * Params carries no data and only fills the UseCase type parameter.
   */
  class Params
}
