/*
 * Holds one Channel object from a GraphQL response as an immutable value, with a nested Banners
 * object and a list of Feed entries that each wrap a FeedDetails fragment. Mapper builds an
 * instance by reading fields from a ResponseReader in the order of $responseFields. It hands the
 * banners object to Banners.Mapper and each feeds item to Feed.Mapper, which in turn reads
 * FeedDetails through Fragments.Mapper. marshaller() walks the same array in the same order to
 * write the value back through a ResponseWriter. Each class caches its string form and hash code
 * in volatile fields after first use.
 */
package com.zenleria.feeds.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;
import java.util.List;

public class ChannelDetails implements GraphqlFragment {
  /**
   * GraphQL text of the fragment; because it spreads ...FeedDetails, any query document that
   * includes it also needs FeedDetails.FRAGMENT_DEFINITION for that spread to resolve.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ChannelDetails on Channel {\n"
      + "  __typename\n"
      + "  username\n"
      + "  banners {\n"
      + "    __typename\n"
      + "    medium\n"
      + "  }\n"
      + "  background\n"
      + "  logo\n"
      + "  feeds_count\n"
      + "  id\n"
      + "  slug\n"
      + "  masthead\n"
      + "  feeds {\n"
      + "    __typename\n"
      + "    ...FeedDetails\n"
      + "  }\n"
      + "}";

  /**
   * Field descriptors addressed by position; the fourth argument marks a field optional, and the
   * entries passed false (__typename, username, id, slug) are exactly those the constructor
   * rejects when null. Mapper and marshaller both index into this array, so reordering it requires
   * matching changes in both.
   */
  static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("username", "username", null, false, Collections.emptyList()),
      ResponseField.forObject("banners", "banners", null, true, Collections.emptyList()),
      ResponseField.forString("background", "background", null, true, Collections.emptyList()),
      ResponseField.forString("logo", "logo", null, true, Collections.emptyList()),
      ResponseField.forInt("feeds_count", "feeds_count", null, true, Collections.emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.emptyList()),
      ResponseField.forString("slug", "slug", null, false, Collections.emptyList()),
      ResponseField.forString("masthead", "masthead", null, true, Collections.emptyList()),
      ResponseField.forList("feeds", "feeds", null, true, Collections.emptyList())
  };

  final String __typename;

  final String username;

  final Banners banners;

  final String background;

  final String logo;

  final Integer feeds_count;

  final String id;

  final String slug;

  final String masthead;

  final List<Feed> feeds;

  /**
   * Lazily built result of toString(); transient so it is never serialized, volatile so a value
   * stored by one thread is visible to others.
   */
  private transient volatile String $toString;

  private transient volatile int $hashCode;

  /**
   * Separate flag because 0 is a legal hash result and could not otherwise be told apart from a
   * hash that has not been computed yet.
   */
  private transient volatile boolean $hashCodeMemoized;

  /**
   * Required fields fail fast through Utils.checkNotNull with the quoted message; optional ones,
   * including feeds, are stored as given, and the list reference is kept as passed rather than
   * copied here.
   */
  public ChannelDetails(String __typename, String username,
      Banners banners, String background, String logo,
      Integer feeds_count, String id, String slug,
      String masthead, List<Feed> feeds) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.username = Utils.checkNotNull(username, "username == null");
    this.banners = banners;
    this.background = background;
    this.logo = logo;
    this.feeds_count = feeds_count;
    this.id = Utils.checkNotNull(id, "id == null");
    this.slug = Utils.checkNotNull(slug, "slug == null");
    this.masthead = masthead;
    this.feeds = feeds;
  }

  public String __typename() {
    return this.__typename;
  }

  public String username() {
    return this.username;
  }

  public Banners banners() {
    return this.banners;
  }

  public String background() {
    return this.background;
  }

  public String logo() {
    return this.logo;
  }

  public Integer feeds_count() {
    return this.feeds_count;
  }

  public String id() {
    return this.id;
  }

  public String slug() {
    return this.slug;
  }

  public String masthead() {
    return this.masthead;
  }

  public List<Feed> feeds() {
    return this.feeds;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Each call returns a new marshaller that writes the fields in $responseFields order; a null
    // banners is written as a null object instead of calling its marshaller.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], username);
        writer.writeObject($responseFields[2], banners != null ? banners.marshaller() : null);
        writer.writeString($responseFields[3], background);
        writer.writeString($responseFields[4], logo);
        writer.writeInt($responseFields[5], feeds_count);
        writer.writeString($responseFields[6], id);
        writer.writeString($responseFields[7], slug);
        writer.writeString($responseFields[8], masthead);
        // The list writer iterates feeds and lets each Feed's marshaller write its own __typename
        // and fragment fields into one list item.
        writer.writeList($responseFields[9], feeds, new ResponseWriter.ListWriter() {
          @Override
          public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
            for (Feed item : (List<Feed>) items) {
              listItemWriter.writeObject(item.marshaller());
            }
          }
        });
      }
    };
  }

  @Override
  public String toString() {
    // Built once on first call and returned unchanged afterwards, so the cached text assumes the
    // fields and the objects they reference do not change after construction.
    if ($toString == null) {
      $toString = "ChannelDetails{"
          + "__typename=" + __typename + ", "
          + "username=" + username + ", "
          + "banners=" + banners + ", "
          + "background=" + background + ", "
          + "logo=" + logo + ", "
          + "feeds_count=" + feeds_count + ", "
          + "id=" + id + ", "
          + "slug=" + slug + ", "
          + "masthead=" + masthead + ", "
          + "feeds=" + feeds
          + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChannelDetails) {
      ChannelDetails that = (ChannelDetails) o;
      // Required fields are compared directly because the constructor guarantees they are
      // non-null; optional ones treat two nulls as equal and null against a value as unequal.
      return this.__typename.equals(that.__typename)
       && this.username.equals(that.username)
       && (this.banners == null ? that.banners == null : this.banners.equals(that.banners))
       && (this.background == null ? that.background == null : this.background.equals(that.background))
       && (this.logo == null ? that.logo == null : this.logo.equals(that.logo))
       && (this.feeds_count == null ? that.feeds_count == null : this.feeds_count.equals(that.feeds_count))
       && this.id.equals(that.id)
       && this.slug.equals(that.slug)
       && (this.masthead == null ? that.masthead == null : this.masthead.equals(that.masthead))
       && (this.feeds == null ? that.feeds == null : this.feeds.equals(that.feeds));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-XOR combine: starting from h = 1, the first step gives 1000003 ^
    // __typename.hashCode(), and each later field multiplies the whole value by 1000003 (wrapping
    // in int arithmetic) before XOR-ing in its own hash. Field order therefore matters, and a null
    // field contributes 0.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= username.hashCode();
      h *= 1000003;
      h ^= banners == null ? 0 : banners.hashCode();
      h *= 1000003;
      h ^= background == null ? 0 : background.hashCode();
      h *= 1000003;
      h ^= logo == null ? 0 : logo.hashCode();
      h *= 1000003;
      h ^= feeds_count == null ? 0 : feeds_count.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= slug.hashCode();
      h *= 1000003;
      h ^= masthead == null ? 0 : masthead.hashCode();
      h *= 1000003;
      h ^= feeds == null ? 0 : feeds.hashCode();
      // The hash is stored before the flag is set, so a thread that reads the volatile flag as
      // true also sees the stored value.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Nested banners object; only __typename is required, medium may be null.
   */
  public static class Banners {
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("medium", "medium", null, true, Collections.emptyList())
    };

    final String __typename;

    final String medium;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Banners(String __typename, String medium) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.medium = medium;
    }

    public String __typename() {
      return this.__typename;
    }

    public String medium() {
      return this.medium;
    }

    /**
     * Writes __typename then medium using this class's own $responseFields array, not the outer
     * one.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], medium);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Banners{"
            + "__typename=" + __typename + ", "
            + "medium=" + medium
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Banners) {
        Banners that = (Banners) o;
        return this.__typename.equals(that.__typename)
         && (this.medium == null ? that.medium == null : this.medium.equals(that.medium));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same combine as ChannelDetails over two fields; with a null medium the result is (1000003
      // ^ __typename.hashCode()) * 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= medium == null ? 0 : medium.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads both fields by position; a null __typename makes the Banners constructor throw rather
     * than return a partial object.
     */
    public static final class Mapper implements ResponseFieldMapper<Banners> {
      @Override
      public Banners map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String medium = reader.readString($responseFields[1]);
        return new Banners(__typename, medium);
      }
    }
  }

  /**
   * One item of the channel's feeds list: its own __typename plus the FeedDetails fields, which
   * arrive in the same response object and are grouped under Fragments.
   */
  public static class Feed {
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
        ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Feed(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Fragments is required, so every Feed carries a FeedDetails.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    /**
     * __typename is written first, then the fragment's marshaller writes into the same writer, so
     * the FeedDetails fields sit beside __typename in one object rather than nested under it.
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
      if ($toString == null) {
        $toString = "Feed{"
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
      if (o instanceof Feed) {
        Feed that = (Feed) o;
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
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Fragments.Mapper gets the same reader that just read __typename, so the fragment fields are
     * taken from that same object.
     */
    public static final class Mapper implements ResponseFieldMapper<Feed> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Feed map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Feed(__typename, fragments);
      }
    }

    /**
     * Holder for the fragment spreads of a Feed; here only FeedDetails.
     */
    public static class Fragments {
      final FeedDetails feedDetails;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(FeedDetails feedDetails) {
        this.feedDetails = Utils.checkNotNull(feedDetails, "feedDetails == null");
      }

      public FeedDetails feedDetails() {
        return this.feedDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // writeFragment hands FeedDetails' own marshaller to the writer, which emits its six
            // fields at the current level.
            final ResponseFieldMarshaller marshaller = feedDetails.marshaller();
            writer.writeFragment(marshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "feedDetails=" + feedDetails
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
          return this.feedDetails.equals(that.feedDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= feedDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * Descriptor passed to readFragment; its only entry is the fragment marker keyed on
         * __typename.
         */
        static final ResponseField[] $responseFields = {
            ResponseField.forFragment("__typename", "__typename", Collections.emptyList())
        };

        final FeedDetails.Mapper feedDetailsFieldMapper = new FeedDetails.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // The result goes straight to the Fragments constructor, so a null from readFragment
          // ends in the checkNotNull failure there instead of producing a Fragments with no
          // details.
          final FeedDetails feedDetails = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<FeedDetails>() {
            @Override
            public FeedDetails read(ResponseReader reader) {
              return feedDetailsFieldMapper.map(reader);
            }
          });
          return new Fragments(feedDetails);
        }
      }
    }
  }

  /**
   * Reusable top-level mapper; the nested mappers are created once per instance and shared by
   * every banners object and feeds item it reads.
   */
  public static final class Mapper implements ResponseFieldMapper<ChannelDetails> {
    final Banners.Mapper bannersFieldMapper = new Banners.Mapper();

    final Feed.Mapper feedFieldMapper = new Feed.Mapper();

    @Override
    public ChannelDetails map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String username = reader.readString($responseFields[1]);
      // banners is optional, so whatever readObject returns, null included, is passed to the
      // constructor unchecked.
      final Banners banners = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Banners>() {
        @Override
        public Banners read(ResponseReader reader) {
          return bannersFieldMapper.map(reader);
        }
      });
      final String background = reader.readString($responseFields[3]);
      final String logo = reader.readString($responseFields[4]);
      final Integer feeds_count = reader.readInt($responseFields[5]);
      final String id = reader.readString($responseFields[6]);
      final String slug = reader.readString($responseFields[7]);
      final String masthead = reader.readString($responseFields[8]);
      // Each list element is read as an object through Feed.Mapper; a null list is accepted by the
      // constructor because feeds is optional.
      final List<Feed> feeds = reader.readList($responseFields[9], new ResponseReader.ListReader<Feed>() {
        @Override
        public Feed read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Feed>() {
            @Override
            public Feed read(ResponseReader reader) {
              return feedFieldMapper.map(reader);
            }
          });
        }
      });
      // Arguments follow $responseFields order; a null for any required value makes this call
      // throw.
      return new ChannelDetails(__typename, username, banners, background, logo, feeds_count, id, slug, masthead, feeds);
    }
  }
}
