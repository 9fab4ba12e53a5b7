/*
 * Timer task that, when run, writes its fixed string into the search state; a null state makes it
 * do nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import java.util.TimerTask

/** Задача поиска: записывает [value] в [searchValueState]. */
internal class BottomSheetSearchTask(
    private val searchValueState: MutableState<String>?,
    private val value: String
) : TimerTask() {
    override fun run() { searchValueState?.value = value }
}
