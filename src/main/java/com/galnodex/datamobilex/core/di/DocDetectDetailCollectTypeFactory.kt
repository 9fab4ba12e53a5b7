/*
 * Koin definition for DocDetectDetailCollectTypeUseCase. Its constructor takes no arguments, so
 * neither the scope nor the parameters are read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetectDetailCollectTypeFactory : Function2<Scope, ParametersHolder, DocDetectDetailCollectTypeUseCase> {
    /**
     * A new instance is returned on each invoke.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetectDetailCollectTypeUseCase =
        DocDetectDetailCollectTypeUseCase()

}
