/*
 * Assembles the top-level settings screen as a list of SettingsItem.Category entries. Each
 * category holds SettingsItem.CategoryItem rows with fixed string ids, and their titles and
 * subtitles are looked up through resourcesProvider. get() calls one category builder per section
 * in display order, and each builder delegates to a matching items builder. licenseProvider flags
 * and appBuildInfo.isDeveloperModeEnabled decide which categories are built and which rows go into
 * them, and a final filter in get() drops any category left with no rows. Nothing is cached, so
 * every get() call re-reads the flags and strings and returns a new list.
 */
package com.galnodex.datamobilex.repositories.settings.ref

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Holds no state besides its three constructor dependencies, so the result of get() depends only
 * on what these providers return at the time of the call.
 */
class SettingsMainItems(
    val resourcesProvider: ResourcesProvider,
    val licenseProvider: LicenseProvider,
    val appBuildInfo: AppBuildInfo
) : DataSettingsItem {

    /**
     * The order of the add calls below is the order in which categories appear in the returned
     * list. The closing filter keeps a category only when subItems is non-null and non-empty, and
     * the !! is reached only after the null check has passed. For example, with
     * isAllowIntegrationsSettings false the Integrations category is built with an empty list and
     * removed here, while Base always survives because it has at least three rows.
     */
    override fun get(): List<SettingsItem> =
        mutableListOf<SettingsItem>().apply {
            // App profiles are hidden in demo mode
            if (licenseProvider.isDemoMode().not())
                // When present, App profiles is the first category in the list.
                add(getAppProfilesCategory(SettingsItemConst.AppProfiles))
            // Base, Device and Data are added without a license check, and each of their item
            // lists has at least two unconditional rows, so the filter never removes them.
            add(getBaseCategory(SettingsItemConst.Base))
            add(getDeviceCategory(SettingsItemConst.Device))
            add(getDataCategory(SettingsItemConst.Data))
            // Check if license allows exchange
            if (licenseProvider.isAllowExchange())
                // Exchange holds one unconditional row, so once the license lets it in, the filter
                // keeps it.
                add(getExchangeCategory(SettingsItemConst.Exchange))
            add(getNotificationCategory(SettingsItemConst.UserNotification))
            add(getDashboardCategory(SettingsItemConst.Dashboard))
            // Integrations is always added here, but its only row is license-gated, so this
            // category can still be dropped by the filter.
            add(getIntegrationsCategory(SettingsItemConst.Integrations))
            // Service can end up with zero to three rows depending on three separate license
            // flags; with none allowed, it is filtered out.
            add(getServiceCategory(SettingsItemConst.Service))
            add(getLanguageCategory(SettingsItemConst.Language))
            // Developer settings only when developer mode is enabled
            if (appBuildInfo.isDeveloperModeEnabled)
                // Developer is always the last category when shown, and the build flag is read
                // again on each get() call.
                add(getDeveloperSettings(SettingsItemConst.Developer))
        }.filter { it.subItems != null && it.subItems!!.isNotEmpty() }

    /**
     * Each category builder pairs a fixed id with the rows from its items builder and passes
     * idConst along to it. The id strings are literals, not derived from idConst, so renaming one
     * does not change the other.
     */
    private fun getBaseCategory(idConst: SettingsItemConst.Base) =
        SettingsItem.Category(
            id = "BASE",
            subItems = getBaseCategoryItems(idConst)
        )

    private fun getDeviceCategory(idConst: SettingsItemConst.Device) =
        SettingsItem.Category(
            id = "DEVICE",
            subItems = getDeviceCategoryItems(idConst)
        )

    /**
     * The id here is EXCHANGE_GROUP, and the id of its row repeats that whole prefix.
     */
    private fun getExchangeCategory(idConst: SettingsItemConst.Exchange) =
        SettingsItem.Category(
            id = "EXCHANGE_GROUP",
            subItems = getExchangeCategoryItems(idConst)
        )

    /**
     * Category id USER_NOTIFICATIONS is the prefix of its single row id
     * USER_NOTIFICATIONS_NOTIFICATIONS.
     */
    private fun getNotificationCategory(idConst: SettingsItemConst.UserNotification) =
        SettingsItem.Category(
            id = "USER_NOTIFICATIONS",
            subItems = getNotificationCategoryItems(idConst)
        )

    private fun getDataCategory(idConst: SettingsItemConst.Data) =
        SettingsItem.Category(
            id = "DATA",
            subItems = getDataCategoryItems(idConst)
        )

    private fun getAppProfilesCategory(idConst: SettingsItemConst.AppProfiles) =
        SettingsItem.Category(
            id = "APP_PROFILES",
            subItems = getAppProfilesItems(idConst)
        )

    private fun getDashboardCategory(idConst: SettingsItemConst.Dashboard) =
        SettingsItem.Category(
            id = "DASHBOARD",
            subItems = getDashboardCategoryItems(idConst)
        )

    private fun getIntegrationsCategory(idConst: SettingsItemConst.Integrations) =
        SettingsItem.Category(
            id = "INTEGRATIONS",
            subItems = getIntegrationsCategoryItems(idConst)
        )

    private fun getServiceCategory(idConst: SettingsItemConst.Service) =
        SettingsItem.Category(
            id = "SERVICE",
            subItems = getServiceCategoryItems(idConst)
        )

    private fun getLanguageCategory(idConst: SettingsItemConst.Language) =
        SettingsItem.Category(
            id = "LANGUAGE",
            subItems = getLanguageCategoryItems(idConst)
        )

    /**
     * Built only when developer mode is enabled, and its single row means it always survives the
     * filter.
     */
    private fun getDeveloperSettings(idConst: SettingsItemConst.Developer) =
        SettingsItem.Category(
            id = "DEVELOPER",
            subItems = getDeveloperSettingsCategoryItems(idConst)
        )

    /** BASE_CATEGORY section ================================================================ **/
    // Base category and category items

    private fun getBaseCategoryItems(idConst: SettingsItemConst.Base) =
        mutableListOf<SettingsItem>().apply {
            // Row ids follow the pattern category id, underscore, row name; for example, BASE plus
            // COMMON gives BASE_COMMON. Titles and subtitles are resolved right now, so a change
            // of resources shows only after the next get() call.
            add(
                SettingsItem.CategoryItem(
                    id = "BASE_COMMON",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_commons),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_category_item_commons)
                )
            )
            add(
                SettingsItem.CategoryItem(
                    id = "BASE_UI",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_ui),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_category_item_ui)
                )
            )
            add(
                SettingsItem.CategoryItem(
                    id = "BASE_KEYS",
                    title = resourcesProvider.getString(R.string.title_settings_base_category_item_keys),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_category_item_keys)
                )
            )
            // Fast access is the only gated row in Base, so this list has three rows, or four when
            // the license allows it.
            if (licenseProvider.isAllowFastAccess())
                add(
                    SettingsItem.CategoryItem(
                        id = "BASE_FAST_ACCESS",
                        title = resourcesProvider.getString(R.string.title_settings_base_category_item_fast_access),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_category_item_fast_access)
                    )
                )
        }

    /** DEVICE_CATEGORY section ================================================================ **/
    // Device category and category items

    private fun getDeviceCategoryItems(idConst: SettingsItemConst.Device) =
        mutableListOf<SettingsItem>().apply {
            // Device always has exactly these two rows, scan first and then printing.
            add(
                SettingsItem.CategoryItem(
                    id = "DEVICE_SCAN",
                    title = resourcesProvider.getString(R.string.title_settings_device_category_item_scan),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_category_item_scan)
                )
            )
            add(
                SettingsItem.CategoryItem(
                    id = "DEVICE_PRINTING",
                    title = resourcesProvider.getString(R.string.title_settings_device_category_item_print),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_category_item_print)
                )
            )
        }

    /** EXCHANGE_CATEGORY section ================================================================ **/
    // Exchange category and category items

    private fun getExchangeCategoryItems(idConst: SettingsItemConst.Exchange) =
        mutableListOf<SettingsItem>().apply {
            // Only row of the Exchange category, added whenever the category itself is built.
            add(
                SettingsItem.CategoryItem(
                    id = "EXCHANGE_GROUP_TYPES",
                    title = resourcesProvider.getString(R.string.title_settings_exchange_category_item_exchange),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_profiles_category_item_exchange_profiles)
                )
            )
        }

    /** NOTIFICATION_CATEGORY section ================================================================ **/
    // Notification category and category items

    private fun getNotificationCategoryItems(idConst: SettingsItemConst.UserNotification) =
        mutableListOf<SettingsItem>().apply {
            // Single unconditional row, so User notifications is always kept by the filter.
            add(
                SettingsItem.CategoryItem(
                    id = "USER_NOTIFICATIONS_NOTIFICATIONS",
                    title = resourcesProvider.getString(R.string.title_settings_user_notifications_notifications),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_user_notifications_notifications)
                )
            )
        }

    /** APP_PROFILES_CATEGORY section ================================================================ **/
    // App profiles category and category items

    private fun getAppProfilesItems(idConst: SettingsItemConst.AppProfiles) =
        mutableListOf<SettingsItem>().apply {
            // Only row of App profiles; since that category is skipped in demo mode, this builder
            // runs only outside demo mode.
            add(
                SettingsItem.CategoryItem(
                    id = "APP_PROFILES_GROUP",
                    title = resourcesProvider.getString(R.string.title_settings_app_profiles_item),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_app_profiles)
                )
            )
        }

    /** DATA_CATEGORY section ================================================================ **/
    // Data category and category items

    private fun getDataCategoryItems(idConst: SettingsItemConst.Data) =
        mutableListOf<SettingsItem>().apply {
            // Data always has these two rows, documents first and then dictionaries.
            add(
                SettingsItem.CategoryItem(
                    id = "DATA_DOCS",
                    title = resourcesProvider.getString(R.string.title_settings_data_category_item_docs),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_data_category_item_docs)
                )
            )
            add(
                SettingsItem.CategoryItem(
                    id = "DATA_DICTIONARIES",
                    title = resourcesProvider.getString(R.string.title_settings_data_category_item_dictionaries),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_data_category_item_dictionaries)
                )
            )
        }

    /** DASHBOARD_CATEGORY section ================================================================ **/
    // Dashboard category and category items

    private fun getDashboardCategoryItems(idConst: SettingsItemConst.Dashboard) =
        mutableListOf<SettingsItem>().apply {
            // Single unconditional row, so the Dashboard category is never filtered out.
            add(
                SettingsItem.CategoryItem(
                    id = "DASHBOARD_SETUP_BLOCKS",
                    title = resourcesProvider.getString(R.string.title_settings_dashboard_blocks),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_dashboard_blocks)
                )
            )
        }

    /** SERVICE_CATEGORY section ================================================================ **/
    // Service category and category items

    private fun getServiceCategoryItems(idConst: SettingsItemConst.Service) =
        mutableListOf<SettingsItem>().apply {
            // Each service row checks its own license flag independently, and allowed rows keep
            // this order. For example, if logger and JSON are allowed but the database is not, the
            // result is SERVICE_LOGGER then SERVICE_IMPORT_EXPORT_SETTINGS.
            if (licenseProvider.isAllowServiceDataBase()) {
                add(
                    SettingsItem.CategoryItem(
                        id = "SERVICE_DB",
                        title = resourcesProvider.getString(R.string.title_settings_service_category_db),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_service_category_db)
                    )
                )
            }
            if (licenseProvider.isAllowLoggerSettings()) {
                add(
                    SettingsItem.CategoryItem(
                        id = "SERVICE_LOGGER",
                        title = resourcesProvider.getString(R.string.title_settings_service_category_logger),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_service_category_logger)
                    )
                )
            }
            if (licenseProvider.isAllowJsonSettings()) {
                add(
                    SettingsItem.CategoryItem(
                        id = "SERVICE_IMPORT_EXPORT_SETTINGS",
                        title = resourcesProvider.getString(R.string.title_settings_service_category_import_export_settings),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_service_category_import_export_settings)
                    )
                )
            }
        }

    /** INTEGRATIONS_CATEGORY section ================================================================ **/
    // Integrations category and category items

    private fun getIntegrationsCategoryItems(idConst: SettingsItemConst.Integrations) =
        mutableListOf<SettingsItem>().apply {
            // With this flag false, the list stays empty and get() drops the Integrations
            // category.
            if (licenseProvider.isAllowIntegrationsSettings()) {
                add(
                    SettingsItem.CategoryItem(
                        id = "INTEGRATIONS_INTEGRATIONS",
                        title = resourcesProvider.getString(R.string.title_settings_integrations_category),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_integrations_category)
                    )
                )
            }
        }

    /** LANGUAGE_CATEGORY section ================================================================ **/
    // Language category and category item

    private fun getLanguageCategoryItems(idConst: SettingsItemConst.Language) =
        mutableListOf<SettingsItem>().apply {
            // Single unconditional row, so Language is always present in the result.
            add(
                SettingsItem.CategoryItem(
                    id = "LANGUAGE_LANGUAGE_GROUP",
                    title = resourcesProvider.getString(R.string.title_settings_language_category_item),
                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_language)
                )
            )
        }

    /** DEVELOPER_CATEGORY section ================================================================ **/
    // Developer category and category items

    private fun getDeveloperSettingsCategoryItems(idConst: SettingsItemConst.Developer) =
        mutableListOf<SettingsItem>().apply {
            // Only a title is given here; subtitle is left to the default declared on
            // SettingsItem.CategoryItem.
            add(
                SettingsItem.CategoryItem(
                    id = "DEVELOPER_DEVELOPER_GROUP",
                    title = resourcesProvider.getString(R.string.title_settings_developer_settings_item),
                )
            )
        }
}
