/*
 * Narrow wrapper that lets doc screens change only the shared toolbar's subtitle; null is written
 * through unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppToolbarState

class DocToolbarState(
    private val appToolbarState: AppToolbarState
) {
    fun setupSubtitle(subtitle: String?) {
        appToolbarState.subtitle = subtitle
    }
}
