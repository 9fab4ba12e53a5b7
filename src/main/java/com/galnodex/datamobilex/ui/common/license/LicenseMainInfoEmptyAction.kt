/*
 * A singleton () -> Unit whose invoke does nothing, usable as a no-op handler.
 */
package com.galnodex.datamobilex.ui.common.license

object LicenseMainInfoEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
