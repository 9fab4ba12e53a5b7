/*
 * Builds the fixed set of scanning rows for a template's insert settings. Each row reads a field
 * of template.insertSettings and writes the user's choice back through its save lambda. A null
 * choice is stored as false, or as IN_BASE for the article-scan action. The article-scan row takes
 * its labels from a string array looked up by ArtScanAction ordinal, so that array's entries must
 * follow the enum's declaration order.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.scanning

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Common Insert Settings
 */
class TemplateSettingsDetailInsertScanningItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

    private val idConstInsertCommonScan = TemplateSettingsItemConst.Insert.Scan

    /**
     * Always returns the same five rows in the same order, whatever the template's current values
     * are. No row depends on another row's setting.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        // Rows are shown in this list's order, not in the order the builder methods are declared.
        // For example, verifyRowOnServer comes third here.
        return listOf(
            allowManualQuantityInput(template),
            commitInputByEnterKey(template),
            verifyRowOnServer(template),
            sendCompleteRowToServerItem(template),
            scanArtItem(template)
        )
    }

    // Allow manual entry of quantity
    private fun allowManualQuantityInput(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "INSERT_SCANNING_GROUP_ALLOW_MANUAL_QUANTITY_INPUT",
        data = template.insertSettings.isManualQuantity,
        title = resourcesProvider.getString(R.string.title_doc_template_quant_enable),
        valueTitle = resourcesProvider.getString(R.string.title_doc_template_quant_enable),
        isChecked = template.insertSettings.isManualQuantity,
        save = { _, value -> template.insertSettings.isManualQuantity = value ?: false }
    )

    // Commit input with the Enter key
    private fun commitInputByEnterKey(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "INSERT_SCANNING_GROUP_COMMIT_BY_ENTER_KEY",
        data = template.insertSettings.isEnterToCommit,
        title = resourcesProvider.getString(R.string.title_doc_template_enter_to_commit),
        valueTitle = resourcesProvider.getString(R.string.title_doc_template_enter_to_commit),
        isChecked = template.insertSettings.isEnterToCommit,
        save = { _, value -> template.insertSettings.isEnterToCommit = value ?: false }
    )

    // Send each completed row to the server
    private fun sendCompleteRowToServerItem(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "INSERT_SCANNING_GROUP_SENT_COMPLETED_ROW_TO_SERVER",
        data = template.insertSettings.isSendRowToServer,
        title = resourcesProvider.getString(R.string.title_doc_template_write_record_to_ws),
        valueTitle = resourcesProvider.getString(R.string.title_doc_template_write_record_to_ws),
        isChecked = template.insertSettings.isSendRowToServer,
        save = { _, value -> template.insertSettings.isSendRowToServer = value ?: false }
    )

    // Action when an article is scanned
    private fun scanArtItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem<ArtScanAction>(
        id = "INSERT_COMMON_GROUP_WHEN_ART_SCAN",
        title = resourcesProvider.getString(R.string.title_doc_template_on_art_scan),
        valueTitle = getArtScanValueText(template.insertSettings.artScanAction.ordinal),
        data = ArtScanAction.values().toList(),
        value = template.insertSettings.artScanAction,
        selectedIndex = template.insertSettings.artScanAction.ordinal,
        textItem = { index, _ -> getArtScanValueText(index) },
        save = { _, action -> template.insertSettings.artScanAction = action ?: ArtScanAction.IN_BASE }
    )

    /**
     * Looks up the label by position, so the array needs at least as many entries as ArtScanAction
     * has constants, or indexing throws. For example, an action with ordinal 1 uses the second
     * entry, both for the row's valueTitle and for that constant's item label. The array is
     * fetched again on every call.
     */
    private fun getArtScanValueText(index: Int) =
        resourcesProvider.getStringArray(R.array.doc_find_art_variants)[index]

    // Verify the row on the server before recording it
    private fun verifyRowOnServer(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "INSERT_SCANNING_GROUP_VERIFY_ROW_ON_SERVER",
        data = template.insertSettings.isVerifyRowOnServer,
        title = resourcesProvider.getString(R.string.title_doc_template_verify_log_before_record),
        valueTitle = resourcesProvider.getString(R.string.title_doc_template_verify_log_before_record),
        isChecked = template.insertSettings.isVerifyRowOnServer,
        save = { _, value -> template.insertSettings.isVerifyRowOnServer = value ?: false }
    )

}
