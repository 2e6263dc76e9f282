/*
 * Builds a GraphQL query that fetches a list of playlists, taking optional sort, limit, start and
 * where arguments, and turns the reply into typed objects. Callers use Builder, which keeps each
 * argument as an Input that stays absent until set. build() passes these Inputs to the
 * constructor, which wraps them in a Variables object. Parsing goes from
 * SimpleOperationResponseParser to Data.Mapper, then Playlist.Mapper, then Fragments.Mapper, then
 * DeepPlaylist.Mapper. Each marshaller() walks the same tree in the other direction to write the
 * data back out. The value classes are immutable and compute their toString and hashCode lazily,
 * caching the first result.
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
import com.zenleria.mhq_content.fragment.DeepPlaylist;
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

public final class PlaylistsATVQuery implements Query<PlaylistsATVQuery.Data, PlaylistsATVQuery.Data, PlaylistsATVQuery.Variables> {
  /**
   * Returned unchanged by operationId(). Keep it paired with QUERY_DOCUMENT whenever either one is
   * edited.
   */
  public static final String OPERATION_ID = "7ece66655bfe04e9709489b6517b855be964158ec8fd9f1c03d2705b3d374c37";

  /**
   * Minified once, when the class loads. The selections must match the field tables in the nested
   * mappers: playlists maps to Data.$responseFields[0], and the ...DeepPlaylist spread maps to the
   * fragment that Fragments.Mapper reads. The server receives only this text, so every fragment
   * that is referenced, directly or through ItemDetails, Component* and Shallow*, has to be
   * defined in it.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query PlaylistsATV($sort: String, $limit: Int, $start: Int, $where: JSON) {\n"
        + "  playlists(sort: $sort, limit: $limit, start: $start, where: $where) {\n"
        + "    __typename\n"
        + "    ... on Playlist {\n"
        + "      ...DeepPlaylist\n"
        + "    }\n"
        + "  }\n"
        + "}\n"
        + "fragment DeepPlaylist on Playlist {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  short_title\n"
        + "  acl\n"
        + "  items {\n"
        + "    __typename\n"
        + "    ...ItemDetails\n"
        + "  }\n"
        + "}\n"
        + "fragment ItemDetails on PlaylistItemsDynamicZone {\n"
        + "  __typename\n"
        + "  ... ComponentPlaylist\n"
        + "  ... ComponentChannel\n"
        + "  ... ComponentSeries\n"
        + "  ... ComponentMiniSeries\n"
        + "  ... ComponentSeason\n"
        + "  ... ComponentEpisode\n"
        + "  ... ComponentFeature\n"
        + "  ... ComponentStream\n"
        + "  ... ComponentVariantCollection\n"
        + "}\n"
        + "fragment ComponentPlaylist on ComponentPlaylistPlaylist {\n"
        + "  __typename\n"
        + "  playlist {\n"
        + "    __typename\n"
        + "    ... ShallowPlaylist\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentChannel on ComponentPlaylistChannel {\n"
        + "  __typename\n"
        + "  channel {\n"
        + "    __typename\n"
        + "    ... ShallowChannel\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentSeries on ComponentPlaylistSeries {\n"
        + "  __typename\n"
        + "  series {\n"
        + "    __typename\n"
        + "    ... ShallowSeries\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentMiniSeries on ComponentPlaylistMiniseries {\n"
        + "  __typename\n"
        + "  miniseries {\n"
        + "    __typename\n"
        + "    ... ShallowMiniSeries\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentSeason on ComponentPlaylistSeason {\n"
        + "  __typename\n"
        + "  season {\n"
        + "    __typename\n"
        + "    ... ShallowSeason\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentEpisode on ComponentPlaylistEpisode {\n"
        + "  __typename\n"
        + "  episode {\n"
        + "    __typename\n"
        + "    ... ShallowEpisode\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentFeature on ComponentPlaylistFeature {\n"
        + "  __typename\n"
        + "  feature {\n"
        + "    __typename\n"
        + "    ... ShallowFeature\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentStream on ComponentPlaylistStream {\n"
        + "  __typename\n"
        + "  stream {\n"
        + "    __typename\n"
        + "    ... ShallowStream\n"
        + "  }\n"
        + "}\n"
        + "fragment ComponentVariantCollection on ComponentPlaylistVariantCollection {\n"
        + "  __typename\n"
        + "  variant_collection {\n"
        + "    __typename\n"
        + "    ... ShallowVariantCollection\n"
        + "  }\n"
        + "}\n"
        + "fragment ShallowPlaylist on Playlist {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  short_title\n"
        + "  acl\n"
        + "}\n"
        + "fragment ShallowChannel on Channel {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  name\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  categories {\n"
        + "    __typename\n"
        + "    id\n"
        + "    name\n"
        + "  }\n"
        + "}\n"
        + "fragment ShallowSeries on Serie {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  summary_short\n"
        + "  assets\n"
        + "}\n"
        + "fragment ShallowMiniSeries on Miniseries {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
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
        + "fragment ShallowEpisode on Episode {\n"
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
        + "fragment ShallowFeature on Feature {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "}\n"
        + "fragment ShallowStream on Stream {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  acl\n"
        + "  summary\n"
        + "  short_summary\n"
        + "  assets\n"
        + "  type\n"
        + "}\n"
        + "fragment ShallowVariantCollection on VariantCollection {\n"
        + "  __typename\n"
        + "  id\n"
        + "  lrn\n"
        + "  title\n"
        + "  short_title\n"
        + "  short_summary\n"
        + "  summary\n"
        + "  acl\n"
        + "}"
  );

  /**
   * A single shared instance, returned by name().
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "PlaylistsATV";
    }
  };

  /**
   * Set once in the constructor and never replaced, so a query's arguments can't change after it
   * is built.
   */
  private final PlaylistsATVQuery.Variables variables;

  /**
   * Each Input must itself be non-null, but the value inside it may be null or absent. Variables
   * keeps those two cases apart.
   */
  public PlaylistsATVQuery(@NotNull Input<String> sort, @NotNull Input<Integer> limit,
      @NotNull Input<Integer> start, @NotNull Input<String> where) {
    Utils.checkNotNull(sort, "sort == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(start, "start == null");
    Utils.checkNotNull(where, "where == null");
    variables = new PlaylistsATVQuery.Variables(sort, limit, start, where);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public PlaylistsATVQuery.Variables variables() {
    return variables;
  }

  /**
   * Creates a new mapper on each call. The mapper holds only nested mappers and no per-response
   * state.
   */
  @Override
  public ResponseFieldMapper<PlaylistsATVQuery.Data> responseFieldMapper() {
    return new PlaylistsATVQuery.Data.Mapper();
  }

  /**
   * Gives a builder whose four arguments all start out absent.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Each of the other parse overloads ends up here. The shared parser reads the JSON and uses
   * responseFieldMapper() to build Data.
   */
  @Override
  public Response<PlaylistsATVQuery.Data> parse(@NotNull BufferedSource source,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<PlaylistsATVQuery.Data> parse(@NotNull ByteString byteString,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Wraps the bytes in an okio Buffer so they can go through the BufferedSource path.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<PlaylistsATVQuery.Data> parse(@NotNull BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<PlaylistsATVQuery.Data> parse(@NotNull ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * With autoPersistQueries false and withQueryDocument true, the body carries the full document
   * text along with the variables.
   */
  @Override
  public ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  /**
   * The same flags as above, but with the default scalar adapters, which have no custom mapping
   * for the JSON scalar that where uses.
   */
  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Lets the caller choose both flags, for example sending the operation id without the document
   * text.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Returns the data unchanged, because the raw and wrapped data types are both Data.
   */
  @Override
  public PlaylistsATVQuery.Data wrapData(PlaylistsATVQuery.Data data) {
    return data;
  }

  /**
   * One element of the playlists list. It holds the response __typename plus a Fragments wrapper
   * with the DeepPlaylist fields.
   */
  public static class Playlist {
    /**
     * The Mapper reads index 0 and marshaller() writes it. It is a non-null string, since optional
     * is false.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),

      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @NotNull
    final String __typename;

    @NotNull
    private final PlaylistsATVQuery.Playlist.Fragments fragments;

    /**
     * Transient, so it is not serialized. Volatile, so one thread sees a string cached by another.
     * If two threads race, both build the same string.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash and can't serve as the "not computed"
     * marker.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Playlist(@NotNull String __typename, @NotNull PlaylistsATVQuery.Playlist.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @NotNull
    public PlaylistsATVQuery.Playlist.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first, then hands the same writer to the fragments. The fragment fields
     * therefore land at the same object level rather than in a nested object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call only. Later calls return the cached string.
      if ($toString == null) {
        $toString = "Playlist{"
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
      if (o instanceof PlaylistsATVQuery.Playlist) {
        PlaylistsATVQuery.Playlist that = (PlaylistsATVQuery.Playlist) o;
        // The constructor rejects null for both fields, so no null checks are needed here.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // h starts at 1, then for each field it is multiplied by 1000003 and XORed with that field's
      // hash. With two fields that both hash to 0, the result is 1000003 * 1000003, which
      // overflows int and wraps, and that is fine for a hash.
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
     * One instance can be reused for many list elements because it keeps only its child mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<PlaylistsATVQuery.Playlist> {
      final PlaylistsATVQuery.Playlist.Fragments.Mapper fragmentsFieldMapper = new PlaylistsATVQuery.Playlist.Fragments.Mapper();

      @Override
      public PlaylistsATVQuery.Playlist map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Gets the same reader that was just used for __typename. The fragment is read from the
        // same JSON object, not from a child object.
        final PlaylistsATVQuery.Playlist.Fragments fragments = fragmentsFieldMapper.map(reader);
        return new PlaylistsATVQuery.Playlist(__typename, fragments);
      }
    }

    /**
     * Holds the DeepPlaylist that the document spreads into each playlist through "... on
     * Playlist".
     */
    public static class Fragments {
      @NotNull
      final DeepPlaylist deepPlaylist;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(@NotNull DeepPlaylist deepPlaylist) {
        this.deepPlaylist = Utils.checkNotNull(deepPlaylist, "deepPlaylist == null");
      }

      @NotNull
      public DeepPlaylist deepPlaylist() {
        return this.deepPlaylist;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // writeFragment lets DeepPlaylist write its fields at the current level, next to
            // __typename.
            writer.writeFragment(deepPlaylist.marshaller());
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepPlaylist=" + deepPlaylist
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof PlaylistsATVQuery.Playlist.Fragments) {
          PlaylistsATVQuery.Playlist.Fragments that = (PlaylistsATVQuery.Playlist.Fragments) o;
          return this.deepPlaylist.equals(that.deepPlaylist);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= deepPlaylist.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<PlaylistsATVQuery.Playlist.Fragments> {
        /**
         * Describes the fragment read. Its condition list is empty, so this table puts no
         * condition on the read.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepPlaylist.Mapper deepPlaylistFieldMapper = new DeepPlaylist.Mapper();

        @Override
        public PlaylistsATVQuery.Playlist.Fragments map(ResponseReader reader) {
          // The ObjectReader gets a reader over the same object and builds the fragment with
          // DeepPlaylist.Mapper. A null result would make the Fragments constructor throw through
          // checkNotNull.
          DeepPlaylist deepPlaylist = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepPlaylist>() {
            @Override
            public DeepPlaylist read(ResponseReader reader) {
              return deepPlaylistFieldMapper.map(reader);
            }
          });
          return new PlaylistsATVQuery.Playlist.Fragments(deepPlaylist);
        }
      }
    }
  }

  /**
   * The root of the reply. It is what parse() returns inside Response.
   */
  public static class Data implements Operation.Data {
    /**
     * Each argument is declared with kind Variable and a variableName, so at request time its
     * value comes from the variable of that name in Variables. The true argument makes the list
     * optional, which matches the nullable playlists field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("playlists", "playlists", new UnmodifiableMapBuilder<String, Object>(4)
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

    @Nullable
    final List<Playlist> playlists;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Unlike Playlist, there is no checkNotNull here, because a missing or null playlists list is
     * allowed.
     */
    public Data(@Nullable List<Playlist> playlists) {
      this.playlists = playlists;
    }

    @Nullable
    public List<Playlist> playlists() {
      return this.playlists;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The ListWriter is called with the list and writes each Playlist as a nested object
          // through that playlist's own marshaller.
          writer.writeList($responseFields[0], playlists, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // Unchecked cast. The items here are the playlists list passed to writeList above.
              for (final Playlist items_item : (List<Playlist>) items) {
                listItemWriter.writeObject(items_item.marshaller());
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
          + "playlists=" + playlists
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PlaylistsATVQuery.Data) {
        PlaylistsATVQuery.Data that = (PlaylistsATVQuery.Data) o;
        // Two Data objects with null playlists are equal. A null list and an empty list are not.
        return (this.playlists == null) ? (that.playlists == null) : this.playlists.equals(that.playlists);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null list counts as 0, so Data with null playlists hashes to 1 * 1000003 ^ 0 =
        // 1000003.
        h ^= (playlists == null) ? 0 : playlists.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PlaylistsATVQuery.Data> {
      /**
       * Created once per Data.Mapper and reused for every element of the list.
       */
      final PlaylistsATVQuery.Playlist.Mapper playlistFieldMapper = new PlaylistsATVQuery.Playlist.Mapper();

      @Override
      public PlaylistsATVQuery.Data map(ResponseReader reader) {
        // readList calls this ListReader once for each element. Each element is read as an object
        // and built by Playlist.Mapper.
        final List<Playlist> playlists = reader.readList($responseFields[0], new ResponseReader.ListReader<Playlist>() {
          @Override
          public Playlist read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Playlist>() {
              @Override
              public Playlist read(ResponseReader reader) {
                return playlistFieldMapper.map(reader);
              }
            });
          }
        });
        return new PlaylistsATVQuery.Data(playlists);
      }
    }
  }

  /**
   * Holds the four arguments. It exposes them both as a map and as a marshaller that writes them.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps insertion order, so entries appear as sort, limit, start, where. The
     * field is transient, so the map is not serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<String> sort;

    private final Input<Integer> limit;

    private final Input<Integer> start;

    private final Input<String> where;

    Variables(Input<String> sort, Input<Integer> limit, Input<Integer> start, Input<String> where) {
      this.sort = sort;
      this.limit = limit;
      this.start = start;
      this.where = where;
      // Only defined Inputs are stored. An absent Input is left out, while a defined Input holding
      // null is stored with a null value. For example, builder().limit(10).build() produces
      // {limit=10}.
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

    /**
     * A read-only view. Callers can't change the backing map.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same subset as valueMap, in the same order, and checks the same defined flags.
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
            // Written as the JSON custom scalar, so the adapter registered in ScalarTypeAdapters
            // for CustomType.JSON decides how the string is encoded.
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  /**
   * Collects the arguments for build(). Unset arguments stay absent and are never sent.
   */
  public static final class Builder {
    /**
     * Input.absent() means this variable is left out of the request entirely.
     */
    private Input<String> sort = Input.absent();

    private Input<Integer> limit = Input.absent();

    private Input<Integer> start = Input.absent();

    private Input<String> where = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null. So sort(null) sends an
     * explicit null, while never calling sort leaves the argument out.
     */
    public Builder sort(@Nullable String sort) {
      this.sort = Input.fromNullable(sort);
      return this;
    }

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
     * Takes a ready-made Input. Passing Input.absent() undoes an earlier sort(...) call, which the
     * nullable setter cannot do.
     */
    public Builder sortInput(@NotNull Input<String> sort) {
      this.sort = Utils.checkNotNull(sort, "sort == null");
      return this;
    }

    /**
     * Same as sortInput, for limit. Only the Input reference is checked for null, not the value
     * inside it.
     */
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
     * Each call makes a new query from the builder's current values. The builder can be changed
     * afterwards and built again without affecting queries already built.
     */
    public PlaylistsATVQuery build() {
      return new PlaylistsATVQuery(sort, limit, start, where);
    }
  }
}
