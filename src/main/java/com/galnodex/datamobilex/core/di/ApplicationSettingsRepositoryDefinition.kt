/*
 * Builds the application settings repository for Koin by taking each of its collaborators out of
 * the scope it is called with. The object has the shape of a Koin definition, a function from
 * Scope and ParametersHolder to the built value, so it can be passed to a module registration as
 * it is. It keeps no state, so each call is independent and constructs a new repository. The
 * resources and license providers and every settings item group must be resolvable in that scope,
 * or the build stops at the first one that is not.
 */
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
    /**
     * Arguments are evaluated top to bottom, so scope.get runs in exactly this listed order. If a
     * lookup fails, Koin throws before the later groups are resolved, and the constructor never
     * runs. Named arguments tie each value to its parameter, so reordering the constructor's
     * parameters does not break this call. A new constructor parameter without a default, however,
     * needs a matching line here. The return type is inferred from the constructor call, which
     * already matches the declared function type. Because each item group is also obtained through
     * the scope, a group Koin has not yet built is created as part of this call.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = ApplicationSettingsRepository(
        resourcesProvider = scope.get<ResourcesProvider>(),
        licenseProvider = scope.get<LicenseProvider>(),
        mainItems = scope.get<SettingsMainItems>(),
        baseCommonItems = scope.get<SettingsBaseCommonItems>(),
        baseKeysItems = scope.get<SettingsBaseHotkeysItems>(),
        remapBaseKeysItems = scope.get<SettingsRemapBaseKeysItems>(),
        remapNotificationKeysItems = scope.get<SettingsRemapNotificationKeysItems>(),
        baseFastAccessItems = scope.get<SettingsBaseFastAccessItems>(),
        baseUiItems = scope.get<SettingsBaseUiItems>(),
        baseUiAttributesItems = scope.get<SettingsBaseUiAttributesItems>(),
        baseUiGenerateBarcodeItems = scope.get<SettingsBaseUiGenerateBarcodeItems>(),
        baseUiFieldsItems = scope.get<SettingsBaseUiFieldsItems>(),
        baseUiFieldsPrintItems = scope.get<SettingsBaseUiFieldsPrintItems>(),
        baseUiFieldsDocsItems = scope.get<SettingsBaseUiFieldsDocsItems>(),
        baseUiFieldsArtsItems = scope.get<SettingsBaseUiFieldsArtsItems>(),
        docsItems = scope.get<SettingsDataDocsItems>(),
        docsCommonItems = scope.get<SettingsDataDocsCommonItems>(),
        docsFastActionsItems = scope.get<SettingsDataDocsFastActionsItems>(),
        docsFeaturesItems = scope.get<SettingsDataDocsFeaturesItems>(),
        docsNavigationItems = scope.get<SettingsDataDocsNavigationItems>(),
        docsPackItems = scope.get<SettingsDataDocsPackItems>(),
        docsVerifyItems = scope.get<SettingsDataDocsVerifyItems>(),
        dataDictionaryItems = scope.get<SettingsDataDictionaryItems>(),
        devicePrintingItems = scope.get<SettingsDevicePrintingItems>(),
        devicePrintingTemplatesItems = scope.get<SettingsDevicePrintingTemplatesItems>(),
        deviceScanItems = scope.get<SettingsDeviceScanItems>(),
        deviceScanAdditionalItems = scope.get<SettingsDeviceScanAdditionalItems>(),
        deviceScanGs1Items = scope.get<SettingsDeviceScanGs1Items>(),
        integrationsItems = scope.get<SettingsIntegrationsItems>(),
        integrationsCrptItems = scope.get<SettingsIntegrationsCrptItems>(),
        integrationsFrontolItems = scope.get<SettingsIntegrationsFrontolItems>(),
        integrationsRateAndGoodsItems = scope.get<SettingsIntegrationsRateAndGoodsItems>(),
        integrationsNationalCatalogItems = scope.get<SettingsIntegrationsNationalCatalogItems>(),
        notificationItems = scope.get<SettingsNotificationItems>(),
        notificationSoundsItems = scope.get<SettingsNotificationsSoundsItems>(),
        pushNotificationItems = scope.get<SettingsNotificationsPushItems>(),
        serviceDbItems = scope.get<SettingsServiceDbItems>(),
        serviceLoggerItems = scope.get<SettingsServiceLoggerItems>(),
        barcodeTemplatesItems = scope.get<SettingsBarcodeTemplatesItems>(),
        serviceLanguageItems = scope.get<SettingsLanguageItems>(),
        settingsExchangeItems = scope.get<SettingsExchangeItems>(),
        hotkeysListItems = scope.get<SettingsHotkeysListItems>(),
        developerSettingsItems = scope.get<DeveloperSettingsItems>(),
    )
}
