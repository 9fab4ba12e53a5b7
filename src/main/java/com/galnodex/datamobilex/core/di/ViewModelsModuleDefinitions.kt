/*
 * Registers the app's screen and widget view models with a Koin module, one call per type, each
 * paired with a separately defined construction function. The object is itself a function from
 * Module to Unit, so its invoke body runs whenever that function is applied to a module, and it
 * adds every definition to that module in turn. Nothing is built during registration. Koin stores
 * the definitions and calls one only when a view model of that type is requested.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.form.formvalues.AdditionalFormValuesViewModel
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtViewModel
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cell.DocEnterCellViewModel
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModel
import com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtViewModel
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.dm.DocEgaisEnterDmViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.ean.DocEgaisEnterEanViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.DocFilterSetupViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormViewModel
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse.ChoiceWarehouseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.ean.DocMarkingEnterEanViewModel
import com.galnodex.datamobilex.ui.presentation.doc.marking.kiz.DocMarkingEnterKizViewModel
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackViewModel
import com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack.DocSelectiveCheckPackViewModel
import com.galnodex.datamobilex.ui.presentation.doc.sn.DocEnterSnViewModel
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareViewModel
import com.galnodex.datamobilex.ui.presentation.license.LicenseWarningViewModel
import com.galnodex.datamobilex.ui.presentation.main.MainViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.BooksViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.AttributesViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.clients.ClientsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.templates.TemplatesBookViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.units.UnitsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.warehouses.WarehousesViewModel
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.OperationsViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.scanner.ScannerViewModel
import com.galnodex.datamobilex.ui.presentation.main.other.OtherViewModel
import com.galnodex.datamobilex.ui.presentation.main.other.feedback.FeedbackViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterViewModel
import com.galnodex.datamobilex.ui.presentation.settings.app_profiles.SettingsAppProfilesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.SettingsBarcodeTemplatesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations.SettingsDashboardSetupFavoriteOperationsBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseViewModel
import com.galnodex.datamobilex.ui.presentation.settings.docFields.SettingsDocViewListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting.AccountingExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.update.AppUpdateExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.fastaccess.SettingsFastAccessViewModel
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentViewModel
import com.galnodex.datamobilex.ui.presentation.settings.general.screen.SettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc.SettingsDocHotkeysViewModel
import com.galnodex.datamobilex.ui.presentation.settings.language.SettingsLanguageViewModel
import com.galnodex.datamobilex.ui.presentation.settings.remapKeys.SettingsRemapKeysViewModel
import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerViewModel
import com.galnodex.datamobilex.ui.presentation.splash.SplashViewModel
import com.galnodex.datamobilex.ui.presentation.auth.cloud.account.CloudAccountViewModel
import com.galnodex.datamobilex.ui.presentation.auth.cloud.promo.PromoLicenseViewModel
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomeScreenViewModel
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.new_.NewDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.quickAction.QuickActionsWidgetViewModel

import org.koin.core.module.Module
import org.koin.androidx.viewmodel.dsl.viewModel

/**
 * Registers every view model in the root scope through its definition file.
 */
