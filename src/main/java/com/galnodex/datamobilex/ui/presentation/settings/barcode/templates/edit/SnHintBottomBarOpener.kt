/*
 * Shows the fixed SN date-format hint in a bottom sheet, under a title that the caller supplies.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Лямбда-функция, открывающая BottomSheet с подсказкой для SN-блока.
 */
internal class SnHintBottomBarOpener(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val title: String,
) : () -> Unit {

    override fun invoke() {
        // The text is read from resources on every call rather than kept in a field.
        val text = resourcesProvider.getString(
            R.string.hint_settings_docs_verify_art_sn_format_date_template
        )
        // Unlike HintOpener, this has no null check: the text always comes from a resource, so the
        // sheet opens on every call.
        showHintBottomBar(
            bottomSheetState,
            coroutineScope,
            title,
            text
        )
    }
}
