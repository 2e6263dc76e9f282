/*
 * Defines an Apollo GraphQL query that fetches one playlist by ID, with its items expanded through
 * nested fragments, and maps the JSON response into immutable value objects. A query instance
 * holds a Variables object built from a non-null id. When Apollo builds the request it reads
 * queryDocument(), operationId() and variables(), and when a response arrives it uses
 * responseFieldMapper() to build Data. Data holds an optional Playlist, which reads __typename and
 * then hands the same reader to Fragments, whose mapper delegates to DeepPlaylist.Mapper. Each
 * value class computes toString and hashCode lazily and caches them in transient volatile fields.
 */
package com.zenleria.mhq_content;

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
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

@SuppressWarnings("unused")
public final class SinglePlaylistATVQuery implements Query<SinglePlaylistATVQuery.Data, SinglePlaylistATVQuery.Data, SinglePlaylistATVQuery.Variables> {
  /**
   * Returned by operationId(); OperationRequestBodyComposer uses it as the query identifier when
   * the body is composed with autoPersistQueries set to true.
   */
  public static final String OPERATION_ID = "268e25d2643cce1732ad5af3564521ec377ea53a5d6d86886080cd9d3ee55790";

  /**
   * Minified once at class load. The fragment names and field lists in this text have to agree
   * with what DeepPlaylist.Mapper and its nested mappers read, because the response only contains
   * the fields requested here. ItemDetails spreads one fragment per member type of the items
   * union, so each item's __typename decides which nested selection is filled.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query SinglePlaylistATV($id: ID!) {\n"
        + "  playlist(id: $id) {\n"
        + "    __typename\n"
        + "    ... DeepPlaylist\n"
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
   * Returns the same name as the one declared after the "query" keyword in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SinglePlaylistATV";
    }
  };

  /**
   * Set exactly once by the constructor, so it is never null once construction succeeds.
   */
  private final SinglePlaylistATVQuery.Variables variables;

