/*
 * Gathers the data layer's dependency bindings into one Koin module. Each line passes a ready-made
 * definition value to single or factory, and Koin infers the bound type from that definition's
 * return type, so each entry is later looked up by that type alone, with no qualifier. Koin
 * resolves dependencies between entries by type only when it builds an instance, so the entries
 * can appear in any order. A factory entry gives each caller a new object, while a single entry
 * shares one object per Koin container.
 */
package com.galnodex.datamobilex.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Because DataModule is a Kotlin object, its dataModule value is built once, the first time the
 * object is accessed, and later readers get that same Module.
 */
object DataModule {

    /**
     * Koin definitions for repositories, settings item providers and related helpers.
     * Registers the repositories and helper components of the data layer as singletons; those
     * marked createdAtStart are built when Koin starts, so a missing dependency of theirs fails at
     * startup rather than on first use.
     */
    val dataModule: Module = module {
        // This eager single is built after Koin has registered every loaded module, so it may
        // depend on bindings declared further down or in other modules.
        single(createdAtStart = true, definition = ArtsRepositoryDefinition)
        single(definition = BarcodesRepositoryDefinition)
        single(definition = CellsRepositoryDefinition)
        single(definition = ClientsRepositoryDefinition)
        single(definition = WarehousesRepositoryDefinition)
        single(definition = UnitsRepositoryDefinition)
        single(definition = DocFormContentsRepositoryDefinition)
        // This entry goes through single like its neighbours, so whatever the definition returns
        // is created on the first request and then shared.
        single(definition = FormsRepositoryFactory)
        single(definition = FormContentsRepositoryDefinition)
        single(definition = DocFormsRepositoryFactory)
        // These three entries and the one for ArtsRepositoryDefinition are the only eager ones in
        // this first run. Every entry from here down to PackRepositoryDefinition waits for its
        // first request.
        single(createdAtStart = true, definition = DocFormRowAttributesRepositoryDefinition)
        single(createdAtStart = true, definition = DocFormHeaderAttributesRepositoryDefinition)
        single(createdAtStart = true, definition = RolesRepositoryDefinition)
        single(definition = PrinterTemplatesRepositoryDefinition)
        single(definition = UsersRepositoryDefinition)
        single(definition = UserRolesRepositoryDefinition)
        single(definition = TemplatesRepositoryDefinition)
        single(definition = TemplateRolesRepositoryDefinition)
        single(definition = BarcodeTemplatesRepositoryDefinition)
        single(definition = PacksRepositoryDefinition)
        single(definition = DocDetailsRepositoryDefinition)
        single(definition = EgaisArtsRepositoryDefinition)
        single(definition = DocViewsRepositoryDefinition)
        single(definition = PrintKizsRepositoryDefinition)
        single(definition = FastAccessRepositoryDefinition)
        single(definition = RemoteFastAccessRepositoryDefinition)
        single(definition = SnTypesRepositoryDefinition)
        single(definition = SnRepositoryDefinition)
        single(definition = DocsRepositoryDefinition)
        // As a single, any state this handler keeps is shared by every component that resolves it,
        // for the whole life of the Koin container.
        single(definition = NetworkHandlerDefinition)
        single(definition = CellsRemoteRepositoryDefinition)
        single(definition = DocFilterRepositoryDefinition)
        single(definition = ArtsFilesRepositoryDefinition)
        single(definition = TemplateFiltersRepositoryDefinition)
        single(definition = ArtMarksRepositoryDefinition)
        single(definition = EgaisMarksRepositoryDefinition)
        single(definition = DocLabelsRepositoryDefinition)
        single(definition = PrintMaskRepositoryDefinition)
        single(definition = DocFilterDataRepositoryDefinition)
        single(definition = TemplateItemsRepositoryDefinition)
        single(definition = HotkeyRepositoryDefinition)
        single(definition = SnRemoteRepositoryDefinition)
        single(definition = ArtKitsRepositoryDefinition)
        single(definition = DocKitLogsRepositoryDefinition)
        // Code that asks Koin for the type this definition returns gets this one shared instance.
        single(definition = GsonDefinition)
        // This is a factory, not a single. Each resolution runs FTPRepositoryDefinition again and
        // returns a new object, so state in one caller's instance is never seen by another.
        factory(definition = FTPRepositoryDefinition)
        single(definition = MediaFileRepositoryDefinition)
        single(definition = SharedSettingsRepositoryDefinition)
        // This block mixes the two scopes. BpoUnloadArtsRepositoryDefinition is registered as a
        // single, so its object is shared between callers, while the factory entries around it are
        // rebuilt on every request.
        factory(definition = BpoCheckConnectionRepositoryDefinition)
        factory(definition = BpoLoadArtsRepositoryDefinition)
        single(definition = BpoUnloadArtsRepositoryDefinition)
        factory(definition = BpoTcpServerDefinition)
        factory(definition = BpoDriverDefinition)
        // This is also a factory, so each request gets its own newly built object.
        factory(definition = YandexDiskRepositoryDefinition)
        single(definition = SessionRepositoryDefinition)
        single(definition = ApplicationSettingsRepositoryDefinition)
        single(definition = CheckKiHistoryRepositoryDefinition)
        // Every settings item entry from here through ArtsGatewayFactory is a lazy single. Each is
        // built the first time something resolves it and then reused.
        single(definition = SettingsMainItemsDefinition)
        single(definition = SettingsBaseCommonItemsDefinition)
        single(definition = SettingsBaseHotkeysItemsDefinition)
        single(definition = SettingsExchangeItemsDefinition)
        single(definition = DeveloperSettingsItemsFactory)
        single(definition = SettingsBaseUiItemsFactory)
        single(definition = SettingsDataDocsItemsFactory)
        single(definition = SettingsDataDocsNavigationItemsFactory)
        single(definition = SettingsDataDocsFastActionsItemsFactory)
        single(definition = SettingsDataDocsFeaturesItemsFactory)
        single(definition = SettingsDataDocsPackItemsFactory)
        single(definition = SettingsDataDocsCommonItemsFactory)
        single(definition = SettingsDataDocsVerifyItemsFactory)
        single(definition = SettingsDevicePrintingItemsFactory)
        single(definition = SettingsDataDictionaryItemsFactory)
        single(definition = SettingsDeviceScanItemsFactory)
        single(definition = SettingsDeviceScanAdditionalItemsFactory)
        single(definition = SettingsDeviceScanGs1ItemsDefinition)
        single(definition = SettingsIntegrationsItemsDefinition)
        single(definition = SettingsNotificationItemsDefinition)
        single(definition = SettingsBaseFastAccessItemsDefinition)
        single(definition = SettingsServiceDbItemsDefinition)
        single(definition = SettingsServiceLoggerItemsDefinition)
        single(definition = SettingsDevicePrintingTemplatesItemsDefinition)
        single(definition = SettingsIntegrationsCrptItemsDefinition)
        single(definition = SettingsIntegrationsEgaisItemsDefinition)
        single(definition = SettingsIntegrationsFrontolItemsDefinition)
        single(definition = SettingsIntegrationsRateAndGoodsItemsDefinition)
        single(definition = SettingsIntegrationsNationalCatalogItemsDefinition)
        single(definition = SettingsBaseUiAttributesItemsDefinition)
        single(definition = SettingsBaseUiGenerateBarcodeItemsFactory)
        single(definition = SettingsBaseUiFieldsPrintItemsFactory)
        single(definition = SettingsBaseUiFieldsDocsItemsFactory)
        single(definition = SettingsBaseUiFieldsItemsFactory)
        single(definition = SettingsBaseUiFieldsArtsItemsFactory)
        single(definition = SettingsNotificationsSoundsItemsFactory)
        single(definition = SettingsNotificationsPushItemsFactory)
        single(definition = SettingsRemapBaseKeysItemsFactory)
        single(definition = SettingsRemapNotificationKeysItemsFactory)
        single(definition = SettingsBarcodeTemplatesItemsFactory)
        single(definition = SettingsLanguageItemsFactory)
        single(definition = ArtsRemoteRepositoryFactory)
        single(definition = ArtsGatewayFactory)
        // This is the start of the trailing eager block: the eleven singles through
        // SettingsHotkeysListItemsDefinition are built during Koin start-up. Any work their
        // definitions do therefore adds to launch time instead of being deferred to first use.
        single(createdAtStart = true, definition = PackRepositoryDefinition)
        single(createdAtStart = true, definition = TemplateDetailsSettingsRepositoryDefinition)
        single(createdAtStart = true, definition = TemplateSettingsMainItemsDefinition)
        single(createdAtStart = true, definition = PrintSettingsItemsRepositoryDefinition)
        single(createdAtStart = true, definition = DemoDataRepositoryDefinition)
        single(createdAtStart = true, definition = DashboardBlockRepositoryDefinition)
        single(createdAtStart = true, definition = DashboardWidgetRepositoryDefinition)
        single(createdAtStart = true, definition = DashboardBlockWithWidgetsRepositoryDefinition)
        single(createdAtStart = true, definition = DashboardWidgetGalleryRepositoryDefinition)
        single(createdAtStart = true, definition = SelectiveCheckPackLogsRepositoryDefinition)
        single(createdAtStart = true, definition = SettingsHotkeysListItemsDefinition)
        // The last entry goes back to lazy creation: InfoRepositoryFactory runs only when its type
        // is first requested.
        single(definition = InfoRepositoryFactory)
    }
}
