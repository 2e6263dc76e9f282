/*
 * Represents one Channel object from a GraphQL response as an immutable value, with a Mapper that
 * builds it from a ResponseReader and a marshaller that writes it back through a ResponseWriter.
 * Both directions walk the same $responseFields array by index, so the order of entries there, in
 * map and in marshal must stay aligned. Six list fields hold nested types. Category and Playlist
 * carry their own scalar fields, while Miniseries, Series, Feature and Stream each wrap one spread
 * fragment (DeepMiniSeries, DeepSeries, DeepFeature, DeepStream) inside a Fragments holder that
 * reads and writes from the same response object as its __typename. Every value class caches its
 * toString and hashCode after the first call.
 */
package com.zenleria.mhq_content.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.mhq_content.type.CustomType;
import com.zenleria.mhq_content.type.ENUM_CHANNEL_ACL;

import java.util.Collections;
import java.util.List;

/**
 * Fields are final and set once in the constructor. The list fields keep the references passed in,
 * and the cached toString and hashCode assume their contents do not change afterwards.
 */
public class DeepChannel implements GraphqlFragment {
  /**
   * Selection text for this fragment; each top-level field listed here has a matching
   * $responseFields entry. Each spread such as ...DeepSeries names a fragment defined elsewhere,
   * and GraphQL requires that definition to be present in any document that uses this one.
   */
  public static final String FRAGMENT_DEFINITION = "fragment DeepChannel on Channel {\n"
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
      + "}";

  /**
   * Read and write plans keyed by position: map and marshal both address entries by index, e.g.
   * index 4 is acl and index 8 is categories, so inserting an entry means renumbering both. The
   * fourth argument marks nullability; only __typename and id pass false, matching the
   * constructor's null checks. Entries 2 and 7 are built with forCustomType, which is what makes
   * the later casts to CustomTypeField hold.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("acl", "acl", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("summary", "summary", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("short_summary", "short_summary", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forCustomType("assets", "assets", null, true, CustomType.JSON, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("categories", "categories", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("playlists", "playlists", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("miniseries", "miniseries", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("series", "series", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("features", "features", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("streams", "streams", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Required; the constructor rejects null.
   */
  final String __typename;

  final String name;

  /**
   * Required; read through the ID custom type entry and stored as a String.
   */
  final String id;

  final String lrn;

  /**
   * Enum form of the acl string from the response; null when the response had none.
   */
  final ENUM_CHANNEL_ACL acl;

  final String summary;

  final String short_summary;

  /**
   * Read and written through the JSON custom type entry, and kept as the String the reader
   * returns.
   */
  final String assets;

  /**
   * Each of the six list fields may be null when the response has no value for it.
   */
  final List<Category> categories;

  final List<Playlist> playlists;

  final List<Miniseries> miniseries;

  final List<Series> series;

  final List<Feature> features;

  final List<Stream> streams;

  /**
   * Built on the first toString call. Volatile makes the finished string visible to other threads,
   * and two threads racing here both build the same text from the final fields.
   */
  private transient volatile String $toString;

  /**
   * Cached hash, meaningful only once $hashCodeMemoized is true.
   */
  private transient volatile int $hashCode;

  /**
   * A separate flag means a hash that happens to be 0 is still cached. The flag is written after
   * $hashCode, so under volatile ordering a thread that reads true also sees the stored hash.
   */
  private transient volatile boolean $hashCodeMemoized;

