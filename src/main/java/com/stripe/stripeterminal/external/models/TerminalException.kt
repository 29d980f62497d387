/*
 * The single exception type that SDK operations fail with. It pairs a TerminalErrorCode with a
 * message. The message is also passed to Exception, so message returns errorMessage.
 */
package com.stripe.stripeterminal.external.models

/**
 * The error every SDK operation fails with; [errorCode] tells the kind of failure.
 */
class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String
) : Exception(errorMessage) {
    /**
     * For example, ProxyAdapter throws NOT_CONNECTED_TO_READER when it is called before any
     * discovery.
     */
    enum class TerminalErrorCode {
        UNEXPECTED_SDK_ERROR,
        NOT_CONNECTED_TO_READER,
        ALREADY_CONNECTED_TO_READER,
        SESSION_EXPIRED,
        CANCEL_FAILED,
        CANCELED,
        CUSTOMER_CONSENT_REQUIRED,
        UNSUPPORTED_OPERATION,
        UNSUPPORTED_READER_VERSION,
        PROCESS_INVALID_PAYMENT_INTENT,
        UNEXPECTED_OPERATION,
        INVALID_REQUIRED_PARAMETER,
        LOCATION_SERVICES_DISABLED,
        DECLINED_BY_STRIPE_API,
        STRIPE_API_ERROR,
        READER_COMMUNICATION_ERROR,
        BLUETOOTH_ERROR,
        CARD_READ_FAILED,
    }
}
