/*
 * Builds the settings screen entries for article attribute names and additional price names. The
 * values come from the object returned by SettingsManager.artAttrs(), and edits are written back
 * through saveArtAttrs. One list entry picks the AttributeSource. Thirteen text entries hold attr1
 * to attr10 and additionalPrice1 to additionalPrice3, and each can be edited only while the source
 * is LOCAL. The UI calls get() to obtain the entries and later calls each entry's save lambda.
 * Editability is fixed when get() runs, so a source change shows up only in the next list that
 * get() builds.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem by turning the stored attribute settings into SettingsItem rows. It
 * keeps no state of its own: every value is read from settingsManager whenever get() or a save
 * lambda runs, and every label and hint is resolved through resourcesProvider in the current
 * locale.
 */
class SettingsBaseUiAttributesItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    /**
     * Exposes the SettingsItemConst.Base.Ui.Attributes constant on this provider. The row ids
     * built in get() are written as string literals and are not derived from it.
     */
    val idConst = SettingsItemConst.Base.Ui.Attributes

    /**
     * Returns fourteen rows in a fixed order: the source picker, then attributes 1 to 10, then
     * additional prices 1 to 3. Each property calls artAttrs() again, so the rows reflect the
     * settings as they stand at this call. Every text row is editable only when attrSource equals
     * LOCAL. Each text row's save reads artAttrs() again and stores a copy with only its own field
     * replaced, so fields saved in the meantime are kept. A null value is stored as an empty
     * string. Ids share one prefix and differ only by suffix, so any new row needs a new suffix to
     * stay distinct.
     */
    override fun get(): List<SettingsItem> = listOf(
        SettingsItem.Detail.ListItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_SOURCE",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attribute_names_source),
            data = AttributeSource.values().toList(),
            value = settingsManager.artAttrs().attrSource,
            selectedIndex = settingsManager.artAttrs().attrSource.id,
            valueTitle = settingsManager.artAttrs().attrSource.stringValue(resourcesProvider),
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attribute_names_source),
            textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
            save = { _, source ->
                source?.let { safeSource ->
                    val entity = settingsManager.artAttrs()
                    // Runs only for a non-null selection, because a null source skips the whole
                    // let block and nothing is saved. The list row offers every AttributeSource
                    // constant. Its selectedIndex is the current source's id, so it marks the
                    // intended row when that id equals the constant's position in values(). Unlike
                    // the text rows, this row sets the field on the fetched object rather than
                    // building a copy. For example, choosing LOCAL sets attrSource to LOCAL here,
                    // and the next get() then makes all thirteen text rows editable.
                    entity.attrSource = safeSource
                    // Persists the whole object, not just the changed field, so any other value it
                    // holds is written back as read a moment earlier by artAttrs(). The text rows
                    // do the same through copy(). For example, clearing attribute 3 passes null,
                    // which becomes an empty attr3, while attr1, attr2 and the prices are stored
                    // again unchanged. The change reaches the screen only after get() builds a new
                    // list.
                    settingsManager.saveArtAttrs(entity)
                }
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_1",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_1),
            data = settingsManager.artAttrs().attr1,
            valueTitle = settingsManager.artAttrs().attr1,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_1),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr1 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_2",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_2),
            data = settingsManager.artAttrs().attr2,
            valueTitle = settingsManager.artAttrs().attr2,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_2),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr2 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_3",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_3),
            data = settingsManager.artAttrs().attr3,
            valueTitle = settingsManager.artAttrs().attr3,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_3),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr3 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_4",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_4),
            data = settingsManager.artAttrs().attr4,
            valueTitle = settingsManager.artAttrs().attr4,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_4),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr4 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_5",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_5),
            data = settingsManager.artAttrs().attr5,
            valueTitle = settingsManager.artAttrs().attr5,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_5),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr5 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_6",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_6),
            data = settingsManager.artAttrs().attr6,
            valueTitle = settingsManager.artAttrs().attr6,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_6),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr6 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_7",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_7),
            data = settingsManager.artAttrs().attr7,
            valueTitle = settingsManager.artAttrs().attr7,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_7),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr7 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_8",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_8),
            data = settingsManager.artAttrs().attr8,
            valueTitle = settingsManager.artAttrs().attr8,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_8),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr8 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_9",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_9),
            data = settingsManager.artAttrs().attr9,
            valueTitle = settingsManager.artAttrs().attr9,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_9),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr9 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ATTR_10",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_attributes_name_10),
            data = settingsManager.artAttrs().attr10,
            valueTitle = settingsManager.artAttrs().attr10,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_attributes_name_10),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(attr10 = value.orEmpty())
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ADDITIONAL_PRICE_1",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_additional_price_name_1),
            data = settingsManager.artAttrs().additionalPrice1,
            valueTitle = settingsManager.artAttrs().additionalPrice1,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_additional_price_name_1),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(
                        additionalPrice1 = value.orEmpty()
                    )
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ADDITIONAL_PRICE_2",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_additional_price_name_2),
            data = settingsManager.artAttrs().additionalPrice2,
            valueTitle = settingsManager.artAttrs().additionalPrice2,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_additional_price_name_2),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(
                        additionalPrice2 = value.orEmpty()
                    )
                )
            }
        ),

        SettingsItem.Detail.StringItem(
            id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY_GROUP_ADDITIONAL_PRICE_3",
            title = resourcesProvider.getString(R.string.title_settings_base_ui_additional_price_name_3),
            data = settingsManager.artAttrs().additionalPrice3,
            valueTitle = settingsManager.artAttrs().additionalPrice3,
            hint = resourcesProvider.getString(R.string.hint_settings_base_ui_additional_price_name_3),
            isCanEdit = settingsManager.artAttrs().attrSource == AttributeSource.LOCAL,
            save = { _, value ->
                settingsManager.saveArtAttrs(
                    settingsManager.artAttrs().copy(
                        additionalPrice3 = value.orEmpty()
                    )
                )
            }
        )
    )
}