  /**
   * A null id fails fast here, before any request is built; an empty string is accepted and passed
   * through unchanged.
   */
  public SinglePlaylistATVQuery(String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new SinglePlaylistATVQuery.Variables(id);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public SinglePlaylistATVQuery.Variables variables() {
    return variables;
  }

  /**
   * A fresh mapper is returned on each call, and each mapper builds its own child mappers.
   */
  @Override
  public ResponseFieldMapper<SinglePlaylistATVQuery.Data> responseFieldMapper() {
    return new SinglePlaylistATVQuery.Data.Mapper();
  }

  /**
   * Data is used as both the raw and the wrapped data type, so no conversion is needed and the
   * argument is returned as is.
   */
  @Override
  public SinglePlaylistATVQuery.Data wrapData(SinglePlaylistATVQuery.Data data) {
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
  public Response<SinglePlaylistATVQuery.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters)
      throws IOException {
    // SimpleOperationResponseParser reads the JSON and builds Data through responseFieldMapper(),
    // returning it together with any errors in a Response.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<SinglePlaylistATVQuery.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters)
      throws IOException {
    // Copies the bytes into an okio Buffer, which is a BufferedSource, so that the source-based
    // overload does the parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<SinglePlaylistATVQuery.Data> parse(BufferedSource source) throws IOException {
    // With the default adapters, custom scalars such as the ID variable get the library's built-in
    // conversions.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<SinglePlaylistATVQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Passing false and true sends the full query text and does not ask for a persisted-query
    // lookup by OPERATION_ID.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    // Lets the caller choose both flags. If autoPersistQueries is true and withQueryDocument is
    // false, the server can only identify the query by OPERATION_ID.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  /**
   * A mutable alternative to the constructor. id can be set any number of times, and only the last
   * value is used.
   */
  public static final class Builder {
    private String id;

    Builder() {
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public SinglePlaylistATVQuery build() {
      // Checks for null here so that a builder without an id fails at build() with the same
      // message the constructor uses.
      Utils.checkNotNull(id, "id == null");
      return new SinglePlaylistATVQuery(id);
    }
  }

  @SuppressWarnings("unused")
  public static class Data implements Operation.Data {
    /**
     * Declares the single root field "playlist" with an argument map of {id: {kind: Variable,
     * variableName: id}}, so the id argument is taken from the Variables value map under the key
     * "id". The true flag marks the field as optional, which lets a null playlist in the response
     * become a null Playlist rather than an error.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("playlist", "playlist", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Can be null whenever the server returns no playlist for the requested id.
     */
    final Playlist playlist;

    /**
     * This field and the two below are transient, so they are left out of Java serialization, and
     * volatile, so a value cached by one thread is visible to others. Two threads may compute the
     * same value at once, but they store equal results.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(Playlist playlist) {
      this.playlist = playlist;
    }

    public Playlist playlist() {
      return this.playlist;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null playlist is written as an explicit null object instead of calling a marshaller.
          writer.writeObject($responseFields[0], playlist != null ? playlist.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "playlist=" + playlist
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SinglePlaylistATVQuery.Data) {
        SinglePlaylistATVQuery.Data that = (SinglePlaylistATVQuery.Data) o;
        return ((this.playlist == null) ? (that.playlist == null) : this.playlist.equals(that.playlist));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag is used because 0 could be a real hash value. Worked example: with a null
      // playlist, h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.playlist == null ? 0 : this.playlist.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Playlist.Mapper playlistFieldMapper = new Playlist.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives null for a null field and calls the ObjectReader only for a present
        // JSON object. The nested reader is positioned inside the playlist object.
        final Playlist playlist = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Playlist>() {
          @Override
          public Playlist read(ResponseReader reader) {
            return playlistFieldMapper.map(reader);
          }
        });
        return new Data(playlist);
      }
    }
  }

  @SuppressWarnings("unused")
  public static class Playlist {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Playlist(String __typename, Fragments fragments) {
      // Both arguments are required. A response without __typename, or a fragment that could not
      // be read, throws here during mapping.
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
          // Writes __typename and then the fragment fields into the same object level. This flat
          // layout mirrors how Mapper reads them, so output produced by marshalling can be read
          // back.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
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
      if (o instanceof Playlist) {
        Playlist that = (Playlist) o;
        // No null checks are needed because the constructor rejects nulls for both fields.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the fields in order as h = ((1 * 1000003) ^ typenameHash) * 1000003 ^
        // fragmentsHash. The int multiplication may overflow and wrap, which is harmless for
        // hashing.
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

    public static final class Mapper implements ResponseFieldMapper<Playlist> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Playlist map(ResponseReader reader) {
        // Both reads use the same reader because the fragment's fields are siblings of __typename
        // within the playlist object, not a nested object.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Playlist(__typename, fragments);
      }
    }

    public static class Fragments {
      final DeepPlaylist deepPlaylist;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(DeepPlaylist deepPlaylist) {
        // DeepPlaylist is mandatory. If the fragment reader yields null, construction throws.
        this.deepPlaylist = Utils.checkNotNull(deepPlaylist, "deepPlaylist == null");
      }

      public DeepPlaylist deepPlaylist() {
        return this.deepPlaylist;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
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
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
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

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * Fragment fields are keyed by __typename, and because the condition list is empty, no
         * type condition is attached to this fragment read.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepPlaylist.Mapper deepPlaylistFieldMapper = new DeepPlaylist.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // readFragment passes the reader for the current object, so DeepPlaylist.Mapper reads
          // id, title, items and its other fields directly from the playlist object.
          final DeepPlaylist deepPlaylist = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepPlaylist>() {
            @Override
            public DeepPlaylist read(ResponseReader reader) {
              return deepPlaylistFieldMapper.map(reader);
            }
          });
          return new Fragments(deepPlaylist);
        }
      }
    }
  }

  @SuppressWarnings("unused")
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps entries in insertion order; here it holds only "id". It is transient
     * and is rebuilt only by the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String id;

    Variables(String id) {
      this.id = id;
      // The key "id" must match the variableName in Data's argument map, or the playlist argument
      // would not be resolved.
      this.valueMap.put("id", id);
    }

    public String id() {
      return id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the stored variables cannot be changed after
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the id under the custom scalar type ID, so the scalar adapters chosen when
          // composing the request decide its JSON form.
          writer.writeCustom("id", CustomType.ID, id);
        }
      };
    }
  }
}
