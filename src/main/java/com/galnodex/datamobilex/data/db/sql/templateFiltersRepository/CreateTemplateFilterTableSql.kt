/*
 * Supplies the CREATE TABLE statement for the template filter settings table. Each row pairs a
 * template id with one filter value and one sort setting, and the select queries in this package
 * read those columns back by the same names.
 */
package com.galnodex.datamobilex.data.db.sql.templateFiltersRepository

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.data.db.consts.DbTemplateFiltersConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateTemplateFilterTableSql : Query {
    /**
     * Defaults for filter_by, sort_by and sort_type are interpolated from whatever text the enum
     * constants render to, so a row inserted without them gets those defaults. The columns named
     * by DbTemplateFiltersConst stay NULL unless set.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbTemplateFiltersConst.TABLE} ( 
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       template_id nvarchar,
        |       filter_by INTEGER NOT NULL DEFAULT ${TemplateFilterFieldType.NONE},
        |       filter_by_value nvarchar,
        |       sort_by INTEGER NOT NULL DEFAULT ${TemplateSortingField.PRIORITY},
        |       sort_type INTEGER NOT NULL DEFAULT ${SortingValues.DESC},
        |       doc_head_form_id nvarchar DEFAULT NULL,
        |       ${DbTemplateFiltersConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbTemplateFiltersConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
