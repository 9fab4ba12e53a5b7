/*
 * Creates the NetworkHandler for Koin as a NetworkHandlerImpl built on the Android context.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.platform.NetworkHandler
import com.galnodex.datamobilex.core.platform.NetworkHandlerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkHandlerDefinition : Function2<Scope, ParametersHolder, NetworkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkHandler {
        // androidContext() works only if Koin was started with an Android context, and throws
        // otherwise.
        return NetworkHandlerImpl(scope.androidContext())
    }
}
