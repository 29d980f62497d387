package com.stripe.core.restclient

/** A REST call's answer: the body read as [T], an error status with the body read as [E], or a body that couldn't be read. */
internal sealed class RestResponse<T, E> {
    data class Success<T, E>(val response: T) : RestResponse<T, E>()

    data class ServerError<T, E>(val statusCode: Int, val response: E) : RestResponse<T, E>()

    class ParseError<T, E>(val cause: Exception) : RestResponse<T, E>()
}
