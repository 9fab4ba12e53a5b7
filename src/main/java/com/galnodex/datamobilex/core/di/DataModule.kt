package com.galnodex.datamobilex.core.di

import com.google.gson.Gson
import com.galnodex.datamobilex.common.helpers.BpoDriver
import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.core.platform.NetworkHandler
import com.galnodex.datamobilex.data.MediaFileRepository
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepository
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.data.dashboard.DashboardWidgetGalleryRepository
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.data.db.PrintMaskRepository
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.data.db.TemplateItemsRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import com.galnodex.datamobilex.data.remote.soap.ArtsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.repositories.PackRepository
import com.galnodex.datamobilex.repositories.settings.SessionRepository
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository
import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.repositories.settings.ref.SettingsMainItems
import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseCommonItems
import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseFastAccessItems
import com.galnodex.datamobilex.repositories.settings.ref.base.SettingsBaseUiItems
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsBaseHotkeysItems
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsHotkeysListItems
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsRemapBaseKeysItems
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsRemapNotificationKeysItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiAttributesItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiFieldsItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.SettingsBaseUiGenerateBarcodeItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsArtsItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsDocsItems
import com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields.SettingsBaseUiFieldsPrintItems
import com.galnodex.datamobilex.repositories.settings.ref.data.dictionary.SettingsDataDictionaryItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsCommonItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsFastActionsItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsFeaturesItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsNavigationItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsPackItems
import com.galnodex.datamobilex.repositories.settings.ref.data.docs.SettingsDataDocsVerifyItems
import com.galnodex.datamobilex.repositories.settings.ref.developer.DeveloperSettingsItems
import com.galnodex.datamobilex.repositories.settings.ref.device.printing.SettingsDevicePrintingItems
import com.galnodex.datamobilex.repositories.settings.ref.device.printing.SettingsDevicePrintingTemplatesItems
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsBarcodeTemplatesItems
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanAdditionalItems
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanGs1Items
import com.galnodex.datamobilex.repositories.settings.ref.device.scan.SettingsDeviceScanItems
import com.galnodex.datamobilex.repositories.settings.ref.exchange.SettingsExchangeItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsCrptItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsEgaisItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsFrontolItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsNationalCatalogItems
import com.galnodex.datamobilex.repositories.settings.ref.integrations.SettingsIntegrationsRateAndGoodsItems
import com.galnodex.datamobilex.repositories.settings.ref.language.SettingsLanguageItems
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationItems
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationsPushItems
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationsSoundsItems
import com.galnodex.datamobilex.repositories.settings.ref.service.db.SettingsServiceDbItems
import com.galnodex.datamobilex.repositories.settings.ref.service.logger.SettingsServiceLoggerItems
import com.galnodex.datamobilex.repositories.templates.TemplateDetailsSettingsRepository
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsMainItems
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintSettingsItemsRepository
import org.koin.dsl.module
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository as RemoteFastAccessRepository

/**
 * Declaring this module creates no instances. Koin runs each definition lambda only when its type
 * is first requested, so the order of entries below does not matter.
 */
object DataModule {

