/*
 * Chooses which edge of the bubble carries the arrow.
 */
package com.galnodex.datamobilex.ui.base.view.hintpopup

enum class HintPopupAlignment {
    BottomCenter,
    TopCenter
}