internal object ViewModelsModuleDefinitions : Function1<Module, Unit> {
    /**
     * Applying the object to a module runs this body once and adds 87 view model definitions.
     * Applying it to the same module again would register each type a second time under the same
     * key, and what Koin does then depends on its override setting. Function1<Module, Unit> and
     * Module.() -> Unit share one function type shape, so Kotlin accepts the object where either
     * is expected.
     */
    override operator fun invoke(module: Module) {
        // Each call uses Koin's viewModel DSL, so the type argument must be a ViewModel subclass.
        // No qualifier is passed, so the type alone is the key that callers resolve by. The
        // definition argument is a Koin Definition for that type: a function on a Scope that
        // receives the ParametersHolder built from any parametersOf values the caller supplies.
        // Whether those values are read depends on the definition object.
        module.viewModel<TemplateDetailsViewModel>(definition = TemplateDetailsViewModelDefinition)
        // SplashViewModel is registered with its constructor arguments in splashModule.
        module.viewModel<WelcomeScreenViewModel>(definition = WelcomeScreenViewModelDefinition)
        // Registration is lazy, so the order of these calls does not decide which view model is
        // constructed first. A definition runs only when its type is requested, and any dependency
        // it needs only has to be registered in the loaded modules by that time.
        module.viewModel<SettingsContentViewModel>(definition = SettingsContentViewModelDefinition)
        module.viewModel<AdditionalFormValuesViewModel>(definition = AdditionalFormValuesViewModelDefinition)
        module.viewModel<SettingsViewModel>(definition = SettingsViewModelDefinition)
        // The barcode template list and its edit screen are registered as separate types. Each
        // therefore gets its own instance and shares no state through Koin, unless their
        // definitions fetch a common dependency.
        module.viewModel<SettingsBarcodeTemplatesViewModel>(definition = SettingsBarcodeTemplatesViewModelDefinition)
        module.viewModel<SettingsEditBarcodeTemplateViewModel>(definition = SettingsEditBarcodeTemplateViewModelDefinition)
        // Definition objects here carry differing suffixes such as Provider, Factory or Creator.
        // The call treats them all the same way, so each only has to have the Definition function
        // type for the view model named in the type argument.
        module.viewModel<SettingsScannerViewModel>(definition = SettingsScannerViewModelProvider)
        module.viewModel<SettingsFastAccessViewModel>(definition = SettingsFastAccessViewModelFactory)
        module.viewModel<SettingsHotkeyListViewModel>(definition = SettingsHotkeyListViewModelDefinition)
        module.viewModel<SettingsDocHotkeysViewModel>(definition = SettingsDocHotkeysViewModelDefinition)
        module.viewModel<SettingsDocViewListViewModel>(definition = SettingsDocViewListViewModelDefinition)
        module.viewModel<SettingsRemapKeysViewModel>(definition = SettingsRemapKeysViewModelDefinition)
        // The three exchange settings view models come from separate packages under
        // settings.exchange. SettingsImportExportViewModel from the parent package is registered
        // further down, after OtherViewModel, so the order of this list does not follow package
        // order.
        module.viewModel<AccountingExchangeSettingsViewModel>(definition = AccountingExchangeSettingsViewModelDefinition)
        module.viewModel<SystemDataExchangeSettingsViewModel>(definition = SystemDataExchangeSettingsViewModelDefinition)
        module.viewModel<AppUpdateExchangeSettingsViewModel>(definition = AppUpdateExchangeSettingsViewModelDefinition)
        module.viewModel<SettingsLanguageViewModel>(definition = SettingsLanguageViewModelDefinition)
        module.viewModel<SettingsAppProfilesViewModel>(definition = SettingsAppProfilesViewModelDefinition)
        // LoadDataViewModel is registered with its constructor arguments in loadDataModule.
        // SignInViewModel is registered with its constructor arguments in signInModule.
        // MainViewModel is registered with its constructor arguments in mainModule.
        module.viewModel<BooksViewModel>(definition = BooksViewModelDefinition)
        // The books view models are registered from here: cells, warehouses, clients, units and
        // templates. DocCancelRowsViewModel and SelectRowsToCancelViewModel sit between them,
        // although they come from the doc package.
        module.viewModel<CellsViewModel>(definition = CellsViewModelDefinition)
        module.viewModel<DocCancelRowsViewModel>(definition = DocCancelRowsViewModelDefinition)
        module.viewModel<SelectRowsToCancelViewModel>(definition = SelectRowsToCancelViewModelDefinition)
        module.viewModel<WarehousesViewModel>(definition = WarehousesViewModelDefinition)
        module.viewModel<ClientsViewModel>(definition = ClientsViewModelDefinition)
        module.viewModel<UnitsViewModel>(definition = UnitsViewModelDefinition)
        module.viewModel<TemplatesBookViewModel>(definition = TemplatesBookViewModelDefinition)
        // The Arts chain follows: list, chooser, card, then attributes, barcodes and barcode
        // details. Each is a different type and is resolved independently. MediaPagerViewModel
        // from the common package is registered alongside them.
        module.viewModel<ArtsViewModel>(definition = ArtsViewModelFactory)
        module.viewModel<ChooseArtViewModel>(definition = ChooseArtViewModelFactory)
        module.viewModel<ArtCardViewModel>(definition = ArtCardViewModelFactory)
        module.viewModel<AttributesViewModel>(definition = AttributesViewModelFactory)
        module.viewModel<ArtBarcodesViewModel>(definition = ArtBarcodesViewModelFactory)
        module.viewModel<BarcodeDetailsViewModel>(definition = BarcodeDetailsViewModelFactory)
        module.viewModel<MediaPagerViewModel>(definition = MediaPagerViewModelFactory)
        // Operation screens come next. Each type is registered only once here. If another loaded
        // module also declares one of them without a qualifier, Koin's override setting decides
        // the outcome.
        module.viewModel<OperationsViewModel>(definition = OperationsViewModelFactory)
        module.viewModel<ScannerViewModel>(definition = ScannerViewModelDefinition)
        module.viewModel<RfidSearchViewModel>(definition = RfidSearchViewModelDefinition)
        module.viewModel<OtherViewModel>(definition = OtherViewModelDefinition)
        module.viewModel<SettingsImportExportViewModel>(definition = SettingsImportExportViewModelDefinition)
        module.viewModel<SettingsDataBaseViewModel>(definition = SettingsDataBaseViewModelDefinition)
        // CheckKiViewModel and CheckKiHistoryViewModel are distinct keys, so a request for one
        // never yields the other, even though their packages are nested.
        module.viewModel<CheckKiViewModel>(definition = CheckKiViewModelDefinition)
        module.viewModel<CheckKiHistoryViewModel>(definition = CheckKiHistoryViewModelDefinition)
        module.viewModel<LicenseViewModel>(definition = LicenseViewModelDefinition)
        module.viewModel<TemplatesViewModel>(definition = TemplatesViewModelDefinition)
        module.viewModel<DocumentsViewModel>(definition = DocumentsViewModelDefinition)
        module.viewModel<CreateDocViewModel>(definition = CreateDocViewModelDefinition)
        module.viewModel<DocumentsFilterViewModel>(definition = DocumentsFilterViewModelDefinition)
        // DocViewModel begins the run of document screen view models. These definitions are not
        // singletons, so two view model owners requesting the same type each get a new instance
        // from the definition. Repeated requests from one owner reuse the instance kept in that
        // owner's ViewModelStore.
        module.viewModel<DocViewModel>(definition = DocViewModelDefinition)
        module.viewModel<DocFilterViewModel>(definition = DocFilterViewModelDefinition)
        module.viewModel<DocHeadViewModel>(definition = DocHeadViewModelFactory)
        module.viewModel<DocEnterPackViewModel>(definition = DocEnterPackViewModelFactory)
        module.viewModel<DocSelectiveCheckPackViewModel>(definition = DocSelectiveCheckPackViewModelFactory)
        module.viewModel<DocEnterSnViewModel>(definition = DocEnterSnViewModelFactory)
        module.viewModel<DocEnterCellViewModel>(definition = DocEnterCellViewModelCreator)
        module.viewModel<DocEnterTareViewModel>(definition = DocEnterTareViewModelCreator)
        // Entries from DocCommitArtViewModel to DocCreateArtViewModel cover the doc package's
        // commit, additional form, marking and egais screens. The two additional form entries here
        // and AdditionalFormValuesViewModel near the top share the doc.form package but are
        // registered in separate places.
        module.viewModel<DocCommitArtViewModel>(definition = DocCommitArtViewModelDefinition)
        module.viewModel<DocSelectAdditionalFormGroupViewModel>(definition = DocSelectAdditionalFormGroupViewModelDefinition)
        module.viewModel<DocEnterAdditionalFormViewModel>(definition = DocEnterAdditionalFormViewModelDefinition)
        // The marking and egais entry screens each register their own type, so each screen obtains
        // its own view model. Any state shared between them travels through parameters or common
        // dependencies, not through a shared Koin instance.
        module.viewModel<DocMarkingEnterKizViewModel>(definition = DocMarkingEnterKizViewModelCreator)
        module.viewModel<DocMarkingEnterEanViewModel>(definition = DocMarkingEnterEanViewModelCreator)
        module.viewModel<DocConfirmMarkViewModel>(definition = DocConfirmMarkViewModelCreator)
        module.viewModel<DocEgaisEnterPdfViewModel>(definition = DocEgaisEnterPdfViewModelCreator)
        module.viewModel<DocEgaisEnterDmViewModel>(definition = DocEgaisEnterDmViewModelCreator)
        module.viewModel<DocEgaisCommitDataViewModel>(definition = DocEgaisCommitDataViewModelCreator)
        module.viewModel<DocEgaisEnterEanViewModel>(definition = DocEgaisEnterEanViewModelDefinition)
        module.viewModel<DocCreateArtViewModel>(definition = DocCreateArtViewModelDefinition)
        // LicenseWarningViewModel is a different key from LicenseViewModel above, so the two
        // resolve to unrelated instances.
        module.viewModel<LicenseWarningViewModel>(definition = LicenseWarningViewModelDefinition)
        module.viewModel<ChoiceClientViewModel>(definition = ChoiceClientViewModelDefinition)
        module.viewModel<ChoiceWarehouseViewModel>(definition = ChoiceWarehouseViewModelDefinition)
        module.viewModel<FastAccessViewModel>(definition = FastAccessViewModelDefinition)
        // The document filter edit item entry is registered before the filter setup entry. This
        // has no effect on resolution, because neither definition runs until its type is
        // requested.
        module.viewModel<DocFilterEditItemViewModel>(definition = DocFilterEditItemViewModelDefinition)
        module.viewModel<DocFilterSetupViewModel>(definition = DocFilterSetupViewModelDefinition)
        module.viewModel<PrintingViewModel>(definition = PrintingViewModelProvider)
        module.viewModel<ChooseChildDocViewModel>(definition = ChooseChildDocViewModelProvider)
        module.viewModel<ArtCharsViewModel>(definition = ArtCharsViewModelProvider)
        // The dashboard settings blocks, their setup screens and the widget view models are
        // interleaved rather than grouped. For example, the quick actions setup entry comes after
        // the document widgets, which only affects reading order.
        module.viewModel<SettingsDashboardBlocksViewModel>(definition = SettingsDashboardBlocksViewModelProvider)
        module.viewModel<SettingsDashboardSetupCustomBlockViewModel>(definition = SettingsDashboardSetupCustomBlockViewModelProvider)
        module.viewModel<SettingsDashboardSetupFavoriteOperationsBlockViewModel>(definition = SettingsDashboardSetupFavoriteOperationsBlockViewModelProvider)
        // DashboardViewModel and each widget view model are separate keys, so every widget type is
        // resolved on its own. Which view model owner holds each instance is decided by the
        // caller, not here.
        module.viewModel<DashboardViewModel>(definition = DashboardViewModelDefinition)
        module.viewModel<FavoriteOperationsWidgetViewModel>(definition = FavoriteOperationsWidgetViewModelDefinition)
        module.viewModel<LastDocsWidgetViewModel>(definition = LastDocsWidgetViewModelDefinition)
        module.viewModel<PinnedDocsWidgetViewModel>(definition = PinnedDocsWidgetViewModelDefinition)
        module.viewModel<NewDocsWidgetViewModel>(definition = NewDocsWidgetViewModelDefinition)
        module.viewModel<SettingsDashboardSetupQuickActionsBlockViewModel>(definition = SettingsDashboardSetupQuickActionsBlockViewModelDefinition)
        module.viewModel<QuickActionsWidgetViewModel>(definition = QuickActionsWidgetViewModelDefinition)
        module.viewModel<FeedbackViewModel>(definition = FeedbackViewModelDefinition)
        // The cloud account and promo license view models come from auth.cloud subpackages, yet
        // they are registered in this module like the rest.
        module.viewModel<CloudAccountViewModel>(definition = CloudAccountViewModelDefinition)
        // A new view model needs a call here with its type and definition object. Without one, a
        // request for that type fails when Koin tries to resolve it, not when the module loads,
        // unless a Koin module check is run.
        module.viewModel<PromoLicenseViewModel>(definition = PromoLicenseViewModelDefinition)
    }
}
