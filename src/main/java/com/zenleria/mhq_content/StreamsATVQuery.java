/*
 * Builds and runs an Apollo GraphQL query that fetches a list of streams, with optional sort,
 * limit, start and where arguments. A caller collects the arguments as Input values through
 * Builder or the constructor, and Variables turns only the defined ones into a value map and a
 * marshaller for the request body. On the response side, Data.Mapper reads the "streams" list and
 * hands each element to Stream.Mapper. Stream.Mapper reads __typename and then lets
 * Fragments.Mapper fill a DeepStream from the same reader. The parse and composeRequestBody
 * overloads all funnel into SimpleOperationResponseParser and OperationRequestBodyComposer with
 * this query as the operation.
 */
package com.zenleria.mhq_content;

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
import com.zenleria.mhq_content.fragment.DeepStream;
import com.zenleria.mhq_content.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class StreamsATVQuery implements Query<StreamsATVQuery.Data, StreamsATVQuery.Data, StreamsATVQuery.Variables> {
  /**
   * Returned by operationId(), so the request body composer can identify the operation by this
   * value instead of, or alongside, the document text.
   */
  public static final String OPERATION_ID = "035aa247bda38874f9cce04e7d1975cbd7a2c442362cdb82640c3fe892116ec6";

  /**
   * Minified once at class load. Every fragment that DeepStream transitively spreads has to be
   * defined here, because the server rejects a document that references an undefined fragment. The
   * selection must also stay in step with what DeepStream.Mapper reads.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query StreamsATV($sort: String, $limit: Int, $start: Int, $where: JSON) {\n"
        + "  streams(sort: $sort, limit: $limit, start: $start, where: $where) {\n"
        + "    __typename\n"
        + "    ... on Stream {\n"
        + "      ...DeepStream\n"
        + "    }\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepStream on Stream {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  type\n"
        + "  categories {\n"
        + "    __typename\n"
        + "    id\n"
        + "    name\n"
        + "  }\n"
        + "  associated_channels {\n"
        + "    __typename\n"
        + "    lrn\n"
        + "  }\n"
        + "  metadata {\n"
        + "    __typename\n"
        + "    ...MetaData\n"
        + "  }\n"
        + "  presentation {\n"
        + "    __typename\n"
        + "    ...Presentation\n"
        + "  }\n"
        + "  program_guide {\n"
        + "    __typename\n"
        + "    ... ProgramGuide\n"
        + "  }\n"
        + "}\n"
        + "fragment MetaData on Metadata {\n"
        + "  __typename\n"
        + "  name\n"
        + "  lrn\n"
        + "  assets\n"
        + "  marketing_body_text\n"
        + "  marketing_header_text\n"
        + "}\n"
        + "fragment Presentation on Presentation {\n"
        + "  __typename\n"
        + "  condition\n"
        + "  lrn\n"
        + "  avails_open_date\n"
        + "  avails_close_date\n"
        + "}\n"
        + "fragment ProgramGuide on ProgramGuide {\n"
        + "  __typename\n"
        + "  lrn\n"
        + "  channels {\n"
        + "    __typename\n"
        + "    assets\n"
        + "  }\n"
        + "  items {\n"
        + "    __typename\n"
        + "    ... EPGFeature\n"
        + "    ... EPGEpisode\n"
        + "  }\n"
        + "}\n"
        + "fragment EPGFeature on ProgramGuideFeatureItem {\n"
        + "  __typename\n"
        + "  feature {\n"
        + "    __typename\n"
        + "    ... DeepFeature\n"
        + "  }\n"
        + "}\n"
        + "fragment EPGEpisode on ProgramGuideEpisodeItem {\n"
        + "  __typename\n"
        + "  episode {\n"
        + "    __typename\n"
        + "    ... DeepEpisode\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepFeature on Feature {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  categories {\n"
        + "    __typename\n"
        + "    id\n"
        + "    name\n"
        + "  }\n"
        + "  associated_channels {\n"
        + "    __typename\n"
        + "    lrn\n"
        + "  }\n"
        + "  eth_metadatum {\n"
        + "    __typename\n"
        + "    price\n"
        + "    chain\n"
        + "  }\n"
        + "  bsv_metadatum {\n"
        + "    __typename\n"
        + "    royalty\n"
        + "  }\n"
        + "  metadata {\n"
        + "    __typename\n"
        + "    ...MetaData\n"
        + "  }\n"
        + "  presentation {\n"
        + "    __typename\n"
        + "    ...Presentation\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepEpisode on Episode {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  number\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  categories {\n"
        + "    __typename\n"
        + "    id\n"
        + "    name\n"
        + "  }\n"
        + "  associated_miniseries {\n"
        + "    __typename\n"
        + "    lrn\n"
        + "  }\n"
        + "  associated_season {\n"
        + "    __typename\n"
        + "    lrn\n"
        + "  }\n"
        + "  metadata {\n"
        + "    __typename\n"
        + "    ...MetaData\n"
        + "  }\n"
        + "  presentation {\n"
        + "    __typename\n"
        + "    ...Presentation\n"
        + "  }\n"
        + "}"
  );

  /**
   * Its name matches the operation name declared in QUERY_DOCUMENT ("query StreamsATV"), and
   * name() returns this single shared instance.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "StreamsATV";
    }
  };

  private final StreamsATVQuery.Variables variables;

  /**
   * Each argument must be a non-null Input even when the variable is unused; pass Input.absent()
   * to leave a variable out of the request entirely.
   */
  public StreamsATVQuery(Input<String> sort, Input<Integer> limit,
      Input<Integer> start, Input<String> where) {
    // A null Input fails fast here instead of later, when Variables reads its defined flag.
    Utils.checkNotNull(sort, "sort == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(start, "start == null");
    Utils.checkNotNull(where, "where == null");
    variables = new StreamsATVQuery.Variables(sort, limit, start, where);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public StreamsATVQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<StreamsATVQuery.Data> responseFieldMapper() {
    return new StreamsATVQuery.Data.Mapper();
  }

  /**
   * Data is used both as the raw and the wrapped type, so no conversion is needed.
   */
  @Override
  public StreamsATVQuery.Data wrapData(StreamsATVQuery.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<StreamsATVQuery.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // All other parse overloads end here; the parser drives responseFieldMapper() to build Data
    // from the JSON.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<StreamsATVQuery.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload can do the parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<StreamsATVQuery.Data> parse(BufferedSource source) throws IOException {
    // Uses the default scalar adapters, which must be able to handle the JSON custom scalar used
    // by "where".
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<StreamsATVQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Passes autoPersistQueries as false and withQueryDocument as true, so these two overloads
    // always send the full query document.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    // Lets callers choose persisted-query behaviour and whether the document text is included.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Every field starts as Input.absent(), so any argument the caller never sets is omitted from
   * the request rather than sent as null.
   */
  public static final class Builder {
    private Input<String> sort = Input.absent();

    private Input<Integer> limit = Input.absent();

    private Input<Integer> start = Input.absent();

    private Input<String> where = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so sort(null) sends an
     * explicit null, while not calling sort(...) leaves it absent.
     */
    public StreamsATVQuery.Builder sort(String sort) {
      this.sort = Input.fromNullable(sort);
      return this;
    }

    public StreamsATVQuery.Builder limit(Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public StreamsATVQuery.Builder start(Integer start) {
      this.start = Input.fromNullable(start);
      return this;
    }

    public StreamsATVQuery.Builder where(String where) {
      this.where = Input.fromNullable(where);
      return this;
    }

    /**
     * The *Input setters let a caller pass an already-built Input, including an absent one, which
     * resets a value set earlier; a null Input is rejected.
     */
    public StreamsATVQuery.Builder sortInput(Input<String> sort) {
      this.sort = Utils.checkNotNull(sort, "sort == null");
      return this;
    }

    public StreamsATVQuery.Builder limitInput(Input<Integer> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public StreamsATVQuery.Builder startInput(Input<Integer> start) {
      this.start = Utils.checkNotNull(start, "start == null");
      return this;
    }

    public StreamsATVQuery.Builder whereInput(Input<String> where) {
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    /**
     * A Builder can be reused; each build() creates a fresh query and Variables from the current
     * field values.
     */
    public StreamsATVQuery build() {
      return new StreamsATVQuery(sort, limit, start, where);
    }
  }

  /**
   * Holds the four Inputs and offers two views of them: a map for caching and equality, and a
   * marshaller for writing JSON.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<String> sort;

    private final Input<Integer> limit;

    private final Input<Integer> start;

    private final Input<String> where;

    /**
     * A LinkedHashMap keeps entries in insertion order: sort, limit, start, where. It is
     * transient, so it is rebuilt only through the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(Input<String> sort, Input<Integer> limit,
        Input<Integer> start, Input<String> where) {
      this.sort = sort;
      this.limit = limit;
      this.start = start;
      this.where = where;
      // Only defined inputs become entries. For example, builder().limit(10).build() yields a map
      // of exactly {limit=10}, and sort(null) adds sort=null.
      if (sort.defined) {
        this.valueMap.put("sort", sort.value);
      }
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
      if (start.defined) {
        this.valueMap.put("start", start.value);
      }
      if (where.defined) {
        this.valueMap.put("where", where.value);
      }
    }

    public Input<String> sort() {
      return sort;
    }

    public Input<Integer> limit() {
      return limit;
    }

    public Input<Integer> start() {
      return start;
    }

    public Input<String> where() {
      return where;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the internal map so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Uses the same defined checks as the valueMap, so the JSON body and the map always list
          // the same variables.
          if (sort.defined) {
            writer.writeString("sort", sort.value);
          }
          if (limit.defined) {
            // writeInt takes the boxed Integer, so a defined null limit is written as a JSON null.
            writer.writeInt("limit", limit.value);
          }
          if (start.defined) {
            writer.writeInt("start", start.value);
          }
          if (where.defined) {
            // "where" is declared as the JSON custom scalar in the query, so its string goes
            // through the adapter registered for CustomType.JSON instead of being written as a
            // plain string.
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The only response field, "streams", is declared optional (true) with no conditions. Each
     * argument refers by name to a query variable instead of holding a literal, so cache keys
     * depend on the actual variable values.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("streams", "streams", new UnmodifiableMapBuilder<String, Object>(4)
        .put("sort", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "sort")
        .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("start", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "start")
        .build())
        .put("where", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "where")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null because the field is optional.
     */
    final List<Stream> streams;

    /**
     * The volatile memo fields let several threads reuse the cached values. A race can compute
     * them twice, but both results are equal because the object is immutable.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<Stream> streams) {
      this.streams = streams;
    }

    public List<Stream> streams() {
      return this.streams;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Serialises the list back through the same ResponseField, so the output keys line up
          // with what Mapper reads.
          writer.writeList($responseFields[0], streams, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // The raw List is cast back to Stream because writeList passes the same list that
              // was given to it.
              for (Stream item : (List<Stream>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "streams=" + streams
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Treats two Data objects with null streams as equal.
        return ((this.streams == null) ? (that.streams == null) : this.streams.equals(that.streams));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes the hash once and caches it: starting from 1, multiply by 1000003 and XOR in the
      // list hash. With null streams the result is 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (streams == null) ? 0 : streams.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single Stream.Mapper is created per Data.Mapper and reused for every list element.
       */
      final Stream.Mapper streamFieldMapper = new Stream.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList calls the ListReader once per JSON array element, and each element is read as a
        // nested object.
        final List<Stream> streams = reader.readList($responseFields[0], new ResponseReader.ListReader<Stream>() {
          @Override
          public Stream read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Stream>() {
              @Override
              public Stream read(ResponseReader reader) {
                return streamFieldMapper.map(reader);
              }
            });
          }
        });
        // If the field is null in the response, streams is null here.
        return new Data(streams);
      }
    }
  }

  public static class Stream {
    /**
     * The marshaller and the mapper only use index 0; __typename is required (false), so a
     * response without it cannot produce a Stream.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Stream(String __typename, Fragments fragments) {
      // Both parts are mandatory: a null __typename or a missing fragment throws here.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the fragment's fields into the same writer, so the JSON object stays flat,
          // matching how the query spreads ...DeepStream inline.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Stream{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Stream) {
        Stream that = (Stream) o;
        // No null checks are needed, because the constructor guarantees both fields are non-null.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Combines the two hashes in order: ((1 * 1000003) ^ typenameHash) * 1000003 ^
        // fragmentsHash. Swapping the fields would give a different value.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Stream> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Stream map(ResponseReader reader) {
        // __typename is read first, and the fragment is then read from the same reader, because
        // the spread's fields sit in the same JSON object.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Stream(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Never null, because the constructor rejects null.
       */
      final DeepStream deepStream;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(DeepStream deepStream) {
        this.deepStream = Utils.checkNotNull(deepStream, "deepStream == null");
      }

      public DeepStream deepStream() {
        return this.deepStream;
      }

      /**
       * Delegates to DeepStream's own marshaller so the fragment decides which fields it writes.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            writer.writeFragment(deepStream.marshaller());
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepStream=" + deepStream
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Equality depends only on the DeepStream value, so two Stream objects with equal
          // typenames and equal fragments are equal.
          return this.deepStream.equals(that.deepStream);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= deepStream.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * Created once per Fragments.Mapper, which is itself shared by one Stream.Mapper across
         * all list items.
         */
        final DeepStream.Mapper deepStreamFieldMapper = new DeepStream.Mapper();

        /**
         * The entry is keyed on __typename with an empty condition list, so it carries no type
         * condition of its own.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        @Override
        public Fragments map(ResponseReader reader) {
          // readFragment gives the ObjectReader the current object's reader, so DeepStream.Mapper
          // reads its fields from the same JSON object.
          final DeepStream deepStream = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepStream>() {
            @Override
            public DeepStream read(ResponseReader reader) {
              return deepStreamFieldMapper.map(reader);
            }
          });
          // If the reader yields no DeepStream, the Fragments constructor throws, and the whole
          // Stream fails to map.
          return new Fragments(deepStream);
        }
      }
    }
  }
}
