/*
 * Models one item of a playlist's dynamic zone as read from a GraphQL response: the concrete
 * __typename plus a Fragments holder with one slot per possible component kind. ItemDetails.Mapper
 * reads __typename from a ResponseReader and then passes the same reader to Fragments.Mapper. That
 * mapper tries nine type-conditioned fragment reads, keeps the matching ones and leaves the rest
 * null. The marshaller runs the same path in reverse, writing __typename and then each non-null
 * component through the writer. Instances are immutable, equals compares by value, and toString
 * and hashCode are computed on first use and cached in volatile fields.
 */
package com.zenleria.mhq_content.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;

/**
 * Value object whose two fields are final and non-null once constructed, which is what keeps the
 * cached toString and hashCode valid for the object's whole lifetime.
 */
public class ItemDetails implements GraphqlFragment {
  /**
   * GraphQL text of the fragment; it selects __typename and spreads nine component fragments, so
   * which fields arrive depends on the concrete type of each response item.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ItemDetails on PlaylistItemsDynamicZone {\n"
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
      + "}";

  /**
   * Index 0 describes the __typename field; its false argument marks the field as non-optional,
   * which matches the constructor's null check.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList())
  };

  final String __typename;

  /**
   * Holds the per-type component values; this reference is never null, though any or all of the
   * components inside it may be.
   */
  final Fragments fragments;

  /**
   * Built on first toString call; transient keeps it out of serialized state and volatile
   * publishes it across threads, so a race at worst builds the string twice.
   */
  private transient volatile String $toString;

  private transient volatile int $hashCode;

  /**
   * Set only after $hashCode is stored, so a thread that sees true also sees the finished hash;
   * this flag marks that the hash was computed, because 0 can itself be a real hash value.
   */
  private transient volatile boolean $hashCodeMemoized;

