/*
 * Answers permission questions for a user by fetching that user's roles and testing one boolean
 * flag on each role. The signed-in user's roles come from the session, and any other user's roles
 * come from the roles repository. Each isAllow method passes its flag to getBooleanPermission,
 * which applies one shared rule to the roles.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.UserEntity

class UserRightsProviderImpl(
    private val sessionProvider: SessionProvider,
    private val rolesRepository: RolesRepository,
) : UserRightsProvider {
    private fun getSignedUser(): UserEntity? = sessionProvider.getSignedUser()?.user

    override fun getUserRoles(userId: String?) =
        if (userId.isNullOrEmpty() || userId == getSignedUser()?.id) {
            getSignedUser()?.roles ?: emptyList()
        } else {
            // A failed lookup becomes null, which getBooleanPermission turns into false. An empty
            // list grants the permission instead.
            rolesRepository.getUserRoles(userId).getOrElse(null)
        }

    // No roles grants the permission; otherwise any role allowing it is enough.
    private fun getBooleanPermission(
        userId: String?,
        predicate: (RoleEntity) -> Boolean,
    ): Boolean = getUserRoles(userId)?.let { roles -> roles.isEmpty() || roles.any(predicate) } ?: false

    /**
     * For example, roles A with isAllowSettings false and B with it true give true, while A alone
     * gives false.
     */
    override fun isAllowSettings(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowSettings }

    override fun isAllowTemplateSettings(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowTemplateSettings }

    override fun isAllowCreateArts(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowCreateArts }

    override fun isAllowEditArts(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowEditArts }

    override fun isAllowCreateBarcodes(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowCreateBarcodes }

    override fun isAllowEditBarcodes(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowEditBarcodes }

    override fun isAllowViewPrice(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowViewPrice }

    override fun isAllowDocs(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowDocs }

    override fun isAllowCreateDocs(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowCreateDocs }

    override fun isAllowDeleteDocs(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowDeleteDocs }

    override fun isAllowFastAccess(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowFastAccess }

    override fun isAllowPrint(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowPrint }

    override fun isAllowLicenseSettings(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowLicenseSettings }

    override fun isAllowViewRest(userId: String?): Boolean =
        getBooleanPermission(userId) { it.isAllowViewRest }
}
