/*
 * Reports whether a slider value is null.
 */
package com.galnodex.datamobilex.ui.base.view

private object EditValueWithSliderNullCheck : (Float?) -> Boolean {
    override fun invoke(state: Float?) = state == null
}
