/*
 * Supplies a SessionRepository to Koin without reading either the scope or the call parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.settings.SessionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for building [SessionRepository] which
 * has no constructor dependencies.
 */
internal object SessionRepositoryDefinition : Function2<Scope, ParametersHolder, SessionRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : SessionRepository {
        // Each invocation returns a fresh instance, and any sharing comes only from how the
        // definition is registered.
        return SessionRepository()
    }
}
