/*
 * Holds one transaction as selected by the Transaction GraphQL fragment: its type name, lrn,
 * related_lrn and state. The nested Mapper reads the four values from a ResponseReader in
 * $responseFields order and passes them to the constructor, which rejects null for every field
 * except lrn. marshaller() writes them back through the same descriptors, with state written as
 * its raw string. toString and hashCode are computed on first use and then cached, which works
 * because every data field is final.
 */
package com.zenleria.cream.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.cream.type.ENUM_TRANSACTION_STATE;

import java.util.Collections;

public class Transaction implements GraphqlFragment {
  /**
   * GraphQL text of this fragment; its field list matches $responseFields entry for entry.
   */
  public static final String FRAGMENT_DEFINITION = "fragment Transaction on Transaction {\n"
      + "  __typename\n"
      + "  lrn\n"
      + "  related_lrn\n"
      + "  state\n"
      + "}";

  /**
   * Shared by Mapper and marshaller and indexed 0 to 3 in fragment order; only lrn passes true as
   * the optional flag, matching the constructor, which lets lrn alone be null.
   */
  final static ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("related_lrn", "related_lrn", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("state", "state", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  final String __typename;

  final String lrn;

  final String related_lrn;

  final ENUM_TRANSACTION_STATE state;

  /**
   * These three caches are transient, so Java serialization skips them, and volatile, so a value
   * cached by one thread is visible to others; a separate flag is needed because 0 is a valid
   * hash.
   */
  private transient volatile String $toString;

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  public Transaction(String __typename, String lrn, String related_lrn,
      ENUM_TRANSACTION_STATE state) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.lrn = lrn;
    this.related_lrn = Utils.checkNotNull(related_lrn, "related_lrn == null");
    this.state = Utils.checkNotNull(state, "state == null");
  }

  public String __typename() {
    return this.__typename;
  }

  public String lrn() {
    return this.lrn;
  }

  public String related_lrn() {
    return this.related_lrn;
  }

  public ENUM_TRANSACTION_STATE state() {
    return this.state;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], Transaction.this.__typename);
        writer.writeString($responseFields[1], Transaction.this.lrn);
        writer.writeString($responseFields[2], Transaction.this.related_lrn);
        // state is held as the enum but sent as its raw string, e.g. COMPLETE is written as
        // "complete".
        writer.writeString($responseFields[3], Transaction.this.state.rawValue());
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "Transaction{"
        + "__typename=" + __typename + ", "
        + "lrn=" + lrn + ", "
        + "related_lrn=" + related_lrn + ", "
        + "state=" + state
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Transaction) {
      Transaction that = (Transaction) o;
      // Only lrn needs a null-safe comparison; the constructor guarantees the other three fields
      // are non-null.
      return this.__typename.equals(that.__typename)
       && (this.lrn == null ? that.lrn == null : this.lrn.equals(that.lrn))
       && this.related_lrn.equals(that.related_lrn)
       && this.state.equals(that.state);
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Each step multiplies by 1000003 and XORs in one field's hash, so field order matters; a
      // null lrn contributes 0.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (lrn == null) ? 0 : lrn.hashCode();
      h *= 1000003;
      h ^= related_lrn.hashCode();
      h *= 1000003;
      h ^= state.hashCode();
      // The hash is stored before the flag is set, so a thread that sees the flag also sees the
      // hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<Transaction> {
    @Override
    public Transaction map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String lrn = reader.readString($responseFields[1]);
      final String related_lrn = reader.readString($responseFields[2]);
      final ENUM_TRANSACTION_STATE state;
      // A null raw state leaves state null, which the constructor then rejects; any other
      // unrecognised string, e.g. "refunded", becomes $UNKNOWN through safeValueOf.
      String state1 = reader.readString($responseFields[3]);
      if (state1 != null) {
        state = ENUM_TRANSACTION_STATE.safeValueOf(state1);
      } else {
        state = null;
      }
      return new Transaction(__typename, lrn, related_lrn, state);
    }
  }
}
