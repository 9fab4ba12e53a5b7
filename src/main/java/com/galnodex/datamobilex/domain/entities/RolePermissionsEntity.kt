/*
 * Holds one yes-or-no flag per permission a role can have, each false by default, so a role built
 * with no arguments is allowed nothing.
 */
package com.galnodex.datamobilex.domain.entities

/**
 * The fields are var, so a flag can be changed after construction; as a data class, equals,
 * hashCode and copy cover all fourteen flags.
 */
data class RolePermissionsEntity(
    var isAllowSettings: Boolean = false,
    var isAllowTemplateSettings: Boolean = false,
    var isAllowCreateArts: Boolean = false,
    var isAllowEditArts: Boolean = false,
    var isAllowCreateBarcodes: Boolean = false,
    var isAllowEditBarcodes: Boolean = false,
    var isAllowViewPrice: Boolean = false,
    var isAllowDocs: Boolean = false,
    var isAllowCreateDocs: Boolean = false,
    var isAllowDeleteDocs: Boolean = false,
    var isAllowFastAccess: Boolean = false,
    var isAllowPrint: Boolean = false,
    var isAllowLicenseSettings: Boolean = false,
    var isAllowViewRest: Boolean = false,
)
