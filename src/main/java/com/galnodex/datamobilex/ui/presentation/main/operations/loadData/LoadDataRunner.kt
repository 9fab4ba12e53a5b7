/*
 * Runs one data load inside the view model. It picks a use case by the configured accounting
 * exchange type and passes the view model itself, or a BPO listener, into the parameters. On
 * success it may rebuild the remote service before finishing. Failures from either the load or the
 * rebuild go to reportLoadFailure, while cancellation and thrown exceptions go to separate
 * handlers.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromBpoUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFtpUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromYandexDiskUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataResult
import java.util.concurrent.CancellationException

// Loads data from the configured exchange source and reports the outcome on the main thread.
internal suspend fun LoadDataViewModelImpl.runLoadData(doBackAfterFinishInMillis: Long?) = try {
    // Kept apart from the Either chain so finishLoading still receives the loaded result after the
    // rebuild step replaces the Either value.
    var loadDataResult: LoadDataResult? = null
    val loadDataEither = when (settingsManager.exchange().accounting.type) {
        AccountingExchangeType.ONLINE -> loadDataFromRemoteUseCase.run(LoadDataFromRemoteUseCase.Params(this, emptyList()))
        AccountingExchangeType.LOCAL -> loadDataFromFilesUseCase.run(LoadDataFromFilesUseCase.Params(this, emptyList()))
        AccountingExchangeType.FTP -> loadDataFromFtpUseCase.run(LoadDataFromFtpUseCase.Params(false, this, emptyList()))
        AccountingExchangeType.YA_DISK -> loadDataFromYandexDiskUseCase.run(LoadDataFromYandexDiskUseCase.Params(this, emptyList()))
        AccountingExchangeType.BPO -> loadDataFromBpoUseCase.run(LoadDataFromBpoUseCase.Params(this.BpoLoadEventListener()))
    }

    val result = when (loadDataEither) {
        is Either.Left -> Either.Left(loadDataEither.a)
        is Either.Right -> {
            loadDataResult = loadDataEither.b
            // The rebuild decision depends on whether the load also brought settings, and a Left
            // from rebuildRemoteService turns a successful load into a failure.
            if (isNeedRebuildRemoteService(loadDataEither.b.isSettingsWasLoaded)) {
                rebuildRemoteService()
            } else {
                UseCase.None.toRight()
            }
        }
    }

    when (result) {
        is Either.Left -> withMain { reportLoadFailure(result.a) }
        is Either.Right -> withMain { finishLoading(loadDataResult, doBackAfterFinishInMillis) }
    }
} catch (ex: CancellationException) {
    // Cancellation is caught before the generic Exception handler because it is itself an
    // Exception subtype and would otherwise be reported as an error.
    launchOnMain { cancelLoading() }
} catch (ex: Exception) {
    ex.printStackTrace()
    launchOnMain { reportLoadException(ex) }
}
