/*
 * Assembles SaveTemplatesFromRemoteUseCase for Koin from four database repositories taken from the
 * scope: templates, template roles, doc views and doc labels.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.template.SaveTemplatesFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveTemplatesFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveTemplatesFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveTemplatesFromRemoteUseCase {
        // Repositories are passed positionally in the constructor's order, templates first and
        // labels last; any one of them missing from Koin stops the whole construction.
        return SaveTemplatesFromRemoteUseCase(scope.get(TemplatesRepository::class, null, null), scope.get(TemplateRolesRepository::class, null, null), scope.get(DocViewsRepository::class, null, null), scope.get(DocLabelsRepository::class, null, null))
    }
}
