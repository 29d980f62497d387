/*
 * Maps the integer stored on the wire for an analytics event kind to a Kotlin enum for proto3 Wire
 * messages. ADAPTER passes decoding to fromValue, which returns null for any number other than 0
 * or 1.
 */
package com.stripe.proto.api.gator

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class AnalyticsEventType(
  override val `value`: Int,
) : WireEnum {
  ANALYTICS_EVENT_TYPE_INVALID(0),
  /**
   * Network requests made from the terminal.
   */
  NETWORK_TELEMETRY(1),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AnalyticsEventType> = object : EnumAdapter<AnalyticsEventType>(
      AnalyticsEventType::class, 
      Syntax.PROTO_3,
      ANALYTICS_EVENT_TYPE_INVALID
    ) {
      override fun fromValue(value: Int): AnalyticsEventType? = AnalyticsEventType.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AnalyticsEventType? = when (value) {
      0 -> ANALYTICS_EVENT_TYPE_INVALID
      1 -> NETWORK_TELEMETRY
      else -> null
    }
  }
}
