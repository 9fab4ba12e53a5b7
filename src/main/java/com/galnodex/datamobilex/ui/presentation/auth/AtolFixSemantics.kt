package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Sets no semantics properties, so the cleared semantics stay empty.
private object AtolFixSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * An object singleton, so every caller shares one instance with no state.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) = Unit
}
