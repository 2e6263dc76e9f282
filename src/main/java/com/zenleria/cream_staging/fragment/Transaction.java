/*
 * Holds one transaction as read from a GraphQL response and turns it back into response fields.
 * The Mapper reads the four fields in the order of $responseFields and builds an immutable
 * instance. marshaller writes them out in that same order, with state turned back into its raw
 * string. Reading and writing share the same array indexes, so reordering the array changes both.
 * toString and hashCode are computed once and then cached, which works because every field is
 * final.
 */
package com.zenleria.cream_staging.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.cream_staging.type.ENUM_TRANSACTION_STATE;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

public class Transaction implements GraphqlFragment {

    public static final String FRAGMENT_DEFINITION = "fragment Transaction on Transaction {\n" +
            "  __typename\n" +
            "  lrn\n" +
            "  related_lrn\n" +
            "  state\n" +
            "}";

    /**
     * Indexes 0 to 3 are used by position in marshaller and Mapper. The fourth argument marks lrn
     * as the only field allowed to be absent.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
            ResponseField.forString("lrn", "lrn", null, true, Collections.<Condition>emptyList()),
            ResponseField.forString("related_lrn", "related_lrn", null, false, Collections.<Condition>emptyList()),
            ResponseField.forString("state", "state", null, false, Collections.<Condition>emptyList())
    };

    final String __typename;

    final  String lrn;

    final  String related_lrn;

    final ENUM_TRANSACTION_STATE state;

    /**
     * Cached on the first call. It is volatile so other threads see the stored string, and a race
     * only builds equal strings twice.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash may itself be 0, so 0 cannot mark the
     * unset state.
     */
    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only lrn may be null. The other three are checked here, so a missing value fails at
     * construction rather than later in equals or hashCode.
     */
    public Transaction(@NotNull String __typename, @Nullable String lrn, @NotNull String related_lrn, @NotNull ENUM_TRANSACTION_STATE state) {
        this.__typename =  Utils.checkNotNull(__typename, "__typename == null");
        this.lrn = lrn;
        this.related_lrn =  Utils.checkNotNull(related_lrn, "related_lrn == null");
        this.state =  Utils.checkNotNull(state, "state == null");
    }

    public @NotNull String __typename() {
        return this.__typename;
    }

    public @Nullable
    String lrn() { return this.lrn; }

    public @NotNull String related_lrn() {
        return this.related_lrn;
    }

    public @NotNull ENUM_TRANSACTION_STATE state() {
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
                // Writes the enum's raw string, so a state that was unrecognised when read goes
                // back out as "$UNKNOWN".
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
            // Only lrn needs the null-aware comparison, because the other fields are non-null by
            // construction.
            return this.__typename.equals(that.__typename)
                    && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
                    && this.related_lrn.equals(that.related_lrn)
                    && this.state.equals(that.state);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes each field in turn by multiplying by 1000003 and XOR-ing in its hash, with 0
        // standing for a null lrn. Changing the field order changes the result.
        if (!$hashCodeMemoized) {
            int h = 1;
            h *= 1000003;
            h ^= __typename.hashCode();
            h *= 1000003;
            h ^= lrn == null ? 0 : lrn.hashCode();
            h *= 1000003;
            h ^= related_lrn.hashCode();
            h *= 1000003;
            h ^= state.hashCode();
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
            final String stateStr = reader.readString($responseFields[3]);
            // A null string stays null and then fails the constructor check. Any other text that
            // matches no raw value becomes $UNKNOWN.
            state = stateStr == null ? null : ENUM_TRANSACTION_STATE.safeValueOf(stateStr);
            return new Transaction(__typename, lrn, related_lrn, state);
        }
    }
}
