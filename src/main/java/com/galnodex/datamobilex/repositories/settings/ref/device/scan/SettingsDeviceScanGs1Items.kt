/*
 * Builds the GS1 scan settings tree for the settings screen. It is a single toggle for GS parsing,
 * and its sub-items hold the AI-code choices for serial numbers, secondary serial numbers,
 * quantity, tag 10 length and an additional barcode AI. Every item is seeded from
 * settingsManager.gs1() when get() runs. Each save lambda re-reads gs1(), changes one field and
 * writes the whole object back through saveGs1. Two items are added only when a condition holds at
 * build time.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.scan

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsDeviceScanGs1Items(
    private val resourcesProvider: ResourcesProvider, private val settingsManager: SettingsManager
) : DataSettingsItem {
    val idConst = SettingsItemConst.Device.Scan.Gs1

    /**
     * Returns a freshly built list on each call. The conditional items reflect settings as they
     * stand at that moment, so a later change only adds or removes them once get() is called
     * again.
     */
    override fun get(): List<SettingsItem> {
        val settingsList = mutableListOf<SettingsItem>().apply {
            val gS1Tags = GS1Tags()
            // The parent toggle. Its save turns a null value into false before storing useGsParse.
            add(SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_GS1_GROUP_USE_GS_PARSE",
                title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_use_gs_parse),
                isChecked = settingsManager.gs1().useGsParse,
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_use_gs_parse),
                save = { _, value ->
                    val new = settingsManager.gs1()
                    new.useGsParse = value ?: false
                    settingsManager.saveGs1(new)
                },
                subItems = mutableListOf<SettingsItem>().apply {
                    // A null value from the UI is stored as false, so the prefix flag is switched
                    // off.
                    add(SettingsItem.Detail.BooleanItem(
                        id = "DEVICE_SCAN_GROUP_GS1_GROUP_AI_CODE_IS_PREFIX",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_ai_code_is_prefix),
                        isChecked = settingsManager.gs1().gs1AiIsPrefix,
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_ai_code_is_prefix),
                        save = { _, value ->
                            val new = settingsManager.gs1()
                            new.gs1AiIsPrefix = value ?: false
                            settingsManager.saveGs1(new)
                        }
                    ))
                    // selectedIndexes are the positions in gs1AiSn.data whose useAsSN is true. For
                    // example, codes [10, 21, 250] flagged false, true, true give [1, 2].
                    add(SettingsItem.Detail.MultiSelectListItem(id = "DEVICE_SCAN_GROUP_GS1_GROUP_AI_CODES_IN_SN",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_ai_codes_in_sn),
                        data = settingsManager.gs1().gs1AiSn.data,
                        selectedIndexes = settingsManager.gs1().gs1AiSn.data.mapIndexedNotNull { index, it ->
                            if (it.useAsSN) index
                            else null
                        },
                        valueTitle = getValueTitleForAiSn(),
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_ai_codes_in_sn),
                        textItem = { _, item -> item?.code.orEmpty() },
                        save = { indexes, _ ->
                            indexes?.let { selected ->
                                val new = settingsManager.gs1()
                                // Rewrites every entry's flag: positions in selected become true
                                // and all others false. A null indexes skips the whole save.
                                // Positions are matched against a fresh gs1() read, so they line
                                // up only if the data order is unchanged since the list was built.
                                new.gs1AiSn.data.forEachIndexed { index, item ->
                                    item.useAsSN = selected.contains(index)
                                }
                                settingsManager.saveGs1(new)
                            }
                        }))
                    // The secondary serial-number list exists only while general().useSecondarySN
                    // is on. Unlike the primary list, it passes no hint.
                    if (settingsManager.general().useSecondarySN) {
                        add(SettingsItem.Detail.MultiSelectListItem(id = "DEVICE_SCAN_GROUP_GS1_GROUP_CODES_IN_SN2",
                            title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_codes_in_sn2),
                            data = settingsManager.gs1().gs1AiSn2.data,
                            selectedIndexes = settingsManager.gs1().gs1AiSn2.data.mapIndexedNotNull { index, it ->
                                if (it.useAsSN2) index
                                else null
                            },
                            valueTitle = getValueTitleForAiSn2(),
                            textItem = { _, item -> item?.code.orEmpty() },
                            save = { indexes, _ ->
                                indexes?.let { selected ->
                                    val new = settingsManager.gs1()
                                    // Same overwrite-all rule as the primary list, but applied to
                                    // useAsSN2 in gs1AiSn2.
                                    new.gs1AiSn2.data.forEachIndexed { index, item ->
                                        item.useAsSN2 = selected.contains(index)
                                    }
                                    settingsManager.saveGs1(new)
                                }
                            }))
                    }
                    // While qtyDefaultLogic is true, no explicit quantity AI is shown: value is
                    // null, the index is -1 and the title is empty. Otherwise the stored code is
                    // looked up in onlyQty, and this still yields -1 if the code is not in that
                    // list.
                    add(SettingsItem.Detail.ListItem(id = "DEVICE_SCAN_GROUP_GS1_GROUP_AI_CODES_IN_QTY",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_ai_codes_in_qty),
                        data = gS1Tags.onlyQty,
                        canBeEmpty = true,
                        value = if (settingsManager.gs1().qtyDefaultLogic) null
                        else settingsManager.gs1().gs1AiQty,
                        selectedIndex = if (settingsManager.gs1().qtyDefaultLogic) -1
                        else gS1Tags.onlyQty.indexOfFirst { it.code == settingsManager.gs1().gs1AiQty.code },
                        valueTitle = if (settingsManager.gs1().qtyDefaultLogic) ""
                        else "[${settingsManager.gs1().gs1AiQty.code}]",
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_ai_codes_in_qty),
                        textItem = { _, item -> item?.code.orEmpty() },
                        save = { itemIndex, item ->
                            if (itemIndex != null) {
                                // A non-null index paired with a null item saves nothing.
                                if (item != null) {
                                    val new = settingsManager.gs1()
                                    new.gs1AiQty = item
                                    new.qtyDefaultLogic = false
                                    settingsManager.saveGs1(new)
                                }

                            } else {
                                // A null index means the choice was cleared. Only the
                                // default-logic flag is set, and the previous gs1AiQty stays
                                // stored.
                                val new = settingsManager.gs1()
                                new.qtyDefaultLogic = true
                                settingsManager.saveGs1(new)
                            }
                        }))
                    // The tag 10 length field appears only when some gs1AiSn entry has code "10"
                    // and is marked useAsSN. Marking 10 therefore does not show the field until
                    // the list is rebuilt.
                    if (settingsManager.gs1().gs1AiSn.data.any { it.code == "10" && it.useAsSN == true }) {
                        add(SettingsItem.Detail.IntItem(id = "DEVICE_SCAN_GROUP_GS1_GROUP_AI_TAG_10_LENGTH",
                            title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_ai_tag_10_length),
                            data = settingsManager.gs1().tag10Length,
                            valueTitle = "${settingsManager.gs1().tag10Length}",
                            hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_ai_tag_10_length),
                            rule = SettingsItem.SelectableRule.IntRule(step = 1),
                            save = { _, value ->
                                val new = settingsManager.gs1()
                                value?.let {
                                    // A null value leaves tag10Length and storage untouched.
                                    new.tag10Length = it
                                    settingsManager.saveGs1(new)
                                }
                            }))
                    }
                    // Here the data and index lookup use new GS1Tags() instances rather than
                    // gS1Tags. The index falls back to -1 when no AI is stored or its code is not
                    // in the data.
                    add(SettingsItem.Detail.ListItem(id = "DEVICE_SCAN_GROUP_GS1_GROUP_ADDITIONAL_BARCODE_AI_CODE",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1_additional_barcode_ai),
                        data = GS1Tags().data,
                        canBeEmpty = true,
                        value = settingsManager.gs1().additionalBarcodeAi,
                        selectedIndex = settingsManager.gs1().additionalBarcodeAi?.let { tag ->
                            GS1Tags().data.indexOfFirst { it.code == tag.code }
                        } ?: -1,
                        valueTitle = settingsManager.gs1().additionalBarcodeAi?.let { "[${it.code}]" } ?: "",
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_gs1_additional_barcode_ai),
                        textItem = { _, item -> item?.code.orEmpty() },
                        save = { itemIndex, item ->
                            val new = settingsManager.gs1()
                            new.additionalBarcodeAi = if (itemIndex != null) {
                                // A non-null index stores the item as given, even if that item is
                                // null. A null index clears additionalBarcodeAi.
                                item
                            } else null
                            settingsManager.saveGs1(new)
                        }))
                }))
        }
        return settingsList
    }

    /**
     * Joins the flagged primary SN codes as "[code] " pieces, then drops the last space. Flags on
     * 21 and 10 give "[21] [10]", and no flags give an empty string.
     */
    private fun getValueTitleForAiSn() = buildString {
        for (item in settingsManager.gs1().gs1AiSn.data) {
            if (item.useAsSN) {
                append("[${item.code}] ")
            }
        }
        if (contains(" ")) deleteCharAt(lastIndexOf(" "))
    }

    /**
     * Same joining as getValueTitleForAiSn, but over gs1AiSn2 entries flagged useAsSN2.
     */
    private fun getValueTitleForAiSn2() = buildString {
        for (item in settingsManager.gs1().gs1AiSn2.data) {
            if (item.useAsSN2) {
                append("[${item.code}] ")
            }
        }
        if (contains(" ")) deleteCharAt(lastIndexOf(" "))
    }
}
