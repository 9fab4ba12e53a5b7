/*
 * Contract for a back listener: onBackPressed returns a Boolean result, and doBack performs one
 * back step.
 */
package com.galnodex.datamobilex.ui.base.component

interface AppBackListener {

    fun onBackPressed(): Boolean

    fun doBack()

}
