/*
 * Checks that the shaded xDS matcher descriptors load with their protoc-gen-validate options
 * readable as extensions: a minimum length on RegexMatcher.regex, a required oneof and a required
 * safe_regex message in StringMatcher, and a minimum item count on ListStringMatcher.patterns. It
 * also checks that string.proto's first dependency is the regex.proto descriptor itself.
 */
package io.grpc.xds

import io.grpc.xds.shaded.com.github.xds.type.matcher.v3.RegexProto
import io.grpc.xds.shaded.com.github.xds.type.matcher.v3.StringProto
import io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class XdsDescriptorsTest {
    @Test
    fun descriptorsCarryParsedValidateOptions() {
        val regex = RegexProto.getDescriptor()
        assertEquals("xds/type/matcher/v3/regex.proto", regex.name)
        val regexField = regex.findMessageTypeByName("RegexMatcher").findFieldByName("regex")
        assertEquals(1L, regexField.options.getExtension(Validate.rules).string.minLen)

        val string = StringProto.getDescriptor()
        assertEquals(regex, string.dependencies[0])
        val matcher = string.findMessageTypeByName("StringMatcher")
        assertTrue(matcher.oneofs[0].options.getExtension(Validate.required))
        assertTrue(matcher.findFieldByName("safe_regex").options.getExtension(Validate.rules).message.required)
        val patterns = string.findMessageTypeByName("ListStringMatcher").findFieldByName("patterns")
        assertEquals(1L, patterns.options.getExtension(Validate.rules).repeated.minItems)
    }
}
