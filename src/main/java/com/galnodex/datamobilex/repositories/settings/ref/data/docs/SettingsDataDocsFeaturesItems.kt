/*
 * Builds the editable settings rows for the document "features" group, reading each current value
 * from settingsManager.docs() when get() runs. Each row carries a save lambda that takes the
 * object returned by docs() again, sets one field and passes that same object to saveDocs. The
 * rows are six boolean toggles, one integer picker bounded to 0..50 in steps of 1, and one list
 * picker over every PrintDocAction entry. Titles, hints and value labels are resolved through
 * resourcesProvider when the list is built, so they reflect the resources available at that
 * moment.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsDataDocsFeaturesItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    /**
     * Holds the Features constant from SettingsItemConst.Data.Docs alongside the rows this class
     * produces.
     */
    val idConst = SettingsItemConst.Data.Docs.Features

    /**
     * Returns a new list on every call, in a fixed order, so the values it shows are the ones
     * stored at call time rather than when the class was constructed.
     */
    override fun get(): List<SettingsItem> {
        // Read once so that the picker's data and its valueTitle text come from the same value,
        // for example 5 and "5".
        val limitBeforeManualQty = settingsManager.docs().limitScanBeforeManualQty
        // Each save lambda ignores its first argument and acts only on the new value.
        return listOf(
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_SN_FILL_LAST_ENTERED",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_sn_fill_last_entered),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_sn_fill_last_entered),
                isChecked = settingsManager.docs().isUseLastSn,
                save = { _, value -> settingsManager.docs().run {
                    // A null from the toggle is stored as false, so the feature ends up off rather
                    // than keeping its earlier state.
                    isUseLastSn = value ?: false
                    // run makes the docs object the receiver, so this is the object whose field
                    // was just set; calling saveDocs before the assignment would persist the old
                    // value.
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.IntItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_LIMIT_BEFORE_MANUAL_QTY",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_limit_before_manual_qty),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_limit_before_manual_qty),
                data = limitBeforeManualQty,
                valueTitle = limitBeforeManualQty.toString(),
                rule = SettingsItem.SelectableRule.IntRule(step = 1, range = IntRange(0, 50)),
                save = { _, value -> settingsManager.docs().run {
                    // Unlike the boolean rows, a null here leaves the stored limit untouched and
                    // skips saving altogether.
                    if (value != null) {
                        // The picker's IntRule limits input to 0..50, and the assignment itself
                        // does no further range check.
                        limitScanBeforeManualQty = value
                        // Saving happens only inside the null check, so a null selection never
                        // triggers a write.
                        settingsManager.saveDocs(this)
                    }
                } }
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_REMAINDER_IN_MANUAL_QTY",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_remainder_in_manual_qty),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_remainder_in_manual_qty),
                isChecked = settingsManager.docs().remainderInManualQty,
                save = { _, value -> settingsManager.docs().run {
                    // Null again maps to false, the same rule the other toggles follow.
                    remainderInManualQty = value ?: false
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_APPLY_NEW_PRICE_FOR_NEW_ARTS",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_apply_new_price_for_new_arts),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_apply_new_price_for_new_arts),
                isChecked = settingsManager.docs().applyNewPrice,
                save = { _, value -> settingsManager.docs().run {
                    // Stores the toggle for applying the new price, with null treated as false.
                    applyNewPrice = value ?: false
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_WEIGHT_WITHOUT_BARCODE_COEFF",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_weight_without_barcode_coeff),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_weight_without_barcode_coef),
                isChecked = settingsManager.docs().weightWithoutBarcodeCoeff,
                save = { _, value -> settingsManager.docs().run {
                    // The title and hint use different resource names for this row, and both are
                    // looked up as written.
                    weightWithoutBarcodeCoeff = value ?: false
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_AUTO_FILL_SINGLE_SN",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_auto_fill_single_sn),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_auto_fill_single_sn),
                isChecked = settingsManager.docs().isAutoFillingSingleSn,
                save = { _, value -> settingsManager.docs().run {
                    // Null becomes false, so automatic filling of a single serial number stays off
                    // unless it is explicitly checked.
                    isAutoFillingSingleSn = value ?: false
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_IS_SEARCH_RFID_PACK",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_search_rfid_pack),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_search_rfid_pack),
                isChecked = settingsManager.docs().isSearchRfidPack,
                save = { _, value -> settingsManager.docs().run {
                    // Stores the RFID pack search toggle the same way, coercing null to false
                    // before the save.
                    isSearchRfidPack = value ?: false
                    settingsManager.saveDocs(this)
                }}
            ),
            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_FEATURES_GROUP_PRINT_DOC_ACTION",
                title = resourcesProvider.getString(R.string.title_settings_docs_features_print_doc_action),
                value = settingsManager.docs().printDocAction,
                valueTitle = settingsManager.docs().printDocAction.stringValue(resourcesProvider),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_features_print_doc_action),
                data = PrintDocAction.entries,
                selectedIndex = PrintDocAction.entries.indexOf(settingsManager.docs().printDocAction),
                textItem = { _, action -> action?.stringValue(resourcesProvider).orEmpty() },
                save = { _, action -> action?.let {
                    // Reached only for a non-null action because of action?.let; a null choice
                    // saves nothing, and textItem shows an empty string for it.
                    settingsManager.docs().run {
                        // selectedIndex is the position of the stored action in
                        // PrintDocAction.entries, so if it is the second entry the picker opens at
                        // index 1.
                        printDocAction = it
                        // Persists the object just modified, which is the same pattern every other
                        // row uses.
                        settingsManager.saveDocs(this)
                    }
                } }
            ),
        )
    }
}
