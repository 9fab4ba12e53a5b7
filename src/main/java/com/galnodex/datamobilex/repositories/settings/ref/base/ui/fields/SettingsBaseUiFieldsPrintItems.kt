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
     * Public constant for this settings group, taken from SettingsItemConst.Base.Ui.Fields.Print.
     * It is not referenced inside get() and does not appear in any item id built below.
     */
    val idConst = SettingsItemConst.Base.Ui.Fields.Print

    /**
     * Builds a new list of nineteen boolean items on each call: one for the article name, two for
     * the barcode and its unit, one for the rest, two for the price and its promo price, ten for
     * attributes and three for additional prices. Each item's initial value comes from its own
     * call to settingsManager.printLabel(), so building the list reads the label settings nineteen
     * times. The values are a snapshot taken when get() runs. A flag saved after that shows up
     * only in a list returned by a later call. Titles and notes are resolved through
     * resourcesProvider at the same moment, so they reflect the resources in effect at that call.
     */
    override fun get(): List<SettingsItem> {
        return listOf(
            //region ART NAME
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_NAME",
                value = settingsManager.printLabel().isShowArtName,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_name),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_name),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtName = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region BARCODE
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_BARCODE",
                value = settingsManager.printLabel().isShowBarcode,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_barcode),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_barcode),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowBarcode = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_BARCODE_UNIT",
                value = settingsManager.printLabel().isShowUnit,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_barcode_unit),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_barcode_unit),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowUnit = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ART REST
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_REST",
                value = settingsManager.printLabel().isShowLimit,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_rest),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_rest),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowLimit = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ART PRICE
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_PRICE",
                value = settingsManager.printLabel().isShowPrice,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_price),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_price),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowPrice = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_PRICE_PROMO",
                value = settingsManager.printLabel().isShowPriceDiscount,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_price_promo),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_print_is_show_art_price_promo),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowPriceDiscount = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ATTRIBUTES
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_1",
                value = settingsManager.printLabel().isShowAttribute1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_1),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_1),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute1 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_2",
                value = settingsManager.printLabel().isShowAttribute2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_2),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_2),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute2 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_3",
                value = settingsManager.printLabel().isShowAttribute3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_3),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_3),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute3 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_4",
                value = settingsManager.printLabel().isShowAttribute4,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_4),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_4),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute4 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_5",
                value = settingsManager.printLabel().isShowAttribute5,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_5),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_5),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute5 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_6",
                value = settingsManager.printLabel().isShowAttribute6,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_6),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_6),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute6 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_7",
                value = settingsManager.printLabel().isShowAttribute7,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_7),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_7),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute7 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_8",
                value = settingsManager.printLabel().isShowAttribute8,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_8),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_8),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute8 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_9",
                value = settingsManager.printLabel().isShowAttribute9,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_9),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_9),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute9 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ATTR_10",
                value = settingsManager.printLabel().isShowAttribute10,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_attr_10),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_10),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowAttribute10 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion

            //region ADDITIONAL PRICES
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_1",
                value = settingsManager.printLabel().isShowArtAdditionalPrice1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_1),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_1),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice1 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_2",
                value = settingsManager.printLabel().isShowArtAdditionalPrice2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_2),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_2),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice2 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_PRINT_FIELDS_GROUP_ART_ADDITIONAL_PRICE_3",
                value = settingsManager.printLabel().isShowArtAdditionalPrice3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_additional_price_3),
                note = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_3),
                onValueChange = { _, value ->
                    val printLabel = settingsManager.printLabel()
                    printLabel.isShowArtAdditionalPrice3 = value
                    settingsManager.savePrintLabel(printLabel)
                }
            ),
            //endregion
        )
    }
}
