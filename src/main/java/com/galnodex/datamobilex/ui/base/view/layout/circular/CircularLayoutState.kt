/*
 * Keeps the center item's measured size and position in Compose state, so code reading them is
 * invalidated and re-run whenever either value is written.
 */
package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Состояние [CircularLayout]: размер и положение центрального элемента после измерения.
 */
interface CircularLayoutState {
    /**
     * Both values start as null and stay null until assigned, so readers must handle the
     * not-yet-measured case.
     */
    var centerSize: IntSize?
    var centerPosition: IntOffset?
}

internal class CircularLayoutStateImpl : CircularLayoutState {
    override var centerSize: IntSize? by mutableStateOf(null)
    override var centerPosition: IntOffset? by mutableStateOf(null)
}