  /**
   * Only __typename and id are checked for null, matching the non-nullable entries in
   * $responseFields. Every other argument, including the lists, is stored as given.
   */
  public DeepChannel(String __typename, String name, String id, String lrn, ENUM_CHANNEL_ACL acl,
      String summary, String short_summary, String assets, List<Category> categories,
      List<Playlist> playlists, List<Miniseries> miniseries, List<Series> series,
      List<Feature> features, List<Stream> streams) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.id = Utils.checkNotNull(id, "id == null");
    this.lrn = lrn;
    this.acl = acl;
    this.summary = summary;
    this.short_summary = short_summary;
    this.assets = assets;
    this.categories = categories;
    this.playlists = playlists;
    this.miniseries = miniseries;
    this.series = series;
    this.features = features;
    this.streams = streams;
  }

  public String __typename() {
    return this.__typename;
  }

  public String name() {
    return this.name;
  }

  public String id() {
    return this.id;
  }

  public String lrn() {
    return this.lrn;
  }

  public ENUM_CHANNEL_ACL acl() {
    return this.acl;
  }

  public String summary() {
    return this.summary;
  }

  public String short_summary() {
    return this.short_summary;
  }

  public String assets() {
    return this.assets;
  }

  public List<Category> categories() {
    return this.categories;
  }

  public List<Playlist> playlists() {
    return this.playlists;
  }

  public List<Miniseries> miniseries() {
    return this.miniseries;
  }

  public List<Series> series() {
    return this.series;
  }

  public List<Feature> features() {
    return this.features;
  }

  public List<Stream> streams() {
    return this.streams;
  }

  /**
   * Each call returns a new marshaller bound to this instance that writes the fields in
   * $responseFields order. The list writers hand each element its own marshaller, so nested
   * objects are written recursively.
   */
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(final ResponseWriter writer) {
        writer.writeString($responseFields[0], DeepChannel.this.__typename);
        writer.writeString($responseFields[1], DeepChannel.this.name);
        // The cast holds because entry 2 was created with forCustomType, which gives the writer
        // the ID custom type for this value.
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], DeepChannel.this.id);
        writer.writeString($responseFields[3], DeepChannel.this.lrn);
        // Converts the enum back to its raw string value, the reverse of the safeValueOf step in
        // Mapper; a null acl is written as null.
        writer.writeString($responseFields[4], DeepChannel.this.acl != null ? DeepChannel.this.acl.rawValue() : null);
        writer.writeString($responseFields[5], DeepChannel.this.summary);
        writer.writeString($responseFields[6], DeepChannel.this.short_summary);
        // Same custom-type cast as for id, here for the JSON-typed assets entry.
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[7], DeepChannel.this.assets);
        // The writer passes the list back as a raw List. The callback casts it to List<Category>
        // and gives each element's marshaller to the item writer.
        writer.writeList($responseFields[8], DeepChannel.this.categories, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Category $item : (List<Category>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
        writer.writeList($responseFields[9], DeepChannel.this.playlists, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Playlist $item : (List<Playlist>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
        // Miniseries, Series, Feature and Stream elements each write their __typename and then
        // their spread fragment's fields into the item object.
        writer.writeList($responseFields[10], DeepChannel.this.miniseries, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Miniseries $item : (List<Miniseries>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
        writer.writeList($responseFields[11], DeepChannel.this.series, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Series $item : (List<Series>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
        writer.writeList($responseFields[12], DeepChannel.this.features, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Feature $item : (List<Feature>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
        writer.writeList($responseFields[13], DeepChannel.this.streams, new ResponseWriter.ListWriter() {
          @Override
          public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
            for (Stream $item : (List<Stream>) value) {
              listItemWriter.writeObject($item.marshaller());
            }
          }
        });
      }
    };
  }

  /**
   * Built once and reused. List fields are rendered through List.toString, which calls each
   * element's own cached toString.
   */
  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "DeepChannel{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "id=" + id + ", "
        + "lrn=" + lrn + ", "
        + "acl=" + acl + ", "
        + "summary=" + summary + ", "
        + "short_summary=" + short_summary + ", "
        + "assets=" + assets + ", "
        + "categories=" + categories + ", "
        + "playlists=" + playlists + ", "
        + "miniseries=" + miniseries + ", "
        + "series=" + series + ", "
        + "features=" + features + ", "
        + "streams=" + streams
        + "}";
    }
    return $toString;
  }

  /**
   * Two-way counterpart of hashCode; every field takes part, so two channels differing only in one
   * list are unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeepChannel) {
      DeepChannel that = (DeepChannel) o;
      // __typename and id are compared directly because the constructor guarantees both are
      // non-null, and every other field uses a null-safe comparison where two nulls count as
      // equal. Lists are compared with List.equals, so order matters and elements are matched
      // pairwise, e.g. categories [A, B] does not equal [B, A].
      return this.__typename.equals(that.__typename)
       && (this.name == null ? that.name == null : this.name.equals(that.name))
       && this.id.equals(that.id)
       && (this.lrn == null ? that.lrn == null : this.lrn.equals(that.lrn))
       && (this.acl == null ? that.acl == null : this.acl.equals(that.acl))
       && (this.summary == null ? that.summary == null : this.summary.equals(that.summary))
       && (this.short_summary == null ? that.short_summary == null : this.short_summary.equals(that.short_summary))
       && (this.assets == null ? that.assets == null : this.assets.equals(that.assets))
       && (this.categories == null ? that.categories == null : this.categories.equals(that.categories))
       && (this.playlists == null ? that.playlists == null : this.playlists.equals(that.playlists))
       && (this.miniseries == null ? that.miniseries == null : this.miniseries.equals(that.miniseries))
       && (this.series == null ? that.series == null : this.series.equals(that.series))
       && (this.features == null ? that.features == null : this.features.equals(that.features))
       && (this.streams == null ? that.streams == null : this.streams.equals(that.streams));
    }
    // Any other type, including null, is unequal.
    return false;
  }

  /**
   * Combines the same fields equals compares, so equal instances always get equal hashes.
   */
  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Starts at 1000003. For each field it XORs in that field's hash, and between fields it
      // multiplies by 1000003, so field order counts. Int overflow simply wraps, e.g. 1000003 *
      // 1000003 = 1000006000009 becomes -721379959.
      int h = 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      // A null field contributes 0, so the XOR leaves h unchanged and only the following multiply
      // advances it.
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (lrn == null) ? 0 : lrn.hashCode();
      h *= 1000003;
      h ^= (acl == null) ? 0 : acl.hashCode();
      h *= 1000003;
      h ^= (summary == null) ? 0 : summary.hashCode();
      h *= 1000003;
      h ^= (short_summary == null) ? 0 : short_summary.hashCode();
      h *= 1000003;
      h ^= (assets == null) ? 0 : assets.hashCode();
      h *= 1000003;
      h ^= (categories == null) ? 0 : categories.hashCode();
      h *= 1000003;
      h ^= (playlists == null) ? 0 : playlists.hashCode();
      h *= 1000003;
      h ^= (miniseries == null) ? 0 : miniseries.hashCode();
      h *= 1000003;
      h ^= (series == null) ? 0 : series.hashCode();
      h *= 1000003;
      h ^= (features == null) ? 0 : features.hashCode();
      h *= 1000003;
      h ^= (streams == null) ? 0 : streams.hashCode();
      // The hash is stored before the flag is set, so any reader that sees the flag also sees this
      // value.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * One Mapper can map many channels. The six element mappers are created once and reused for
   * every list item it reads.
   */
  public static final class Mapper implements ResponseFieldMapper<DeepChannel> {
    final Category.Mapper categoryFieldMapper = new Category.Mapper();

    final Playlist.Mapper playlistFieldMapper = new Playlist.Mapper();

    final Miniseries.Mapper miniseriesFieldMapper = new Miniseries.Mapper();

    final Series.Mapper seriesFieldMapper = new Series.Mapper();

    final Feature.Mapper featureFieldMapper = new Feature.Mapper();

    final Stream.Mapper streamFieldMapper = new Stream.Mapper();

    @Override
    public DeepChannel map(ResponseReader reader) {
      // Reads happen in $responseFields order, the same order marshal writes them.
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      // Same custom-type cast as in marshal; the reader returns the ID as a String.
      final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
      final String lrn = reader.readString($responseFields[3]);
      // acl arrives as a plain string and is turned into the enum below. The null check keeps a
      // missing acl null instead of passing null to safeValueOf.
      final String acl = reader.readString($responseFields[4]);
      final ENUM_CHANNEL_ACL acl2;
      if(acl!=null){
        acl2 =  ENUM_CHANNEL_ACL.safeValueOf(acl);
      }else{
        acl2 = null;
      }
      final String summary = reader.readString($responseFields[5]);
      final String short_summary = reader.readString($responseFields[6]);
      final String assets = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[7]);
      // For each item the ListReader opens the item as an object and hands that object's reader to
      // categoryFieldMapper, producing one Category per list entry.
      final List<Category> categories = reader.readList($responseFields[8], new ResponseReader.ListReader<Category>() {
        @Override
        public Category read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Category>() {
            @Override
            public Category read(ResponseReader reader) {
              return categoryFieldMapper.map(reader);
            }
          });
        }
      });
      // Same pattern for playlists, using the shared playlistFieldMapper.
      final List<Playlist> playlists = reader.readList($responseFields[9], new ResponseReader.ListReader<Playlist>() {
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
      // Miniseries items go through miniseriesFieldMapper, which reads __typename and then the
      // spread DeepMiniSeries from the same item reader.
      final List<Miniseries> miniseries = reader.readList($responseFields[10], new ResponseReader.ListReader<Miniseries>() {
        @Override
        public Miniseries read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Miniseries>() {
            @Override
            public Miniseries read(ResponseReader reader) {
              return miniseriesFieldMapper.map(reader);
            }
          });
        }
      });
      // Series items go through seriesFieldMapper in the same way, ending in a DeepSeries
      // fragment.
      final List<Series> series = reader.readList($responseFields[11], new ResponseReader.ListReader<Series>() {
        @Override
        public Series read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Series>() {
            @Override
            public Series read(ResponseReader reader) {
              return seriesFieldMapper.map(reader);
            }
          });
        }
      });
      // Feature items go through featureFieldMapper in the same way, ending in a DeepFeature
      // fragment.
      final List<Feature> features = reader.readList($responseFields[12], new ResponseReader.ListReader<Feature>() {
        @Override
        public Feature read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Feature>() {
            @Override
            public Feature read(ResponseReader reader) {
              return featureFieldMapper.map(reader);
            }
          });
        }
      });
      // Stream items go through streamFieldMapper in the same way, ending in a DeepStream
      // fragment.
      final List<Stream> streams = reader.readList($responseFields[13], new ResponseReader.ListReader<Stream>() {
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
      // If the reader yields null for __typename or id, the constructor rejects it here rather
      // than producing a partial channel.
      return new DeepChannel(__typename, name, id, lrn, acl2, summary, short_summary, assets, categories, playlists, miniseries, series, features, streams);
    }
  }

  /**
   * Element of the categories list. Unlike the channel, all three fields are required, so equals
   * and hashCode use them without null checks.
   */
  public static class Category {
    /**
     * All three entries are non-nullable, matching the checks in the constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String name;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Rejects a null in any argument.
     */
    public Category(String __typename, String id, String name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String name() {
      return this.name;
    }

    /**
     * Writes in the same order Mapper reads: __typename, then id through its custom type, then
     * name.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], DeepChannel.Category.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], DeepChannel.Category.this.id);
          writer.writeString($responseFields[2], DeepChannel.Category.this.name);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Category{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "name=" + name
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Category) {
        Category that = (Category) o;
        // Direct equals calls are valid here because the constructor ruled out nulls in all three
        // fields.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.name.equals(that.name);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as DeepChannel.hashCode over three fields. None can be null, so each always
      // feeds its own hash.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless; builds one Category from the three fields of a list item.
     */
    public static final class Mapper implements ResponseFieldMapper<Category> {
      @Override
      public Category map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        return new Category(__typename, id, name);
      }
    }
  }

  /**
   * Element of the playlists list; title and lrn may be null, and only __typename is required.
   */
  public static class Playlist {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String title;

    final String lrn;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * title and lrn are stored unchecked, so equals and hashCode treat them null-safely.
     */
    public Playlist(String __typename, String title, String lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.title = title;
      this.lrn = lrn;
    }

    public String __typename() {
      return this.__typename;
    }

    public String title() {
      return this.title;
    }

    public String lrn() {
      return this.lrn;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], DeepChannel.Playlist.this.__typename);
          writer.writeString($responseFields[1], DeepChannel.Playlist.this.title);
          writer.writeString($responseFields[2], DeepChannel.Playlist.this.lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Playlist{"
          + "__typename=" + __typename + ", "
          + "title=" + title + ", "
          + "lrn=" + lrn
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
        return this.__typename.equals(that.__typename)
         && (this.title == null ? that.title == null : this.title.equals(that.title))
         && (this.lrn == null ? that.lrn == null : this.lrn.equals(that.lrn));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // A null title adds 0 here, so two playlists differing only in whether title is null or
        // has a hash of 0 can collide, while equals still tells them apart.
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads one playlist item in $responseFields order; nothing here requires title or lrn.
     */
    public static final class Mapper implements ResponseFieldMapper<Playlist> {
      @Override
      public Playlist map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String title = reader.readString($responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        return new Playlist(__typename, title, lrn);
      }
    }
  }

  /**
   * Element of the miniseries list. Its fields beyond __typename come from the DeepMiniSeries
   * fragment, held through Fragments.
   */
  public static class Miniseries {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required, so a Miniseries cannot exist without its fragment.
     */
    public Miniseries(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename and then lets the fragment write into the same writer. The fragment's
     * fields therefore sit beside __typename in one object rather than under a nested key.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], DeepChannel.Miniseries.this.__typename);
          final ResponseFieldMarshaller fragmentsMarshaller = DeepChannel.Miniseries.this.fragments.marshaller();
          fragmentsMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Miniseries{"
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
      if (o instanceof Miniseries) {
        Miniseries that = (Miniseries) o;
        // Equality defers to Fragments, which in turn compares the wrapped DeepMiniSeries.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Fragments.Mapper for all items it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<Miniseries> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Miniseries map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The same reader is passed on because the fragment's fields live in the same response
        // object as __typename.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Miniseries(__typename, fragments);
      }
    }

    /**
     * Holder for the one spread fragment of a Miniseries. It adds no fields of its own, so
     * equality and hashing come from DeepMiniSeries alone.
     */
    public static class Fragments {
      final DeepMiniSeries deepMiniSeries;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(DeepMiniSeries deepMiniSeries) {
        this.deepMiniSeries = Utils.checkNotNull(deepMiniSeries, "deepMiniSeries == null");
      }

      public DeepMiniSeries deepMiniSeries() {
        return this.deepMiniSeries;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(final ResponseWriter writer) {
            final ResponseFieldMarshaller deepMiniSeriesMarshaller = DeepChannel.Miniseries.Fragments.this.deepMiniSeries.marshaller();
            // writeFragment lets the DeepMiniSeries marshaller write its own fields into the
            // current object.
            writer.writeFragment(deepMiniSeriesMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepMiniSeries=" + deepMiniSeries
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof DeepChannel.Miniseries.Fragments) {
          DeepChannel.Miniseries.Fragments that = (DeepChannel.Miniseries.Fragments) o;
          return this.deepMiniSeries.equals(that.deepMiniSeries);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          // With a single field there is no multiply step: the result is 1000003 XOR the
          // fragment's hash.
          int h = 1000003;
          h ^= deepMiniSeries.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * The single forFragment entry that readFragment receives when reading DeepMiniSeries.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepMiniSeries.Mapper deepMiniSeriesFieldMapper = new DeepMiniSeries.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // The ObjectReader delegates to the DeepMiniSeries mapper, and the Fragments constructor
          // then rejects a null result.
          final DeepMiniSeries deepMiniSeries = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepMiniSeries>() {
            @Override
            public DeepMiniSeries read(ResponseReader reader) {
              return deepMiniSeriesFieldMapper.map(reader);
            }
          });
          return new Fragments(deepMiniSeries);
        }
      }
    }
  }

  /**
   * Element of the series list, built the same way as Miniseries but wrapping the DeepSeries
   * fragment.
   */
  public static class Series {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both __typename and fragments must be non-null.
     */
    public Series(String __typename, Fragments fragments) {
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
        public void marshal(final ResponseWriter writer) {
          // __typename first, then the DeepSeries fields are written into the same object through
          // Fragments.
          writer.writeString($responseFields[0], DeepChannel.Series.this.__typename);
          final ResponseFieldMarshaller fragmentsMarshaller = DeepChannel.Series.this.fragments.marshaller();
          fragmentsMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Series{"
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
      if (o instanceof Series) {
        Series that = (Series) o;
        // Equal only when both __typename and the wrapped DeepSeries match.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Series> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Series map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Shares this reader with the fragment mapper, since DeepSeries fields are siblings of
        // __typename.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Series(__typename, fragments);
      }
    }

    /**
     * Holds the required DeepSeries; equality and hashing depend on it alone.
     */
    public static class Fragments {
      final DeepSeries deepSeries;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(DeepSeries deepSeries) {
        this.deepSeries = Utils.checkNotNull(deepSeries, "deepSeries == null");
      }

      public DeepSeries deepSeries() {
        return this.deepSeries;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(final ResponseWriter writer) {
            final ResponseFieldMarshaller deepSeriesMarshaller = DeepChannel.Series.Fragments.this.deepSeries.marshaller();
            // writeFragment places the DeepSeries fields directly into the current object.
            writer.writeFragment(deepSeriesMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepSeries=" + deepSeries
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof DeepChannel.Series.Fragments) {
          DeepChannel.Series.Fragments that = (DeepChannel.Series.Fragments) o;
          return this.deepSeries.equals(that.deepSeries);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          // 1000003 XOR the DeepSeries hash, cached after the first call.
          int h = 1000003;
          h ^= deepSeries.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepSeries.Mapper deepSeriesFieldMapper = new DeepSeries.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads DeepSeries through its mapper; a null result fails the Fragments constructor.
          final DeepSeries deepSeries = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepSeries>() {
            @Override
            public DeepSeries read(ResponseReader reader) {
              return deepSeriesFieldMapper.map(reader);
            }
          });
          return new Fragments(deepSeries);
        }
      }
    }
  }

  /**
   * Element of the features list, wrapping the DeepFeature fragment with the same structure as
   * Series.
   */
  public static class Feature {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both __typename and fragments must be non-null.
     */
    public Feature(String __typename, Fragments fragments) {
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
        public void marshal(final ResponseWriter writer) {
          // __typename first, then the DeepFeature fields are written into the same object through
          // Fragments.
          writer.writeString($responseFields[0], DeepChannel.Feature.this.__typename);
          final ResponseFieldMarshaller fragmentsMarshaller = DeepChannel.Feature.this.fragments.marshaller();
          fragmentsMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Feature{"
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
      if (o instanceof Feature) {
        Feature that = (Feature) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Feature> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Feature map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Shares this reader with the fragment mapper, since DeepFeature fields are siblings of
        // __typename.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Feature(__typename, fragments);
      }
    }

    /**
     * Holds the required DeepFeature; equality and hashing depend on it alone.
     */
    public static class Fragments {
      final DeepFeature deepFeature;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(DeepFeature deepFeature) {
        this.deepFeature = Utils.checkNotNull(deepFeature, "deepFeature == null");
      }

      public DeepFeature deepFeature() {
        return this.deepFeature;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(final ResponseWriter writer) {
            final ResponseFieldMarshaller deepFeatureMarshaller = DeepChannel.Feature.Fragments.this.deepFeature.marshaller();
            // writeFragment places the DeepFeature fields directly into the current object.
            writer.writeFragment(deepFeatureMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "deepFeature=" + deepFeature
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof DeepChannel.Feature.Fragments) {
          DeepChannel.Feature.Fragments that = (DeepChannel.Feature.Fragments) o;
          return this.deepFeature.equals(that.deepFeature);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          // 1000003 XOR the DeepFeature hash, cached after the first call.
          int h = 1000003;
          h ^= deepFeature.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepFeature.Mapper deepFeatureFieldMapper = new DeepFeature.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads DeepFeature through its mapper; a null result fails the Fragments constructor.
          final DeepFeature deepFeature = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepFeature>() {
            @Override
            public DeepFeature read(ResponseReader reader) {
              return deepFeatureFieldMapper.map(reader);
            }
          });
          return new Fragments(deepFeature);
        }
      }
    }
  }

  /**
   * Element of the streams list, wrapping the DeepStream fragment with the same structure as
   * Series and Feature.
   */
  public static class Stream {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both __typename and fragments must be non-null.
     */
    public Stream(String __typename, Fragments fragments) {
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
        public void marshal(final ResponseWriter writer) {
          // __typename first, then the DeepStream fields are written into the same object through
          // Fragments.
          writer.writeString($responseFields[0], DeepChannel.Stream.this.__typename);
          final ResponseFieldMarshaller fragmentsMarshaller = DeepChannel.Stream.this.fragments.marshaller();
          fragmentsMarshaller.marshal(writer);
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
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1000003;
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
        final String __typename = reader.readString($responseFields[0]);
        // Shares this reader with the fragment mapper, since DeepStream fields are siblings of
        // __typename.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Stream(__typename, fragments);
      }
    }

    /**
     * Holds the required DeepStream; equality and hashing depend on it alone.
     */
    public static class Fragments {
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

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(final ResponseWriter writer) {
            final ResponseFieldMarshaller deepStreamMarshaller = DeepChannel.Stream.Fragments.this.deepStream.marshaller();
            // writeFragment places the DeepStream fields directly into the current object.
            writer.writeFragment(deepStreamMarshaller);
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
        if (o instanceof DeepChannel.Stream.Fragments) {
          DeepChannel.Stream.Fragments that = (DeepChannel.Stream.Fragments) o;
          return this.deepStream.equals(that.deepStream);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          // 1000003 XOR the DeepStream hash, cached after the first call.
          int h = 1000003;
          h ^= deepStream.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final DeepStream.Mapper deepStreamFieldMapper = new DeepStream.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads DeepStream through its mapper; a null result fails the Fragments constructor.
          final DeepStream deepStream = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepStream>() {
            @Override
            public DeepStream read(ResponseReader reader) {
              return deepStreamFieldMapper.map(reader);
            }
          });
          return new Fragments(deepStream);
        }
      }
    }
  }
}
