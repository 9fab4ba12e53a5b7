/*
 * Converts DocSettingsEntity to and from one SharedPreferences store, with one key per setting.
 * read starts from a new DocSettingsEntity and overwrites each field listed there with the stored
 * value or a fallback. save writes the same fields back in a single edit batch. The two methods
 * are linked only by their key strings and value types. A key spelled differently in one of them
 * makes the setting silently return to its fallback, and reading a key with a different type than
 * it was written with throws ClassCastException. Enums are stored by numeric id, except the
 * input-field set, which is stored by enum names.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard

class DocSettingsSpMapper : SharedPreferencesMapper<DocSettingsEntity> {

    /**
     * Each getter's second argument is what a fresh install or a removed key yields. Most
     * fallbacks are false, 0 or empty, but skip_quantity_for_weight_art, is_use_forms_with_art,
     * is_need_update_art_rest_after_scan, pagination and all four keyboard flags default to true.
     * The pagination limit defaults to 5_000, decimal symbols in quantity to 3, and one prefix int
     * to 1.
     */
    override fun read(sp: SharedPreferences): DocSettingsEntity {
        val entity = DocSettingsEntity()
        entity.canPackSkip = sp.getBoolean("is_can_skip_pack", false)
        // CommitArtScanAction, OpenOnRunAppForms and PrintLabelQty are assigned straight from
        // getById with no elvis fallback, unlike printDocAction and docFilterViewModeInMix below.
        // What an unknown stored id yields for these three depends on each enum's getById.
        entity.commitArtScanAction = CommitArtScanAction.getById(
            sp.getInt("commit_art_scan_action", CommitArtScanAction.NEXT_ART.id)
        )
        entity.unloadAllDetailsWithDoc =
            sp.getBoolean("is_unload_all_arts_with_doc", false)
        entity.formOpeningOnRunApp = OpenOnRunAppForms.getById(
            sp.getInt(
                "opening_form_on_login",
                OpenOnRunAppForms.DASHBOARD_FORM.id
            )
        )
        // This id stays null when the key is absent instead of becoming empty text. save passes it
        // to putString, and a null value there removes the key, so null survives a save and read
        // round trip.
        entity.openTemplateOnLoginId = sp.getString("open_template_on_login_id", null)
        entity.isUseBarcodeUnload = sp.getBoolean("is_use_barcode_to_unload", false)
        // orEmpty turns a missing key into "", so barcodeUnload, changePackBarcode,
        // barcodeCreateDoc and defaultInn are never null after read.
        entity.barcodeUnload = sp.getString("barcode_to_unload", null).orEmpty()
        entity.isUseChangePackBarcode = sp.getBoolean("is_use_change_pack_barcode", false)
        entity.changePackBarcode = sp.getString("change_pack_barcode", null).orEmpty()
        entity.isUseBarcodeCreateDoc = sp.getBoolean("is_use_barcode_to_create_doc", false)
        entity.barcodeCreateDoc = sp.getString("barcode_to_create_doc", null).orEmpty()
        entity.snInDocIsNotEmpty = sp.getBoolean("is_not_empty_sn_in_doc", false)
        entity.snLength = sp.getInt("sn_length", 0)
        entity.snSkipScreen = sp.getBoolean("is_can_skip_sn", false)
        entity.skipQuantityForWeightArt =
            sp.getBoolean("skip_quantity_for_weight_art", true)
        entity.exitFromCellOnComplete = sp.getBoolean("is_exit_from_cell_on_finish", false)
        entity.canUploadToFrontol = sp.getBoolean("is_can_unload_to_frontol", false)
        entity.frontolPrefixOpn = sp.getInt("frontol_prefix_opn", 1)
        entity.focusOnLastScanArt = sp.getBoolean("is_need_focus_on_last_scan_art", false)
        entity.moveDoneRowToEnd = sp.getBoolean("is_need_move_row_done_to_end", false)
        entity.moveDoneCellToEnd = sp.getBoolean("is_need_move_cell_done_to_end", false)
        entity.useNotificationOnEgaisPartArt =
            sp.getBoolean("is_use_notification_on_egais_part_art", false)
        entity.isUseFormsWithArt = sp.getBoolean("is_use_forms_with_art", true)
        entity.useSequenceScan = sp.getBoolean("is_use_scan_sequence", false)
        entity.isUseLastSn = sp.getBoolean("is_use_last_sn", false)
        entity.limitScanBeforeManualQty = sp.getInt("limit_scan_before_manual_qty", 0)
        entity.landscapeOptimization =
            sp.getBoolean("is_use_landscape_optimization", false)
        entity.remainderInManualQty =
            sp.getBoolean("is_use_remainder_in_manual_qty", false)
        entity.applyNewPrice = sp.getBoolean("is_need_apply_new_price", false)
        entity.isDisableEditDocViewForUsers =
            sp.getBoolean("is_disable_edit_doc_view_for_users", false)
        entity.weightWithoutBarcodeCoeff =
            sp.getBoolean("is_use_weight_without_barcode_coef", false)
        entity.isAutoFillingSingleSn = sp.getBoolean("is_auto_fill_single_sn", false)
        entity.printLabelQty = PrintLabelQty.getById(
            sp.getInt("print_label_qty", PrintLabelQty.ONE.id)
        )
        entity.defaultInn = sp.getString("default_inn", null).orEmpty()
        entity.refreshDocContentAfterScan =
            sp.getBoolean("is_need_refresh_doc_content_after_scan", false)
        entity.useDocDetailsUnloadPagination =
            sp.getBoolean("is_use_doc_details_unload_pagination", true)
        // The flag and the limit are read independently, so switching pagination off keeps the
        // stored limit, for example 5_000, for when it is switched back on.
        entity.docDetailsUnloadPaginationLimit =
            sp.getInt("doc_details_unload_pagination_limit", 5_000)
        entity.countDecimalSymbolsInQty =
            sp.getInt("count_decimal_symbols_in_qty", 3)
        // The set read after this flag falls back to {QUANTITY} only when its key is absent. If a
        // stored set has names that all fail to match, the result is an empty set, not the
        // default. For example, stored {"QUANTITY", "OLD"} gives {QUANTITY}, and stored {"OLD"}
        // gives {}.
        entity.canCollectUnregulatedPack =
            sp.getBoolean("can_collect_unregulated_packs", false)
        // Stored names that no longer match an InputFieldsType are skipped
        entity.automaticOpenInputFields =
            sp.getStringSet("automatic_open_input_fields", setOf(InputFieldsType.QUANTITY.name))
                ?.mapNotNull { InputFieldsType.fromName(it) }
                ?.toSet()
                ?: setOf(InputFieldsType.QUANTITY)
        // ShowKeyboard is built from positional arguments, so its parameters must stay in the
        // order quantity, SN entry, barcode, additional form. save writes each key from the named
        // property, so a reordered constructor would swap flags after one round trip.
        entity.showKeyboard = ShowKeyboard(
            sp.getBoolean("is_need_show_keyboard_on_quantity", true),
            sp.getBoolean("is_can_enter_sn_from_keyboard", true),
            sp.getBoolean("is_show_keyboard_on_barcode", true),
            sp.getBoolean("is_show_keyboard_on_additional_form", true)
        )
        entity.isParseSgtinFromRfid = sp.getBoolean("is_parse_sgtin_from_rfid", false)
        entity.useSnFromSgtin = sp.getBoolean("use_sn_from_sgtin", false)
        entity.isNotifyWhenDocFullyCompleted =
            sp.getBoolean("is_notify_when_doc_fully_completed", false)
        entity.isNeedUpdateArtRestAfterScan =
            sp.getBoolean("is_need_update_art_rest_after_scan", true)
        entity.isSearchRfidPack = sp.getBoolean("is_search_rfid_pack", false)
        // Any null from getById, such as for an id no constant has, falls back to PRINT_DOC_LABEL.
        // That is the same value as the missing-key case. docFilterViewModeInMix below uses the
        // same pattern with CELLS.
        entity.printDocAction = PrintDocAction.getById(
            sp.getInt("print_doc_action", PrintDocAction.PRINT_DOC_LABEL.id)
        ) ?: PrintDocAction.PRINT_DOC_LABEL
        entity.docFilterViewModeInMix = DocFilterViewModeInMix.getById(
            sp.getInt("doc_filter_view_mode_in_mix", DocFilterViewModeInMix.CELLS.id)
        ) ?: DocFilterViewModeInMix.CELLS
        return entity
    }

    override fun save(sp: SharedPreferences, entity: DocSettingsEntity) {
        // androidx edit collects all puts in one editor and applies it asynchronously by default.
        // Readers of sp see the new values at once, and the disk write happens later. Keys not
        // written here keep whatever they held.
        sp.edit {
            putBoolean("is_can_skip_pack", entity.canPackSkip)
            // The keyboard flags are written in a different order than read builds them. Order
            // inside the batch does not matter; what matters is that each key is paired with the
            // property read assigns from it.
            putBoolean(
                "is_can_enter_sn_from_keyboard", entity.showKeyboard.isShowKeyboardOnEnterSn
            )
            putBoolean(
                "is_show_keyboard_on_additional_form",
                entity.showKeyboard.isShowKeyboardOnAdditionalForm
            )
            putBoolean(
                "is_need_show_keyboard_on_quantity",
                entity.showKeyboard.isShowKeyboardOnQuantity
            )
            putBoolean(
                "is_show_keyboard_on_barcode",
                entity.showKeyboard.isShowKeyboardOnBarcode
            )
            putInt("commit_art_scan_action", entity.commitArtScanAction.id)
            putBoolean("is_unload_all_arts_with_doc", entity.unloadAllDetailsWithDoc)
            putInt("opening_form_on_login", entity.formOpeningOnRunApp.id)
            putString("open_template_on_login_id", entity.openTemplateOnLoginId)
            putBoolean("is_use_barcode_to_unload", entity.isUseBarcodeUnload)
            putString("barcode_to_unload", entity.barcodeUnload)
            putBoolean("is_use_change_pack_barcode", entity.isUseChangePackBarcode)
            putString("change_pack_barcode", entity.changePackBarcode)
            putBoolean("is_use_barcode_to_create_doc", entity.isUseBarcodeCreateDoc)
            putString("barcode_to_create_doc", entity.barcodeCreateDoc)
            putBoolean("is_not_empty_sn_in_doc", entity.snInDocIsNotEmpty)
            putInt("sn_length", entity.snLength)
            putBoolean("is_can_skip_sn", entity.snSkipScreen)
            putBoolean("skip_quantity_for_weight_art", entity.skipQuantityForWeightArt)
            putBoolean("is_exit_from_cell_on_finish", entity.exitFromCellOnComplete)
            putBoolean("is_can_unload_to_frontol", entity.canUploadToFrontol)
            putInt("frontol_prefix_opn", entity.frontolPrefixOpn)
            putBoolean("is_need_focus_on_last_scan_art", entity.focusOnLastScanArt)
            putBoolean("is_need_move_row_done_to_end", entity.moveDoneRowToEnd)
            putBoolean("is_need_move_cell_done_to_end", entity.moveDoneCellToEnd)
            putBoolean(
                "is_use_notification_on_egais_part_art", entity.useNotificationOnEgaisPartArt
            )
            putBoolean("is_use_forms_with_art", entity.isUseFormsWithArt)
            putBoolean("is_use_scan_sequence", entity.useSequenceScan)
            putBoolean("is_use_last_sn", entity.isUseLastSn)
            putInt("limit_scan_before_manual_qty", entity.limitScanBeforeManualQty)
            putBoolean("is_use_landscape_optimization", entity.landscapeOptimization)
            putBoolean("is_use_remainder_in_manual_qty", entity.remainderInManualQty)
            putBoolean("is_need_apply_new_price", entity.applyNewPrice)
            putBoolean(
                "is_disable_edit_doc_view_for_users", entity.isDisableEditDocViewForUsers
            )
            putBoolean(
                "is_use_weight_without_barcode_coef", entity.weightWithoutBarcodeCoeff
            )
            putBoolean("is_auto_fill_single_sn", entity.isAutoFillingSingleSn)
            putInt("print_label_qty", entity.printLabelQty.id)
            putString("default_inn", entity.defaultInn)
            putBoolean(
                "is_need_refresh_doc_content_after_scan",
                entity.refreshDocContentAfterScan
            )
            putBoolean(
                "is_use_doc_details_unload_pagination",
                entity.useDocDetailsUnloadPagination
            )
            putInt(
                "doc_details_unload_pagination_limit",
                entity.docDetailsUnloadPaginationLimit
            )
            putInt("count_decimal_symbols_in_qty", entity.countDecimalSymbolsInQty)
            putBoolean("can_collect_unregulated_packs", entity.canCollectUnregulatedPack)
            // Only enum names are stored, so renaming an InputFieldsType constant drops it from
            // the set on the next read.
            putStringSet(
                "automatic_open_input_fields",
                entity.automaticOpenInputFields.map { it.name }.toSet()
            )
            putBoolean("is_parse_sgtin_from_rfid", entity.isParseSgtinFromRfid)
            putBoolean("use_sn_from_sgtin", entity.useSnFromSgtin)
            putBoolean(
                "is_notify_when_doc_fully_completed", entity.isNotifyWhenDocFullyCompleted
            )
            putBoolean("is_need_update_art_rest_after_scan", entity.isNeedUpdateArtRestAfterScan)
            putBoolean("is_search_rfid_pack", entity.isSearchRfidPack)
            // Enums are written by id and mapped back through getById in read, so each constant's
            // id must stay stable for stored settings to keep their meaning.
            putInt("print_doc_action", entity.printDocAction.id)
            putInt("doc_filter_view_mode_in_mix", entity.docFilterViewModeInMix.id)
        }
    }
}
