package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.BpoDriver
import com.galnodex.datamobilex.common.helpers.BpoDriverImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [BpoDriver].
 * A new driver for bpo interactions is built on each request.
 */
internal object BpoDriverDefinition : Function2<Scope, ParametersHolder, BpoDriver> {
    override fun invoke(scope: Scope, params: ParametersHolder) : BpoDriver {
        // Needs nothing from the scope or params; each invoke returns a new BpoDriverImpl typed as
        // BpoDriver.
        return BpoDriverImpl() as BpoDriver
    }
}
