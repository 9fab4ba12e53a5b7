/*
 * Creates the FormsRepository implementation over the app database source, so callers depend only
 * on the interface.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.data.db.FormsRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val FormsRepositoryFactory: Scope.(params: ParametersHolder) -> FormsRepository =
    {
        FormsRepositoryImpl(databaseSource = get<AppDatabaseSource>())
    }
