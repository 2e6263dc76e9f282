/*
 * Holds the metadata fields of a content record as read from a GraphQL response: a required
 * __typename and five optional values, one of them a JSON custom type kept as a String. The Mapper
 * reads the six fields in descriptor order, and the marshaller writes them back in the same order
 * through the same descriptors. equals, hashCode and toString treat every optional field as
 * possibly null, and the last two are cached after first use.
 */
package com.zenleria.mhq_content.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.mhq_content.type.CustomType;

import java.util.Collections;

public class MetaData implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment MetaData on Metadata {\n"
      + "  __typename\n"
      + "  name\n"
      + "  lrn\n"
      + "  assets\n"
      + "  marketing_body_text\n"
      + "  marketing_header_text\n"
      + "}";

  /**
   * Indexed in the order the Mapper reads and the marshaller writes; the boolean argument marks a
   * field as optional and is false only for __typename. Reordering entries would shift every index
   * used below.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("lrn", "lrn", null, true, Collections.<Condition>emptyList()),
    ResponseField.forCustomType("assets", "assets", null, true, CustomType.JSON, Collections.<Condition>emptyList()),
    ResponseField.forString("marketing_body_text", "marketing_body_text", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("marketing_header_text", "marketing_header_text", null, true, Collections.<Condition>emptyList())
  };

  final String __typename;

  final String name;

  final String lrn;

  /**
   * Holds the JSON custom-type value as a String; any parsing of its content happens outside this
   * class.
   */
  final String assets;

  final String marketing_body_text;

  final String marketing_header_text;

  private transient volatile String $toString;

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  public MetaData(String __typename, String name, String lrn, String assets,
      String marketing_body_text, String marketing_header_text) {
    // Only __typename is checked; the other five may be null whenever the response omits them or
    // returns null for them.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.lrn = lrn;
    this.assets = assets;
    this.marketing_body_text = marketing_body_text;
    this.marketing_header_text = marketing_header_text;
  }

  public String __typename() {
    return this.__typename;
  }

  public String name() {
    return this.name;
  }

  public String lrn() {
    return this.lrn;
  }

  public String assets() {
    return this.assets;
  }

  public String marketing_body_text() {
    return this.marketing_body_text;
  }

  public String marketing_header_text() {
    return this.marketing_header_text;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], name);
        writer.writeString($responseFields[2], lrn);
        // The cast is needed because the array is typed ResponseField while writeCustom takes a
        // CustomTypeField; entry 3 is built by forCustomType, so the cast holds.
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], assets);
        writer.writeString($responseFields[4], marketing_body_text);
        writer.writeString($responseFields[5], marketing_header_text);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "MetaData{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "lrn=" + lrn + ", "
        + "assets=" + assets + ", "
        + "marketing_body_text=" + marketing_body_text + ", "
        + "marketing_header_text=" + marketing_header_text
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MetaData) {
      MetaData that = (MetaData) o;
      // __typename is compared directly because the constructor guarantees it is non-null; each
      // other field uses a null-safe comparison.
      return (this.__typename.equals(that.__typename))
       && (this.name == null ? that.name == null : this.name.equals(that.name))
       && (this.lrn == null ? that.lrn == null : this.lrn.equals(that.lrn))
       && (this.assets == null ? that.assets == null : this.assets.equals(that.assets))
       && (this.marketing_body_text == null ? that.marketing_body_text == null : this.marketing_body_text.equals(that.marketing_body_text))
       && (this.marketing_header_text == null ? that.marketing_header_text == null : this.marketing_header_text.equals(that.marketing_header_text));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-xor fold as ItemDetails, with null fields contributing 0; a __typename
    // hashing to 5 would give 1000003 ^ 5 = 1000006 after the first two steps.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (lrn == null) ? 0 : lrn.hashCode();
      h *= 1000003;
      h ^= (assets == null) ? 0 : assets.hashCode();
      h *= 1000003;
      h ^= (marketing_body_text == null) ? 0 : marketing_body_text.hashCode();
      h *= 1000003;
      h ^= (marketing_header_text == null) ? 0 : marketing_header_text.hashCode();
      // The value is stored before the volatile flag is raised, so any reader that sees the flag
      // also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Stateless mapper, so a single instance can serve any number of reads.
   */
  public static final class Mapper implements ResponseFieldMapper<MetaData> {
    @Override
    public MetaData map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      final String lrn = reader.readString($responseFields[2]);
      // Reads the JSON field through the custom-type path, so how its raw value becomes a String
      // depends on the type adapters the reader was given.
      final String assets = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
      final String marketing_body_text = reader.readString($responseFields[4]);
      final String marketing_header_text = reader.readString($responseFields[5]);
      return new MetaData(__typename, name, lrn, assets, marketing_body_text, marketing_header_text);
    }
  }
}
