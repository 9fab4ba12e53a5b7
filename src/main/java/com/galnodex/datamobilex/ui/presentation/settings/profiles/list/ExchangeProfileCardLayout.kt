/*
 * Renders the body of one profile card as a ConstraintLayout that fills the width, fits its height
 * to its content and leaves placement to ExchangeProfileConstraintContent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * Constraint layout for exchange profile card content.
 */
private class ExchangeProfileCardLayout(
    private val profile: ExchangeProfile,
) {
    /**
     * Because this is a ColumnScope extension, it can only be invoked inside a Column's content
     * lambda.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        ConstraintLayout(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
        ) {
            ExchangeProfileConstraintContent(profile)
        }
    }
}
