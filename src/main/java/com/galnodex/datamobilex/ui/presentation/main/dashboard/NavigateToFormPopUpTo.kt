/*
 * Makes the popUpTo target itself removed, not only the destinations above it.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.navigation.PopUpToBuilder

internal val NavigateToFormPopUpTo: PopUpToBuilder.() -> Unit = {
    inclusive = true
}
