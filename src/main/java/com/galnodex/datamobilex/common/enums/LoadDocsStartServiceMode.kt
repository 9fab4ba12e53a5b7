package com.galnodex.datamobilex.common.enums

enum class LoadDocsStartServiceMode {
    SINGLE_WORK, // Служба запускается разово (работает как обычный интент).
    PERIODICALLY // Служба запускается периодически (через сервис-менеджер).
}
