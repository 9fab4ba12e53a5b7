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

class TemplateSettingsDetailMarkingItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

    private val idConstMarking = TemplateSettingsItemConst.Base.Marking
    private val idConstMarkingLogic = TemplateSettingsItemConst.Base.Marking.Logic
    private val idConstMarkingVerify = TemplateSettingsItemConst.Base.Marking.Verifications

    /**
     * Both this and the status lookup read the same string array by enum ordinal. The array order
     * must follow the declaration order of CheckOwnerKm and CheckStatusKm, or a wrong label is
     * shown. An ordinal past the array's end throws ArrayIndexOutOfBoundsException.
     */
    private fun getMismatchKmOwnerValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.doc_allow_variants_km_checking)[index]

    private fun getMismatchKmStatusValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.doc_allow_variants_km_checking)[index]

    /**
     * Each lookup reloads the array and indexes it by ordinal. Adding an enum entry without a
     * matching array item makes this throw.
     */
    private fun getInputKmTypeValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.enter_mark_type_variants)[index]

    private fun getSnSourceValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.marking_sn_source)[index]

    private fun getCheckKiSourceValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.marking_check_ki_source)[index]

    private fun getScanEanValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.doc_ean_scan_variants)[index]

    /**
     * The description for the on state reuses the title string. The callback writes straight into
     * the template passed in, so the change is visible to anyone holding that template.
     */
    private fun allowMarkingItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_USE_MARKING",
            isActive = template.markingSettings.isMarkingsDoc,
            title = resourcesProvider.getString(R.string.title_doc_template_use_marking),
            rememberLastChecked = template.markingSettings.isMarkingsDoc,
            descrOn = resourcesProvider.getString(R.string.title_doc_template_use_marking),
            onChecked = { _, newChecked ->
                template.markingSettings.isMarkingsDoc = newChecked
            },
        )

    /**
     * Unlike the other list items, this label is chosen by the index passed back rather than by
     * the value's ordinal. Both give the same result only while values keeps declaration order.
     */
    private fun scanEanItem(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_EAN_SCAN",
            title = resourcesProvider.getString(R.string.title_doc_template_marking_ean_scan_type),
            values = MarkEanScanType.values().toList(),
            valueText = getScanEanValueText(template.markingSettings.eanScanType.ordinal),
            onValueText = { index, _ -> getScanEanValueText(index) },
            rememberChecked = template.markingSettings.eanScanType,
            rememberCheckedIndex = template.markingSettings.eanScanType.ordinal,
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.eanScanType = newChecked ?: MarkEanScanType.DISABLE
            },
        )

    private fun eanMatchedGtinItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_EAN_MATCH_GTIN",
            isActive = template.markingSettings.isEanEqualsGtin,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_gtin),
            rememberLastChecked = template.markingSettings.isEanEqualsGtin,
            descrOn = resourcesProvider.getString(R.string.title_doc_template_ean_is_gtin),
            onChecked = { _,  newChecked ->
                template.markingSettings.isEanEqualsGtin = newChecked
            },
        )

    private fun searchByKmItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_KM_SEARCH",
            isActive = template.markingSettings.isSearchByKM,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_search_by_km),
            rememberLastChecked = template.markingSettings.isSearchByKM,
            descrOn = resourcesProvider.getString(R.string.title_doc_template_ean_is_search_by_km),
            onChecked = { _,  newChecked ->
                template.markingSettings.isSearchByKM = newChecked
            },
        )

    private fun checkKiSource(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_CHECK_KI_SOURCE",
            title = resourcesProvider.getString(R.string.title_doc_template_check_ki_source),
            values = MarkingCheckKiSource.entries,
            rememberChecked = template.markingSettings.checkKiSource,
            rememberCheckedIndex = template.markingSettings.checkKiSource.ordinal,
            valueText = getCheckKiSourceValueText(template.markingSettings.checkKiSource.ordinal),
            onValueText = { _, newChecked ->
                getCheckKiSourceValueText(newChecked.ordinal)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.checkKiSource = newChecked ?: MarkingCheckKiSource.NOT_USE
            },
        )

    private fun whenKmOwnerMismatch(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_OWNER_MISMATCH",
            title = resourcesProvider.getString(R.string.title_doc_template_check_owner_km),
            values = CheckOwnerKm.values().toList(),
            rememberChecked = template.markingSettings.checkKmOwnerAction,
            rememberCheckedIndex = template.markingSettings.checkKmOwnerAction.ordinal,
            valueText = getMismatchKmOwnerValueText(template.markingSettings.checkKmOwnerAction.ordinal),
            onValueText = { _, newChecked ->
                getMismatchKmOwnerValueText(newChecked.ordinal)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.checkKmOwnerAction = newChecked ?: CheckOwnerKm.DENY
            },
        )

    private fun whenStatusKmMismatched(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_STATUS_MISMATCH",
            title = resourcesProvider.getString(R.string.title_doc_template_check_status_km),
            values = CheckStatusKm.values().toList(),
            rememberChecked = template.markingSettings.checkKmStatusAction,
            rememberCheckedIndex = template.markingSettings.checkKmStatusAction.ordinal,
            valueText = getMismatchKmStatusValueText(template.markingSettings.checkKmStatusAction.ordinal),
            onValueText = { _, newChecked ->
                getMismatchKmStatusValueText(newChecked.ordinal)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.checkKmStatusAction = newChecked ?: CheckStatusKm.DENY
            },
        )

    private fun allowedKmStatuses(template: Template): SettingsItem {
        // Token-based checks offer only a subset of the mark statuses
        val isOnline = template.markingSettings.checkKiSource == MarkingCheckKiSource.WITH_TOKEN
        // The offered list is decided by checkKiSource at the moment the items are built. Changing
        // the source only takes effect on the next get call.
        val allowedStatusValue = if(isOnline) {
            arrayOf(MarkStatus.EMITTED, MarkStatus.APPLIED, MarkStatus.INTRODUCED, MarkStatus.RETIRED)
        } else {
            MarkStatus.values()
        }
        return SettingsItem.Detail.MultiSelectListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_ALLOWED_STATUSES",
            title = resourcesProvider.getString(R.string.title_doc_template_allowed_statuses),
            values = allowedStatusValue.toList(),
            rememberChecked = template.markingSettings.allowedStatuses.map { it.ordinal },
            valueText = template.markingSettings.allowedStatuses.joinToString(separator = "\n") { it.getStatusDescription(resourcesProvider) },
            onValueText = { _, newChecked ->
                newChecked.getStatusDescription(resourcesProvider)
            },
            onChecked = { indices, allValues ->
                // Selected statuses are added once (matched by value), unselected ones are removed
                allValues?.forEachIndexed { index, newChecked ->
                    if (indices?.contains(index) == true) {
                        if (template.markingSettings.allowedStatuses.none { it.value == newChecked.value }) {
                            template.markingSettings.allowedStatuses.add(newChecked)
                        }
                    } else {
                        // MutableList.remove drops only the first equal element and returns false
                        // if the status is absent. Duplicates are kept out because the add branch
                        // checks by value first.
                        template.markingSettings.allowedStatuses.remove(newChecked)
                    }
                }
            }
        )
    }

    private fun inputMarkingArtWithoutKm(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_ALLOW_INPUT_ART_WITHOUT_KM",
            title = resourcesProvider.getString(R.string.title_enter_mark_type),
            values = WithoutKmEnterType.values().toList(),
            rememberChecked = template.markingSettings.withoutKmEnterType,
            rememberCheckedIndex = template.markingSettings.withoutKmEnterType.ordinal,
            valueText = getInputKmTypeValueText(template.markingSettings.withoutKmEnterType.ordinal),
            onValueText = { _, newChecked ->
                getInputKmTypeValueText(newChecked.ordinal)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.withoutKmEnterType = newChecked ?: WithoutKmEnterType.DISABLE
            },
        )

    private fun onlyMarkArt(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_ONLY_MARK_ART",
            isActive = template.markingSettings.isOnlyMarkArt,
            title = resourcesProvider.getString(R.string.title_doc_template_ean_is_only_mark_art),
            rememberLastChecked = template.markingSettings.isOnlyMarkArt,
            descrOn = resourcesProvider.getString(R.string.title_doc_template_ean_is_only_mark_art),
            onChecked = { _,  newChecked ->
                template.markingSettings.isOnlyMarkArt = newChecked
            },
        )

    private fun useSn(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_SN_SOURCE",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_source),
            values = MarkingSnSource.values().toList(),
            rememberChecked = template.markingSettings.snSource,
            rememberCheckedIndex = template.markingSettings.snSource.ordinal,
            valueText = getSnSourceValueText(template.markingSettings.snSource.ordinal),
            onValueText = { _, newChecked ->
                getSnSourceValueText(newChecked.ordinal)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.snSource = newChecked ?: MarkingSnSource.DEFAULT
            },
        )

    private fun useOsuMode(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_USE_OSU_MODE",
            title = resourcesProvider.getString(R.string.title_doc_template_use_osu_mode),
            values = UseOsuMode.values().toList(),
            rememberChecked = template.markingSettings.useOsuMode,
            rememberCheckedIndex = template.markingSettings.useOsuMode.ordinal,
            valueText = template.markingSettings.useOsuMode.stringValue(resourcesProvider),
            onValueText = { _, newChecked ->
                newChecked.stringValue(resourcesProvider)
            },
            onCheckedIndex = { _, newChecked ->
                template.markingSettings.useOsuMode = newChecked ?: UseOsuMode.USE
            },
        )

    private fun needConfirmKm(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_NEED_CONFIRM_KM",
            isActive = template.markingSettings.needConfirmKm,
            title = resourcesProvider.getString(R.string.title_doc_template_need_confirm_km),
            rememberLastChecked = template.markingSettings.needConfirmKm,
            descrOn = resourcesProvider.getString(R.string.title_doc_template_need_confirm_km),
            onChecked = { _,  newChecked ->
                template.markingSettings.needConfirmKm = newChecked
            },
        )

    private fun requiredPackQty(template: Template): SettingsItem =
        SettingsItem.Detail.IntItem(
            id = "TEMPLATES_BASE_MARKING_GROUP_REQUIRED_PACK_QTY",
            title = resourcesProvider.getString(R.string.title_doc_template_required_pack_qty),
            rememberValue = template.requiredPackQty,
            valueText = template.requiredPackQty.toString(),
            onValue = { _, newValue ->
                if (newValue != null) {
                    // A null entry leaves the previous quantity in place. The lower bound of 1 is
                    // enforced only through the rule below.
                    template.requiredPackQty = newValue
                }
            },
            rule = SettingsItem.SelectableRule.IntRule(minValue = 1),
        )


    override fun get(
        template: Template,
        isFromDoc: Boolean,
    ): List<SettingsItem> {
        // Insertion order is the order the items are displayed in.
        val result = mutableListOf<SettingsItem>()
        result.add(allowMarkingItem(template))
        // With marking off only the toggle is listed. The other marking settings keep their values
        // and reappear when it is switched back on.
        if(template.markingSettings.isMarkingsDoc){
            result.add(scanEanItem(template))
            result.add(eanMatchedGtinItem(template))
            result.add(searchByKmItem(template))
            result.add(checkKiSource(template))
            // Owner, status and allowed-status checks only apply when some check source is
            // selected, so they are hidden for NOT_USE. Their stored values are left untouched.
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
            // Pack quantity matters if either the select or the insert settings work with boxes or
            // pallets. Any other pack mode on both hides the item.
            if(arrayOf(UsePack.BOX, UsePack.PALLET).contains(template.selectSettings.usePackMode) ||
                arrayOf(UsePack.BOX, UsePack.PALLET).contains(template.insertSettings.usePackMode))
                result.add(requiredPackQty(template))
        }
        return result
    }
}
