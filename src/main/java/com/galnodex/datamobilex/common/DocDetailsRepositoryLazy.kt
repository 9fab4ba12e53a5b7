/*
 * Holds what is needed to fetch a DocDetailsRepository from Koin later; calling it, for example
 * from a lazy delegate, performs the lookup.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [DocDetailsRepository] */
class DocDetailsRepositoryLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> DocDetailsRepository {
    /**
     * Asks the scope tied to the Android component, not a global reference, so the result follows
     * whatever that component's scope provides for the type.
     */
    override fun invoke(): DocDetailsRepository = thisInject.getKoinScope()
        .get(DocDetailsRepository::class, qualifier, parameters)
}
