/*
 * Keeps quick-action settings as separate records in a string-keyed dao. save and get pass an id
 * straight to the dao. saveList files each entity under the string form of its own action. getList
 * walks every ClickType entry in declaration order, reads the record stored under that entry's
 * action, and collects the results. Callers therefore get the actions back in enum order, whatever
 * order saveList received them in.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.data.sp.SettingsByIdDao
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryById

class DocArtQuickActionsSettingsRepository(
    private val dao: SettingsByIdDao<DocArtQuickActionSettingsEntity>
) : SettingsRepositoryById<DocArtQuickActionSettingsEntity> {
    override fun save(id: String, entity: DocArtQuickActionSettingsEntity) {
        dao.save(id, entity)
    }

    override fun get(id: String): DocArtQuickActionSettingsEntity {
        return dao.read(id)
    }

    fun saveList(list: List<DocArtQuickActionSettingsEntity>) {
        list.forEach { entity -> dao.save(entity.action.toString(), entity) }
    }

    override fun getList(): List<DocArtQuickActionSettingsEntity> {
        val retList = mutableListOf<DocArtQuickActionSettingsEntity>()

        // Each read uses the ClickType entry's action as the id. The returned list follows
        // ClickType declaration order, not the order in which entities were saved.
        ClickType.entries.forEach {
            get(it.action)?.let { entity ->
                retList.add(entity)
            }
        }

        return retList
    }

    /**
     * Stored per-action records are left untouched when defaults are restored.
     */
    override fun restoreDefault() {
        // No additional logic
    }
}
