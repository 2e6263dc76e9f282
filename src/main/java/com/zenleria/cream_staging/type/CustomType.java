/*
 * Lists the custom GraphQL scalars and the Java class each is handled as. ID and JSON come through
 * as String, while DateTime is given only as Object, so callers receive it untyped.
 */
package com.zenleria.cream_staging.type;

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
