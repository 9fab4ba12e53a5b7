package com.galnodex.datamobilex.core.di

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [Gson].
 * This gson using [FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES] naming policy
 * to convert camelCase properties to snake_case in JSON objects.
 */
internal object GsonDefinition : Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(scope: Scope, params: ParametersHolder) : Gson {
        // Each call builds a separate Gson. Example: a property named docKitId is written and read
        // as doc_kit_id.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }
}
