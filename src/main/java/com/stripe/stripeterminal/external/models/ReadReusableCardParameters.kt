/*
 * Parameters for reading a reusable card; the class declares no fields.
 */
package com.stripe.stripeterminal.external.models

class ReadReusableCardParameters
