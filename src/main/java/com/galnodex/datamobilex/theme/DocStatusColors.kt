/*
 * Holds one color per document status, and its get operator lets callers write colors[status] to
 * pick the color for a DocState.DocStatus.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.common.enums.DocState

data class DocStatusColors(
    val usual: Color,
    val new: Color,
    val updated: Color,
    val postponed: Color,
    val viewed: Color,
    val completed: Color,
    val unloaded: Color
){
    /**
     * This when expression has no else branch, so it must cover every DocStatus case. A newly
     * added status will not compile until it gets a branch here.
     */
    operator fun get(status: DocState.DocStatus) = when(status) {
        DocState.DocStatus.USUAL -> usual
        DocState.DocStatus.NEW -> new
        DocState.DocStatus.UPDATED -> updated
        DocState.DocStatus.VIEWED -> viewed
        DocState.DocStatus.POSTPONED -> postponed
        DocState.DocStatus.COMPLETED -> completed
    }
}
