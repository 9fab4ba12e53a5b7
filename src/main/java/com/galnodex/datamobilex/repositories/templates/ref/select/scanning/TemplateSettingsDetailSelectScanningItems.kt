/*
 * Builds a fixed list of five settings rows for scanning in a template's select settings: four
 * on/off flags and one choice of action when an article is scanned. Each row reads its value from
 * template.selectSettings, and its save lambda writes back into that object, using false or
 * ArtScanAction.IN_BASE when given null. The article-scan row takes its labels from a string array
 * resource indexed by enum ordinal through getArtScanValueText. That array's order must therefore
 * match the order in which ArtScanAction's values are declared.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.scanning

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Turns the scanning fields of a template into settings rows, using resourcesProvider for titles,
 * hints and the article-scan labels.
 */
class TemplateSettingsDetailSelectScanningItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstSelectScan = TemplateSettingsItemConst.Select.Scan

    /**
     * Every call returns the same five rows in this order, whatever the template and isFromDoc
     * hold. The rows are new on each call and take their values from the template at that moment.
     * The list order differs from the order in which the builder methods are declared below.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> = listOf(
            // Разрешить ввод количества вручную
            allowManualQuantityInput(template),

            // Подтверждать ввод клавишей ввод
            commitInputByEnterKey(template),

            // Проверка на сервере перед записью
            verifyRowOnServer(template),

            // Передавать завершенную строку на сервер
            sendCompleteRowToServer(template),

            // При сканировании артикула
            scanArtItem(template)
    )

    // Разрешить ввод количества вручную
    private fun allowManualQuantityInput(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "SELECT_SCANNING_GROUP_ALLOW_MANUAL_QUANTITY_INPUT",
        title = resourcesProvider.getString(R.string.title_doc_template_quant_enable),
        hint = resourcesProvider.getString(R.string.title_doc_template_quant_enable),
        data = template.selectSettings.isManualQuantity,
        isChecked = template.selectSettings.isManualQuantity,
        save = { _, value -> template.selectSettings.isManualQuantity = value ?: false }
    )

    // Подтверждать ввод клавишей ввод
    private fun commitInputByEnterKey(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "SELECT_SCANNING_GROUP_COMMIT_BY_ENTER_KEY",
        title = resourcesProvider.getString(R.string.title_doc_template_enter_to_commit),
        hint = resourcesProvider.getString(R.string.title_doc_template_enter_to_commit),
        data = template.selectSettings.isEnterToCommit,
        isChecked = template.selectSettings.isEnterToCommit,
        save = { _, value -> template.selectSettings.isEnterToCommit = value ?: false }
    )

    // Передавать завершенную строку на сервер
    private fun sendCompleteRowToServer(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "SELECT_SCANNING_GROUP_SENT_COMPLETED_ROW_TO_SERVER",
        title = resourcesProvider.getString(R.string.title_doc_template_write_record_to_ws),
        hint = resourcesProvider.getString(R.string.title_doc_template_write_record_to_ws),
        data = template.selectSettings.isSendRowToServer,
        isChecked = template.selectSettings.isSendRowToServer,
        save = { _, value -> template.selectSettings.isSendRowToServer = value ?: false }
    )

    // При сканировании артикула
    private fun scanArtItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id = "SELECT_SCANNING_GROUP_WHEN_ART_SCAN",
        title = resourcesProvider.getString(R.string.title_doc_template_on_art_scan),
        data = ArtScanAction.values().toList(),
        value = template.selectSettings.artScanAction,
        valueTitle = getArtScanValueText(template.selectSettings.artScanAction.ordinal),
        selectedIndex = template.selectSettings.artScanAction.ordinal,
        textItem = { i, _ -> getArtScanValueText(i) },
        save = { _, value -> template.selectSettings.artScanAction = value ?: ArtScanAction.IN_BASE }
    )

    /**
     * Maps a position to its label. For valueTitle the position is the current action's ordinal.
     * For textItem it is the item's index in data, which equals its ordinal because data is
     * values().toList(). An index of 0 gives the array's first entry.
     */
    private fun getArtScanValueText(index: Int): String {
        // The array is fetched again on every call, so a label is looked up once for the current
        // value and once for each item listed.
        val array = resourcesProvider.getStringArray(R.array.doc_find_art_variants)
        // An index at or past the array's length throws, so the resource array needs at least as
        // many entries as ArtScanAction has values.
        return array[index]
    }

    // Проверка на сервере перед записью
    private fun verifyRowOnServer(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id = "SELECT_SCANNING_GROUP_VERIFY_ROW_ON_SERVER",
        title = resourcesProvider.getString(R.string.title_doc_template_verify_log_before_record),
        hint = resourcesProvider.getString(R.string.title_doc_template_verify_log_before_record),
        data = template.selectSettings.isVerifyRowOnServer,
        isChecked = template.selectSettings.isVerifyRowOnServer,
        save = { _, value -> template.selectSettings.isVerifyRowOnServer = value ?: false }
    )
}
