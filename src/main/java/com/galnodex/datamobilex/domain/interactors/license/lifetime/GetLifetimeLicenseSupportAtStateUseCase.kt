package com.galnodex.datamobilex.domain.interactors.license.lifetime

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import java.util.concurrent.TimeUnit

/**
 * Tells how near the support of a lifetime licence is to its end, so the user can be warned a
 * month and a week before and once it has ended. A warning the user asked not to see again (the
 * do-not-remind flags of the licence settings) is not returned.
 */
class GetLifetimeLicenseSupportAtStateUseCase(
    private val settingsManager: SettingsManager,
) : UseCase<GetLifetimeLicenseSupportAtStateUseCase.Result, GetLifetimeLicenseSupportAtStateUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val licenseSettings = settingsManager.license()
        val leftMillis = params.supportExpiredAtMillis - System.currentTimeMillis()
        val result = when {
            leftMillis <= 0 ->
                if (licenseSettings.doNotRemindLicenseSupportExpired) Result.Actual
                else Result.AlreadyExpired

            leftMillis <= TimeUnit.DAYS.toMillis(DAYS_IN_WEEK) ->
                if (licenseSettings.doNotRemindLicenseSupportByWeek) Result.Actual
                else Result.ExpireAfterWeek

            leftMillis <= TimeUnit.DAYS.toMillis(DAYS_IN_MONTH) ->
                if (licenseSettings.doNotRemindLicenseSupportByMonth) Result.Actual
                else Result.ExpireAfterMonth

            else -> Result.Actual
        }
        return Either.Right(result)
    }

    /**
     * @param supportExpiredAtMillis end of the licence support, in milliseconds
     */
    data class Params(val supportExpiredAtMillis: Long)

    sealed class Result {
        /** Support has already ended. */
        object AlreadyExpired : Result()

        /** Support ends within a week. */
        object ExpireAfterWeek : Result()

        /** Support ends within a month. */
        object ExpireAfterMonth : Result()

        /** Nothing to warn about. */
        object Actual : Result()
    }

    private companion object {
        const val DAYS_IN_WEEK = 7L
        const val DAYS_IN_MONTH = 30L
    }
}
