/*
 * Builds a DocumentsViewModelImpl for Koin from one caller-supplied DocumentsParams and 37
 * dependencies taken from the resolving scope: repositories, managers, providers, a logger and
 * document use cases. Control is straight-line: the parameter is read first, each dependency is
 * resolved into a named local, and all 38 values are then handed positionally to the constructor.
 * The object keeps no state between calls, so each invoke constructs a new view model.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.DeleteAllOnTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetDocByOutIdUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetTemplateByIdUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ContinueDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DocumentsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsByTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.GetDocCountForEveryStateUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Declared as a function from scope and parameter holder to the view model, which matches the
 * shape of a Koin definition, so the object itself can serve as that definition lambda.
 */
internal object DocumentsViewModelDefinition : (Scope, ParametersHolder) -> DocumentsViewModel {
    /**
     * The parameter holder is read only at index 0; any further parameters the caller passes are
     * ignored.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocumentsViewModel {
        // Dependencies are resolved in this order; it differs from the constructor argument order.
        val params: DocumentsParams = parametersHolder.elementAt(0, DocumentsParams::class)
        // Each get throws when the scope has no definition for the type, which aborts
        // construction. Dependencies resolved on earlier lines stay resolved, so any that are
        // created on first request are created in the order of these lines.
        val docsRepository = scope.get<DocsRepository>()
        val docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>()
        val templateFiltersRepository = scope.get<TemplateFiltersRepository>()
        val settingsManager = scope.get<SettingsManager>()
        val getTemplateByIdUseCase = scope.get<GetTemplateByIdUseCase>()
        val deleteAllOnTemplateUseCase = scope.get<DeleteAllOnTemplateUseCase>()
        val createNewDocUseCase = scope.get<CreateNewDocUseCase>()
        val getDocByOutIdUseCase = scope.get<GetDocByOutIdUseCase>()
        val licenseProvider = scope.get<LicenseProvider>()
        val logger = scope.get<Logger>()
        val performOpenDocUseCase = scope.get<PerformOpenDocUseCase>()
        val documentsBarcodeScanUseCase = scope.get<DocumentsBarcodeScanUseCase>()
        val getDocByBarcodeUseCase = scope.get<GetDocByBarcodeUseCase>()
        val reauthorizationUserUseCase = scope.get<ReauthorizationUserUseCase>()
        val unloadDocUseCase = scope.get<UnloadDocUseCase>()
        val bpoUnloadArtsRepository = scope.get<BpoUnloadArtsRepository>()
        val continueDocUseCase = scope.get<ContinueDocUseCase>()
        val calculatePrintQtyUseCase = scope.get<CalculatePrintQtyUseCase>()
        val setDocLocalUseCase = scope.get<SetDocLocalUseCase>()
        val synchronizeDocUseCase = scope.get<SynchronizeDocUseCase>()
        val clearDocUseCase = scope.get<ClearDocUseCase>()
        val deleteDocUseCase = scope.get<DeleteDocUseCase>()
        val setDocPinnedUseCase = scope.get<SetDocPinnedUseCase>()
        val makeDocOfflineUseCase = scope.get<MakeDocOfflineUseCase>()
        val getCompletedDocsByTemplateUseCase = scope.get<GetCompletedDocsByTemplateUseCase>()
        val changeLocalDocStatusUseCase = scope.get<ChangeLocalDocStatusUseCase>()
        // This is resolved before scanManager but passed after it: the constructor takes
        // scanManager as the 27th argument and this use case as the 28th.
        val getBarcodeImageUseCase = scope.get<GetBarcodeImageUseCase>()
        val scanManager = scope.get<ScanManager>()
        val docsLoader = scope.get<DocsLoader>()
        val userRightsProvider = scope.get<UserRightsProvider>()
        // This is resolved before unloadUpdatedArtsUseCase but passed after it: it is the 32nd
        // constructor argument, and the unload use case is the 31st.
        val checkCloudSystemDataAndUnloadIfNeedUseCase = scope.get<CheckCloudSystemDataAndUnloadIfNeedUseCase>()
        val unloadUpdatedArtsUseCase = scope.get<UnloadUpdatedArtsUseCase>()
        val getFormTitlesMapUseCase = scope.get<GetFormTitlesMapUseCase>()
        val setRemoteDocStatusUseCase = scope.get<SetRemoteDocStatusUseCase>()
        val getDocCountForEveryStateUseCase = scope.get<GetDocCountForEveryStateUseCase>()
        val docFormsRepository = scope.get<DocFormsRepository>()
        // This is resolved last and passed last, directly after params.
        val docDetailsForPrintDocArtsGetter = scope.get<DocDetailsForPrintDocArtsGetter>()
        // Arguments are positional, so adding or removing a constructor parameter means updating
        // this list and the matching get above. The compiler flags a misplaced argument only when
        // the two positions have different types, so keep each local in the slot whose name it
        // carries.
        return DocumentsViewModelImpl(
            docsRepository,
            docFormHeaderAttributesRepository,
            templateFiltersRepository,
            settingsManager,
            getTemplateByIdUseCase,
            deleteAllOnTemplateUseCase,
            createNewDocUseCase,
            getDocByOutIdUseCase,
            licenseProvider,
            logger,
            performOpenDocUseCase,
            documentsBarcodeScanUseCase,
            getDocByBarcodeUseCase,
            reauthorizationUserUseCase,
            unloadDocUseCase,
            bpoUnloadArtsRepository,
            continueDocUseCase,
            calculatePrintQtyUseCase,
            setDocLocalUseCase,
            synchronizeDocUseCase,
            clearDocUseCase,
            deleteDocUseCase,
            setDocPinnedUseCase,
            makeDocOfflineUseCase,
            getCompletedDocsByTemplateUseCase,
            changeLocalDocStatusUseCase,
            scanManager,
            getBarcodeImageUseCase,
            docsLoader,
            userRightsProvider,
            unloadUpdatedArtsUseCase,
            checkCloudSystemDataAndUnloadIfNeedUseCase,
            getFormTitlesMapUseCase,
            setRemoteDocStatusUseCase,
            getDocCountForEveryStateUseCase,
            docFormsRepository,
            params,
            docDetailsForPrintDocArtsGetter,
        )
    }
}
