/*
 * Koin definition that builds LoadDocsFromFileUseCase from eleven dependencies: local storage,
 * settings, licensing, several document and form repositories, and two other document use cases.
 * Each is resolved into a typed local from the scope with no qualifier, and the locals are then
 * handed to the constructor in its own order. The ParametersHolder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.doc.DeleteLocalDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocsFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDocsFromFileUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDocsFromFileUseCase {
        // Dependencies are resolved in this order, which differs from the constructor's argument order
        val localStorageRepository: LocalStorageRepository = scope.get(qualifier = null, parameters = null)
        val docsRepository: DocsRepository = scope.get(qualifier = null, parameters = null)
        // settingsManager and licenseProvider are fetched third and fourth but passed eighth and
        // ninth; since each lookup is keyed by the local's type, only the constructor call below
        // fixes positions.
        val settingsManager: SettingsManager = scope.get(qualifier = null, parameters = null)
        val licenseProvider: LicenseProvider = scope.get(qualifier = null, parameters = null)
        val docFormsRepository: DocFormsRepository = scope.get(qualifier = null, parameters = null)
        val headerAttributesRepository: DocFormHeaderAttributesRepository =
            scope.get(qualifier = null, parameters = null)
        val rowAttributesRepository: DocFormRowAttributesRepository = scope.get(qualifier = null, parameters = null)
        val docDetailsRepository: DocDetailsRepository = scope.get(qualifier = null, parameters = null)
        val egaisArtsRepository: EgaisArtsRepository = scope.get(qualifier = null, parameters = null)
        // Both use cases come from their own Koin definitions, so resolving them runs those
        // definitions, and any dependencies they pull, before this use case is created.
        val docInsertTaskUseCase: DocInsertTaskUseCase = scope.get(qualifier = null, parameters = null)
        val deleteLocalDocUseCase: DeleteLocalDocUseCase = scope.get(qualifier = null, parameters = null)
        // All eleven locals have distinct declared types, so a misplaced argument here is normally
        // caught by the compiler rather than passed silently.
        return LoadDocsFromFileUseCase(
            localStorageRepository,
            docsRepository,
            docFormsRepository,
            headerAttributesRepository,
            rowAttributesRepository,
            docDetailsRepository,
            egaisArtsRepository,
            settingsManager,
            licenseProvider,
            docInsertTaskUseCase,
            deleteLocalDocUseCase
        )
    }
}
