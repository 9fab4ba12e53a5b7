package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocFormsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает экземпляры репозитория доступа к данным форм документов. */
internal val DocFormsRepositoryFactory: (Scope, ParametersHolder) -> DocFormsRepository = { scope: Scope, _: ParametersHolder ->
    DocFormsRepositoryImpl(databaseSource = scope.get<AppDatabaseSource>())
}
