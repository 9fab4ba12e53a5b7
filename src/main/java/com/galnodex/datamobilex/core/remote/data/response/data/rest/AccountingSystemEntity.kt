/*
 * Nullable pair of a version string and a module number, both null by default.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest

data class AccountingSystemEntity(
    var armVersion: String? = null,
    var moduleNumber: Int? = null,
)
