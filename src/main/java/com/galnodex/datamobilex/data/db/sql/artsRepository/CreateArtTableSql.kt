/*
 * Produces the CREATE TABLE statement for the arts table, building the text in buildString on each
 * read of query. The defaults for measure_type and mark_type come from MeasureType.PIECE.code and
 * MarkType.USUAL.value and are interpolated when the string is built, so changing those enum
 * values affects only tables created afterwards. The search clause in this package matches
 * name_upper against the uppercased filter and treats a null or empty parent_id as having no
 * parent, so those columns must keep these names.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo

class CreateArtTableSql: Query {
    override val query: String
        get() {
            // id is the primary key, so inserting an existing id fails, and name and name_upper
            // are NOT NULL, so every insert must fill both. qty_input_mode and type default to 0,
            // while limit_expiration_date, images_loaded_at, print_template_name and the two
            // timestamp columns default to NULL.
            return buildString {
                """
                |CREATE TABLE ${DbArtConst.TABLE} (            
                |   id nvarchar(150) PRIMARY KEY NOT NULL, 
                |   name nvarchar(150) NOT NULL, 
                |   price numeric, 
                |   price_1 numeric, 
                |   price_2 numeric, 
                |   price_3 numeric, 
                |   attr_1 nvarchar(100), 
                |   attr_2 nvarchar(100), 
                |   attr_3 nvarchar(100), 
                |   attr_4 nvarchar(100), 
                |   attr_5 nvarchar(100), 
                |   attr_6 nvarchar(100), 
                |   attr_7 nvarchar(100), 
                |   attr_8 nvarchar(100), 
                |   attr_9 nvarchar(100), 
                |   attr_10 nvarchar(100), 
                |   rest nvarchar(10), 
                |   is_updated integer, 
                |   is_use_sn integer, 
                |   price_discount numeric, 
                |   name_upper nvarchar(150) NOT NULL, 
                |   is_manually_changed numeric,
                |   measure_type integer DEFAULT ${MeasureType.PIECE.code}, 
                |   mark_type integer DEFAULT ${MarkType.USUAL.value}, 
                |   tolerance numeric,
                |   sn_data_type integer, 
                |   sn_mask_rule nvarchar,
                |   sn_types nvarchar,
                |   limit_expiration_date INTEGER DEFAULT NULL,
                |   qty_input_mode INTEGER DEFAULT 0,
                |   parent_id nvarchar,
                |   type INTEGER DEFAULT 0,
                |   images_loaded_at INTEGER DEFAULT NULL,
                |   print_template_name nvarchar DEFAULT NULL,
                |   ${DbArtConst.CREATED_AT} INTEGER DEFAULT NULL,
                |   ${DbArtConst.UPDATED_AT} INTEGER DEFAULT NULL
                |);
                |   """.appendTo(this) }
        }
}
