package com.galnodex.datamobilex.ui.base.view

/**
 * Ignores the edited String; the object keeps one shared instance.
 */
@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardLambda2_1_9 : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
