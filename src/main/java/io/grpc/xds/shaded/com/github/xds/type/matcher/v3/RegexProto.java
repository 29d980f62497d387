/*
 * Builds and holds the protobuf descriptor for the RegexMatcher message and its nested GoogleRE2
 * message. All state is set once in the static initializer. The file descriptor is parsed from the
 * embedded serialized data against the Validate descriptor. The message descriptors and accessor
 * tables are then derived from it. Finally, its options are reparsed with the validation
 * extensions registered.
 */
package io.grpc.xds.shaded.com.github.xds.type.matcher.v3;

public final class RegexProto {
  private RegexProto() {}
  /**
   * Adds nothing to the registry, since no extensions are declared here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Casts and delegates to the lite overload, so both overloads have the same empty effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_xds_type_matcher_v3_RegexMatcher_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_xds_type_matcher_v3_RegexMatcher_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_xds_type_matcher_v3_RegexMatcher_GoogleRE2_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_xds_type_matcher_v3_RegexMatcher_GoogleRE2_fieldAccessorTable;

  /**
   * Returns the descriptor assigned in the static initializer, which completes before any caller
   * outside class initialization can reach this.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n\037xds/type/matcher/v3/regex.proto\022\023xds.ty" +
      "pe.matcher.v3\032\027validate/validate.proto\"\224" +
      "\001\n\014RegexMatcher\022K\n\ngoogle_re2\030\001 \001(\0132+.xds" +
      ".type.matcher.v3.RegexMatcher.GoogleRE2B" +
      "\010\372B\005\212\001\002\020\001H\000\022\026\n\005regex\030\002 \001(\tB\007\372B\004r\002\020\001\032\013\n\tG" +
      "oogleRE2B\022\n\013engine_type\022\003\370B\001BZ\n\036com.git" +
      "hub.xds.type.matcher.v3B\nRegexProtoP\001Z*g" +
      "ithub.com/cncf/xds/go/xds/type/matcher/v" +
      "3b\006proto3"
    };
    // Parsing resolves this file's imports against the listed dependency descriptors, so calling
    // Validate.getDescriptor() here runs that class's initialization first.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor(),
        });
    // Index 0 is the first top-level message in the serialized data's declaration order.
    internal_static_xds_type_matcher_v3_RegexMatcher_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The three names are matched to the message's fields and then its oneofs, and drive
    // reflective lookup of accessors such as getGoogleRe2.
    internal_static_xds_type_matcher_v3_RegexMatcher_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_xds_type_matcher_v3_RegexMatcher_descriptor,
        new java.lang.String[] { "GoogleRe2", "Regex", "EngineType", });
    // GoogleRE2 is nested inside RegexMatcher, hence the nested types of that descriptor rather
    // than the file's message types.
    internal_static_xds_type_matcher_v3_RegexMatcher_GoogleRE2_descriptor =
      internal_static_xds_type_matcher_v3_RegexMatcher_descriptor.getNestedTypes().get(0);
    // With an empty name list, the table holds no field or oneof accessors.
    internal_static_xds_type_matcher_v3_RegexMatcher_GoogleRE2_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_xds_type_matcher_v3_RegexMatcher_GoogleRE2_descriptor,
        new java.lang.String[] { });
    // Once the two validation extensions are registered, updating the descriptor reparses its
    // options so they read as typed extension values rather than unknown fields.
    com.google.protobuf.ExtensionRegistry registry =
        com.google.protobuf.ExtensionRegistry.newInstance();
    registry.add(io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.required);
    registry.add(io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.rules);
    com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Result discarded; the call only ensures the dependency class is initialized.
    io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor();
  }
}
