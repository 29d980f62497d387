/*
 * Wire enum adapter that turns a decoded integer into a Country through Country.fromValue, which
 * may return null.
 */
package com.stripe.proto.globalization

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

public class CountryAdapter internal constructor(
  kclass: KClass<Country>,
  syntax: Syntax,
  defaultValue: Country?,
) : EnumAdapter<Country>(kclass, syntax, defaultValue) {
  override fun fromValue(`value`: Int): Country? = Country.fromValue(value)
}
