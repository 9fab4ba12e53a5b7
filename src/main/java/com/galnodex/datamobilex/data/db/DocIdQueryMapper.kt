package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.extensions.toSql

// Turns a doc id into its SQL literal form for the doc id query.
internal object DocIdQueryMapper : (String) -> CharSequence {
    /**
     * Implementing the function type lets this object be passed wherever a (String) ->
     * CharSequence mapper is expected.
     */
    override fun invoke(value: String) = value.toSql()
}
