package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.entities.RoleEntity

/**
 * Rights of a user, taken from the roles of that user. A null userId means the signed-in user.
 */
interface UserRightsProvider {

    /**
     * Roles of the user, or null when they could not be read.
     */
    fun getUserRoles(userId: String? = null): List<RoleEntity>?

    fun isAllowSettings(userId: String? = null): Boolean

    fun isAllowTemplateSettings(userId: String? = null): Boolean

    fun isAllowCreateArts(userId: String? = null): Boolean

    fun isAllowEditArts(userId: String? = null): Boolean

    fun isAllowCreateBarcodes(userId: String? = null): Boolean

    fun isAllowEditBarcodes(userId: String? = null): Boolean

    fun isAllowViewPrice(userId: String? = null): Boolean

    fun isAllowDocs(userId: String? = null): Boolean

    fun isAllowCreateDocs(userId: String? = null): Boolean

    fun isAllowDeleteDocs(userId: String? = null): Boolean

    fun isAllowFastAccess(userId: String? = null): Boolean

    fun isAllowPrint(userId: String? = null): Boolean

    fun isAllowLicenseSettings(userId: String? = null): Boolean

    fun isAllowViewRest(userId: String? = null): Boolean

}
