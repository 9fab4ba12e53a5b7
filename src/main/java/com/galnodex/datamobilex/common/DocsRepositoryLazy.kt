/*
 * Wraps a deferred Koin lookup of DocsRepository behind a plain function type, letting callers
 * build it early and resolve the dependency only on first use.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.data.db.DocsRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [DocsRepository] */
class DocsRepositoryLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> DocsRepository {
    /**
     * The lookup runs on every invocation; reuse of one result depends on the caller, such as a
     * lazy delegate, holding it.
     */
    override fun invoke(): DocsRepository = thisInject.getKoinScope()
        .get(DocsRepository::class, qualifier, parameters)
}
