package com.galnodex.datamobilex.domain.entities

data class RoleEntity(
    var id: String? = null,
    var name: String? = null,
    //User settings
    var isAllowSettings: Boolean = false,
    var isAllowTemplateSettings: Boolean = false, //Allow to user change settings templates
    var isAllowCreateArts: Boolean = false, //Allow to user create new article
    var isAllowEditArts: Boolean = false, //Allow to user edit existing article
    var isAllowCreateBarcodes: Boolean = false, //Allow to user create new barcode
    var isAllowEditBarcodes: Boolean = false, //Allow to user edit existing barcode
    var isAllowViewPrice: Boolean = false,
    var isAllowDocs: Boolean = false,
    var isAllowCreateDocs: Boolean = false,
    var isAllowDeleteDocs: Boolean = false,
    var isAllowFastAccess: Boolean = false,
    var isAllowPrint: Boolean = false,
    //License settings
    var isAllowLicenseSettings: Boolean = false,
    var isAllowViewRest: Boolean = false,
)
