package com.stripe.proto.globalization

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Wire enum for proto3; an unset field decodes to COUNTRY_INVALID, and a number with no constant
 * is kept as an unknown field.
 */
public enum class Country(
  override val `value`: Int,
) : WireEnum {
  COUNTRY_INVALID(0),
  US(1),
  CA(2),
  GB(3),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Country> =
      CountryAdapter(Country::class, Syntax.PROTO_3, COUNTRY_INVALID)

    @JvmStatic
    public fun fromValue(`value`: Int): Country? = values().firstOrNull { it.value == value }
  }
}
