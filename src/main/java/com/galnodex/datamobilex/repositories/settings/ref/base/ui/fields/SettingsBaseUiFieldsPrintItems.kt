/*
 * Builds the print-label section of the settings screen: one on/off item per label field, 19 in
 * all, grouped by regions for article name, barcode, article rest, prices, ten attributes and
 * three additional prices. The class wires two collaborators together: strings for each title and
 * hint come from the resources provider, while the settings manager supplies the current
 * print-label object and persists it. The checked state is read when get() runs, and each save
 * callback writes its one flag back later. Items share no state with each other; the settings
 * manager's stored print label is the only thing they all touch.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Show printing item display settings
 */
class SettingsBaseUiFieldsPrintItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    /**
     * Public value set once at construction to the print-fields constant from SettingsItemConst.
     * The ids of the items that get() returns are separate string literals, so changing this value
     * does not rename any item, and renaming an item id does not change it.
     */
    val idConst = SettingsItemConst.Base.Ui.Fields.Print

    /**
     * Returns a new list on every call. Each item's isChecked is taken from a fresh
     * settingsManager.printLabel() call made while the list is built, so the list is a snapshot.
     * If the stored label changes afterwards, the list shows the new values only after get() is
     * called again. For example, if the barcode flag is true when get() runs and another screen
     * then saves false, this list still shows checked. The list order is the order the items are
     * written in below, and the ART REST item is bound to the isShowLimit flag.
     */
    override fun get(): List<SettingsItem> {
        // Every save lambda follows the same three steps. It ignores its first argument, reloads
        // the print label, sets one flag, and saves the whole object. A null value is stored as
        // false, so clearing an item turns its field off. Reloading inside the lambda is what
        // keeps saves independent. Suppose the user turns the barcode off and then turns the price
        // on. The price save reads a label that already has the barcode set to false, so both
        // changes are kept. If the lambda reused an object captured at get() time, the second save
        // could bring back the first flag's old value.
        return listOf(
            //region ART NAME
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_NAME",
                isChecked = settingsManager.printLabel().isShowArtName,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_name),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_name),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtName = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region BARCODE
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_BARCODE",
                isChecked = settingsManager.printLabel().isShowBarcode,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_barcode),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_barcode),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowBarcode = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_BARCODE_UNIT",
                isChecked = settingsManager.printLabel().isShowUnit,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_barcode_unit),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_barcode_unit),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowUnit = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ART REST
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_REST",
                isChecked = settingsManager.printLabel().isShowLimit,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_rest),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_rest),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowLimit = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ART PRICE
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_PRICE",
                isChecked = settingsManager.printLabel().isShowPrice,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_price),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_price),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowPrice = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_PRICE_PROMO",
                isChecked = settingsManager.printLabel().isShowPriceDiscount,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_price_promo),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_price_promo),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowPriceDiscount = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ATTRIBUTES
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_1",
                isChecked = settingsManager.printLabel().isShowAttribute1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_1),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_1),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute1 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_2",
                isChecked = settingsManager.printLabel().isShowAttribute2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_2),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_2),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute2 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_3",
                isChecked = settingsManager.printLabel().isShowAttribute3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_3),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_3),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute3 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_4",
                isChecked = settingsManager.printLabel().isShowAttribute4,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_4),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_4),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute4 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_5",
                isChecked = settingsManager.printLabel().isShowAttribute5,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_5),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_5),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute5 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_6",
                isChecked = settingsManager.printLabel().isShowAttribute6,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_6),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_6),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute6 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_7",
                isChecked = settingsManager.printLabel().isShowAttribute7,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_7),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_7),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute7 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_8",
                isChecked = settingsManager.printLabel().isShowAttribute8,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_8),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_8),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute8 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_9",
                isChecked = settingsManager.printLabel().isShowAttribute9,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_9),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_9),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute9 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_10",
                isChecked = settingsManager.printLabel().isShowAttribute10,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_10),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_10),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute10 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ADDITIONAL PRICES
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_1",
                isChecked = settingsManager.printLabel().isShowArtAdditionalPrice1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_1),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_1),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice1 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_2",
                isChecked = settingsManager.printLabel().isShowArtAdditionalPrice2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_2),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_2),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice2 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_3",
                isChecked = settingsManager.printLabel().isShowArtAdditionalPrice3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_3),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_3),
                save = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice3 = value ?: false
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion
        )
    }
}
