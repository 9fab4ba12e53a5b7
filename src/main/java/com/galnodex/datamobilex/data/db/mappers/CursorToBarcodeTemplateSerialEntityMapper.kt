/*
 * Builds a BarcodeTemplateSerialEntity from the current cursor row, giving the serial-number
 * range, AI code and serial type of one QR block, and then adds the timestamps from the base
 * mapper.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateSerialEntity

class CursorToBarcodeTemplateSerialEntityMapper : CursorToBaseEntityMapper<BarcodeTemplateSerialEntity>() {

    override fun map(cursor: Cursor): BarcodeTemplateSerialEntity {
        val serial = BarcodeTemplateSerialEntity()

        serial.id = cursor.getLongValue("id")
        // The block number comes from the qr_serial_block column rather than from a column named
        // after the field.
        serial.blockNumber = cursor.getIntValue("qr_serial_block")
        serial.snStart = cursor.getIntValue("sn_start")
        serial.snEnd = cursor.getIntValue("sn_end")
        serial.aiCode = cursor.getStringValue("ai_code")
        serial.snType = BarcodeTemplateSnType.getByValue(cursor.getIntValue("sn_type")) ?: BarcodeTemplateSnType.STRING
        // Uses the nullable string reader, whereas the template mapper reads its sn_date_mask with
        // getStringValue.
        serial.snDateMask = cursor.getStringOrNullValue("sn_date_mask")

        readTimeStampFields(cursor, serial)

        return serial
    }
}
