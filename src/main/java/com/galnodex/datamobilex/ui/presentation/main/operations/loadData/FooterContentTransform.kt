/*
 * Provides a content transform for Int-keyed animated content with no enter or exit animation, so
 * each state change swaps the content at once. The scope argument plays no part in the result.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith

object FooterContentTransform: (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
        return EnterTransition.None togetherWith ExitTransition.None
    }
}
