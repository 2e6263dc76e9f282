/*
 * Defines a GraphQL query that fetches a list of channels, with optional sort, limit, start and
 * where arguments, and reads each channel as a DeepChannel fragment. Callers set arguments through
 * Builder, which hands Input values to the constructor, and the constructor wraps them in
 * Variables. Variables keeps only defined inputs, both in its value map and in the marshaller that
 * writes request variables. composeRequestBody serializes the operation, and parse reads the
 * response through Data.Mapper, which reads the channels list and passes each item to
 * Channel.Mapper and then Fragments.Mapper. Data, Channel and Fragments are immutable holders that
 * cache toString and hashCode after first use.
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
import com.zenleria.mhq_content.fragment.DeepChannel;
import com.zenleria.mhq_content.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChannelsATVQuery implements Query<ChannelsATVQuery.Data, ChannelsATVQuery.Data, ChannelsATVQuery.Variables> {
  /**
   * Returned by operationId(); the request body composer uses it when auto-persisted queries are
   * requested, so it must stay paired with QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "5693600fcab3dda2a958e8cec1a7a89d3b2627196ab4d3f5cf176498a611789f";

  /**
   * Holds the query and every fragment reachable from DeepChannel, because the server needs all
   * fragment definitions in one document. Program guide items reach DeepFeature and DeepEpisode a
   * second time, but each fragment is defined only once. The text is minified once at class load,
   * and every request body reuses the same compact string.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query ChannelsATV($sort: String, $limit: Int, $start: Int, $where: JSON) {\n"
        + "  channels(sort: $sort, limit: $limit, start: $start, where: $where) {\n"
        + "    __typename\n"
        + "    ... on Channel {\n"
        + "      ...DeepChannel\n"
        + "    }\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepChannel on Channel {\n"
        + "  __typename\n"
        + "  name\n"
        + "  id\n"
        + "  lrn\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  categories {\n"
        + "    __typename\n"
        + "    id\n"
        + "    name\n"
        + "  }\n"
        + "  playlists {\n"
        + "    __typename\n"
        + "    title\n"
        + "    lrn\n"
        + "  }\n"
        + "  miniseries {\n"
        + "    __typename\n"
        + "    ...DeepMiniSeries\n"
        + "  }\n"
        + "  series {\n"
        + "    __typename\n"
        + "    ...DeepSeries\n"
        + "  }\n"
        + "  features {\n"
        + "    __typename\n"
        + "    ...DeepFeature\n"
        + "  }\n"
        + "  streams {\n"
        + "    __typename\n"
        + "    ...DeepStream\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepMiniSeries on Miniseries {\n"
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
        + "  episodes {\n"
        + "    __typename\n"
        + "    ...DeepEpisode\n"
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
        + "fragment DeepSeries on Serie {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  summary_short\n"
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
        + "  seasons {\n"
        + "    __typename\n"
        + "    ...ShallowSeason\n"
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
        + "fragment ShallowSeason on Season {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  number\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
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
        + "}"
  );

  /**
   * The returned name must match the name after "query" in QUERY_DOCUMENT; name() hands back this
   * one shared instance.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ChannelsATV";
    }
  };

  /**
   * Built once in the constructor and never replaced, so a query instance always sends the same
   * arguments.
   */
  private final ChannelsATVQuery.Variables variables;

  /**
   * Each Input wrapper must itself be non-null, though it may be absent or hold a null value;
   * absent inputs are left out of the request, while defined null inputs are sent as explicit
   * nulls.
   */
  public ChannelsATVQuery(@NotNull Input<String> sort,
      @NotNull Input<Integer> limit, @NotNull Input<Integer> start,
      @NotNull Input<String> where) {
    // The checks run before Variables is built, so a null wrapper fails here with a message naming
    // the argument, rather than later inside Variables when its defined flag is read.
    Utils.checkNotNull(sort, "sort == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(start, "start == null");
    Utils.checkNotNull(where, "where == null");
    variables = new ChannelsATVQuery.Variables(sort, limit, start, where);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ChannelsATVQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh mapper on each call; the mapper builds its own Channel mapper, which builds
   * its own Fragments mapper in turn.
   */
  @Override
  public ResponseFieldMapper<ChannelsATVQuery.Data> responseFieldMapper() {
    return new ChannelsATVQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Reads the JSON response through the library parser, which builds Data with
   * responseFieldMapper() and converts custom scalars such as JSON with the supplied adapters.
   */
  @NotNull
  public Response<ChannelsATVQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @NotNull
  public Response<ChannelsATVQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so that this overload follows the same BufferedSource
    // path as the one above.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @NotNull
  public Response<ChannelsATVQuery.Data> parse(BufferedSource source) throws IOException {
    // Uses the library default adapters, so no custom scalar mappings are applied when parsing.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @NotNull
  public Response<ChannelsATVQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @NotNull
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Passes false for auto-persisted queries and true for including the document, so the body
    // carries the full query text.
    return OperationRequestBodyComposer.compose(this,
    false,
    true,
    scalarTypeAdapters
    );
  }

  @NotNull
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this,
    false,
    true,
    ScalarTypeAdapters.DEFAULT
    );
  }

  /**
   * Lets the caller choose the flags; the composer decides from them whether the body carries
   * OPERATION_ID, the document text, or both.
   */
  @NotNull
  public ByteString composeRequestBody(boolean enableAutoPersistedQueries,
      boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this,
    enableAutoPersistedQueries,
    withQueryDocument, scalarTypeAdapters);
  }

  @NotNull
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Data serves as both the raw and the wrapped result type, so the parsed value is returned
   * unchanged.
   */
  @Override
  public ChannelsATVQuery.Data wrapData(ChannelsATVQuery.Data data) {
    return data;
  }

  /**
   * Holds the four query arguments and exposes them in two forms that must agree: a value map and
   * a marshaller for the request.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<String> sort;

    private final Input<Integer> limit;

    private final Input<Integer> start;

    private final Input<String> where;

    /**
     * Insertion order is kept as sort, limit, start, where. The field is transient, so Java
     * serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(Input<String> sort, Input<Integer> limit, Input<Integer> start, Input<String> where) {
      this.sort = sort;
      this.limit = limit;
      this.start = start;
      this.where = where;
      // Only defined inputs add a key. For example, builder().limit(20).build() yields the map
      // {limit=20}, and builder().sort(null).build() yields {sort=null}, because fromNullable
      // marks a null value as defined.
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
      // Returns a read-only view, so callers cannot add or remove the arguments after
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    @NotNull
    public InputFieldMarshaller marshaller() {
      // Repeats the same defined checks as the constructor, so the variables written to the
      // request match valueMap key for key.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (sort.defined) {
            writer.writeString("sort", sort.value);
          }
          if (limit.defined) {
            writer.writeInt("limit", limit.value);
          }
          if (start.defined) {
            writer.writeInt("start", start.value);
          }
          if (where.defined) {
            // where is a String in Java but is written as the JSON custom scalar, so the adapter
            // registered for CustomType.JSON decides how the string is encoded.
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  /**
   * Response data of the ChannelsATV query.
   */
  public static class Data implements Operation.Data {
    /**
     * The only descriptor for the root field. Each argument refers to a query variable by name
     * instead of a literal value, and true marks the list as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("channels", "channels", new UnmodifiableMapBuilder<String, Object>(4)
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
     * Null when the server returns null for the channels field; an empty list stays distinct from
     * null.
     */
    @Nullable
    final List<Channel> channels;

    /**
     * Lazily filled caches; volatile makes a written value visible across threads. Because every
     * field they derive from is final, a race at worst computes the same value twice.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<Channel> channels) {
      this.channels = channels;
    }

    @Nullable
    public List<Channel> channels() {
      return this.channels;
    }

    @SuppressWarnings("rawtypes")
    @Override
    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each list item writes itself through its own marshaller, so a Channel's __typename and
          // fragment fields nest inside its list entry.
          writer.writeList($responseFields[0], channels, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Channel $item : (List<Channel>)items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @NotNull
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "channels=" + channels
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
        // Compares the lists null-safely: two Data objects with null channels are equal, and a
        // null list never equals a non-null one.
        return ((this.channels == null) ? (that.channels == null) : this.channels.equals(that.channels));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1, multiplies by 1000003, then XORs in the list hash. With null channels the
      // result is exactly 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (channels == null) ? 0 : channels.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds one Channel mapper that is reused for every element of the list, instead of creating
     * one per item.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Channel.Mapper channelFieldMapper = new Channel.Mapper();

      @SuppressWarnings("unchecked")
      final ResponseReader.ListReader<Channel> listReader = new ResponseReader.ListReader<Channel>() {
        @Override
        public Channel read(ResponseReader.ListItemReader reader) {
          return reader.readObject(new ResponseReader.ObjectReader<Channel>() {
            @Override
            public Channel read(ResponseReader reader) {
              return channelFieldMapper.map(reader);
            }
          });
        }
      };

      @Override
      @NotNull
      public Data map(ResponseReader reader) {
        // Reads the channels field, passing each element to listReader, which reads it as an
        // object and maps it through channelFieldMapper.
        final List<Channel> channels = reader.readList($responseFields[0], listReader);
        return new Data(channels);
      }
    }
  }

  /**
   * One element of the channels list: its GraphQL type name plus the DeepChannel fragment read
   * from the same JSON object.
   */
  public static class Channel {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections
      .<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections
      .<ResponseField.Condition>emptyList())
    };

    /**
     * Required; the constructor rejects null, so a response item without __typename fails while it
     * is being mapped.
     */
    @NotNull
    final String __typename;

    @NotNull
    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Channel(@NotNull String __typename, @NotNull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    /**
     * Fragment enclosing all the accessible fragments to read from JSON in different conditions.
     */
    @NotNull
    public Fragments fragments() {
      return this.fragments;
    }

    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes __typename first, then lets the fragments write into the same writer, so the
          // fragment fields sit beside __typename in one object rather than in a nested one.
          writer.writeString($responseFields[0], __typename);
          final Fragments $fragments = fragments;
          $fragments.marshaller().marshal(writer);
        }
      };
    }

    @NotNull
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Channel{"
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
      if (o instanceof Channel) {
        Channel that = (Channel) o;
        // Both fields are checked non-null in the constructor, so equals compares them directly
        // without null guards.
        return (this.__typename.equals(that.__typename)) && (this.fragments.equals(that.fragments));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes the fields in declaration order: h = (1*1000003 ^ typenameHash) * 1000003 ^
      // fragmentsHash. Swapping the order would change the hashes of equal-content objects.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Channel> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      @NotNull
      public Channel map(ResponseReader reader) {
        // Reads __typename, then hands the same reader to the fragments mapper, which reads the
        // DeepChannel fields from the same JSON object level.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Channel(__typename, fragments);
      }
    }

    /**
     * Fragment enclosing all the accessible fragments to read from JSON in different conditions.
     */
    public static class Fragments {
      /**
       * Holds the DeepChannel fields of this channel; it is never null.
       */
      @NotNull
      final DeepChannel deepChannel;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(@NotNull DeepChannel deepChannel) {
        this.deepChannel = Utils.checkNotNull(deepChannel, "deepChannel == null");
      }

      @NotNull
      public DeepChannel deepChannel() {
        return this.deepChannel;
      }

      @NotNull
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final DeepChannel $deepChannel = deepChannel;
            // writeFragment writes the DeepChannel fields inline into the enclosing channel
            // object.
            writer.writeFragment($deepChannel.marshaller());
          }
        };
      }

      @NotNull
      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepChannel=" + deepChannel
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
          return (this.deepChannel.equals(that.deepChannel));
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= deepChannel.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * Describes the fragment read by __typename. The empty condition list places no type
         * constraint, so the DeepChannel mapper runs for each channel item.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepChannel.Mapper deepChannelFieldMapper = new DeepChannel.Mapper();

        @Override
        @NotNull
        public Fragments map(ResponseReader reader) {
          // The fragment mapper receives the same reader, so DeepChannel reads its fields from the
          // channel object itself.
          final DeepChannel deepChannel = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepChannel>() {
            @Override
            public DeepChannel read(ResponseReader reader) {
              return deepChannelFieldMapper.map(reader);
            }
          });
          // If the fragment read yields null, the constructor check throws instead of building a
          // Fragments without a DeepChannel.
          return new Fragments(deepChannel);
        }
      }
    }
  }

  /**
   * Every argument starts as Input.absent(), so arguments that are never set are left out of
   * valueMap and of the written variables.
   */
  public static final class Builder {
    private Input<String> sort = Input.absent();

    private Input<Integer> limit = Input.absent();

    private Input<Integer> start = Input.absent();

    private Input<String> where = Input.absent();

    Builder() {
    }

    /**
     * fromNullable treats null as defined, so sort(null) sends an explicit null for sort; to omit
     * the argument again, call sortInput(Input.absent()).
     */
    public Builder sort(@Nullable String sort) {
      this.sort = Input.fromNullable(sort);
      return this;
    }

    /**
     * As with sort, limit(null) sends an explicit null instead of dropping the argument.
     */
    public Builder limit(@Nullable Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder start(@Nullable Integer start) {
      this.start = Input.fromNullable(start);
      return this;
    }

    public Builder where(@Nullable String where) {
      this.where = Input.fromNullable(where);
      return this;
    }

    /**
     * The Input forms accept an absent or prebuilt Input directly; a null wrapper is rejected
     * immediately rather than when build() runs.
     */
    public Builder sortInput(@NotNull Input<String> sort) {
      this.sort = Utils.checkNotNull(sort, "sort == null");
      return this;
    }

    public Builder limitInput(@NotNull Input<Integer> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public Builder startInput(@NotNull Input<Integer> start) {
      this.start = Utils.checkNotNull(start, "start == null");
      return this;
    }

    public Builder whereInput(@NotNull Input<String> where) {
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    /**
     * The builder keeps its state after building, so repeated calls create separate queries with
     * the current values, and later setter calls do not affect queries already built.
     */
    public ChannelsATVQuery build() {
      return new ChannelsATVQuery(sort, limit, start, where);
    }
  }
}
