/*
 * Builds a CheckSnPartIsValidUseCase by resolving its two checking use cases and the SnRepository
 * from a Koin scope, then passing them to the constructor by name.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnDateByMaskUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckExpirationDateByLimitUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckSnPartIsValidUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckSnPartIsValidUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckSnPartIsValidUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckSnPartIsValidUseCase {
        // Each scope.get call throws if its type has no Koin definition, so all three must be
        // registered. The caller's parameters are never read.
        val checkSnDateByMaskUseCase = scope.get<CheckSnDateByMaskUseCase>()
        val checkExpirationDateByLimitUseCase = scope.get<CheckExpirationDateByLimitUseCase>()
        val snRepository = scope.get<SnRepository>()
        return CheckSnPartIsValidUseCase(
            checkSnDateByMaskUseCase = checkSnDateByMaskUseCase,
            checkExpirationDateByLimitUseCase = checkExpirationDateByLimitUseCase,
            snRepository = snRepository,
        )
    }
}
