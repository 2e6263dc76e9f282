/*
 * Builds and runs a GraphQL query for a list of variant collections, filtered by optional sort,
 * limit, start and JSON where variables, and maps the reply into immutable objects. Builder
 * gathers the four variables as Input values, the query wraps them in Variables, and
 * OperationRequestBodyComposer turns the query into a request body. Parsing runs Data.Mapper, then
 * VariantCollection.Mapper, then Fragments.Mapper, then DeepVariantCollection.Mapper, all on the
 * same reader. The marshallers write a Data back out along that same path.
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
import com.zenleria.mhq_content.fragment.DeepVariantCollection;
import com.zenleria.mhq_content.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data serves as both the parsed and the wrapped result type, so wrapData has nothing to convert.
 */
public final class VariantCollectionsATVQuery implements Query<VariantCollectionsATVQuery.Data, VariantCollectionsATVQuery.Data, VariantCollectionsATVQuery.Variables> {
  /**
   * Fixed operation identifier, returned by operationId(); the request composer reads it through
   * this query object.
   */
  public static final String OPERATION_ID = "60a50ddc574b5ee2aacb0d7733dba047019389b22e3741e43c68f974fc8a0509";

  /**
   * Minified once when the class loads. The document requests every collection with the
   * DeepVariantCollection fragment, which reaches through items to features and streams, and
   * through a stream's program guide to further features and episodes. The MetaData and
   * Presentation fragments are shared by features, streams and episodes.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify("query VariantCollectionsATV($sort: String, $limit: Int, $start: Int, $where: JSON) {\n"
      + "  variantCollections(sort: $sort, limit: $limit, start: $start, where: $where) {\n"
      + "    __typename\n"
      + "    ... on VariantCollection {\n"
      + "      ...DeepVariantCollection\n"
      + "    }\n"
      + "  }\n"
      + "}\n"
      + "fragment DeepVariantCollection on VariantCollection {\n"
      + "  __typename\n"
      + "  id\n"
      + "  lrn\n"
      + "  title\n"
      + "  short_title\n"
      + "  short_summary\n"
      + "  summary\n"
      + "  acl\n"
      + "  associated_channels {\n"
      + "    __typename\n"
      + "    lrn\n"
      + "  }\n"
      + "  items {\n"
      + "    __typename\n"
      + "    ...VariantDetails\n"
      + "  }\n"
      + "}\n"
      + "fragment VariantDetails on VariantCollectionItemsDynamicZone {\n"
      + "  __typename\n"
      + "  ... DeepComponentFeature\n"
      + "  ... DeepComponentStream\n"
      + "}\n"
      + "fragment DeepComponentFeature on ComponentPlaylistFeature {\n"
      + "  __typename\n"
      + "  feature {\n"
      + "    __typename\n"
      + "    ... DeepFeature\n"
      + "  }\n"
      + "}\n"
      + "fragment DeepComponentStream on ComponentPlaylistStream {\n"
      + "  __typename\n"
      + "  stream {\n"
      + "    __typename\n"
      + "    ... DeepStream\n"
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
      + "}");

  /**
   * The name returned here must match the operation name declared in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "VariantCollectionsATV";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every request body built from this query
   * carries the same variables.
   */
  private final VariantCollectionsATVQuery.Variables variables;

