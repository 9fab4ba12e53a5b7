package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handler подтверждения промо-лицензии: скрывает нижний лист и вызывает callback.
 */
internal class PromoLicenseCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val onCommitClick: (String) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {

    /**
     * Запускает скрытие нижнего листа и передаёт введённое значение в callback.
     */
    override fun invoke(value: String) {
        // launch returns at once, so onCommitClick runs without waiting for the sheet to finish
        // hiding.
        coroutineScope.launch { hideInputPinBottomSheet(bottomSheetState) }
        onCommitClick(value)
    }
}
