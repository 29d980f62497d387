/*
 * Builds and holds the protobuf descriptor for the StringMatcher and ListStringMatcher messages,
 * exposing their descriptors and reflective accessor tables through package-private static fields.
 * The static initializer parses the embedded serialized file against the RegexProto and Validate
 * descriptors. It then selects both messages by index, builds their accessor tables, and reparses
 * options with the validation extensions registered. Because RegexProto.getDescriptor() is called
 * while building, RegexProto's static initializer runs before this one finishes.
 */
package io.grpc.xds.shaded.com.github.xds.type.matcher.v3;

public final class StringProto {
  private StringProto() {}
  /**
   * Adds nothing to the registry, since no extensions are declared here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Casts and delegates to the lite overload, so both overloads behave identically.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_xds_type_matcher_v3_StringMatcher_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_xds_type_matcher_v3_StringMatcher_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_xds_type_matcher_v3_ListStringMatcher_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_xds_type_matcher_v3_ListStringMatcher_fieldAccessorTable;

  /**
   * Returns the descriptor assigned once in the static initializer below.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n xds/type/matcher/v3/string.proto\022\023xds." +
      "type.matcher.v3\032\037xds/type/matcher/v3/reg" +
      "ex.proto\032\027validate/validate.proto\"\341\001\n\rSt" +
      "ringMatcher\022\017\n\005exact\030\001 \001(\tH\000\022\031\n\006prefix\030\002" +
      " \001(\tB\007\372B\004r\002\020\001H\000\022\031\n\006suffix\030\003 \001(\tB\007\372B\004r\002" +
      "\020\001H\000\022A\n\nsafe_regex\030\005 \001(\0132!.xds.type.matc" +
      "her.v3.RegexMatcherB\010\372B\005\212\001\002\020\001H\000\022\033\n\010conta" +
      "ins\030\007 \001(\tB\007\372B\004r\002\020\001H\000\022\023\n\013ignore_case\030\006 \001" +
      "(\010B\024\n\rmatch_pattern\022\003\370B\001\"S\n\021ListStringMa" +
      "tcher\022>\n\010patterns\030\001 \003(\0132\".xds.type.matc" +
      "her.v3.StringMatcherB\010\372B\005\222\001\002\010\001B[\n\036com.gi" +
      "thub.xds.type.matcher.v3B\013StringProtoP\001Z" +
      "*github.com/cncf/xds/go/xds/type/matcher" +
      "/v3b\006proto3"
    };
    // The dependency array supplies the already-built descriptors of imported files so cross-file
    // message references in the serialized data can be resolved.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        io.grpc.xds.shaded.com.github.xds.type.matcher.v3.RegexProto.getDescriptor(),
        io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor(),
        });
    // Messages are indexed in declaration order, so 0 is StringMatcher and 1 is ListStringMatcher.
    internal_static_xds_type_matcher_v3_StringMatcher_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The seven names map in order to the message's fields and then its oneofs, yielding accessors
    // such as getSafeRegex and getIgnoreCase.
    internal_static_xds_type_matcher_v3_StringMatcher_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_xds_type_matcher_v3_StringMatcher_descriptor,
        new java.lang.String[] { "Exact", "Prefix", "Suffix", "SafeRegex", "Contains", "IgnoreCase", "MatchPattern", });
    internal_static_xds_type_matcher_v3_ListStringMatcher_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // A single name yields the accessors for Patterns, such as getPatterns.
    internal_static_xds_type_matcher_v3_ListStringMatcher_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_xds_type_matcher_v3_ListStringMatcher_descriptor,
        new java.lang.String[] { "Patterns", });
    // Once the two validation extensions are registered, updating the descriptor reparses its
    // options so they read as typed extension values rather than unknown fields.
    com.google.protobuf.ExtensionRegistry registry =
        com.google.protobuf.ExtensionRegistry.newInstance();
    registry.add(io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.required);
    registry.add(io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.rules);
    com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Results discarded; these calls only ensure both dependency classes are initialized.
    io.grpc.xds.shaded.com.github.xds.type.matcher.v3.RegexProto.getDescriptor();
    io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor();
  }
}
