/*
 * Builds a GetOfflineFileDataUseCase for Koin from seven unqualified dependencies resolved from
 * the given scope: settings, licensing, four document repositories and a marking locator.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.GetOfflineFileDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOfflineFileDataUseCaseFactory :
    Function2<Scope, ParametersHolder, GetOfflineFileDataUseCase> {

    override fun invoke(scope: Scope, params: ParametersHolder): GetOfflineFileDataUseCase {
        // Here the header attributes repository precedes the row attributes repository, the
        // reverse of ClearDocUseCaseFactory. The resulting type is also a constructor dependency
        // of UnloadDocUseCase, so whatever serves this type must resolve before an
        // UnloadDocUseCase can be built.
        return GetOfflineFileDataUseCase(
            scope.get(clazz = SettingsManager::class, null, null),
            scope.get(clazz = LicenseProvider::class, null, null),
            scope.get(clazz = DocsRepository::class, null, null),
            scope.get(clazz = DocDetailsRepository::class, null, null),
            scope.get(clazz = DocFormHeaderAttributesRepository::class, null, null),
            scope.get(clazz = DocFormRowAttributesRepository::class, null, null),
            scope.get(clazz = MarkingLocator::class, null, null),
        )
    }
}