    /**
     * Koin definitions for repositories, settings item providers and related helpers.
     */
    val dataModule = module {
        // Each get() is resolved from the declared type of the constructor parameter in that
        // position. The number of get() calls must match the constructor, and every parameter type
        // needs a definition in some loaded module. A missing one throws when this type is first
        // requested, not when the module is loaded.
        single { ArtsRepository(get(), get()) }
        single { BarcodesRepository(get()) }
        single { CellsRepository(get(), get()) }
        single { ClientsRepository(get()) }
        single { WarehousesRepository(get(), get()) }
        single { UnitsRepository(get(), get()) }
        single { FormsRepository(get()) }
        single { FormContentsRepository(get()) }
        single { DocFormsRepository(get()) }
        single { DocFormRowAttributesRepository(get()) }
        single { DocFormHeaderAttributesRepository(get()) }
        single { RolesRepository(get()) }
        single { PrinterTemplatesRepository(get()) }
        single { UsersRepository(get(), get()) }
        single { UserRolesRepository(get()) }
        single { TemplatesRepository(get(), get()) }
        single { TemplateRolesRepository(get()) }
        single { BarcodeTemplatesRepository(get()) }
        single { PacksRepository(get(), get(), get(), get()) }
        single { DocDetailsRepository(get()) }
        single { EgaisArtsRepository(get(), get()) }
        single { DocViewsRepository(get()) }
        single { PrintKizsRepository(get(), get()) }
        // There are two classes with the simple name FastAccessRepository. The import alias keeps
        // them apart in this file, and because Koin keys definitions by class, both can be singles
        // without a qualifier.
        single { FastAccessRepository(get(), get(), get(), get(), get()) }
        single { RemoteFastAccessRepository(get()) }
        single { SnTypesRepository(get(), get(), get(), get(), get(), get()) }
        single { SnRepository(get(), get(), get()) }
        single { DocsRepository(get(), get(), get(), get(), get()) }
        single { NetworkHandler(get()) }
        single { CellsRemoteRepository(get()) }
        single { DocFilterRepository(get()) }
        single { ArtsFilesRepository(get()) }
        single { TemplateFiltersRepository(get()) }
        single { ArtMarksRepository(get()) }
        single { EgaisMarksRepository(get()) }
        single { DocLabelsRepository(get()) }
        single { PrintMaskRepository(get()) }
        single { DocFilterDataRepository(get(), get(), get()) }
        single { TemplateItemsRepository(get()) }
        single { HotkeyRepository(get()) }
        single { SnRemoteRepository(get()) }
        single { ArtKitsRepository(get()) }
        single { DocKitLogsRepository(get(), get()) }
        // One Gson instance is shared by every consumer. Gson keeps no per-call state and may be
        // used from several threads at once.
        single { Gson() }
        // factory builds a new FTPRepository for every injection, so callers never share instance
        // state. A single that takes this type still keeps the one instance it received when it
        // was built.
        factory { FTPRepository(get(), get()) }
        single { MediaFileRepository(get()) }
        single { SharedSettingsRepository(get()) }
        // Connection checks and article loading get a fresh object per injection. No state carries
        // over from one check or load to the next.
        factory { BpoCheckConnectionRepository(get(), get()) }
        factory { BpoLoadArtsRepository(get(), get(), get(), get(), get(), get()) }
        // Unlike the factory-built neighbours, this unload repository is a single. It is built
        // once and the same instance serves every caller for the container's lifetime.
        single { BpoUnloadArtsRepository(get(), get(), get(), get()) }
        // Each injection constructs a separate BpoTcpServer, so two callers never hold the same
        // server object.
        factory { BpoTcpServer(get(), get(), get(), get(), get()) }
        factory { BpoDriver(get(), get(), get(), get(), get(), get(), get()) }
        // A new instance per injection, like FTPRepository above.
        factory { YandexDiskRepository(get(), get()) }
        // SessionRepository is a single, so every consumer reading the session sees the same
        // instance.
        single { SessionRepository(get()) }
        single { ApplicationSettingsRepository(get(), get(), get(), get(), get()) }
        single { CheckKiHistoryRepository(get()) }
        single {
            SettingsMainItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsBaseCommonItems(get(), get(), get())
        }
        single {
            SettingsBaseHotkeysItems(get(), get())
        }
        single {
            SettingsExchangeItems(get(), get(), get())
        }
        single {
            DeveloperSettingsItems(get(), get(), get(), get())
        }
        single {
            SettingsBaseUiItems(get(), get(), get())
        }
        // Ten positional get() calls. If a constructor parameter is added or removed, this count
        // has to change with it. Reordering parameters of different types needs no edit here,
        // because each argument is still resolved from its own declared type.
        single {
            SettingsDataDocsItems(
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
            )
        }
        single {
            SettingsDataDocsNavigationItems(get(), get(), get(), get())
        }
        single {
            SettingsDataDocsFastActionsItems(get(), get())
        }
        single {
            SettingsDataDocsFeaturesItems(get(), get())
        }
        single {
            SettingsDataDocsPackItems(get(), get())
        }
        single {
            SettingsDataDocsCommonItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsDataDocsVerifyItems(get(), get(), get(), get())
        }
        single {
            SettingsDevicePrintingItems(get())
        }
        single {
            // Named arguments tie each get() to a parameter name, so reordering the constructor
            // parameters leaves this call valid. Only the names and types need to match. The
            // viewModel resolved here is fixed when this single is first created and kept from
            // then on.
            SettingsDataDictionaryItems(
                viewModel = get(), context = get(), currentFragmentDir = get(),
                sessionRepository = get(), unitsRepository = get(), packsRepository = get()
            )
        }
        single {
            SettingsDeviceScanItems(get())
        }
        single {
            SettingsDeviceScanAdditionalItems(get())
        }
        single {
            SettingsDeviceScanGs1Items(get(), get())
        }
        single {
            SettingsIntegrationsItems(get())
        }
        single {
            SettingsNotificationItems(get())
        }
        single {
            SettingsBaseFastAccessItems(get(), get(), get())
        }
        single {
            SettingsServiceDbItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsServiceLoggerItems(get(), get())
        }
        single {
            // Five dependencies resolved positionally. Each one is the instance Koin returns at
            // first creation of this single, and it is reused afterwards.
            SettingsDevicePrintingTemplatesItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsIntegrationsCrptItems(get(), get())
        }
        single {
            SettingsIntegrationsEgaisItems(get(), get())
        }
        single {
            SettingsIntegrationsFrontolItems(get(), get(), get(), get(), get(), get())
        }
        single {
            SettingsIntegrationsRateAndGoodsItems(get(), get(), get())
        }
        single {
            SettingsIntegrationsNationalCatalogItems(get(), get(), get())
        }
        single {
            // Eight positional get() calls. The count must track the constructor's parameter list
            // exactly.
            SettingsBaseUiAttributesItems(get(), get(), get(), get(), get(), get(), get(), get())
        }
        single {
            SettingsBaseUiGenerateBarcodeItems(get(), get(), get())
        }
        single {
            SettingsBaseUiFieldsPrintItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsBaseUiFieldsDocsItems(get(), get(), get())
        }
        single {
            SettingsBaseUiFieldsItems(get(), get(), get(), get(), get())
        }
        single {
            SettingsBaseUiFieldsArtsItems(get(), get(), get(), get())
        }
        single {
            SettingsNotificationsSoundsItems(get(), get())
        }
        single {
            SettingsNotificationsPushItems(get(), get())
        }
        single {
            SettingsRemapBaseKeysItems(get(), get())
        }
        single {
            SettingsRemapNotificationKeysItems(get(), get(), get(), get())
        }
        single {
            SettingsBarcodeTemplatesItems(get(), get())
        }
        single {
            SettingsLanguageItems(get(), get())
        }
        single { ArtsRemoteRepository(get()) }
        // ArtsGateway is a single. Its three dependencies are captured once, and the same gateway
        // instance is shared by every caller.
        single { ArtsGateway(get(), get(), get()) }
        single { PackRepository(get(), get(), get(), get(), get(), get()) }
        single { TemplateDetailsSettingsRepository(get(), get(), get()) }
        single {
            // Named arguments bind these twelve dependencies by parameter name, so their order
            // here need not follow the constructor. Every name must still exist on the
            // constructor, and every type must be defined in a loaded module.
            TemplateSettingsMainItems(
                viewModel = get(),
                context = get(),
                templateDetailsSettingsRepository = get(),
                retrofitManager = get(),
                sessionRepository = get(),
                applicationSettingsRepository = get(),
                crptRepository = get(),
                egaisRepository = get(),
                frontolRepository = get(),
                rateAndGoodsRepository = get(),
                nationalCatalogRepository = get(),
                templateDisplayItems = get(),
            )
        }
        single {
            PrintSettingsItemsRepository(get(), get(), get(), get())
        }
        // DemoDataRepository is a single like the database repositories. All callers share one
        // instance and the four dependencies it captured at creation.
        single { DemoDataRepository(get(), get(), get(), get()) }
        single { DashboardBlockRepository(get()) }
        single { DashboardWidgetRepository(get()) }
        single { DashboardBlockWithWidgetsRepository(get(), get()) }
        single { DashboardWidgetGalleryRepository(get()) }
        single { SelectiveCheckPackLogsRepository(get(), get()) }
        // This definition can sit after the items that may depend on it, because Koin resolves
        // dependencies at request time, not in declaration order.
        single { SettingsHotkeysListItems(get(), get()) }
    }
}
