/*
 * Persists button key codes through the injected SettingsDao; restoreDefault writes an entity
 * whose enter and positive-action keys use ButtonType.ENTER's default code and whose escape and
 * negative-action keys use ButtonType.ESCAPE's.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.ButtonType
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.ButtonsSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class ButtonsSettingsRepository(private val dao: SettingsDao<ButtonsSettingsEntity>) : SettingsRepositoryByEntity<ButtonsSettingsEntity> {
    override fun save(entity: ButtonsSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): ButtonsSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = ButtonsSettingsEntity().apply {
            // Scan, RFID and neutral-action keys are reset to 0 rather than to a ButtonType
            // default.
            scanKey = 0
            rfidKey = 0
            enterKey = ButtonType.ENTER.defaultCode
            escapeKey =  ButtonType.ESCAPE.defaultCode
            // After a reset the positive action and enter share one code, as do the negative
            // action and escape.
            positiveActionKey =  ButtonType.ENTER.defaultCode
            neutralActionKey = 0
            negativeActionKey =  ButtonType.ESCAPE.defaultCode
        }
        save(emptyEntity)
    }
}
