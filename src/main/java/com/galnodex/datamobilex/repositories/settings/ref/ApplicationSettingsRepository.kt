/*
 * Serves the settings screens: it maps string route ids to providers of settings items, returns
 * the items for one route, searches across every route and hands edited values back to each item's
 * own save callback. The constructor builds a single route map from the injected providers, and
 * that map is only read afterwards. get looks a route up in it, getAll joins the results of every
 * route, and getByMatch filters that joined list by text and by license. The save overloads store
 * nothing themselves; they only call the nullable save lambda on the item, so an item without one
 * drops the value without error.
 */
package com.galnodex.datamobilex.repositories.settings.ref

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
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
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Takes one injected provider for each settings page or group, plus a license provider that
 * decides which search hits may be shown; the providers are used only as values of the route map.
 */
class ApplicationSettingsRepository(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val mainItems: SettingsMainItems,
    private val baseCommonItems: SettingsBaseCommonItems,
    private val baseKeysItems: SettingsBaseHotkeysItems,
    private val remapBaseKeysItems: SettingsRemapBaseKeysItems,
    private val remapNotificationKeysItems: SettingsRemapNotificationKeysItems,
    private val hotkeysListItems: SettingsHotkeysListItems,
    private val baseFastAccessItems: SettingsBaseFastAccessItems,
    private val baseUiItems: SettingsBaseUiItems,
    private val baseUiAttributesItems: SettingsBaseUiAttributesItems,
    private val baseUiGenerateBarcodeItems: SettingsBaseUiGenerateBarcodeItems,
    private val baseUiFieldsItems: SettingsBaseUiFieldsItems,
    private val baseUiFieldsArtsItems: SettingsBaseUiFieldsArtsItems,
    private val baseUiFieldsPrintItems: SettingsBaseUiFieldsPrintItems,
    private val baseUiFieldsDocsItems: SettingsBaseUiFieldsDocsItems,


    private val docsItems: SettingsDataDocsItems,
    private val docsCommonItems: SettingsDataDocsCommonItems,
    private val docsFastActionsItems: SettingsDataDocsFastActionsItems,
    private val docsFeaturesItems: SettingsDataDocsFeaturesItems,
    private val docsNavigationItems: SettingsDataDocsNavigationItems,
    private val docsPackItems: SettingsDataDocsPackItems,
    private val docsVerifyItems: SettingsDataDocsVerifyItems,
    private val barcodeTemplatesItems: SettingsBarcodeTemplatesItems,
    private val dataDictionaryItems: SettingsDataDictionaryItems,
    private val devicePrintingItems: SettingsDevicePrintingItems,
    private val devicePrintingTemplatesItems: SettingsDevicePrintingTemplatesItems,
    private val deviceScanItems: SettingsDeviceScanItems,
    private val deviceScanGs1Items: SettingsDeviceScanGs1Items,
    private val deviceScanAdditionalItems: SettingsDeviceScanAdditionalItems,
    private val integrationsItems: SettingsIntegrationsItems,
    private val integrationsCrptItems: SettingsIntegrationsCrptItems,
    private val integrationsFrontolItems: SettingsIntegrationsFrontolItems,
    private val integrationsRateAndGoodsItems: SettingsIntegrationsRateAndGoodsItems,
    private val integrationsNationalCatalogItems: SettingsIntegrationsNationalCatalogItems,
    private val notificationItems: SettingsNotificationItems,
    private val notificationSoundsItems: SettingsNotificationsSoundsItems,
    private val pushNotificationItems: SettingsNotificationsPushItems,
    private val serviceDbItems: SettingsServiceDbItems,
    private val serviceLoggerItems: SettingsServiceLoggerItems,
    private val serviceLanguageItems: SettingsLanguageItems,
    private val settingsExchangeItems: SettingsExchangeItems,
    private val developerSettingsItems: DeveloperSettingsItems
) {

    // Keys are the category ids that callers pass to get, and each value supplies that page's
    // items. A key given twice keeps only the later entry. Because this is a hash map, iteration
    // in getAll follows hash order rather than the order written here, so search results are not
    // grouped by route. A new page is reachable only once its id is added here.
    private val routes =
        hashMapOf<String, DataSettingsItem>(
            // MAIN_ROUTE -----------------------------------------------------------------------------------------------------------
            "MAIN" to mainItems,
            // BASE_COMMON_ROUTE ---------------------------------------------------------------------------------------------------
            "BASE_COMMON" to baseCommonItems,
            // BASE_UI_ROUTE -------------------------------------------------------------------------------------------------------
            "BASE_UI" to baseUiItems,
            "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY" to baseUiAttributesItems,
            "BASE_UI_GROUP_GENERATE_BARCODE" to baseUiGenerateBarcodeItems,
            "BASE_UI_GROUP_FIELDS" to baseUiFieldsItems,
            "BASE_UI_GROUP_PRINT_FIELDS" to baseUiFieldsPrintItems,
            "BASE_UI_GROUP_DOC_FIELDS" to baseUiFieldsDocsItems,
            "BASE_UI_GROUP_ARTS_FIELDS" to baseUiFieldsArtsItems,
            // BASE_KEYS_ROUTE -----------------------------------------------------------------------------------------------------
            "BASE_KEYS" to baseKeysItems,
            "BASE_KEYS_GROUP_LIST" to hotkeysListItems,
            "BASE_KEYS_GROUP_REMAP_GROUP_BASE" to remapBaseKeysItems,
            "BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION" to remapNotificationKeysItems,
            // BASE_FAST_ACCESS_ROUTE ----------------------------------------------------------------------------------------------
            "BASE_FAST_ACCESS" to baseFastAccessItems,
            // DATA_DOCS_ROUTE -----------------------------------------------------------------------------------------------------
            "DATA_DOCS" to docsItems,
            "DATA_NAVIGATION" to docsNavigationItems,
            "DATA_COMMON" to docsCommonItems,
            "DATA_PACK" to docsPackItems,
            "DATA_VERIFY" to docsVerifyItems,
            "DATA_FAST_ACTIONS" to docsFastActionsItems,
            "DATA_FEATURES" to docsFeaturesItems,
            "DATA_DICTIONARIES" to dataDictionaryItems,
            // DEVICE_SCAN_ROUTE ---------------------------------------------------------------------------------------------------
            "DEVICE_SCAN" to deviceScanItems,
            "DEVICE_SCAN_GROUP_GS1" to deviceScanGs1Items,
            "DEVICE_SCAN_GROUP_ADDITIONAL" to deviceScanAdditionalItems,
            "DEVICE_SCAN_GROUP_BARCODE_TEMPLATES" to barcodeTemplatesItems,
            // DEVICE_PRINTING_ROUTE -----------------------------------------------------------------------------------------------
            "DEVICE_PRINTING" to devicePrintingItems,
            "DEVICE_PRINTING_GROUP_TEMPLATES" to devicePrintingTemplatesItems,
            // USER_NOTIFICATIONS_ROUTE --------------------------------------------------------------------------------------------
            "USER_NOTIFICATIONS_NOTIFICATIONS" to notificationItems,
            "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS" to notificationSoundsItems,
            "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH" to pushNotificationItems,
            // INTEGRATIONS_ROUTE ----------------------------------------------------------------------------------------------------
            "INTEGRATIONS_INTEGRATIONS" to integrationsItems,
            "INTEGRATIONS_FRONTOL" to integrationsFrontolItems,
            "INTEGRATIONS_CRPT" to integrationsCrptItems,
            "INTEGRATIONS_RATE_AND_GOODS" to integrationsRateAndGoodsItems,
            "INTEGRATIONS_NATIONAL_CATALOG" to integrationsNationalCatalogItems,
            // SERVICE_DB_ROUTE ----------------------------------------------------------------------------------------------------
            "SERVICE_DB" to serviceDbItems,
            // SERVICE_LOGGER_ROUTE ------------------------------------------------------------------------------------------------
            "SERVICE_LOGGER" to serviceLoggerItems,
            // LANGUAGE_ROUTE ------------------------------------------------------------------------------------------------------
            "LANGUAGE_LANGUAGE_GROUP" to serviceLanguageItems,
            // EXCHANGE_ROUTE ------------------------------------------------------------------------------------------------------
            "EXCHANGE_GROUP_TYPES" to settingsExchangeItems,
            // DEVELOPER_ROUTE -----------------------------------------------------------------------------------------------------
            "DEVELOPER_DEVELOPER_GROUP" to developerSettingsItems,

            )

    // Single-choice lists pass the chosen position first and the value second, so the callback can
    // tell which entry was picked; a null index is forwarded unchanged.
    fun <T : Any?> save(item: SettingsItem.Detail.ListItem<T>, value: T, index: Int?) {
        item.save?.invoke(index, value)
    }

    // Both the selected values and their positions may be null and are forwarded as they are.
    // Nothing here checks that the two lists have the same length.
    fun <T : Any?> save(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        value: List<T>?,
        index: List<Int>?
    ) {
        item.save?.invoke(index, value)
    }

    // Unlike the list overloads, the scalar overloads pass the item itself as the first argument,
    // so one callback can serve several items. A null value is forwarded and not rejected.
    fun save(item: SettingsItem.Detail.IntItem, value: Int?) {
        item.save?.invoke(item, value)
    }

    // A null value is forwarded to the callback in the same way as for integers.
    fun save(item: SettingsItem.Detail.FloatItem, value: Float?) {
        item.save?.invoke(item, value)
    }

    // A null string is passed on unchanged, so the callback decides what clearing the field means.
    fun save(item: SettingsItem.Detail.StringItem, value: String?) {
        item.save?.invoke(item, value)
    }

    // The value is non-nullable here, so a switch always sends a definite true or false.
    fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {
        item.save?.invoke(item, value)
    }

    // Categories are never matched; integration and logger items are hidden when the license does not allow them
    fun getByMatch(value: String): List<SettingsItem> {
        // Matching is a case-insensitive substring test on the title, or else on the subtitle. A
        // null subtitle turns into null, and the comparison with true makes it count as no match.
        // For example, the query "scan" matches a title "Barcode Scanner".
        val searchedItems = getAll().filter {
            if (it.elementType != SettingsItem.Type.CATEGORY) {
                it.title.contains(value, true) || it.subtitle?.contains(value, true) == true
            } else {
                false
            }
        }.filter {
            // The license is checked again for every item, not once per search. The id test is a
            // substring test, so any id that contains "INTEGRATIONS" anywhere is removed,
            // whichever route it came from.
            if (!licenseProvider.isAllowIntegrationsSettings()) {
                !it.id.contains("INTEGRATIONS")
            } else {
                true
            }
        }.filter {
            // Only ids that contain "SERVICE_LOGGER_GROUP" are removed here, so an item with an id
            // such as "SERVICE_LOGGER" alone would still pass this filter.
            if (!licenseProvider.isAllowLoggerSettings()) {
                !it.id.contains("SERVICE_LOGGER_GROUP")
            } else {
                true
            }
        }
        return searchedItems
    }

    // Builds a new list on each call by asking every provider for its items, so each search costs
    // as much as loading every settings page.
    private fun getAll(): ArrayList<SettingsItem> {
        val allItems = arrayListOf<SettingsItem>()
        // Each route goes through the public get, so its lookup rules apply to every key.
        routes.forEach { allItems.addAll(get(it.key)) }
        return allItems
    }

    // Returns an empty list when the id is null or not a key in routes, and the elvis also turns a
    // null result from the provider into an empty list, so callers never receive null.
    fun get(categoryId: String?): List<SettingsItem> {
        return routes[categoryId]?.get() ?: emptyList()
    }
}
