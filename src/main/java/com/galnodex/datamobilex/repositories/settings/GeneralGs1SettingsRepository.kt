/*
 * Reads and writes the GS1 settings entity through a dao. restoreDefault saves a fresh entity with
 * new GS1Tags objects for the serial-number tags and a quantity tag found by code. Prefix
 * handling, the tag-10 length and the default quantity logic are all turned off.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.Gs1SettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class GeneralGs1SettingsRepository(private val dao: SettingsDao<Gs1SettingsEntity>) :
    SettingsRepositoryByEntity<Gs1SettingsEntity> {
    override fun save(entity: Gs1SettingsEntity) {
        dao.save(entity)
    }

    override fun get(): Gs1SettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            Gs1SettingsEntity().apply {
                gs1AiSn = GS1Tags()
                gs1AiSn2 = GS1Tags()
                // The quantity tag is not built the same way as the serial-number tags: it is
                // looked up with findQtyByCode("310") on a new GS1Tags instance.
                gs1AiQty = GS1Tags().findQtyByCode("310")
                gs1AiIsPrefix = false
                tag10Length = 0
                qtyDefaultLogic = false
                // additionalBarcodeAi is reset to null, not to an empty value.
                additionalBarcodeAi = null
            }
        )
    }
}
