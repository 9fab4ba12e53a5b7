/*
 * Koin definition creating a LoadDataFromFtpUseCase from the Android Application plus five
 * scope-resolved dependencies, each looked up by type with no qualifier.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFtpUseCase

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDataFromFtpUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDataFromFtpUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDataFromFtpUseCase {
        // androidApplication() works only if Koin was started with an Android context registered,
        // and it fails otherwise; the Application goes in the first constructor slot.
        return LoadDataFromFtpUseCase(
            scope.androidApplication(),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null), scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null)
        )
    }
}
