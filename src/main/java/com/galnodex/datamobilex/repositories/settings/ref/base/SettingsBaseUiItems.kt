/*
 * Builds the entries of the base UI settings screen, reading every current value from
 * SettingsManager at the moment get() runs. Each editable entry carries a save lambda that writes
 * the user's choice back through saveDocs or saveGeneral. Multi-select entries turn a list of enum
 * ordinals into Boolean flags on ShowKeyboard or StatusSystemPanels, and back again. Single-choice
 * entries store the chosen enum directly. Two private helpers build the newline-separated
 * summaries shown for the multi-select entries.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.ScreenKeyboardType
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard
import com.galnodex.datamobilex.domain.entities.settings.StatusSystemPanels
import com.galnodex.datamobilex.domain.entities.settings.SystemBarsType
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem by returning a fresh list on each get() call. Values are captured
 * when the list is built, so a caller must call get() again to see what a save changed.
 */
class SettingsBaseUiItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) : DataSettingsItem {

    val idConst = SettingsItemConst.Base.Ui

    /**
     * The result holds six entries: a Category whose three CategoryItem children carry only ids,
     * titles and subtitles with no save logic, then five editable Detail entries in display order.
     */
    override fun get(): List<SettingsItem> {
        return listOf(
            /** BASE_UI_GROUP */
            SettingsItem.Category(
                id = "BASE_UI_GROUP",
                subItems = listOf(
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_attributes),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_GENERATE_BARCODE",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_generate_barcode),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_generate_barcode),
                    ),
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_FIELDS",
                        title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_fields),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_base_ui_fields_fields),
                    ),
                )
            ),
            /** BASE_UI_GROUP_SHOW_KEYBOARD_TYPE */
            SettingsItem.Detail.MultiSelectListItem(
                id = "BASE_UI_GROUP_SHOW_KEYBOARD_TYPE",
                title = resourcesProvider.getString(R.string.title_settings_base_ui_screen_keyboard),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_screen_settings),
                data = ScreenKeyboardType.entries,
                selectedIndexes = buildList {
                    // Indexes are ScreenKeyboardType ordinals, which match positions in data
                    // because data is ScreenKeyboardType.entries. For example, if only the
                    // quantity and barcode flags are set, the list is [QUANTITY.ordinal,
                    // BARCODE.ordinal].
                    settingsManager.docs().showKeyboard.let {
                        if (it.isShowKeyboardOnQuantity) add(ScreenKeyboardType.QUANTITY.ordinal)
                        if (it.isShowKeyboardOnEnterSn) add(ScreenKeyboardType.SN.ordinal)
                        if (it.isShowKeyboardOnBarcode) add(ScreenKeyboardType.BARCODE.ordinal)
                        if (it.isShowKeyboardOnAdditionalForm) add(ScreenKeyboardType.ADDITIONAL_FORM.ordinal)
                    }
                },
                valueTitle = getValueTitleForScreenKeyboard(),
                save = { values, _ ->
                    values?.let {
                        // A null selection saves nothing. Otherwise all four flags are rebuilt
                        // from the list, so any type missing from it becomes false and an empty
                        // list turns every keyboard off. Repeated indexes make no difference
                        // because only contains is checked.
                        val docs = settingsManager.docs()
                        docs.showKeyboard = ShowKeyboard(
                            isShowKeyboardOnQuantity = it.contains(ScreenKeyboardType.QUANTITY.ordinal),
                            isShowKeyboardOnEnterSn = it.contains(ScreenKeyboardType.SN.ordinal),
                            isShowKeyboardOnBarcode = it.contains(ScreenKeyboardType.BARCODE.ordinal),
                            isShowKeyboardOnAdditionalForm = it.contains(ScreenKeyboardType.ADDITIONAL_FORM.ordinal),
                        )
                        // The updated docs settings are passed to saveDocs. The valueTitle and
                        // selectedIndexes already built in this list keep their old values until
                        // get() is called again.
                        settingsManager.saveDocs(docs)
                    }
                },
                textItem = { _, item ->
                    item?.stringValue(resourcesProvider).orEmpty()
                },
            ),
            /** BASE_UI_GROUP_USE_ONLY_NUMBERS_ON_BARCODE_SEARCH */
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_USE_ONLY_NUMBERS_ON_BARCODE_SEARCH",
                isChecked = settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_use_only_numbers_on_barcode_search),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_use_only_numbers_on_barcode_search),
                save = { _, value ->
                    settingsManager.general().let {
                        // A null value is stored as unchecked.
                        it.isShowOnlyNumbersKeyboardOnBarcodeSearch = value ?: false
                        settingsManager.saveGeneral(it)
                    }
                }
            ),
            /** BASE_UI_GROUP_ART_NAME_OVERFLOW_MODE */
            SettingsItem.Detail.ListItem(
                id = "BASE_UI_GROUP_ART_NAME_OVERFLOW_MODE",
                title = resourcesProvider.getString(R.string.title_settings_base_ui_art_name_overflow_mode),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_art_name_overflow_mode),
                data = TextOverflowMode.entries,
                value = settingsManager.general().artNameOverflowMode,
                selectedIndex = settingsManager.general().artNameOverflowMode.id,
                valueTitle = settingsManager.general().artNameOverflowMode.stringValue(resourcesProvider),
                save = { _, item ->
                    item?.let {
                        // A null item leaves the stored mode as it was. Unlike the multi-select
                        // entries, this entry takes its selectedIndex from the enum's id property
                        // rather than its ordinal.
                        settingsManager.general().let {
                            it.artNameOverflowMode = item
                            settingsManager.saveGeneral(it)
                        }
                    }
                },
                textItem = { _, item ->
                    item?.stringValue(resourcesProvider).orEmpty()
                },
            ),
            /** DATA_SYSTEM_ELEMENTS_VIEW */
            SettingsItem.Detail.MultiSelectListItem(
                id = "DATA_SYSTEM_ELEMENTS_VIEW",
                title = resourcesProvider.getString(R.string.title_settings_base_common_system_bars_view),
                hint = resourcesProvider.getString(R.string.hint_settings_base_common_system_bars_view),
                data = SystemBarsType.entries,
                selectedIndexes = buildList {
                    // Ordinals are added in the order navigation bar, then status bar. That order
                    // is the same one getValueTitleForSystemBarsView uses for its text.
                    settingsManager.general().statusSystemPanels.let {
                        if (it.isShowNavigationBar) add(SystemBarsType.NAVIGATION_BAR.ordinal)
                        if (it.isShowStatusBar) add(SystemBarsType.STATUS_BAR.ordinal)
                    }
                },
                valueTitle = getValueTitleForSystemBarsView(),
                save = { values, _ ->
                    values?.let {
                        // Both flags are rebuilt from the list, so an empty list hides both bars.
                        // A null list keeps the current StatusSystemPanels.
                        settingsManager.general().let {
                            it.statusSystemPanels = StatusSystemPanels(
                                isShowNavigationBar = values.contains(SystemBarsType.NAVIGATION_BAR.ordinal),
                                isShowStatusBar = values.contains(SystemBarsType.STATUS_BAR.ordinal),
                            )
                            settingsManager.saveGeneral(it)
                        }
                    }
                },
                textItem = { _, item ->
                    item?.stringValue(resourcesProvider).orEmpty()
                },
            ),
            /** BASE_UI_GROUP_APP_ORIENTATION */
            settingsManager.general().appOrientation.let { appOrientation ->
                SettingsItem.Detail.ListItem(
                    id = "BASE_UI_GROUP_APP_ORIENTATION",
                    title = resourcesProvider.getString(R.string.title_settings_base_ui_app_orientation),
                    hint = resourcesProvider.getString(R.string.hint_settings_base_ui_app_orientation),
                    data = AppOrientation.entries,
                    value = appOrientation,
                    selectedIndex = appOrientation.id,
                    valueTitle = appOrientation.stringValue(resourcesProvider),
                    save = { _, item ->
                        item?.let {
                            // The orientation shown was read once into appOrientation, so value,
                            // selectedIndex and valueTitle all describe the same setting. A null
                            // item saves nothing, and any other item replaces the stored
                            // orientation before saveGeneral is called.
                            settingsManager.general().let {
                                it.appOrientation = item
                                settingsManager.saveGeneral(it)
                            }
                        }
                    },
                    textItem = { _, item ->
                        item?.stringValue(resourcesProvider).orEmpty()
                    },
                )
            },
        )
    }

    /**
     * Appends the name of each visible bar followed by a newline, then trims the final newline.
     * With both bars shown the result is "<navigation>\n<status>"; with one bar it is that bar's
     * name alone; with none it is an empty string.
     */
    private fun getValueTitleForSystemBarsView(): String {
        val result = StringBuilder()
        settingsManager.general().statusSystemPanels.also {
            if (it.isShowNavigationBar) {
                result.append(SystemBarsType.NAVIGATION_BAR.stringValue(resourcesProvider) + "\n")
            }
            if (it.isShowStatusBar) {
                result.append(SystemBarsType.STATUS_BAR.stringValue(resourcesProvider) + "\n")
            }
        }
        // The contains check is needed because on an empty builder lastIndexOf returns -1, and
        // deleteCharAt(-1) would throw.
        if (result.contains("\n")) {
            result.deleteCharAt(result.lastIndexOf("\n"))
        }
        return result.toString()
    }

    /**
     * Collects the names of the enabled keyboard types in the same order as selectedIndexes.
     * joinToString places newlines only between names, so no trailing one needs removing, and no
     * enabled type gives an empty string.
     */
    private fun getValueTitleForScreenKeyboard(): String {
        val result = mutableListOf<String>()
        settingsManager.docs().showKeyboard.let {
            if (it.isShowKeyboardOnQuantity) result.add(ScreenKeyboardType.QUANTITY.stringValue(resourcesProvider))
            if (it.isShowKeyboardOnEnterSn) result.add(ScreenKeyboardType.SN.stringValue(resourcesProvider))
            if (it.isShowKeyboardOnBarcode) result.add(ScreenKeyboardType.BARCODE.stringValue(resourcesProvider))
            if (it.isShowKeyboardOnAdditionalForm) result.add(
                ScreenKeyboardType.ADDITIONAL_FORM.stringValue(
                    resourcesProvider
                )
            )
        }
        return result.joinToString("\n")
    }

}
