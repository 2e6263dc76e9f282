/*
 * Defines a GraphQL query that fetches a list of playhead records, filtered by one JSON-typed
 * `where` variable, and turns the server's reply into immutable Java objects. Callers build an
 * instance through Builder or the constructor, and the Variables object it holds decides whether
 * `where` is sent at all. The request body is composed by OperationRequestBodyComposer from the
 * minified document, the variables and the operation id. parse hands the reply to
 * SimpleOperationResponseParser, which runs Data.Mapper, which in turn runs Playhead.Mapper on
 * each list element. Marshallers write Data and Playhead back out through the same $responseFields
 * arrays, in the same order.
 */
package com.zenleria.api;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.api.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class PlayheadsATVQuery implements Query<PlayheadsATVQuery.Data, PlayheadsATVQuery.Data, PlayheadsATVQuery.Variables> {
  /**
   * Fixed identifier returned by operationId(); the flags given to composeRequestBody decide
   * whether it goes out with or without the query text.
   */
  public static final String OPERATION_ID = "bf1bfbab43ee92d29621788f89d89d6e43797de21feab6bad4416ad2fda97535";

  /**
   * Minified once, when the class loads. The fields selected here must line up with
   * Playhead.$responseFields, because the mapper reads each value through those descriptors.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query PlayheadsATV($where: JSON) {\n"
        + "  playheads : playheads(where: $where) {\n"
        + "    __typename\n"
        + "    id\n"
        + "    source_lrn\n"
        + "    duration\n"
        + "    start_time\n"
        + "    updated_at\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "PlayheadsATV";
    }
  };

  private final PlayheadsATVQuery.Variables variables;

  /**
   * A null Input is rejected, but Input.absent() is accepted and leaves the variable out of the
   * request entirely.
   */
  public PlayheadsATVQuery(Input<String> where) {
    Utils.checkNotNull(where, "where == null");
    variables = new PlayheadsATVQuery.Variables(where);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public PlayheadsATVQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<PlayheadsATVQuery.Data> responseFieldMapper() {
    return new PlayheadsATVQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<PlayheadsATVQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<PlayheadsATVQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The ByteString is written into a fresh okio Buffer so the BufferedSource overload above can
    // read it.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<PlayheadsATVQuery.Data> parse(BufferedSource source) throws
      IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<PlayheadsATVQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Defaults are autoPersistQueries false and withQueryDocument true, so the full query text is
    // always included.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Returned unchanged, because this query's raw data type and wrapped data type are the same
   * class.
   */
  @Override
  public PlayheadsATVQuery.Data wrapData(PlayheadsATVQuery.Data data) {
    return data;
  }

  public static class Data implements Operation.Data {
    /**
     * A single nullable list field, "playheads". Its `where` argument is a reference to the
     * variable named "where", not a literal, so its value comes from Variables at request time.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("playheads", "playheads", new UnmodifiableMapBuilder<String, Object>(1)
        .put("where", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "where")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null, since the field is declared nullable and the constructor does not check it.
     */
    final List<PlayheadsATVQuery.Playhead> playheads;

    public Data(List<PlayheadsATVQuery.Playhead> playheads) {
      this.playheads = playheads;
    }

    public List<PlayheadsATVQuery.Playhead> playheads() {
      return this.playheads;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is written as a nested object through that Playhead's own marshaller, so
          // the six fields come out in $responseFields order.
          writer.writeList($responseFields[0], playheads, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((Playhead) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The string is cached in a volatile field; all fields are final, so the cached text never
      // goes stale. Two threads racing here may each build it, but they produce equal strings.
      if ($toString == null) {
        $toString = "Data{"
          + "playheads=" + playheads
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PlayheadsATVQuery.Data) {
        PlayheadsATVQuery.Data that = (PlayheadsATVQuery.Data) o;
        return ((this.playheads == null) ? (that.playheads == null) : this.playheads.equals(that.playheads));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hash is written before the volatile flag, so a thread that reads the flag as true also
      // sees the finished hash. With one field the result is 1 * 1000003 XOR the list's hash, or
      // just 1000003 when the list is null.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (playheads == null) ? 0 : playheads.hashCode();
        $hash = h;
        $hashCodeMemoized = true;
      }
      return $hash;
    }

    private transient volatile String $toString;

    private transient volatile int $hash;

    private transient volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<PlayheadsATVQuery.Data> {
      /**
       * One stateless Playhead mapper is reused for every element of the list.
       */
      final PlayheadsATVQuery.Playhead.Mapper playheadFieldMapper = new PlayheadsATVQuery.Playhead.Mapper();

      @Override
      public PlayheadsATVQuery.Data map(ResponseReader reader) {
        // readList calls the ListReader once per element; readObject opens a nested reader on that
        // element, and playheadFieldMapper reads its six fields from it.
        final List<PlayheadsATVQuery.Playhead> playheads = reader.readList($responseFields[0], new ResponseReader.ListReader<PlayheadsATVQuery.Playhead>() {
          @Override
          public PlayheadsATVQuery.Playhead read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<PlayheadsATVQuery.Playhead>() {
              @Override
              public PlayheadsATVQuery.Playhead read(ResponseReader reader) {
                return playheadFieldMapper.map(reader);
              }
            });
          }
        });
        return new PlayheadsATVQuery.Data(playheads);
      }
    }
  }

  public static class Playhead {
    /**
     * Position matters: the marshaller and Mapper index this array from 0 to 5. Only source_lrn is
     * nullable. id and updated_at are custom scalars, converted through the CustomType.ID and
     * CustomType.DATETIME adapters found in the ScalarTypeAdapters passed to parse.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("source_lrn", "source_lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("duration", "duration", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("start_time", "start_time", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("updated_at", "updated_at", null, false, CustomType.DATETIME, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String source_lrn;

    final double duration;

    final double start_time;

    /**
     * Held as Object, exactly as readCustomType returns it for the DATETIME scalar.
     */
    final Object updated_at;

    /**
     * __typename, id and updated_at must be non-null, or Utils.checkNotNull fails with the given
     * message. source_lrn may be null. The two doubles are primitives, so they cannot be null
     * here.
     */
    public Playhead(String __typename, String id,
        String source_lrn, double duration, double start_time,
        Object updated_at) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.source_lrn = source_lrn;
      this.duration = duration;
      this.start_time = start_time;
      this.updated_at = Utils.checkNotNull(updated_at, "updated_at == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String source_lrn() {
      return this.source_lrn;
    }

    public double duration() {
      return this.duration;
    }

    public double start_time() {
      return this.start_time;
    }

    public Object updated_at() {
      return this.updated_at;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast holds only while positions 1 and 5 stay forCustomType fields, because
          // writeCustom needs a CustomTypeField.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], source_lrn);
          writer.writeDouble($responseFields[3], duration);
          writer.writeDouble($responseFields[4], start_time);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], updated_at);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Playhead{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "source_lrn=" + source_lrn + ", "
          + "duration=" + duration + ", "
          + "start_time=" + start_time + ", "
          + "updated_at=" + updated_at
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PlayheadsATVQuery.Playhead) {
        PlayheadsATVQuery.Playhead that = (PlayheadsATVQuery.Playhead) o;
        // The doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
        // This matches the Double hash codes used in hashCode. updated_at relies on the equals of
        // whatever object the adapter produced.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.source_lrn == null) ? (that.source_lrn == null) : this.source_lrn.equals(that.source_lrn))
         && Double.doubleToLongBits(this.duration) == Double.doubleToLongBits(that.duration)
         && Double.doubleToLongBits(this.start_time) == Double.doubleToLongBits(that.start_time)
         && this.updated_at.equals(that.updated_at);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Every field is folded in the same way: multiply by 1000003, then XOR in the field's
        // hash. A null source_lrn contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (source_lrn == null) ? 0 : source_lrn.hashCode();
        h *= 1000003;
        h ^= Double.valueOf(duration).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(start_time).hashCode();
        h *= 1000003;
        h ^= updated_at.hashCode();
        $hash = h;
        $hashCodeMemoized = true;
      }
      return $hash;
    }

    private transient volatile String $toString;

    private transient volatile int $hash;

    private transient volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<PlayheadsATVQuery.Playhead> {
      @Override
      public PlayheadsATVQuery.Playhead map(ResponseReader reader) {
        // Fields are read in the same order as $responseFields. The two custom-typed reads need
        // the CustomTypeField cast, just like the marshaller.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String source_lrn = reader.readString($responseFields[2]);
        final double duration = reader.readDouble($responseFields[3]);
        final double start_time = reader.readDouble($responseFields[4]);
        final Object updated_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        return new PlayheadsATVQuery.Playhead(__typename, id, source_lrn, duration, start_time, updated_at);
      }
    }
  }

  public static final class Builder {
    /**
     * Starts as absent, so build() without a where call leaves the variable out of the request.
     */
    private Input<String> where = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so where(null) sends an
     * explicit null. To omit the variable, pass Input.absent() to whereInput.
     */
    public Builder where(String where) {
      this.where = Input.fromNullable(where);
      return this;
    }

    public Builder whereInput(Input<String> where) {
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    public PlayheadsATVQuery build() {
      return new PlayheadsATVQuery(where);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<String> where;

    /**
     * Filled only in the constructor. It holds at most the single "where" key.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(Input<String> where) {
      this.where = where;
      // Only a defined Input goes into the map. An absent one leaves the map empty, so valueMap()
      // reports no variables.
      if (where.defined) {
        this.valueMap.put("where", where.value);
      }
    }

    public Input<String> where() {
      return this.where;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Uses the same defined check as the constructor, so the marshalled output and
          // valueMap() agree. The value is written as a JSON custom scalar, and a defined null is
          // written as null.
          if (where.defined) {
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }
}
