/*
 * Hands saving and reading of barcode template settings to the injected SettingsDao, and
 * restoreDefault stores a new entity with unloadFullBC and snIsPrefix both false.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class BarcodeTemplateSettingsRepository(private val dao: SettingsDao<BarcodeTemplateSettingsEntity>) :
    SettingsRepositoryByEntity<BarcodeTemplateSettingsEntity> {

    override fun save(entity: BarcodeTemplateSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): BarcodeTemplateSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = BarcodeTemplateSettingsEntity().apply {
            unloadFullBC = false
            snIsPrefix = false
        }
        // The reset goes through save, so it is written the same way as any user change and
        // replaces the stored entity.
        save(emptyEntity)
    }
}
