/*
 * Builds the document settings screen as a list of SettingsItem.Detail entries. get() reads
 * current values from SettingsManager's general() and docs() sections, and text from
 * ResourcesProvider, each time it is called, so every list it returns is a snapshot. Each entry
 * carries a save lambda that fetches its settings section again, changes one field and writes that
 * section back through saveGeneral or saveDocs. Dependent inputs are nested as subItems under a
 * parent list or toggle entry.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.SelectableRule.IntRule

/**
 * Both dependencies are read on every get() call. The save lambdas capture them, so after the list
 * is returned the lambdas still write through the same SettingsManager instance.
 */
class SettingsDataDocsCommonItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) : DataSettingsItem {
    /**
     * Group constant for this set of entries. get() does not read it, and each entry's id below is
     * written inline as a literal string.
     */
    val idConst = SettingsItemConst.Data.Docs.Common
    /**
     * Nothing is cached. Each call re-reads settings and resources and creates new items, so a
     * value saved after a call shows up only in the list from a later call.
     */
    override fun get(): List<SettingsItem> {
        // Holds hoursToDeleteUnloadedDocs. It is read once here and used only to fill the
        // auto-delete entry's subtitle further down.
        val mediumTimeoutSec = settingsManager.general().hoursToDeleteUnloadedDocs
        // Read once here and formatted into the polling subtitle. The polling IntItem reads
        // pollingIntervalDocsSec again for its data, so the two values come from separate
        // general() calls within the same get().
        val newDocsPollingIntervalSec = settingsManager.general().pollingIntervalDocsSec
        // Template for the polling subtitle. String.format on the next line fills its placeholder
        // with the interval.
        val newDocsPollingIntervalPrefix = resourcesProvider.getString(R.string.subtitle_settings_notifications_sounds_new_docs_polling_time)
        // String.format uses the default locale. With an interval of 30 and a template holding one
        // %d, the result has 30 in that spot. A placeholder an Int cannot fill, or a second
        // placeholder with no argument, makes String.format throw while the list is being built.
        val newDocsPollingIntervalSubtitle = String.format(newDocsPollingIntervalPrefix, newDocsPollingIntervalSec)
        // Entries are returned in the order written. The polling sub-entry exists only if
        // loadDocsMode is AUTO when get() runs, so after a mode change it appears or disappears
        // only in a list from a fresh get() call.
        return listOf(
            Detail.ListItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_LOAD_DOCS_MODE",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_load_docs_type),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_load_docs_type),
                data = LoadDocsMode.entries,
                value = this.settingsManager.general().loadDocsMode,
                valueTitle = this.settingsManager.general().loadDocsMode.stringValue(resourcesProvider),
                selectedIndex = LoadDocsMode.entries.indexOf(this.settingsManager.general().loadDocsMode),
                subItems = if (settingsManager.general().loadDocsMode == LoadDocsMode.AUTO) listOf(
                    Detail.IntItem(
                        id = "DATA_DOCS_GROUP_COMMON_GROUP_NEW_DOCS_POLLING_TIME",
                        title = this.resourcesProvider.getString(R.string.title_settings_docs_common_new_docs_polling_time),
                        hint = this.resourcesProvider.getString(R.string.hint_settings_docs_common_new_docs_polling_time),
                        valueTitle = newDocsPollingIntervalSubtitle,
                        rule = IntRule(5, 5..300),
                        data = settingsManager.general().pollingIntervalDocsSec,
                        save = { _, it ->
                            it?.let {
                                // A null input is skipped by the let above, so an empty value
                                // leaves the stored interval unchanged. general() is fetched here,
                                // at save time, instead of reusing the values read when the list
                                // was built.
                                val general = settingsManager.general()
                                // The value is stored as passed. The 5..300 range appears only in
                                // the IntRule given to the item, and this lambda does not check
                                // it.
                                general.pollingIntervalDocsSec = it
                                // Writes the whole general section back. The new interval takes
                                // effect only through this call.
                                settingsManager.saveGeneral(general)
                            }
                        }
                    )
                ) else null,
                textItem = { _, type -> type?.stringValue(resourcesProvider).orEmpty() },
                save = { _, it ->
                    it?.let {
                        // The mode picked from the list. A null selection leaves loadDocsMode
                        // untouched.
                        val general = settingsManager.general()
                        // Changing loadDocsMode does not rebuild this list. Whether the AUTO-only
                        // polling sub-entry appears depends on the next get() call.
                        general.loadDocsMode = it
                        // Uses the same general-section save path as the polling interval, so both
                        // entries write through saveGeneral.
                        settingsManager.saveGeneral(general)
                    }
                }
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_LOAD_ROWS_WITH_DOC",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_load_rows_with_doc),
                isChecked = settingsManager.general().isLoadRowsWithDoc,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_load_rows_with_doc),
                save = { _, it ->
                    val general = settingsManager.general()
                    general.isLoadRowsWithDoc = it ?: false
                    settingsManager.saveGeneral(general)
                }
            ),
            Detail.IntItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_AUTO_DELETE_UNLOAD_DOCS_HOUR",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_auto_delete_unload_docs_hour),
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_auto_delete_unload_docs_hour),
                data = settingsManager.general().hoursToDeleteUnloadedDocs,
                rule = IntRule(1, 0..500),
                valueTitle = String.format(
                    resourcesProvider.getString(R.string.subtitle_settings_docs_common_auto_delete_unload_docs_hour),
                    mediumTimeoutSec
                ),
                save = { _, it ->
                    val general = settingsManager.general()
                    it?.let {
                        // Unlike the polling entry, general() is fetched before the null check
                        // here. It is written back only for a non-null value, so a null input
                        // saves nothing.
                        general.hoursToDeleteUnloadedDocs = it
                        // The IntRule passed with this item has the range 0..500, which includes
                        // 0. This lambda stores whatever Int arrives, without range checks.
                        settingsManager.saveGeneral(general)
                    }
                }
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_IS_USE_UNLOAD_PAGINATION",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_is_use_unload_pagination),
                isChecked = settingsManager.docs().useDocDetailsUnloadPagination,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_is_use_unload_pagination),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.useDocDetailsUnloadPagination = it ?: false
                    settingsManager.saveDocs(docsSettings)
                },
                subItems = listOf(
                    Detail.IntItem(
                        id = "DATA_DOCS_GROUP_COMMON_GROUP_PAGINATION_MAX_ROWS_COUNT",
                        title = resourcesProvider.getString(R.string.title_settings_docs_common_pagination_max_rows_count),
                        hint = resourcesProvider.getString(R.string.hint_settings_docs_common_pagination_max_rows_count),
                        data = settingsManager.docs().docDetailsUnloadPaginationLimit,
                        rule = IntRule(100, 1..10000),
                        validators = listOf(GreaterThanZeroAndNotNullIntValidator(resourcesProvider.getString(R.string.error_enter_num_greater_zero))),
                        valueTitle = settingsManager.docs().docDetailsUnloadPaginationLimit.toString(),
                        save = { _, it ->
                            val docsSettings = settingsManager.docs()
                            it?.let {
                                // Limit for the unload pagination sub-entry. The item also lists
                                // GreaterThanZeroAndNotNullIntValidator, but this lambda itself
                                // applies no range or sign check before storing the value.
                                docsSettings.docDetailsUnloadPaginationLimit = it
                                // Saves the docs section, not general. Pagination settings go
                                // through saveDocs, while the load mode, polling interval and
                                // auto-delete hours go through saveGeneral.
                                settingsManager.saveDocs(docsSettings)
                            }
                        }
                    )
                )
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_UNLOAD_ALL_DETAILS_WITH_DOC",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_unload_all_details_with_doc),
                isChecked = settingsManager.docs().unloadAllDetailsWithDoc,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_unload_all_details_with_doc),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.unloadAllDetailsWithDoc = it ?: false
                    settingsManager.saveDocs(docsSettings)
                },
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_IS_USE_UNLOAD_BARCODE",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_is_use_unload_barcode),
                isChecked = settingsManager.docs().isUseBarcodeUnload,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_is_use_unload_barcode),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.isUseBarcodeUnload = it ?: false
                    settingsManager.saveDocs(docsSettings)
                },
                subItems = listOf(
                    Detail.StringItem(
                        id = "DATA_DOCS_GROUP_COMMON_GROUP_UNLOAD_BARCODE",
                        title = resourcesProvider.getString(R.string.title_settings_docs_common_unload_barcode),
                        valueTitle = settingsManager.docs().barcodeUnload,
                        data = settingsManager.docs().barcodeUnload,
                        hint = resourcesProvider.getString(R.string.hint_settings_docs_common_unload_barcode),
                        save = { _, it ->
                            val docsSettings = settingsManager.docs()
                            it?.let {
                                // The barcode string is stored as given. An empty string is not
                                // null, so it is saved; null leaves the stored barcode as it was.
                                docsSettings.barcodeUnload = it
                                // The parent toggle and this value are saved separately. Turning
                                // the toggle off changes only isUseBarcodeUnload and keeps the
                                // stored barcode.
                                settingsManager.saveDocs(docsSettings)
                            }
                        }
                    )
                )
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_IS_USE_CHANGE_PACK_BARCODE",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_is_use_change_pack_barcode),
                isChecked = settingsManager.docs().isUseChangePackBarcode,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_is_use_change_pack_barcode),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.isUseChangePackBarcode = it ?: false
                    settingsManager.saveDocs(docsSettings)
                },
                subItems = listOf(
                    Detail.StringItem(
                        id = "DATA_DOCS_GROUP_COMMON_GROUP_CHANGE_PACK_BARCODE",
                        title = resourcesProvider.getString(R.string.title_settings_docs_common_change_pack_barcode),
                        valueTitle = settingsManager.docs().changePackBarcode,
                        data = settingsManager.docs().changePackBarcode,
                        hint = resourcesProvider.getString(R.string.hint_settings_docs_common_change_pack_barcode),
                        save = { _, it ->
                            val docsSettings = settingsManager.docs()
                            it?.let {
                                // Follows the same pattern as the unload barcode. Non-null text,
                                // including empty text, replaces changePackBarcode, and null skips
                                // the save.
                                docsSettings.changePackBarcode = it
                                // The parent toggle saves isUseChangePackBarcode on its own. This
                                // barcode value stays stored whatever that toggle is set to.
                                settingsManager.saveDocs(docsSettings)
                            }
                        }
                    )
                )
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_IS_USE_CREATE_DOC_BARCODE",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_is_use_create_doc_barcode),
                isChecked = settingsManager.docs().isUseBarcodeCreateDoc,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_is_use_create_doc_barcode),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.isUseBarcodeCreateDoc = it ?: false
                    settingsManager.saveDocs(docsSettings)
                },
                subItems = listOf(
                    Detail.StringItem(
                        id = "DATA_DOCS_GROUP_COMMON_GROUP_CREATE_DOC_BARCODE",
                        title = resourcesProvider.getString(R.string.title_settings_docs_common_create_doc_barcode),
                        valueTitle = settingsManager.docs().barcodeCreateDoc,
                        data = settingsManager.docs().barcodeCreateDoc,
                        hint = resourcesProvider.getString(R.string.hint_settings_docs_common_create_doc_barcode),
                        save = { _, it ->
                            val docsSettings = settingsManager.docs()
                            it?.let {
                                // Non-null text replaces barcodeCreateDoc. The subtitle still
                                // shows the value read when get() ran, not the new one, until the
                                // list is built again.
                                docsSettings.barcodeCreateDoc = it
                                // Like the other sub-entries, this one re-reads docs() before
                                // writing. The save therefore starts from that call's result, not
                                // from the values captured when get() built the list.
                                settingsManager.saveDocs(docsSettings)
                            }
                        }
                    )
                )
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_REFRESH_DOC_AFTER_SCAN",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_refresh_after_scan),
                isChecked = settingsManager.docs().refreshDocContentAfterScan,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_refresh_after_scan),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.refreshDocContentAfterScan = it ?: false
                    settingsManager.saveDocs(docsSettings)
                }
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_NOTIFY_WHEN_DOC_FULLY_COMPLETED",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_notify_when_doc_fully_completed),
                isChecked = settingsManager.docs().isNotifyWhenDocFullyCompleted,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_notify_when_doc_fully_completed),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.isNotifyWhenDocFullyCompleted = it ?: false
                    settingsManager.saveDocs(docsSettings)
                }
            ),
            Detail.BooleanItem(
                id = "DATA_DOCS_GROUP_COMMON_GROUP_REFRESH_DOC_ART_REST",
                title = resourcesProvider.getString(R.string.title_settings_docs_common_refresh_art_rest),
                isChecked = settingsManager.docs().isNeedUpdateArtRestAfterScan,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_common_refresh_art_rest),
                save = { _, it ->
                    val docsSettings = settingsManager.docs()
                    docsSettings.isNeedUpdateArtRestAfterScan = it ?: false
                    settingsManager.saveDocs(docsSettings)
                }
            ),
        )
    }
}