  /**
   * Each argument must be a non-null Input. To leave a variable out of the request, pass
   * Input.absent() rather than null.
   */
  public VariantCollectionsATVQuery(Input<String> sort, Input<Integer> limit,
      Input<Integer> start, Input<String> where) {
    Utils.checkNotNull(sort, "sort == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(start, "start == null");
    Utils.checkNotNull(where, "where == null");
    // Variables copies the defined inputs into its value map here, so the map is fixed from
    // construction on.
    variables = new Variables(sort, limit, start, where);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity mapping: the parsed and the exposed result are the same Data instance.
   */
  @Override
  public VariantCollectionsATVQuery.Data wrapData(VariantCollectionsATVQuery.Data data) {
    return data;
  }

  @Override
  public VariantCollectionsATVQuery.Variables variables() {
    return variables;
  }

  /**
   * A new mapper is made on each call. The field mappers it holds are reused for every list item
   * within one parse.
   */
  @Override
  public ResponseFieldMapper<VariantCollectionsATVQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  /**
   * Every variable starts absent, so build() with no setters sends none of the four variables.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * All parse overloads end here. SimpleOperationResponseParser reads the JSON reply and uses
   * responseFieldMapper() to build Data.
   */
  @Override public Response<Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  /**
   * Copies the bytes into an okio Buffer so they can be read through the BufferedSource overload
   * above.
   */
  @Override public Response<Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  /**
   * Uses ScalarTypeAdapters.DEFAULT when the caller supplies no adapters.
   */
  @Override public Response<Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override public Response<Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Sends the full query document and turns automatic persisted queries off; use the
   * three-argument overload to change either setting.
   */
  @Override public ByteString composeRequestBody(ScalarTypeAdapters
      scalarTypeAdapters) {
    return composeRequestBody(false, true, scalarTypeAdapters);
  }

  @Override public ByteString composeRequestBody() {
    return composeRequestBody(ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Delegates to OperationRequestBodyComposer, which reads this query's name, id, document and
   * variables to assemble the body.
   */
  @Override public ByteString composeRequestBody(boolean autoPersistQueries,
      boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(
        this,
        autoPersistQueries,
        withQueryDocument,
        scalarTypeAdapters
    );
  }

  /**
   * Holds the four inputs and keeps two views of them in step: valueMap() and marshaller() both
   * include only the inputs whose defined flag is set.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<String> sort;

    private final Input<Integer> limit;

    private final Input<Integer> start;

    private final Input<String> where;

    /**
     * A LinkedHashMap keeps insertion order, so the map lists sort, limit, start, where in that
     * order, skipping any absent entry. It is transient, so it is not carried through Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private; reached through the query constructor, which null-checks every Input first.
     */
    Variables(Input<String> sort, Input<Integer> limit,
        Input<Integer> start, Input<String> where) {
      this.sort = sort;
      this.limit = limit;
      this.start = start;
      this.where = where;
      // A defined input whose value is null is still put in the map, so it is sent as an explicit
      // null instead of being left out.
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
      return this.sort;
    }

    public Input<Integer> limit() {
      return this.limit;
    }

    public Input<Integer> start() {
      return this.start;
    }

    public Input<String> where() {
      return this.where;
    }

    /**
     * Callers get a read-only view; the underlying map cannot be changed through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same defined-only subset as the value map, with each variable written using its
     * GraphQL type.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Absent inputs are skipped entirely, so the server applies its own defaults to them.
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
            // where is written as the JSON custom scalar, so its string goes through the adapter
            // registered for CustomType.JSON rather than being written as a plain String.
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  /**
   * Mutable and not synchronized; each build() takes the current four Input values into a new
   * query.
   */
  public static final class Builder {
    /**
     * Absent by default, so this variable is left out unless a setter is called.
     */
    private Input<String> sort = Input.absent();

    private Input<Integer> limit = Input.absent();

    private Input<Integer> start = Input.absent();

    private Input<String> where = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so sort(null) sends an
     * explicit null, while never calling sort leaves it absent. limit, start and where behave the
     * same way.
     */
    public Builder sort(String sort) {
      this.sort = Input.fromNullable(sort);
      return this;
    }

    public Builder limit(Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder start(Integer start) {
      this.start = Input.fromNullable(start);
      return this;
    }

    public Builder where(String where) {
      this.where = Input.fromNullable(where);
      return this;
    }

    /**
     * The Input overloads let a caller pass Input.absent() to reset a variable. A null Input is
     * rejected at once instead of failing later in build().
     */
    public Builder sortInput(Input<String> sort) {
      this.sort = Utils.checkNotNull(sort, "sort == null");
      return this;
    }

    public Builder limitInput(Input<Integer> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public Builder startInput(Input<Integer> start) {
      this.start = Utils.checkNotNull(start, "start == null");
      return this;
    }

    public Builder whereInput(Input<String> where) {
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    /**
     * Each call makes a new query from the current values; later setter calls do not affect
     * queries already built.
     */
    public VariantCollectionsATVQuery build() {
      return new VariantCollectionsATVQuery(sort, limit, start, where);
    }
  }

  /**
   * Root of the response. Its only field is the variantCollections list, which may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The arguments map tells the reader that each argument comes from the variable of the same
     * name. For example, sort becomes a map holding kind Variable and variableName sort. The true
     * flag marks the list as optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("variantCollections", "variantCollections", new UnmodifiableMapBuilder<String, Object>(4)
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
     * Null when the server returns no list; equals and hashCode check for null.
     */
    final List<VariantCollection> variantCollections;

    /**
     * Cached by toString on the first call and returned afterwards. The volatile fields let other
     * threads see a value once it has been set.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Set only after $hashCode is stored, so a thread that reads true also sees the cached hash.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Data(List<VariantCollection> variantCollections) {
      this.variantCollections = variantCollections;
    }

    public List<VariantCollection> variantCollections() {
      return this.variantCollections;
    }

    /**
     * Writes the list back in the same shape the mapper reads, one object per collection, each
     * written by that collection's own marshaller.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList($responseFields[0], variantCollections, new ResponseWriter.ListWriter() {
            @Override
            public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
              // The raw List from the callback is cast back to the element type that was passed
              // in.
              for (VariantCollection $item : (List<VariantCollection>) value) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * Built once, so later changes to the list's contents would not show up in the cached string.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "variantCollections=" + variantCollections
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
        // Two Data objects are equal when both lists are null, or when the lists are equal element
        // by element.
        return ((this.variantCollections == null) ? (that.variantCollections == null) : this.variantCollections.equals(that.variantCollections));
      }
      return false;
    }

    /**
     * Computed on the first call and cached. With a null list, h is 1 * 1000003 = 1000003, and XOR
     * with 0 leaves it unchanged.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (variantCollections == null) ? 0 : variantCollections.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the list field with $responseFields[0] and turns each element into a
     * VariantCollection.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final VariantCollection.Mapper variantCollectionFieldMapper = new VariantCollection.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList walks the list's items and calls the callback once per item. The result may be
        // null, since the field is optional.
        final List<VariantCollection> variantCollections = reader.readList($responseFields[0], new ResponseReader.ListReader<VariantCollection>() {
          @Override
          public VariantCollection read(ResponseReader.ListItemReader listItemReader) {
            // Each item is read as an object, and the shared variantCollectionFieldMapper maps its
            // fields.
            return listItemReader.readObject(new ResponseReader.ObjectReader<VariantCollection>() {
              @Override
              public VariantCollection read(ResponseReader reader) {
                return variantCollectionFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(variantCollections);
      }
    }
  }

  /**
   * One element of the list: its __typename plus the fields of the DeepVariantCollection fragment,
   * kept in fragments.
   */
  public static class VariantCollection {
    /**
     * Only entry 0 is used, both to read and to write __typename.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * Must be non-null; the constructor rejects null, and equals and hashCode rely on that.
     */
    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Throws if either argument is null, so a reply item without __typename fails to map.
     */
    public VariantCollection(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * The fragments object containing this GraphQL object's field's fragments
     */
    public Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first, then writes the fragment's fields into the same object, not into a
     * nested one.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final ResponseFieldMarshaller fragmentsMarshaller = fragments.marshaller();
          fragmentsMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "VariantCollection{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    /**
     * No null checks are needed here, because the constructor guarantees both fields are set.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof VariantCollection) {
        VariantCollection that = (VariantCollection) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    /**
     * Mixes two fields. h becomes (1000003 ^ typenameHash) * 1000003, then that value is XORed
     * with fragmentsHash; the int multiplication may wrap around.
     */
    @Override
    public int hashCode() {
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

    /**
     * Reads __typename, then hands the same reader to the fragments mapper, so both read fields of
     * one JSON object.
     */
    public static final class Mapper implements ResponseFieldMapper<VariantCollection> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public VariantCollection map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new VariantCollection(__typename, fragments);
      }
    }

    /**
     * Holds the single fragment that the query spreads onto each collection.
     */
    public static class Fragments {
      final DeepVariantCollection deepVariantCollection;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      /**
       * A null fragment is rejected, so an item whose fragment fails to read cannot be built.
       */
      public Fragments(DeepVariantCollection deepVariantCollection) {
        this.deepVariantCollection = Utils.checkNotNull(deepVariantCollection, "deepVariantCollection == null");
      }

      public DeepVariantCollection deepVariantCollection() {
        return this.deepVariantCollection;
      }

      /**
       * writeFragment writes the fragment's fields at the level of the enclosing object, matching
       * how the mapper reads them.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ResponseFieldMarshaller deepVariantCollectionMarshaller = deepVariantCollection.marshaller();
            writer.writeFragment(deepVariantCollectionMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepVariantCollection=" + deepVariantCollection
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
          return this.deepVariantCollection.equals(that.deepVariantCollection);
        }
        return false;
      }

      /**
       * Same scheme as above with one field: 1000003 XOR the fragment's hash.
       */
      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= deepVariantCollection.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * The fragment field has no conditions, so the fragment is read for each collection item.
       */
      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        final DeepVariantCollection.Mapper deepVariantCollectionFieldMapper = new DeepVariantCollection.Mapper();

        /**
         * A fragment pseudo-field keyed on __typename. It tells the reader to map the current
         * object as a fragment instead of reading a named child field.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        @Override
        public Fragments map(ResponseReader reader) {
          // The callback's reader still points at the current collection object, so
          // DeepVariantCollection.Mapper reads that collection's own fields.
          DeepVariantCollection deepVariantCollection = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepVariantCollection>() {
            @Override
            public DeepVariantCollection read(ResponseReader reader) {
              return deepVariantCollectionFieldMapper.map(reader);
            }
          });
          // Throws if readFragment returned null, because of the non-null check in the
          // constructor.
          return new Fragments(deepVariantCollection);
        }
      }
    }
  }
}
