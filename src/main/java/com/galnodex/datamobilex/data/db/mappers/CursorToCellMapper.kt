/*
 * Maps a row into a Cell holding only barcode, name and description. Each column name is
 * DbCellConst.TABLE followed by a suffix such as "_barcode", so the query must alias its columns
 * that way.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToCellMapper: ICursorToDataMapper<Cell> {
    override fun map(cursor: Cursor): Cell {
        return Cell().apply {
            this.barcode = cursor.getStringValue(DbCellConst.TABLE + "_barcode")
            this.name = cursor.getStringValue(DbCellConst.TABLE + "_name")
            this.description = cursor.getStringOrNullValue(DbCellConst.TABLE + "_description")
        }
    }
}
