/*
 * Shows a bottom sheet for a barcode that matched no art, offering a create button and a bind
 * button only when each is allowed. Each button's action launches a coroutine on the given scope,
 * hides the sheet, then runs its callback, so the caller's code runs after dismissal.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun showUnknownBarcodeBottomSheet(

    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    barcode: String,
    isAllowBarcodeBinding: Boolean,
    isAllowArtCreating: Boolean,
    coroutineScope: CoroutineScope,
    onCreateArt: () -> Unit,
    onBindBarcode: () -> Unit,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle
) {
    // When binding is not allowed this pair is null, so the sheet is shown without a negative
    // button.
    val bindBarcodeButton: Pair<String, () -> Unit>? = if (isAllowBarcodeBinding) {
        resourcesProvider.getString(R.string.action_barcode_join_to_art) to {
            coroutineScope.launch {
                // The sheet is hidden before onBindBarcode runs, so any screen or sheet the
                // callback opens does not compete with this one.
                bottomSheetState.hide()
                onBindBarcode()
            }
        }
    } else null
    val createArtButton: Pair<String, () -> Unit>? = if (isAllowArtCreating) {
        resourcesProvider.getString(R.string.action_create) to {
            coroutineScope.launch {
                bottomSheetState.hide()
                onCreateArt()
            }
        }
    } else null
    // The create action fills the positive slot and the bind action the negative slot; the barcode
    // goes in textValues for the message text.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.error_art_not_found_by_barcode_title),
            text = resourcesProvider.getString(R.string.error_art_not_found_by_barcode_message_with_data),
            textValues = listOf(barcode),
            question = resourcesProvider.getString(R.string.error_art_not_found_by_barcode_question),
            true,
            positive = createArtButton,
            negative = bindBarcodeButton,
            positiveButtonStyle = createButtonStyle,
            negativeButtonStyle = bindButtonStyle
        )
    )
}
