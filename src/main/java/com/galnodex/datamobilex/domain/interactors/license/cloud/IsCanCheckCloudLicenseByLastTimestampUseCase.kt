/*
 * Decides whether a new cloud license check is due by comparing the time elapsed since the
 * session's last check with the interval set in the build info.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SessionProvider

class IsCanCheckCloudLicenseByLastTimestampUseCase(
    private val sessionProvider: SessionProvider,
    private val appBuildInfo: AppBuildInfo
) : UseCase<Boolean, IsCanCheckCloudLicenseByLastTimestampUseCase.Params>() {

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    // Таймаут и отметка последней проверки хранятся в секундах
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val betweenChecksMillis = appBuildInfo.cloudBetweenCheckTimeout * 1000L
        // A null timestamp counts as zero, so with no recorded check the elapsed time spans the
        // whole epoch and a check is allowed.
        val last = (sessionProvider.cloudLastCheckTimestamp ?: 0L) * 1000L
        // Equality counts as due: with a 60-second timeout, exactly 60000 ms elapsed returns true.
        return toRight(System.currentTimeMillis() - last >= betweenChecksMillis)
    }

    /**
     * Параметры для метода запуска UseCase.
     *
     * @constructor Конструктор параметров запуска UseCase, в данном случае пустой.
     */
    object Params
}
