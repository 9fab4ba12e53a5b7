/*
 * Holds whether the navigation bar and status bar are shown.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class StatusSystemPanels (
    val isShowNavigationBar: Boolean,
    val isShowStatusBar: Boolean
)
