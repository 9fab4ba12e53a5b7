/*
 * Builds the marking section of a document template's settings screen as a list of SettingsItem
 * entries. Each entry reads its current value from the Template and carries a save lambda that
 * writes the user's choice back into the same Template. The get method decides which items appear:
 * everything past the master marking switch depends on that switch, the three verification items
 * depend on the check source, and the pack quantity item depends on the pack modes of the select
 * and insert settings. List items label their choices through helpers that index string arrays by
 * enum ordinal, so each array must list its texts in the enum's declaration order. The item set is
 * computed from template state when get is called, so a saved change to a gating setting shows or
 * hides dependent items only on the next call to get.
 */
package com.galnodex.datamobilex.repositories.templates.ref.marking

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements TemplateSettingsItem. The injected provider supplies every title, label and string
 * array used here.
 */
class TemplateSettingsDetailMarkingItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

    private val idConstMarking = TemplateSettingsItemConst.Base.Marking
    private val idConstMarkingLogic = TemplateSettingsItemConst.Base.Marking.Logic
    private val idConstMarkingVerify = TemplateSettingsItemConst.Base.Marking.Verifications

    /**
     * Looks up the label by position, so the index is an enum ordinal and an array shorter than
     * the enum throws ArrayIndexOutOfBoundsException. The array is fetched again on every call.
     */
    private fun getMismatchKmOwnerValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.doc_allow_variants_km_checking)[index]

    /**
     * Reads the same string array as the owner lookup, so CheckStatusKm ordinals and CheckOwnerKm
     * ordinals pick from one shared list of texts.
     */
    private fun getMismatchKmStatusValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.doc_allow_variants_km_checking)[index]

    /**
     * Indexed by WithoutKmEnterType ordinal, so the array order must follow that enum.
     */
    private fun getInputKmTypeValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.enter_mark_type_variants)[index]

    private fun getSnSourceValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.marking_sn_source)[index]

    private fun getCheckKiSourceValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.marking_check_ki_source)[index]

    /**
     * Used by the EAN item both for the current value, via its ordinal, and for each option, via
     * its list index. The two agree only because the option list is the full enum in declaration
     * order.
     */
    private fun getScanEanValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.doc_ean_scan_variants)[index]

    /**
     * Master switch: when it is off, get returns only this item. A null choice from the editor is
     * stored as false.
     */
    private fun allowMarkingItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_USE_MARKING",
            isChecked = template.markingSettings.isMarkingsDoc,
            title = resourcesProvider.getString(R.string.title_doc_template_use_marking),
            data = template.markingSettings.isMarkingsDoc,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_use_marking),
            save = { _, newChecked ->
                template.markingSettings.isMarkingsDoc = newChecked ?: false
            },
        )

    /**
     * Unlike the other list items, textItem labels options by their index in data rather than by
     * the value's ordinal. A null save falls back to MarkEanScanType.DISABLE.
     */
    private fun scanEanItem(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_EAN_SCAN",
            title = resourcesProvider.getString(R.string.title_doc_template_marking_ean_scan_type),
            data = MarkEanScanType.values().toList(),
            valueTitle = getScanEanValueText(template.markingSettings.eanScanType.ordinal),
            textItem = { index, _ -> getScanEanValueText(index) },
            value = template.markingSettings.eanScanType,
            selectedIndex = template.markingSettings.eanScanType.ordinal,
            save = { _, newChecked ->
                template.markingSettings.eanScanType = newChecked ?: MarkEanScanType.DISABLE
            },
        )

    /**
     * Boolean flag on markingSettings. A null choice is saved as false.
     */
    private fun eanMatchedGtinItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_EAN_MATCH_GTIN",
            isChecked = template.markingSettings.isEanEqualsGtin,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_gtin),
            data = template.markingSettings.isEanEqualsGtin,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_ean_is_gtin),
            save = { _,  newChecked ->
                template.markingSettings.isEanEqualsGtin = newChecked ?: false
            },
        )

    private fun searchByKmItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_KM_SEARCH",
            isChecked = template.markingSettings.isSearchByKM,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_search_by_km),
            data = template.markingSettings.isSearchByKM,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_ean_is_search_by_km),
            save = { _,  newChecked ->
                template.markingSettings.isSearchByKM = newChecked ?: false
            },
        )

    /**
     * This value also shapes the list: NOT_USE hides the owner, status and allowed-status items in
     * get, and WITH_TOKEN narrows the statuses offered by allowedKmStatuses. A null save stores
     * NOT_USE.
     */
    private fun checkKiSource(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_CHECK_KI_SOURCE",
            title = resourcesProvider.getString(R.string.title_doc_template_check_ki_source),
            data = MarkingCheckKiSource.entries,
            value = template.markingSettings.checkKiSource,
            selectedIndex = template.markingSettings.checkKiSource.ordinal,
            valueTitle = getCheckKiSourceValueText(template.markingSettings.checkKiSource.ordinal),
            textItem = { _, newChecked ->
                newChecked?.let { getCheckKiSourceValueText(it.ordinal) }.orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.checkKiSource = newChecked ?: MarkingCheckKiSource.NOT_USE
            },
        )

    /**
     * The label comes from the shared array via the ordinal. A null selection is saved as
     * CheckOwnerKm.DENY instead of keeping the previous action.
     */
    private fun whenKmOwnerMismatch(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_OWNER_MISMATCH",
            title = resourcesProvider.getString(R.string.title_doc_template_check_owner_km),
            data = CheckOwnerKm.values().toList(),
            value = template.markingSettings.checkKmOwnerAction,
            selectedIndex = template.markingSettings.checkKmOwnerAction.ordinal,
            valueTitle = getMismatchKmOwnerValueText(template.markingSettings.checkKmOwnerAction.ordinal),
            textItem = { _, newChecked ->
                newChecked?.let { getMismatchKmOwnerValueText(it.ordinal) }.orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.checkKmOwnerAction = newChecked ?: CheckOwnerKm.DENY
            },
        )

    /**
     * Mirrors the owner item for status mismatches: labels come from the same shared array by
     * ordinal, and a null selection saves CheckStatusKm.DENY.
     */
    private fun whenStatusKmMismatched(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_STATUS_MISMATCH",
            title = resourcesProvider.getString(R.string.title_doc_template_check_status_km),
            data = CheckStatusKm.values().toList(),
            value = template.markingSettings.checkKmStatusAction,
            selectedIndex = template.markingSettings.checkKmStatusAction.ordinal,
            valueTitle = getMismatchKmStatusValueText(template.markingSettings.checkKmStatusAction.ordinal),
            textItem = { _, newChecked ->
                newChecked?.let { getMismatchKmStatusValueText(it.ordinal) }.orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.checkKmStatusAction = newChecked ?: CheckStatusKm.DENY
            },
        )

    /**
     * Multi-select over mark statuses. Its selection is the template's allowedStatuses list, which
     * save changes in place rather than replacing.
     */
    private fun allowedKmStatuses(template: Template): SettingsItem {
        // Token-based checks offer only a subset of the mark statuses
        val isOnline = template.markingSettings.checkKiSource == MarkingCheckKiSource.WITH_TOKEN
        // With WITH_TOKEN only four statuses are offered. Every other source offers every
        // MarkStatus; that includes NOT_USE, although get does not show this item in that case.
        val allowedStatusValue = if(isOnline) {
            arrayOf(MarkStatus.EMITTED, MarkStatus.APPLIED, MarkStatus.INTRODUCED, MarkStatus.RETIRED)
        } else {
            MarkStatus.values()
        }
        // selectedIndexes takes the ordinals of the stored statuses. valueTitle puts each stored
        // status's description on its own line, so two stored statuses give a two-line summary.
        return SettingsItem.Detail.MultiSelectListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_ALLOWED_STATUSES",
            title = resourcesProvider.getString(R.string.title_doc_template_allowed_statuses),
            data = allowedStatusValue.toList(),
            selectedIndexes = template.markingSettings.allowedStatuses.map { it.ordinal },
            valueTitle = template.markingSettings.allowedStatuses.joinToString(separator = "\n") { it.getStatusDescription(resourcesProvider) },
            textItem = { _, newChecked ->
                newChecked?.getStatusDescription(resourcesProvider).orEmpty()
            },
            save = { indices, allValues ->
                // Selected statuses are added once (matched by value), unselected ones are removed
                allValues?.forEachIndexed { index, newChecked ->
                    if (indices?.contains(index) == true) {
                        // Compares the value property, so a status that is already stored is not
                        // added a second time when the user reselects it. If allValues is null the
                        // loop never runs and the stored list stays unchanged.
                        if (template.markingSettings.allowedStatuses.none { it.value == newChecked.value }) {
                            template.markingSettings.allowedStatuses.add(newChecked)
                        }
                    } else {
                        // Runs for every offered status whose index is not selected. When indices
                        // is null the check is false for all of them, so every offered status is
                        // removed. Statuses outside allValues, such as those hidden in token mode,
                        // are left as they were. Example: offered EMITTED, APPLIED, INTRODUCED,
                        // RETIRED with indices [1] keeps APPLIED (adding it if missing) and
                        // removes the other three.
                        template.markingSettings.allowedStatuses.remove(newChecked)
                    }
                }
            }
        )
    }

    /**
     * Null selection stores WithoutKmEnterType.DISABLE. Labels come from the enter-type array by
     * ordinal.
     */
    private fun inputMarkingArtWithoutKm(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_ALLOW_INPUT_ART_WITHOUT_KM",
            title = resourcesProvider.getString(R.string.title_enter_mark_type),
            data = WithoutKmEnterType.values().toList(),
            value = template.markingSettings.withoutKmEnterType,
            selectedIndex = template.markingSettings.withoutKmEnterType.ordinal,
            valueTitle = getInputKmTypeValueText(template.markingSettings.withoutKmEnterType.ordinal),
            textItem = { _, newChecked ->
                newChecked?.let { getInputKmTypeValueText(it.ordinal) }.orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.withoutKmEnterType = newChecked ?: WithoutKmEnterType.DISABLE
            },
        )

    /**
     * Boolean flag on markingSettings. A null choice is saved as false.
     */
    private fun onlyMarkArt(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_ONLY_MARK_ART",
            isChecked = template.markingSettings.isOnlyMarkArt,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_only_mark_art),
            data = template.markingSettings.isOnlyMarkArt,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_ean_is_only_mark_art),
            save = { _,  newChecked ->
                template.markingSettings.isOnlyMarkArt = newChecked ?: false
            },
        )

    /**
     * Labels come from the serial-number source array by ordinal. A null selection falls back to
     * MarkingSnSource.DEFAULT.
     */
    private fun useSn(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_SN_SOURCE",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_source),
            data = MarkingSnSource.values().toList(),
            value = template.markingSettings.snSource,
            selectedIndex = template.markingSettings.snSource.ordinal,
            valueTitle = getSnSourceValueText(template.markingSettings.snSource.ordinal),
            textItem = { _, newChecked ->
                newChecked?.let { getSnSourceValueText(it.ordinal) }.orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.snSource = newChecked ?: MarkingSnSource.DEFAULT
            },
        )

    /**
     * Labels come from the enum's own stringValue rather than a string array, so this item does
     * not depend on array order. A null selection saves UseOsuMode.USE.
     */
    private fun useOsuMode(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_USE_OSU_MODE",
            title = resourcesProvider.getString(R.string.title_doc_template_use_osu_mode),
            data = UseOsuMode.values().toList(),
            value = template.markingSettings.useOsuMode,
            selectedIndex = template.markingSettings.useOsuMode.ordinal,
            valueTitle = template.markingSettings.useOsuMode.stringValue(resourcesProvider),
            textItem = { _, newChecked ->
                newChecked?.stringValue(resourcesProvider).orEmpty()
            },
            save = { _, newChecked ->
                template.markingSettings.useOsuMode = newChecked ?: UseOsuMode.USE
            },
        )

    /**
     * Boolean flag on markingSettings. A null choice is saved as false.
     */
    private fun needConfirmKm(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_NEED_CONFIRM_KM",
            isChecked = template.markingSettings.needConfirmKm,
            title = resourcesProvider.getString(R.string.title_doc_template_need_confirm_km),
            data = template.markingSettings.needConfirmKm,
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_need_confirm_km),
            save = { _,  newChecked ->
                template.markingSettings.needConfirmKm = newChecked ?: false
            },
        )

    /**
     * Edits requiredPackQty on the Template itself, not on markingSettings. The IntRule steps the
     * value by one.
     */
    private fun requiredPackQty(template: Template): SettingsItem =
        SettingsItem.Detail.IntItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_REQUIRED_PACK_QTY",
            title = resourcesProvider.getString(R.string.title_doc_template_required_pack_qty),
            data = template.requiredPackQty,
            valueTitle = template.requiredPackQty.toString(),
            save = { _, newValue ->
                if (newValue != null) {
                    // A null value leaves the previous quantity in place instead of resetting it.
                    template.requiredPackQty = newValue
                }
            },
            rule = SettingsItem.SelectableRule.IntRule(step = 1),
        )


    /**
     * Assembles the section in display order, reading the gating settings once at call time.
     */
    override fun get(
        template: Template,
        isFromDoc: Boolean,
    ): List<SettingsItem> {
        val result = mutableListOf<SettingsItem>()
        result.add(allowMarkingItem(template))
        // Every item below appears only while marking is enabled. Otherwise the list holds just
        // the master switch.
        if(template.markingSettings.isMarkingsDoc){
            result.add(scanEanItem(template))
            result.add(eanMatchedGtinItem(template))
            result.add(searchByKmItem(template))
            result.add(checkKiSource(template))
            // The owner, status and allowed-status items need a check source, so with NOT_USE they
            // are left out.
            if(template.markingSettings.checkKiSource != MarkingCheckKiSource.NOT_USE) {
                result.add(whenKmOwnerMismatch(template))
                result.add(whenStatusKmMismatched(template))
                result.add(allowedKmStatuses(template))
            }
            result.add(inputMarkingArtWithoutKm(template))
            result.add(onlyMarkArt(template))
            result.add(useSn(template))
            result.add(useOsuMode(template))
            result.add(needConfirmKm(template))
            // The pack quantity item appears when either the select or the insert settings use BOX
            // or PALLET. For example, select set to BOX with insert in any other mode still shows
            // it.
            if(arrayOf(UsePack.BOX, UsePack.PALLET).contains(template.selectSettings.usePackMode) ||
                arrayOf(UsePack.BOX, UsePack.PALLET).contains(template.insertSettings.usePackMode))
                result.add(requiredPackQty(template))
        }
        return result
    }
}
