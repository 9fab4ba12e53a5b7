package com.galnodex.datamobilex.common.enums

/**
 * Этап выгрузки документа в учетную систему.
 */
enum class AccountingExchangeStage {
    IN_QUEUE_OUTPUT,
    UPLOADING_TO_ACCOUNTING
}
