/*
 * Builds the navigation part of the document settings screen as six items, four on/off switches
 * and two multi-select lists, and saves the user's choices back through settingsManager. Each item
 * gets its starting state from settingsManager.docs() while get() runs. Each save lambda calls
 * docs() again, changes one or two fields on the returned object and passes that same object to
 * saveDocs. Nothing is written until the screen invokes a save lambda.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.MoveDoneRowToEnd
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsDataDocsNavigationItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Data.Docs.Navigation
    /**
     * Titles, hints and current values are read on every call, so calling get() again after a save
     * shows the stored state.
     */
    override fun get(): List<SettingsItem> {
        return listOf(
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_EXIT_FROM_CELL_AFTER_COMPLETE",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_exit_from_cell_on_complete),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_exit_from_cell_on_complete),
                isChecked = settingsManager.docs().exitFromCellOnComplete,
                save = { id, value ->
                    settingsManager.docs().apply {
                        // A null value is stored as false, so clearing the switch counts as
                        // turning it off.
                        exitFromCellOnComplete = value ?: false
                        settingsManager.saveDocs(this)
                    }
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_FOCUS_ON_LAST_SCAN_ART",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_focus_on_last_scan_art),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_focus_on_last_scan_art),
                isChecked = settingsManager.docs().focusOnLastScanArt,
                save = { id, value ->
                    settingsManager.docs().apply {
                        focusOnLastScanArt = value ?: false
                        settingsManager.saveDocs(this)
                    }
                }
            ),
            SettingsItem.Detail.MultiSelectListItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_MOVE_DONE_ROW_TO_END",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_move_done_row_to_end),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_move_done_row_to_end),
                data = MoveDoneRowToEnd.entries,
                selectedIndexes = buildList {
                    // Selection is expressed with each constant's id, and the save lambda below
                    // checks the selection against those same ids, so the two sides must stay in
                    // step.
                    val settings = settingsManager.docs()
                    if (settings.moveDoneRowToEnd) {
                        // Two separate boolean settings, for rows and for cells, are shown
                        // together as one multi-select list.
                        add(MoveDoneRowToEnd.ART.id)
                    }
                    if (settings.moveDoneCellToEnd) {
                        add(MoveDoneRowToEnd.CELL.id)
                    }
                },
                valueTitle = buildList {
                    // The summary text lists the chosen options one per line in a fixed order, ART
                    // before CELL, and is empty when neither flag is set.
                    val settings = settingsManager.docs()
                    if (settings.moveDoneRowToEnd) {
                        add(MoveDoneRowToEnd.ART.stringValue(resourcesProvider))
                    }
                    if (settings.moveDoneCellToEnd) {
                        add(MoveDoneRowToEnd.CELL.stringValue(resourcesProvider))
                    }
                }.joinToString(separator = "\n"),
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                save = { selected, _ ->
                    selected?.let {
                        settingsManager.docs().apply {
                            // Both flags are rewritten from the selection on every save. Selecting
                            // only the CELL entry sets moveDoneRowToEnd to false and
                            // moveDoneCellToEnd to true, and an empty selection clears both; a
                            // null selection skips the save entirely.
                            moveDoneRowToEnd = selected.contains(MoveDoneRowToEnd.ART.id)
                            moveDoneCellToEnd = selected.contains(MoveDoneRowToEnd.CELL.id)
                            settingsManager.saveDocs(this)
                        }
                    }
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_SN_SKIP_SCREEN",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_sn_skip_screen),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_sn_skip_screen),
                isChecked = settingsManager.docs().snSkipScreen,
                save = { id, value ->
                    settingsManager.docs().apply {
                        snSkipScreen = value ?: false
                        settingsManager.saveDocs(this)
                    }
                }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_SKIP_QUANTITY_FOR_WEIGHT_ART",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_skip_quantity_for_weight_art),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_skip_quantity_for_weight_art),
                isChecked = settingsManager.docs().skipQuantityForWeightArt,
                save = { id, value ->
                    settingsManager.docs().apply {
                        skipQuantityForWeightArt = value ?: false
                        settingsManager.saveDocs(this)
                    }
                }
            ),
            SettingsItem.Detail.MultiSelectListItem(
                id = "DATA_DOCS_GROUP_NAVIGATION_GROUP_AUTOMATIC_OPEN_INPUT_FIELDS",
                title = resourcesProvider.getString(R.string.title_settings_docs_navigation_automatic_open_input_fields),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_navigation_automatic_open_input_fields),
                data = InputFieldsType.entries,
                selectedIndexes = buildList {
                    // Selection here uses ordinals. Because data is InputFieldsType.entries, whose
                    // order matches ordinal order, an ordinal is also the constant's position in
                    // the list, which is how the save lambda decodes the selection.
                    val settings = settingsManager.docs()
                    if (settings.automaticOpenInputFields.contains(InputFieldsType.QUANTITY)) {
                        add(InputFieldsType.QUANTITY.ordinal)
                    }
                    if (settings.automaticOpenInputFields.contains(InputFieldsType.SN)) {
                        add(InputFieldsType.SN.ordinal)
                    }
                    if (settings.automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
                        add(InputFieldsType.ADDITIONAL_FORM.ordinal)
                    }
                },
                valueTitle = getValueTitleForOpenInputFieldsView(),
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                save = { selected, list ->
                    selected?.let {
                        // selected holds positions in the item list
                        val items = list?.filterIndexed { index, _ ->
                            selected.contains(index)
                        }
                        settingsManager.docs().apply {
                            // The set keeps only the list entries whose positions are selected. A
                            // selection of {0, 2} stores the first and third entries, and a null
                            // list stores an empty set.
                            automaticOpenInputFields = items?.toSet() ?: emptySet()
                            settingsManager.saveDocs(this)
                        }
                    }
                }
            ),
        )
    }

    /**
     * Builds the summary text for the auto-open field list. It always uses the order QUANTITY, SN,
     * ADDITIONAL_FORM, whatever order the stored set has: a stored set of {SN, QUANTITY} gives the
     * quantity label, a line break, then the SN label.
     */
    private fun getValueTitleForOpenInputFieldsView(): String {
        return buildList {
            val settings = settingsManager.docs()
            if (settings.automaticOpenInputFields.contains(InputFieldsType.QUANTITY)) {
                add(InputFieldsType.QUANTITY.stringValue(resourcesProvider))
            }
            if (settings.automaticOpenInputFields.contains(InputFieldsType.SN)) {
                add(InputFieldsType.SN.stringValue(resourcesProvider))
            }
            if (settings.automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
                add(InputFieldsType.ADDITIONAL_FORM.stringValue(resourcesProvider))
            }
        }.joinToString(separator = "\n")
    }
}
