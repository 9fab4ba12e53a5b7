package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the action to show a hint bottom bar with a title and description.
 *
 * @property resourcesProvider Provides access to string resources for the hint descriptions.
 * @property bottomSheetState Manages the state of the bottom sheet.
 * @property coroutineScope CoroutineScope for launching the bottom sheet.
 * @property title Title of the hint to be displayed.
 */
class HintBottomBarAction(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val title: String,
) : () -> Unit {

    /**
     * Invokes the action to show a hint bottom bar with the specified title and description.
     */
    override fun invoke() {
        // The title is the only configurable part. The description is always this one string
        // resource, and it is looked up again on every click rather than cached.
        val hint =
            resourcesProvider.getString(R.string.hint_settings_docs_verify_art_sn_format_date_template)
        showHintBottomBar(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            title = title,
            hint = hint
        )
    }
}
