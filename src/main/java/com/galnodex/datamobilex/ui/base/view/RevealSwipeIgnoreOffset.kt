package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.geometry.Offset

/** Метод пустышка для игнорирования [Offset] */
internal object RevealSwipeIgnoreOffset : (Offset) -> Unit {
    /**
     * The offset is dropped, and one shared instance serves every caller.
     */
    override operator fun invoke(offset: Offset) {}
}