  /**
   * Utils.checkNotNull throws NullPointerException with the given message on a null argument, so
   * an object without a type name or fragments fails at construction rather than on later use.
   */
  public ItemDetails(String __typename, Fragments fragments) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.fragments = Utils.checkNotNull(fragments, "fragments == null");
  }

  public String __typename() {
    return this.__typename;
  }

  public Fragments fragments() {
    return this.fragments;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Builds a fresh marshaller over this immutable instance on each call, so repeated marshalling
    // writes the same data.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Writes the type name first and then lets Fragments write whichever components are
        // present into the same writer, mirroring the read order in Mapper.
        writer.writeString($responseFields[0], __typename);
        final ResponseFieldMarshaller fragmentsfieldMarshaller = fragments.marshaller();
        fragmentsfieldMarshaller.marshal(writer);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      // Embeds the Fragments' own toString, which lists all nine slots, including the null ones.
      $toString = "ItemDetails{"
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
    // Fields are compared without null guards because the constructor rejects nulls; instanceof is
    // false for a null argument, so equals(null) returns false.
    if (o instanceof ItemDetails) {
      ItemDetails that = (ItemDetails) o;
      return (this.__typename.equals(that.__typename))
       && (this.fragments.equals(that.fragments));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in turn: h = ((1 * 1000003) ^ hash(__typename)) * 1000003 ^
    // hash(fragments), with int multiplication wrapping on overflow; if __typename hashed to 5,
    // the first xor would give 1000003 ^ 5 = 1000006.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= fragments.hashCode();
      // Stores the value before raising the flag; with these two writes swapped, another thread
      // could read a true flag together with a stale $hashCode of 0.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Builds an ItemDetails from a reader positioned on one dynamic-zone object; an instance can be
   * reused, since its only state is the nested mapper.
   */
  public static final class Mapper implements ResponseFieldMapper<ItemDetails> {
    final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

    @Override
    public ItemDetails map(ResponseReader reader) {
      // A null value here is rejected by the constructor's check, because the descriptor declares
      // the field non-optional.
      final String __typename = reader.readString($responseFields[0]);
      // Fragments.Mapper reads from this same reader rather than a nested one, because fragment
      // spreads draw on the enclosing object's own fields.
      final Fragments fragments = fragmentsFieldMapper.map(reader);
      return new ItemDetails(__typename, fragments);
    }
  }

  /**
   * One slot per component fragment; after a response is read, slots whose type condition did not
   * match the object's __typename are null, so a caller tests each slot for null to find the
   * concrete kind.
   */
  public static class Fragments {
    final ComponentPlaylist componentPlaylist;

    final ComponentChannel componentChannel;

    final ComponentSeries componentSeries;

    final ComponentMiniSeries componentMiniSeries;

    final ComponentSeason componentSeason;

    final ComponentEpisode componentEpisode;

    final ComponentFeature componentFeature;

    final ComponentStream componentStream;

    final ComponentVariantCollection componentVariantCollection;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Accepts null for every argument, unlike the outer constructor; an all-null Fragments is a
     * valid value and marshals to nothing.
     */
    public Fragments(ComponentPlaylist componentPlaylist, ComponentChannel componentChannel,
        ComponentSeries componentSeries, ComponentMiniSeries componentMiniSeries,
        ComponentSeason componentSeason, ComponentEpisode componentEpisode,
        ComponentFeature componentFeature, ComponentStream componentStream,
        ComponentVariantCollection componentVariantCollection) {
      this.componentPlaylist = componentPlaylist;
      this.componentChannel = componentChannel;
      this.componentSeries = componentSeries;
      this.componentMiniSeries = componentMiniSeries;
      this.componentSeason = componentSeason;
      this.componentEpisode = componentEpisode;
      this.componentFeature = componentFeature;
      this.componentStream = componentStream;
      this.componentVariantCollection = componentVariantCollection;
    }

    public ComponentPlaylist componentPlaylist() {
      return this.componentPlaylist;
    }

    public ComponentChannel componentChannel() {
      return this.componentChannel;
    }

    public ComponentSeries componentSeries() {
      return this.componentSeries;
    }

    public ComponentMiniSeries componentMiniSeries() {
      return this.componentMiniSeries;
    }

    public ComponentSeason componentSeason() {
      return this.componentSeason;
    }

    public ComponentEpisode componentEpisode() {
      return this.componentEpisode;
    }

    public ComponentFeature componentFeature() {
      return this.componentFeature;
    }

    public ComponentStream componentStream() {
      return this.componentStream;
    }

    public ComponentVariantCollection componentVariantCollection() {
      return this.componentVariantCollection;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each component is written only when present; writeFragment has the component's
          // marshaller write into the current object instead of a nested one, so absent kinds emit
          // nothing.
          if (componentPlaylist != null) {
            final ResponseFieldMarshaller componentPlaylistfieldMarshaller = componentPlaylist.marshaller();
            writer.writeFragment(componentPlaylistfieldMarshaller);
          }
          if (componentChannel != null) {
            final ResponseFieldMarshaller componentChannelfieldMarshaller = componentChannel.marshaller();
            writer.writeFragment(componentChannelfieldMarshaller);
          }
          if (componentSeries != null) {
            final ResponseFieldMarshaller componentSeriesfieldMarshaller = componentSeries.marshaller();
            writer.writeFragment(componentSeriesfieldMarshaller);
          }
          if (componentMiniSeries != null) {
            final ResponseFieldMarshaller componentMiniSeriesfieldMarshaller = componentMiniSeries.marshaller();
            writer.writeFragment(componentMiniSeriesfieldMarshaller);
          }
          if (componentSeason != null) {
            final ResponseFieldMarshaller componentSeasonfieldMarshaller = componentSeason.marshaller();
            writer.writeFragment(componentSeasonfieldMarshaller);
          }
          if (componentEpisode != null) {
            final ResponseFieldMarshaller componentEpisodefieldMarshaller = componentEpisode.marshaller();
            writer.writeFragment(componentEpisodefieldMarshaller);
          }
          if (componentFeature != null) {
            final ResponseFieldMarshaller componentFeaturefieldMarshaller = componentFeature.marshaller();
            writer.writeFragment(componentFeaturefieldMarshaller);
          }
          if (componentStream != null) {
            final ResponseFieldMarshaller componentStreamfieldMarshaller = componentStream.marshaller();
            writer.writeFragment(componentStreamfieldMarshaller);
          }
          if (componentVariantCollection != null) {
            final ResponseFieldMarshaller componentVariantCollectionfieldMarshaller = componentVariantCollection.marshaller();
            writer.writeFragment(componentVariantCollectionfieldMarshaller);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Unlike the marshaller, this prints every slot and shows the absent ones as null.
        $toString = "Fragments{"
          + "componentPlaylist=" + componentPlaylist + ", "
          + "componentChannel=" + componentChannel + ", "
          + "componentSeries=" + componentSeries + ", "
          + "componentMiniSeries=" + componentMiniSeries + ", "
          + "componentSeason=" + componentSeason + ", "
          + "componentEpisode=" + componentEpisode + ", "
          + "componentFeature=" + componentFeature + ", "
          + "componentStream=" + componentStream + ", "
          + "componentVariantCollection=" + componentVariantCollection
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
        // Compares each slot null-safely: two nulls are equal, a null against a value is not, and
        // otherwise the component's own equals decides.
        return (this.componentPlaylist == null ? that.componentPlaylist == null : this.componentPlaylist.equals(that.componentPlaylist))
         && (this.componentChannel == null ? that.componentChannel == null : this.componentChannel.equals(that.componentChannel))
         && (this.componentSeries == null ? that.componentSeries == null : this.componentSeries.equals(that.componentSeries))
         && (this.componentMiniSeries == null ? that.componentMiniSeries == null : this.componentMiniSeries.equals(that.componentMiniSeries))
         && (this.componentSeason == null ? that.componentSeason == null : this.componentSeason.equals(that.componentSeason))
         && (this.componentEpisode == null ? that.componentEpisode == null : this.componentEpisode.equals(that.componentEpisode))
         && (this.componentFeature == null ? that.componentFeature == null : this.componentFeature.equals(that.componentFeature))
         && (this.componentStream == null ? that.componentStream == null : this.componentStream.equals(that.componentStream))
         && (this.componentVariantCollection == null ? that.componentVariantCollection == null : this.componentVariantCollection.equals(that.componentVariantCollection));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null slot contributes 0, so with all nine slots null the multiply-then-xor steps yield
        // 1000003 to the ninth power in wrapping int arithmetic.
        h ^= (componentPlaylist == null) ? 0 : componentPlaylist.hashCode();
        h *= 1000003;
        h ^= (componentChannel == null) ? 0 : componentChannel.hashCode();
        h *= 1000003;
        h ^= (componentSeries == null) ? 0 : componentSeries.hashCode();
        h *= 1000003;
        h ^= (componentMiniSeries == null) ? 0 : componentMiniSeries.hashCode();
        h *= 1000003;
        h ^= (componentSeason == null) ? 0 : componentSeason.hashCode();
        h *= 1000003;
        h ^= (componentEpisode == null) ? 0 : componentEpisode.hashCode();
        h *= 1000003;
        h ^= (componentFeature == null) ? 0 : componentFeature.hashCode();
        h *= 1000003;
        h ^= (componentStream == null) ? 0 : componentStream.hashCode();
        h *= 1000003;
        h ^= (componentVariantCollection == null) ? 0 : componentVariantCollection.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads all nine component fragments from one reader; its descriptor array and its map steps
     * are paired by index, so adding or reordering a component means changing both together, along
     * with the Fragments constructor's argument order.
     */
    public static final class Mapper implements ResponseFieldMapper<Fragments> {
      /**
       * Each entry is keyed on __typename and carries one type condition; the reader checks that
       * condition's type name against the object's __typename, and entry i is consumed by the i-th
       * read in map.
       */
      static final ResponseField[] $responseFields = {
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistPlaylist"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistChannel"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistSeries"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistMiniseries"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistSeason"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistEpisode"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistFeature"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistStream"})
      })),
        ResponseField.forFragment("__typename", "__typename", Arrays.asList(new Condition[] {
      Condition.typeCondition(new String[] {"ComponentPlaylistVariantCollection"})
      }))
      };

      /**
       * Sub-mappers are created once per Fragments.Mapper and reused on every map call; the
       * anonymous readers below reach them through the enclosing instance.
       */
      final ComponentPlaylist.Mapper componentPlaylistFieldMapper = new ComponentPlaylist.Mapper();

      final ComponentChannel.Mapper componentChannelFieldMapper = new ComponentChannel.Mapper();

      final ComponentSeries.Mapper componentSeriesFieldMapper = new ComponentSeries.Mapper();

      final ComponentMiniSeries.Mapper componentMiniSeriesFieldMapper = new ComponentMiniSeries.Mapper();

      final ComponentSeason.Mapper componentSeasonFieldMapper = new ComponentSeason.Mapper();

      final ComponentEpisode.Mapper componentEpisodeFieldMapper = new ComponentEpisode.Mapper();

      final ComponentFeature.Mapper componentFeatureFieldMapper = new ComponentFeature.Mapper();

      final ComponentStream.Mapper componentStreamFieldMapper = new ComponentStream.Mapper();

      final ComponentVariantCollection.Mapper componentVariantCollectionFieldMapper = new ComponentVariantCollection.Mapper();

      @Override
      public Fragments map(ResponseReader reader) {
        // readFragment calls the ObjectReader only when the object's __typename satisfies the
        // entry's condition and returns null otherwise; that null goes straight into the matching
        // Fragments slot.
        final ComponentPlaylist componentPlaylist = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<ComponentPlaylist>() {
          @Override
          public ComponentPlaylist read(ResponseReader reader) {
            return componentPlaylistFieldMapper.map(reader);
          }
        });
        final ComponentChannel componentChannel = reader.readFragment($responseFields[1], new ResponseReader.ObjectReader<ComponentChannel>() {
          @Override
          public ComponentChannel read(ResponseReader reader) {
            return componentChannelFieldMapper.map(reader);
          }
        });
        final ComponentSeries componentSeries = reader.readFragment($responseFields[2], new ResponseReader.ObjectReader<ComponentSeries>() {
          @Override
          public ComponentSeries read(ResponseReader reader) {
            return componentSeriesFieldMapper.map(reader);
          }
        });
        final ComponentMiniSeries componentMiniSeries = reader.readFragment($responseFields[3], new ResponseReader.ObjectReader<ComponentMiniSeries>() {
          @Override
          public ComponentMiniSeries read(ResponseReader reader) {
            return componentMiniSeriesFieldMapper.map(reader);
          }
        });
        final ComponentSeason componentSeason = reader.readFragment($responseFields[4], new ResponseReader.ObjectReader<ComponentSeason>() {
          @Override
          public ComponentSeason read(ResponseReader reader) {
            return componentSeasonFieldMapper.map(reader);
          }
        });
        final ComponentEpisode componentEpisode = reader.readFragment($responseFields[5], new ResponseReader.ObjectReader<ComponentEpisode>() {
          @Override
          public ComponentEpisode read(ResponseReader reader) {
            return componentEpisodeFieldMapper.map(reader);
          }
        });
        final ComponentFeature componentFeature = reader.readFragment($responseFields[6], new ResponseReader.ObjectReader<ComponentFeature>() {
          @Override
          public ComponentFeature read(ResponseReader reader) {
            return componentFeatureFieldMapper.map(reader);
          }
        });
        final ComponentStream componentStream = reader.readFragment($responseFields[7], new ResponseReader.ObjectReader<ComponentStream>() {
          @Override
          public ComponentStream read(ResponseReader reader) {
            return componentStreamFieldMapper.map(reader);
          }
        });
        final ComponentVariantCollection componentVariantCollection = reader.readFragment($responseFields[8], new ResponseReader.ObjectReader<ComponentVariantCollection>() {
          @Override
          public ComponentVariantCollection read(ResponseReader reader) {
            return componentVariantCollectionFieldMapper.map(reader);
          }
        });
        // Always returns a Fragments, even when no condition matched, so ItemDetails' non-null
        // check on fragments holds for mapped data.
        return new Fragments(componentPlaylist, componentChannel, componentSeries, componentMiniSeries, componentSeason, componentEpisode, componentFeature, componentStream, componentVariantCollection);
      }
    }
  }
}
