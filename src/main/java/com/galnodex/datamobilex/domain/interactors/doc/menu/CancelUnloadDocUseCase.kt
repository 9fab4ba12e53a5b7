/*
 * Stops the BPO server when the accounting exchange profile is BPO, and otherwise succeeds at
 * once. The result of the stop call, success or failure, is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository

/** Отмена запуска выгрузки. */
class CancelUnloadDocUseCase(
  private val bpoUnloadArtsRepository: BpoUnloadArtsRepository,
  private val settingsManager: SettingsManager
) :
  UseCase<None, None>() {

  override suspend fun run(params: None): Either<Failure, None> {
    // The exchange type is read on every run, so a profile change applies to the next call.
    return if (settingsManager.exchange().accounting.type == AccountingExchangeType.BPO) {
      bpoUnloadArtsRepository.stopBpoServer()
    } else {
      // Any non-BPO type returns success without calling the repository.
      None.toRight()
    }
  }
}
