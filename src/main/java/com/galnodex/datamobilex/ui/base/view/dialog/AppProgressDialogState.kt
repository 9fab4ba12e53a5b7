package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.ui.base.view.ProgressState

/**
 * content is exposed as Compose State so the host recomposes when the dialog content changes.
 */
interface AppProgressDialogState {
    /**
     * Текущий контент
     */
    val content: State<(@Composable () -> Unit)?>

    /**
     * Текущий статус
     */
    val currentState: ProgressState

    /**
     * Идентификатор операции, на которой показан прогресс диалог
     */
    val progressOperation: ProgressOperation?

    /**
     * Открыто ли окно прогресса
     */
    fun isVisible(): Boolean

    /**
     * Показать окно прогресса
     */
    fun show(content: Content)

    /**
     * Скрыть окно прогресса
     */
    fun hide()

    /**
     * Input for show; action pairs a label with the callback it runs.
     */
    class Content(
        val title: String?,
        val text: String?,
        val action: Pair<String, () -> Unit>? = null,
        val progress: Float? = null,
        val progressOperation: ProgressOperation? = null
    )
}
