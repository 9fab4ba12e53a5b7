package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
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

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition, build settings repository with dependencies
 */
internal object ApplicationSettingsRepositoryDefinition : (Scope, ParametersHolder) -> ApplicationSettingsRepository {
    override fun invoke(scope: Scope, params: ParametersHolder) = ApplicationSettingsRepository(
        resources = scope.get<ResourcesProvider>(),
        licenseProvider = scope.get<LicenseProvider>(),
        screenRefMain = scope.get<SettingsMainItems>(),
        baseCommon = scope.get<SettingsBaseCommonItems>(),
        baseHotkeys = scope.get<SettingsBaseHotkeysItems>(),
        baseRemapHotkeys = scope.get<SettingsRemapBaseKeysItems>(),
        baseRemapNotificationHotkeys = scope.get<SettingsRemapNotificationKeysItems>(),
        baseFastAccess = scope.get<SettingsBaseFastAccessItems>(),
        baseUi = scope.get<SettingsBaseUiItems>(),
        baseUiAttributes = scope.get<SettingsBaseUiAttributesItems>(),
        baseUiGenerateBarcodeByRule = scope.get<SettingsBaseUiGenerateBarcodeItems>(),
        baseUiFields = scope.get<SettingsBaseUiFieldsItems>(),
        baseUiFieldsPrint = scope.get<SettingsBaseUiFieldsPrintItems>(),
        baseUiFieldsDocs = scope.get<SettingsBaseUiFieldsDocsItems>(),
        baseUiFieldsArts = scope.get<SettingsBaseUiFieldsArtsItems>(),
        dataDocs = scope.get<SettingsDataDocsItems>(),
        dataDocsCommon = scope.get<SettingsDataDocsCommonItems>(),
        dataDocsFastActions = scope.get<SettingsDataDocsFastActionsItems>(),
        dataDocsFeatures = scope.get<SettingsDataDocsFeaturesItems>(),
        dataDocsNavigation = scope.get<SettingsDataDocsNavigationItems>(),
        dataDocsPack = scope.get<SettingsDataDocsPackItems>(),
        dataDocsVerify = scope.get<SettingsDataDocsVerifyItems>(),
        dataDictionary = scope.get<SettingsDataDictionaryItems>(),
        devicePrinter = scope.get<SettingsDevicePrintingItems>(),
        devicePrinterTemplates = scope.get<SettingsDevicePrintingTemplatesItems>(),
        deviceScan = scope.get<SettingsDeviceScanItems>(),
        deviceScanAdditional = scope.get<SettingsDeviceScanAdditionalItems>(),
        deviceScanGs1 = scope.get<SettingsDeviceScanGs1Items>(),
        integrations = scope.get<SettingsIntegrationsItems>(),
        integrationsCrpt = scope.get<SettingsIntegrationsCrptItems>(),
        integrationsFrontol = scope.get<SettingsIntegrationsFrontolItems>(),
        integrationsRnG = scope.get<SettingsIntegrationsRateAndGoodsItems>(),
        integrationsNC = scope.get<SettingsIntegrationsNationalCatalogItems>(),
        notifications = scope.get<SettingsNotificationItems>(),
        notificationsSounds = scope.get<SettingsNotificationsSoundsItems>(),
        notificationsPush = scope.get<SettingsNotificationsPushItems>(),
        serviceDb = scope.get<SettingsServiceDbItems>(),
        serviceLogger = scope.get<SettingsServiceLoggerItems>(),
        dataBarcodeTemplatesCommon = scope.get<SettingsBarcodeTemplatesItems>(),
        language = scope.get<SettingsLanguageItems>(),
        exchange = scope.get<SettingsExchangeItems>(),
        baseHotkeysList = scope.get<SettingsHotkeysListItems>(),
        developer = scope.get<DeveloperSettingsItems>(),
    )
}
