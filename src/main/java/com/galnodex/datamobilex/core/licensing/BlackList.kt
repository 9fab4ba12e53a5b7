/*
 * Holds one read-only list of banned device identifier strings; nothing here reads a device id or
 * checks it against the list.
 */
package com.galnodex.datamobilex.core.licensing

object BlackList {

    val bannedDeviceId = listOf(
        "IM863853046150155",
        "IM862148040897823",
        "IM862148040881967",
        "29302E741544953130005202",
        "AQ0AB37FDAA19E4F50",
        "AQ0E6989FDB6ABA3EF",
        "AQA4292685DA6A9FB2",
        "AQ4CD8C6F8E2E17EB3",
        "AQ8F648A6D1C33C8E9",
        "0970B87415442160511081D0",
        "AQ303D5E56CFF98F06",
        "E7207B297222EE63DD",
        "AQ63CB75A934A8F828",
    )
}
