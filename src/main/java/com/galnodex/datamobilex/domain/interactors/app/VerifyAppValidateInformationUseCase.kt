/*
 * Checks that the device clock is not earlier than the last saved verification timestamp. It
 * returns Right(true) when the clock is consistent and SystemTimeNotCorrect otherwise; it never
 * returns Right(false).
 */
package com.galnodex.datamobilex.domain.interactors.app

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class VerifyAppValidateInformationUseCase(
    private val settingsManager: SettingsManager
) : UseCase<Boolean, VerifyAppValidateInformationUseCase.Params>() {

    object Params

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    override suspend fun run(params: Params): Either<Failure, Boolean> = checkTimestamp()

    private fun checkTimestamp(): Either<Failure, Boolean> {
        // A missing timestamp counts as 0 and always passes. For example, a stored 1000 passes
        // when the current time is 1000 or later and fails when it is 999.
        return (settingsManager.app().applicationVerifyTimestamp ?: 0L).let {
            if (it <= timestampInSeconds()) {
                true.toRight()
            } else {
                Failure.MainFailure.SystemTimeNotCorrect.toLeft()
            }
        }
    }

}
