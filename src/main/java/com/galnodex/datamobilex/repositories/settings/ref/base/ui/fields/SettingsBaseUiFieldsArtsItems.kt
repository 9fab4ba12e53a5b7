/*
 * Builds the boolean settings toggles for the arts fields group, one toggle per show flag kept in
 * the object returned by settingsManager.artAttrs(). get produces fifteen toggles in a fixed
 * order: rest, price, attributes 1 to 10, then additional prices 1 to 3. Each toggle takes its
 * checked state, title and hint at the moment get runs, so a list built earlier does not follow
 * later changes to the stored flags or to resources. Saving goes back through settingsManager:
 * each save lambda reads the current stored attributes, replaces one field with copy and writes
 * the whole object back with saveArtAttrs.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem through get alone, and its only state is the two private constructor
 * dependencies. resourcesProvider turns R.string ids into text. settingsManager both supplies each
 * checked state and receives every save, so the class keeps no copy of the attribute values
 * itself. Both dependencies are used again on every get call and every save, not once at
 * construction.
 */
class SettingsBaseUiFieldsArtsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    /**
     * Public constant from SettingsItemConst for this group. get does not read it, and the item
     * ids below are written as plain strings, not built from it.
     */
    val idConst = SettingsItemConst.Base.Ui.Fields.Arts

    /**
     * Returns a new list on each call, calling artAttrs() once per item for isChecked and
     * resolving two strings per item. Every id shares the
     * BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ prefix and differs only in its suffix. Each
     * item ties one id to one artAttrs() field, and that field must be the same in isChecked and
     * in the copy inside save. If a new or edited entry read one field and copied another, the
     * switch would show one stored value and write a different one.
     */
    override fun get(): List<SettingsItem> {
        // Each save lambda ignores its first argument and uses only the Boolean? value, turning
        // null into false. It calls artAttrs() again at save time rather than reusing the value
        // isChecked read, so flags changed after the list was built are kept. For example, the
        // store holds showPrice = true and showAttr1 = false, and the list is built. Next,
        // showPrice is switched off and saved. Toggling attribute 1 to true then reads showPrice =
        // false, copies with showAttr1 = true, and saves showPrice = false and showAttr1 = true.
        // The same step with a null value saves showAttr1 = false.
        return listOf(
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_REST",
                isChecked = settingsManager.artAttrs().showRest,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_rest),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_rest),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showRest = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_PRICE",
                isChecked = settingsManager.artAttrs().showPrice,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_price),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_price),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showPrice = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_1",
                isChecked = settingsManager.artAttrs().showAttr1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_1),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_1),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr1 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_2",
                isChecked = settingsManager.artAttrs().showAttr2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_2),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_2),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr2 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_3",
                isChecked = settingsManager.artAttrs().showAttr3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_3),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_3),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr3 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_4",
                isChecked = settingsManager.artAttrs().showAttr4,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_4),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_4),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr4 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_5",
                isChecked = settingsManager.artAttrs().showAttr5,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_5),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_5),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr5 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_6",
                isChecked = settingsManager.artAttrs().showAttr6,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_6),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_6),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr6 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_7",
                isChecked = settingsManager.artAttrs().showAttr7,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_7),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_7),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr7 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_8",
                isChecked = settingsManager.artAttrs().showAttr8,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_8),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_8),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr8 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_9",
                isChecked = settingsManager.artAttrs().showAttr9,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_9),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_9),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr9 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ATTR_10",
                isChecked = settingsManager.artAttrs().showAttr10,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_attr_10),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_10),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAttr10 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ADDITIONAL_PRICE_1",
                isChecked = settingsManager.artAttrs().showAdditionalPrice1,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_additional_price_1),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_1),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAdditionalPrice1 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ADDITIONAL_PRICE_2",
                isChecked = settingsManager.artAttrs().showAdditionalPrice2,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_additional_price_2),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_2),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAdditionalPrice2 = value ?: false)
                    )
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_ADDITIONAL_PRICE_3",
                isChecked = settingsManager.artAttrs().showAdditionalPrice3,
                title = resourcesProvider.getString(R.string.title_settings_base_ui_fields_arts_is_show_additional_price_3),
                hint = resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_additional_price_3),
                save = { _, value ->
                    settingsManager.saveArtAttrs(
                        settingsManager.artAttrs().copy(showAdditionalPrice3 = value ?: false)
                    )
                }
            ),

            )
    }
}
