/*
 * Deletes two exchange-profile SharedPreferences files and always reports success. runCatching
 * drops any exception, and the Boolean results of deleteSharedPreferences are discarded. The
 * parameterless run() forwards to run(Params), so callers need not pass the Params object.
 */
package com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles

import android.content.Context
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class DeleteExchangeProfilesPreferencesUseCase(
    private val context: Context
) : UseCase<UseCase.None, DeleteExchangeProfilesPreferencesUseCase.Params>() {

    suspend fun run(): Either<Failure, None> = run(Params)

    object Params

    override suspend fun run(params: Params): Either<Failure, None> {
        // Errors while deleting are ignored.
        kotlin.runCatching {
            context.deleteSharedPreferences(Constants.EXCHANGE_PROFILES_SP_FILE_NAME)
            // If the first deletion throws, this one is skipped, yet the use case still returns
            // Right.
            context.deleteSharedPreferences(Constants.CURRENT_EXCHANGE_PROFILES_SP_FILE_NAME)
        }
        return None.toRight()
    }
}
