package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Реализация [ConstrainScope] -> Unit для установки ограничений данных по привязке
 * к верхней и боковым границам родителя и верхней границе футера
 */
internal class ConstrainDataToFooter(
    private val footerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Привязка к краям
        linkTo(start = parent.start, end = parent.end, bias = 0f)
        linkTo(top = parent.top, bottom = footerRef.top, bias = 0f)
        // With fillToConstraints on both axes, the content fills the whole area between the parent
        // sides and from the parent top down to the footer top, so it does not overlap the footer.
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
    }
}
