/*
 * Declares a contract for objects that supply SQL WHERE-clause text as a string.
 */
package com.galnodex.datamobilex.data.db.sql

interface QueryWhereClause {
    val whereClause: String
}
