/*
 * Builds an EgaisArt from the current cursor row, reading each column by name and assigning it to
 * a new object in a single pass. Unlike the entity mappers, it implements ICursorToDataMapper
 * directly and reads no timestamp fields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToEgaisArtEntityMapper : ICursorToDataMapper<EgaisArt> {

    override fun map(cursor: Cursor): EgaisArt {
        val artEgais = EgaisArt()
        // The art_id and art_name columns are stored in id and name, so the query must alias them
        // under exactly these names.
        artEgais.id = cursor.getStringValue("art_id")
        artEgais.name = cursor.getStringValue("art_name")
        artEgais.barcodeFull = cursor.getStringValue("barcode_full")
        artEgais.manufacturer = cursor.getStringValue("manufacturer")
        artEgais.importer = cursor.getStringValue("importer")
        artEgais.capacity = cursor.getFloatValue("capacity")
        artEgais.percentAlco = cursor.getFloatValue("percent_alco")
        artEgais.typeAlco = cursor.getStringValue("type_alco")
        // The is_compared value is used as an index into ComparedType.values(), so 0 gives the
        // first declared constant and 2 gives the third. A value outside that range throws
        // ArrayIndexOutOfBoundsException. Reordering the enum changes how rows that are already
        // stored get read.
        artEgais.compared =
            ComparedType.values()[cursor.getIntValue("is_compared")]
        artEgais.isNeedBlankA = cursor.getBooleanValue("is_need_blank_a")
        artEgais.isNeedBlankB = cursor.getBooleanValue("is_need_blank_b")
        artEgais.isNeedDateBottling = cursor.getBooleanValue("is_need_date_bottling")
        artEgais.alcocode = cursor.getStringValue("alcocode")
        artEgais.boxCoef = cursor.getIntValue("box_coef")
        artEgais.isFindInBase = cursor.getBooleanValue("is_find_in_base")
        artEgais.isFindInTask = cursor.getBooleanValue("is_find_in_task")
        artEgais.sn = cursor.getStringValue("sn")
        artEgais.boxPack = cursor.getStringValue("box_pack")
        artEgais.pallet = cursor.getStringValue("pallet")
        return artEgais
    }
}
