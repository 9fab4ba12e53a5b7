/*
 * Reports whether the exchange-profiles SharedPreferences file still holds any entry, which the
 * caller reads as a sign that migration to settings is needed; the result is always Right.
 */
package com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles

import android.content.Context
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class IsNeedMigrateFromExchangeProfilesToSettingsUseCase(
    private val context: Context
) : UseCase<Boolean, IsNeedMigrateFromExchangeProfilesToSettingsUseCase.Params>() {

    suspend fun run(): Either<Failure, Boolean> = run(Params)

    object Params

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // getSharedPreferences yields empty preferences for a file that was never written, so that
        // case gives false.
        val sp = context.getSharedPreferences(Constants.EXCHANGE_PROFILES_SP_FILE_NAME, Context.MODE_PRIVATE)
        val result = sp.all.isNotEmpty()
        return result.toRight()
    }
}
