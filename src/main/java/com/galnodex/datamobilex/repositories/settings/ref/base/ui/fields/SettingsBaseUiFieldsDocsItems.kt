/*
 * Builds the settings tree for document UI fields. get() returns three categories, and each one
 * holds a single button-mode group of four boolean toggles. The toggles are labelled by the
 * DMDocFilters values ALL_DATA, SELECTED, DISCREPANCY and TASK. Labels come from ResourcesProvider
 * and each toggle's checked state is read from SettingsManager every time get() runs, so the class
 * stores no built items between calls. It keeps no mutable state of its own, and callers reach the
 * tree only through the DataSettingsItem contract's get().
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.ui.fields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem by building its SettingsItem tree on demand. resourcesProvider is
 * used only to turn DMDocFilters values into display strings, and settingsManager only to read the
 * docs keyboard settings that set each toggle's initial checked state. Both are held for the
 * object's lifetime and used again in every get() call.
 */
class SettingsBaseUiFieldsDocsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    /**
     * Public, read-only reference to SettingsItemConst.Base.Common, assigned once when the
     * instance is created and never reassigned.
     */
    val idConst = SettingsItemConst.Base.Common

    /**
     * Builds a new list on every call instead of returning a stored one, so each result reflects
     * the settings and resources at that moment. settingsManager.docs() and
     * stringValue(resourcesProvider) each run once per toggle. That is twelve times per call:
     * three categories times four toggles.
     */
    override fun get(): List<SettingsItem> {
        // The order here is the order of the returned list: "Штрихкод" (barcode) first, then
        // "Название" (name), then "Цена" (price). Within each category the toggles follow
        // ALL_DATA, SELECTED, DISCREPANCY, TASK. Every category has exactly one CategoryItem with
        // isButtonMode = true that carries all four toggles. A caller walking subItems therefore
        // sees a one-element list under each category and a four-element list under its
        // CategoryItem.
        return listOf(
            // ШК
            SettingsItem.Category(
                id = "BASE_UI_GROUP",
                subItems = listOf(
                    // Documents
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY",
                        title = "Штрихкод",
                        isButtonMode = true,
                        subItems = listOf(
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.ALL_DATA.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.SELECTED.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.DISCREPANCY.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.TASK.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                        )
                    )
                ),
            ),
            // Название
            SettingsItem.Category(
                id = "BASE_UI_GROUP",
                subItems = listOf(
                    // Documents
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY",
                        title = "Название",
                        isButtonMode = true,
                        subItems = listOf(
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.ALL_DATA.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.SELECTED.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.DISCREPANCY.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.TASK.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                        )
                    )
                ),
            ),
            // Цена
            SettingsItem.Category(
                id = "BASE_UI_GROUP",
                subItems = listOf(
                    // Documents
                    SettingsItem.CategoryItem(
                        id = "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY",
                        title = "Цена",
                        isButtonMode = true,
                        subItems = listOf(
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.ALL_DATA.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.SELECTED.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.DISCREPANCY.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                            SettingsItem.Detail.BooleanItem(
                                id = "BASE_UI_GROUP_ENTER_SN_FROM_KEYBOARD",
                                title = DMDocFilters.TASK.stringValue(resourcesProvider),
                                isChecked = settingsManager.docs().showKeyboard
                                    .isShowKeyboardOnEnterSn,
                                save = { _, _ ->

                                }
                            ),
                        )
                    )
                ),
            ),
        )
    }
}
