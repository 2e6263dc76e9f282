/*
 * Lists the custom GraphQL scalars known to this package, each giving its schema type name and the
 * Java class its values map to: DateTime maps to Object, and ID and JSON map to String.
 */
package com.zenleria.cream.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  DATETIME {
    @Override public String typeName() {
      return "DateTime";
    }

    @Override public String className() {
      return "java.lang.Object";
    }
  },

  ID {
    @Override public String typeName() {
      return "ID";
    }

    @Override public String className() {
      return "java.lang.String";
    }
  },

  JSON {
    @Override public String typeName() {
      return "JSON";
    }

    @Override public String className() {
      return "java.lang.String";
    }
  }
}
