package com.galnodex.datamobilex.core.di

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
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomeScreenViewModel
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.new_.NewDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.quickAction.QuickActionsWidgetViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.new

/**
 * Registers every view model as a factory definition in the root scope.
 */
internal object ViewModelsModuleDefinitions : Function1<Module, Unit> {
    /**
     * Being an operator invoke on a (Module) -> Unit, the object can be called like a function or
     * passed wherever a Koin module declaration lambda is expected. It only adds definitions, so
     * no view model is created here.
     */
    override operator fun invoke(module: Module) {
        // Definitions are lazy: a factory lambda runs only when its type is requested, so the
        // order of the lines below does not matter. A constructor dependency registered further
        // down, or in another module, still resolves as long as it is loaded before the first
        // request.
        module.factory<TemplateDetailsViewModel> { new(::TemplateDetailsViewModel) }
        module.factory<SplashViewModel> { new(::SplashViewModel) }
        module.factory<WelcomeScreenViewModel> { new(::WelcomeScreenViewModel) }
        module.factory<SettingsContentViewModel> { new(::SettingsContentViewModel) }
        module.factory<SettingsViewModel> { new(::SettingsViewModel) }
        module.factory<SettingsBarcodeTemplatesViewModel> { new(::SettingsBarcodeTemplatesViewModel) }
        module.factory<SettingsEditBarcodeTemplateViewModel> { new(::SettingsEditBarcodeTemplateViewModel) }
        module.factory<SettingsScannerViewModel> { new(::SettingsScannerViewModel) }
        module.factory<SettingsFastAccessViewModel> { new(::SettingsFastAccessViewModel) }
        module.factory<SettingsHotkeyListViewModel> { new(::SettingsHotkeyListViewModel) }
        module.factory<SettingsDocHotkeysViewModel> { new(::SettingsDocHotkeysViewModel) }
        module.factory<SettingsDocViewListViewModel> { new(::SettingsDocViewListViewModel) }
        module.factory<SettingsRemapKeysViewModel> { new(::SettingsRemapKeysViewModel) }
        module.factory<AccountingExchangeSettingsViewModel> { new(::AccountingExchangeSettingsViewModel) }
        module.factory<SystemDataExchangeSettingsViewModel> { new(::SystemDataExchangeSettingsViewModel) }
        module.factory<AppUpdateExchangeSettingsViewModel> { new(::AppUpdateExchangeSettingsViewModel) }
        module.factory<SettingsLanguageViewModel> { new(::SettingsLanguageViewModel) }
        module.factory<SettingsAppProfilesViewModel> { new(::SettingsAppProfilesViewModel) }
        module.factory<LoadDataViewModel> { new(::LoadDataViewModel) }
        module.factory<SignInViewModel> { new(::SignInViewModel) }
        module.factory<MainViewModel> { new(::MainViewModel) }
        module.factory<BooksViewModel> { new(::BooksViewModel) }
        module.factory<CellsViewModel> { new(::CellsViewModel) }
        module.factory<DocCancelRowsViewModel> { new(::DocCancelRowsViewModel) }
        module.factory<SelectRowsToCancelViewModel> { new(::SelectRowsToCancelViewModel) }
        module.factory<WarehousesViewModel> { new(::WarehousesViewModel) }
        module.factory<ClientsViewModel> { new(::ClientsViewModel) }
        module.factory<UnitsViewModel> { new(::UnitsViewModel) }
        module.factory<TemplatesBookViewModel> { new(::TemplatesBookViewModel) }
        module.factory<ArtsViewModel> { new(::ArtsViewModel) }
        module.factory<ChooseArtViewModel> { new(::ChooseArtViewModel) }
        module.factory<ArtCardViewModel> { new(::ArtCardViewModel) }
        module.factory<AttributesViewModel> { new(::AttributesViewModel) }
        module.factory<ArtBarcodesViewModel> { new(::ArtBarcodesViewModel) }
        module.factory<BarcodeDetailsViewModel> { new(::BarcodeDetailsViewModel) }
        module.factory<MediaPagerViewModel> { new(::MediaPagerViewModel) }
        module.factory<OperationsViewModel> { new(::OperationsViewModel) }
        module.factory<ScannerViewModel> { new(::ScannerViewModel) }
        module.factory<RfidSearchViewModel> { new(::RfidSearchViewModel) }
        module.factory<OtherViewModel> { new(::OtherViewModel) }
        module.factory<SettingsImportExportViewModel> { new(::SettingsImportExportViewModel) }
        module.factory<SettingsDataBaseViewModel> { new(::SettingsDataBaseViewModel) }
        module.factory<CheckKiViewModel> { new(::CheckKiViewModel) }
        module.factory<CheckKiHistoryViewModel> { new(::CheckKiHistoryViewModel) }
        module.factory<LicenseViewModel> { new(::LicenseViewModel) }
        module.factory<TemplatesViewModel> { new(::TemplatesViewModel) }
        module.factory<DocumentsViewModel> { new(::DocumentsViewModel) }
        module.factory<CreateDocViewModel> { new(::CreateDocViewModel) }
        module.factory<DocumentsFilterViewModel> { new(::DocumentsFilterViewModel) }
        // The document screens below each resolve on their own, so state that several of them read
        // must come from a shared dependency, not from one another's instances.
        module.factory<DocViewModel> { new(::DocViewModel) }
        module.factory<DocFilterViewModel> { new(::DocFilterViewModel) }
        module.factory<DocHeadViewModel> { new(::DocHeadViewModel) }
        module.factory<DocEnterPackViewModel> { new(::DocEnterPackViewModel) }
        module.factory<DocSelectiveCheckPackViewModel> { new(::DocSelectiveCheckPackViewModel) }
        module.factory<DocEnterSnViewModel> { new(::DocEnterSnViewModel) }
        module.factory<DocEnterCellViewModel> { new(::DocEnterCellViewModel) }
        module.factory<DocEnterTareViewModel> { new(::DocEnterTareViewModel) }
        module.factory<DocCommitArtViewModel> { new(::DocCommitArtViewModel) }
        module.factory<DocSelectAdditionalFormGroupViewModel> { new(::DocSelectAdditionalFormGroupViewModel) }
        module.factory<DocEnterAdditionalFormViewModel> { new(::DocEnterAdditionalFormViewModel) }
        module.factory<DocMarkingEnterKizViewModel> { new(::DocMarkingEnterKizViewModel) }
        module.factory<DocMarkingEnterEanViewModel> { new(::DocMarkingEnterEanViewModel) }
        module.factory<DocConfirmMarkViewModel> { new(::DocConfirmMarkViewModel) }
        module.factory<DocEgaisEnterPdfViewModel> { new(::DocEgaisEnterPdfViewModel) }
        module.factory<DocEgaisEnterDmViewModel> { new(::DocEgaisEnterDmViewModel) }
        module.factory<DocEgaisCommitDataViewModel> { new(::DocEgaisCommitDataViewModel) }
        module.factory<DocEgaisEnterEanViewModel> { new(::DocEgaisEnterEanViewModel) }
        module.factory<DocCreateArtViewModel> { new(::DocCreateArtViewModel) }
        module.factory<LicenseWarningViewModel> { new(::LicenseWarningViewModel) }
        module.factory<ChoiceClientViewModel> { new(::ChoiceClientViewModel) }
        module.factory<ChoiceWarehouseViewModel> { new(::ChoiceWarehouseViewModel) }
        module.factory<FastAccessViewModel> { new(::FastAccessViewModel) }
        module.factory<DocFilterEditItemViewModel> { new(::DocFilterEditItemViewModel) }
        module.factory<DocFilterSetupViewModel> { new(::DocFilterSetupViewModel) }
        module.factory<PrintingViewModel> { new(::PrintingViewModel) }
        module.factory<ChooseChildDocViewModel> { new(::ChooseChildDocViewModel) }
        module.factory<ArtCharsViewModel> { new(::ArtCharsViewModel) }
        module.factory<SettingsDashboardBlocksViewModel> { new(::SettingsDashboardBlocksViewModel) }
        module.factory<SettingsDashboardSetupCustomBlockViewModel> { new(::SettingsDashboardSetupCustomBlockViewModel) }
        module.factory<SettingsDashboardSetupFavoriteOperationsBlockViewModel> { new(::SettingsDashboardSetupFavoriteOperationsBlockViewModel) }
        module.factory<DashboardViewModel> { new(::DashboardViewModel) }
        // Widget view models are factories as well. Two widgets of the same kind shown at once get
        // separate instances unless the caller keys them to a single owner.
        module.factory<FavoriteOperationsWidgetViewModel> { new(::FavoriteOperationsWidgetViewModel) }
        module.factory<LastDocsWidgetViewModel> { new(::LastDocsWidgetViewModel) }
        module.factory<PinnedDocsWidgetViewModel> { new(::PinnedDocsWidgetViewModel) }
        module.factory<NewDocsWidgetViewModel> { new(::NewDocsWidgetViewModel) }
        module.factory<SettingsDashboardSetupQuickActionsBlockViewModel> { new(::SettingsDashboardSetupQuickActionsBlockViewModel) }
        module.factory<QuickActionsWidgetViewModel> { new(::QuickActionsWidgetViewModel) }
        module.factory<FeedbackViewModel> { new(::FeedbackViewModel) }
    }
}
