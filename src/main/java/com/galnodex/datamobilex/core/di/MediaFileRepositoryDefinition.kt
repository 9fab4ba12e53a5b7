package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.data.MediaFileRepository
import com.galnodex.datamobilex.data.MediaFileRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [MediaFileRepository].
 * This singleton repository provides operations with media files.
 *
 * @property injectedContext The context resolved by Koin and passed into this [MediaFileRepository] instance.
 */
internal object MediaFileRepositoryDefinition : Function2<Scope, ParametersHolder, MediaFileRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : MediaFileRepository {
        // Resolves whatever object is registered for Context; whether it is the application or
        // another context is decided where that definition is registered.
        val injectedContext = scope.get<Context>()

        return MediaFileRepositoryImpl(
            context = injectedContext,
        ) as MediaFileRepository
    }
}
