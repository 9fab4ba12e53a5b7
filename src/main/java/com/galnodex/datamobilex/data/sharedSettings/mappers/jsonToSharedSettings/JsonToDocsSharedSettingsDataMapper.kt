/*
 * Converts the docs section of shared settings from a JSONObject into a SharedSettingsEntity.Docs
 * by filling a fresh entity inside apply, one property per JSON key. Plain values are read through
 * the getBooleanOrNull, getIntOrNull and getStringOrNull helpers. Enum-typed values are looked up
 * by constant name with valueOf. The two nested structures are handed to getShowKeyboardSettings
 * and getInputFieldsSettings. Each of these levels has its own try, so a bad enum name or a
 * failing nested block leaves only that one property null. An exception anywhere else makes map
 * return null for the whole section.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard
import org.json.JSONObject

class JsonToDocsSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Docs?> {
    /**
     * Either returns a fully built Docs or returns null. It never returns a partly filled entity,
     * because the outer catch replaces the result when an exception escapes the apply block.
     */
    override fun map(from: JSONObject): SharedSettingsEntity.Docs? {
        return try {
            SharedSettingsEntity.Docs().apply {
                canPackSkip = from.getBooleanOrNull("can_pack_skip")

                // The string must equal a CommitArtScanAction constant name exactly, including
                // case, because valueOf matches on names. An unknown name throws
                // IllegalArgumentException, which the inner catch turns into null so the remaining
                // keys are still read.
                commitArtScanAction = from.getStringOrNull("commit_art_scan_action")
                    ?.let { value ->
                        try {
                            CommitArtScanAction.valueOf(value)
                        } catch (ex: Exception) {
                            null
                        }
                    }

                unloadAllArtsWithDoc = from.getBooleanOrNull("unload_all_arts_with_doc")

                // Same name-to-constant lookup as commitArtScanAction: a form name that
                // OpenOnRunAppForms does not declare becomes null instead of failing the mapping.
                openingFormOnLogin = from.getStringOrNull("opening_form_on_login")
                    ?.let { value ->
                        try {
                            OpenOnRunAppForms.valueOf(value)
                        } catch (ex: Exception) {
                            null
                        }
                    }

                openTemplateOnLoginId = from.getStringOrNull("open_template_on_login_id")
                useBarcodeUnload = from.getBooleanOrNull("use_barcode_unload")
                barcodeUnload = from.getStringOrNull("barcode_unload")
                isUseChangePackBarcode = from.getBooleanOrNull("is_use_change_pack_barcode")
                changePackBarcode = from.getStringOrNull("change_pack_barcode")
                useBarcodeCreateDoc = from.getBooleanOrNull("use_barcode_create_doc")
                barcodeCreateDoc = from.getStringOrNull("barcode_create_doc")
                snInDocIsNotEmpty = from.getBooleanOrNull("sn_in_doc_is_not_empty")
                snLength = from.getIntOrNull("sn_length")
                snSkipScreen = from.getBooleanOrNull("sn_skip_screen")
                exitFromCellOnFinish = from.getBooleanOrNull("exit_from_cell_on_finish")
                canUploadToFrontol = from.getBooleanOrNull("can_upload_to_frontol")
                frontolPrefixOpn = from.getIntOrNull("frontol_prefix_opn")
                focusOnLastScanArt = from.getBooleanOrNull("focus_on_last_scan_art")
                moveRowDoneToEnd = from.getBooleanOrNull("move_row_done_to_end")
                moveDoneCellToEnd = from.getBooleanOrNull("move_done_cell_to_end")
                useNotificationOnEgaisPartArt = from.getBooleanOrNull("use_notification_on_egais_part_art")
                stepsUseWithArt = from.getBooleanOrNull("steps_use_with_art")
                useSequenceScan = from.getBooleanOrNull("use_sequence_scan")
                useLastSn = from.getBooleanOrNull("use_last_sn")
                limitScanBeforeManualQty = from.getIntOrNull("limit_scan_before_manual_qty")
                landscapeOptimization = from.getBooleanOrNull("landscape_optimization")
                remainderInManualQty = from.getBooleanOrNull("remainder_in_manual_qty")
                applyNewPrice = from.getBooleanOrNull("apply_new_price")
                isDisableEditDocViewForUsers =
                    from.getBooleanOrNull("is_disable_edit_doc_view_for_users")
                weightWithoutBarcodeCoeff = from.getBooleanOrNull("weight_without_barcode_coeff")
                refreshDocContentAfterScan = from.getBooleanOrNull("refresh_doc_content_after_scan")

                // Resolved the same way; a value in print_label_qty that is not a PrintLabelQty
                // constant name leaves printLabelQty null.
                printLabelQty =
                    from.getStringOrNull("print_label_qty")
                        ?.let { value ->
                            try {
                                PrintLabelQty.valueOf(value)
                            } catch (ex: Exception) {
                                null
                            }
                        }

                defaultInn = from.getStringOrNull("default_inn")
                useDocDetailsUnloadPagination =
                    from.getBooleanOrNull("use_doc_details_unload_pagination")
                docDetailsUnloadPaginationLimit =
                    from.getIntOrNull("doc_details_unload_pagination_limit")
                countDecimalSymbolsInQty = from.getIntOrNull("count_decimal_symbols_in_qty")
                // Null when show_keyboard is absent or is not a JSON object, since optJSONObject
                // gives null in those cases.
                showKeyboard = getShowKeyboardSettings(from)
                // Null when the array is missing or holds no recognised field names; see
                // getInputFieldsSettings.
                automaticOpenInputFields = getInputFieldsSettings(from)
                skipQuantityForWeightArt = from.getBooleanOrNull("skip_quantity_for_weight_art")
                isSearchRfidPack = from.getBooleanOrNull("is_search_rfid_pack")

                // Read last, with the same valueOf lookup and null fallback as the other
                // enum-typed properties.
                printDocAction = from.getStringOrNull("print_doc_action")
                    ?.let { value ->
                        try {
                            PrintDocAction.valueOf(value)
                        } catch (ex: Exception) {
                            null
                        }
                    }
            }
        } catch (e: Exception) {
            // Prints the trace and returns null, so a failure on one key also discards every Docs
            // property already read before it.
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds a ShowKeyboard only when show_keyboard is a JSON object. Each of the four flags falls
     * back to true when the helper gives null. So {} yields all four true, and
     * {"is_show_keyboard_on_barcode": false} turns off only the barcode flag.
     */
    private fun getShowKeyboardSettings(from: JSONObject): ShowKeyboard? {
        return try {
            val jsonObject = from.optJSONObject("show_keyboard")
            jsonObject?.let {
                ShowKeyboard().apply {
                    isShowKeyboardOnQuantity = jsonObject.getBooleanOrNull("is_show_keyboard_on_quantity") ?: true
                    isShowKeyboardOnEnterSn = jsonObject.getBooleanOrNull("is_show_keyboard_on_enter_sn") ?: true
                    isShowKeyboardOnBarcode = jsonObject.getBooleanOrNull("is_show_keyboard_on_barcode") ?: true
                    isShowKeyboardOnAdditionalForm =
                        jsonObject.getBooleanOrNull("is_show_keyboard_on_additional_form") ?: true
                }
            }
        } catch (e: Exception) {
            // A failure here affects only showKeyboard; map goes on with the next property.
            e.printStackTrace()
            null
        }
    }

    /**
     * Collects the names under the field key of each automatic_open_input_fields element into a
     * set of InputFieldsType. Elements whose name is not a constant are skipped, and repeated
     * names collapse because the target is a set. Two elements naming the same constant plus one
     * unknown name therefore give a one-element set.
     */
    private fun getInputFieldsSettings(from: JSONObject): Set<InputFieldsType>? {
        return try {
            val jsonArray = from.optJSONArray("automatic_open_input_fields")
            val list = mutableSetOf<InputFieldsType>()

            jsonArray?.let {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.optJSONObject(i)

                    jsonObject.getStringOrNull("field")
                        ?.let { value ->
                            try {
                                InputFieldsType.valueOf(value)
                            } catch (ex: Exception) {
                                null
                            }
                        }?.let {
                            list.add(it)
                        }
                }
            }

            // An empty set becomes null, so a missing array, an empty array and an array of only
            // unknown names all map to null rather than to an empty set.
            list.ifEmpty { null }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
