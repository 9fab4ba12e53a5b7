/*
 * Produces a DocPackTaskLeftDetailsExistsChecker for Koin, backed by the DocDetailsRepository
 * found in the calling scope. It is a single-dependency factory, and any parameters handed in are
 * ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.DocPackTaskLeftDetailsExistsChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocPackTaskLeftDetailsExistsCheckerFactory : (Scope, ParametersHolder) -> DocPackTaskLeftDetailsExistsChecker {

    /**
     * A new checker is built on every invocation. If the repository has no definition, get throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocPackTaskLeftDetailsExistsChecker {
        return DocPackTaskLeftDetailsExistsChecker(
            scope.get<DocDetailsRepository>()
        )
    }
}
