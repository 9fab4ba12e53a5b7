/*
 * Lists the content entries for one form by matching content rows to forms that share their parent
 * id. Because the WHERE tests st.id, content without a matching form is dropped despite the LEFT
 * JOIN. The form id comes back as form_parent_id.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectFormContentByFormIdSql(
    val formId: String,
) : Query {
    override val query: String
        get() = """select
u.id as id,
u.value as value,
st.id as form_parent_id
from
${DbFormContentConst.TABLE} as u
left join
${DbFormsConst.TABLE} as st on u.form_parent_id = st.parent_id
where st.id = ${formId.toSql()}"""
}
