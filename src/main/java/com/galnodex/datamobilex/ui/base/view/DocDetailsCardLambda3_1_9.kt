package com.galnodex.datamobilex.ui.base.view

/**
 * Receives a String and does nothing; one shared object instance.
 */
@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardLambda3_1_9 : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
