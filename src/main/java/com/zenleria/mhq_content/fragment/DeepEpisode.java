/*
 * Holds one episode as described by a GraphQL fragment and converts it in both directions between
 * the response shape and Java objects. Reading goes through DeepEpisode.Mapper, which pulls each
 * field from a ResponseReader by its position in the shared $responseFields table and hands nested
 * objects to the mappers of the nested classes. Writing goes through marshaller(), which walks the
 * same table in the same order. The nested classes repeat this pattern for the categories, the
 * associated miniseries and season, and two wrappers that carry the MetaData and Presentation
 * fragments. Each class computes toString and hashCode once and caches them in volatile fields.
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
import com.zenleria.mhq_content.type.ENUM_EPISODE_ACL;

import java.util.Collections;
import java.util.List;

/**
 * The fourteen data fields match one to one the selections in FRAGMENT_DEFINITION and the entries
 * of $responseFields. Only __typename, id and title are checked for null, number is a primitive
 * int, and every other field may be null.
 */
public class DeepEpisode implements GraphqlFragment {
    /**
     * GraphQL text of the fragment, selecting scalar fields, the categories list and four nested
     * objects. The metadata and presentation selections only spread ...MetaData and
     * ...Presentation, so any operation that includes this text must also include those two
     * fragment definitions for the server to accept it.
     */
    public static final String FRAGMENT_DEFINITION = "fragment DeepEpisode on Episode {\n" +
            "  __typename\n" +
            "  id\n" +
            "  lrn\n" +
            "  title\n" +
            "  acl\n" +
            "  number\n" +
            "  summary\n" +
            "  short_summary\n" +
            "  assets\n" +
            "  categories {\n" +
            "    __typename\n" +
            "    id\n" +
            "    name\n" +
            "  }\n" +
            "  associated_miniseries {\n" +
            "    __typename\n" +
            "    lrn\n" +
            "  }\n" +
            "  associated_season {\n" +
            "    __typename\n" +
            "    lrn\n" +
            "  }\n" +
            "  metadata {\n" +
            "    __typename\n" +
            "    ...MetaData\n" +
            "  }\n" +
            "  presentation {\n" +
            "    __typename\n" +
            "    ...Presentation\n" +
            "  }\n" +
            "}";

    /**
     * Descriptor table shared by marshaller() and Mapper, which both address fields by index: 1 is
     * id, 4 is acl, 9 is categories, and 13 is presentation. Inserting or reordering an entry
     * means updating every index in both places. The boolean argument is nullability, false only
     * for __typename, id, title and number. id uses the ID custom type and assets the JSON custom
     * type, and this class holds both as plain Strings.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.emptyList()), ResponseField.forString("lrn", "lrn", null, true, Collections.emptyList()), ResponseField.forString("title", "title", null, false, Collections.emptyList()), ResponseField.forString("acl", "acl", null, true, Collections.emptyList()), ResponseField.forInt("number", "number", null, false, Collections.emptyList()), ResponseField.forString("summary", "summary", null, true, Collections.emptyList()), ResponseField.forString("short_summary", "short_summary", null, true, Collections.emptyList()), ResponseField.forCustomType("assets", "assets", null, true, CustomType.JSON, Collections.emptyList()), ResponseField.forList("categories", "categories", null, true, Collections.emptyList()), ResponseField.forObject("associated_miniseries", "associated_miniseries", null, true, Collections.emptyList()), ResponseField.forObject("associated_season", "associated_season", null, true, Collections.emptyList()), ResponseField.forObject("metadata", "metadata", null, true, Collections.emptyList()), ResponseField.forObject("presentation", "presentation", null, true, Collections.emptyList())};

    final String __typename;

    final String id;

    final String lrn;

    final String title;

    /**
     * Built from the raw response string by the Mapper, and turned back into that string with
     * rawValue() when marshalling.
     */
    final ENUM_EPISODE_ACL acl;

    /**
     * Primitive, so it cannot be null, and its descriptor is marked non-nullable to match.
     */
    final int number;

    final String summary;

    final String short_summary;

    /**
     * JSON custom-type value kept as a String; this class neither parses nor validates its
     * content.
     */
    final String assets;

    /**
     * Stored by reference exactly as passed to the constructor. Because toString and hashCode
     * cache their first result, the list must not be changed after the object is built, or those
     * cached values stop matching equals.
     */
    final List<Category> categories;

    final Associated_miniseries associated_miniseries;

    final Associated_season associated_season;

    final Metadata metadata;

    final Presentation presentation;

    /**
     * Lazily filled caches for toString and hashCode. Being volatile, a value written by one
     * thread is visible to others. Because the data fields are final, two threads racing to fill a
     * cache compute the same value, so no lock is needed.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Utils.checkNotNull rejects a null __typename, id or title with the given message, so a
     * response missing one of them fails here rather than later. Every other argument is stored as
     * passed, null included.
     */
    public DeepEpisode(String __typename, String id, String lrn, String title, ENUM_EPISODE_ACL acl, int number, String summary, String short_summary, String assets, List<Category> categories, Associated_miniseries associated_miniseries, Associated_season associated_season, Metadata metadata, Presentation presentation) {
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.id = Utils.checkNotNull(id, "id == null");
        this.lrn = lrn;
        this.title = Utils.checkNotNull(title, "title == null");
        this.acl = acl;
        this.number = number;
        this.summary = summary;
        this.short_summary = short_summary;
        this.assets = assets;
        this.categories = categories;
        this.associated_miniseries = associated_miniseries;
        this.associated_season = associated_season;
        this.metadata = metadata;
        this.presentation = presentation;
    }

    public String __typename() {
        return this.__typename;
    }

    public String id() {
        return this.id;
    }

    public String lrn() {
        return this.lrn;
    }

    public String title() {
        return this.title;
    }

    public ENUM_EPISODE_ACL acl() {
        return this.acl;
    }

    public int number() {
        return this.number;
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

    public Associated_miniseries associated_miniseries() {
        return this.associated_miniseries;
    }

    public Associated_season associated_season() {
        return this.associated_season;
    }

    public Metadata metadata() {
        return this.metadata;
    }

    public Presentation presentation() {
        return this.presentation;
    }

    /**
     * Returns a marshaller bound to this instance through DeepEpisode.this. It writes the fields
     * in $responseFields order, the same order the Mapper reads them, so data written by it can be
     * read back by the Mapper.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                writer.writeString($responseFields[0], DeepEpisode.this.__typename);
                // The cast is needed because writeCustom takes a CustomTypeField. It holds because
                // entries 1 and 8 were built with forCustomType.
                writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], DeepEpisode.this.id);
                writer.writeString($responseFields[2], DeepEpisode.this.lrn);
                writer.writeString($responseFields[3], DeepEpisode.this.title);
                // The enum goes out as its raw GraphQL string. A null acl is written as null
                // rather than calling rawValue() on it.
                writer.writeString($responseFields[4], DeepEpisode.this.acl != null ? DeepEpisode.this.acl.rawValue() : null);
                writer.writeInt($responseFields[5], DeepEpisode.this.number);
                writer.writeString($responseFields[6], DeepEpisode.this.summary);
                writer.writeString($responseFields[7], DeepEpisode.this.short_summary);
                writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], DeepEpisode.this.assets);
                // The list is passed to writeList as it is. The ListWriter callback then writes
                // each category as an object through that category's own marshaller.
                writer.writeList($responseFields[9], DeepEpisode.this.categories, new ResponseWriter.ListWriter() {
                    @Override
                    public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
                        // The callback receives an untyped List. The cast back to List<Category>
                        // holds because the list passed to writeList is the categories field.
                        for (Category $item : (List<Category>) items) {
                            listItemWriter.writeObject($item.marshaller());
                        }
                    }
                });
                // For each optional nested object, a null field is written as a null marshaller
                // instead of being dereferenced. A present object supplies its own marshaller,
                // which writes its __typename and the rest of its fields.
                writer.writeObject($responseFields[10], DeepEpisode.this.associated_miniseries != null ? DeepEpisode.this.associated_miniseries.marshaller() : null);
                writer.writeObject($responseFields[11], DeepEpisode.this.associated_season != null ? DeepEpisode.this.associated_season.marshaller() : null);
                writer.writeObject($responseFields[12], DeepEpisode.this.metadata != null ? DeepEpisode.this.metadata.marshaller() : null);
                writer.writeObject($responseFields[13], DeepEpisode.this.presentation != null ? DeepEpisode.this.presentation.marshaller() : null);
            }
        };
    }

    /**
     * Built on the first call and then reused. Fields print in declaration order, and nested
     * values use their own toString, so a category prints as Category{__typename=..., id=...,
     * name=...}.
     */
    @Override
    public String toString() {
        if (this.$toString == null) {
            this.$toString = "DeepEpisode{"
                    + "__typename=" + this.__typename + ", "
                    + "id=" + this.id + ", "
                    + "lrn=" + this.lrn + ", "
                    + "title=" + this.title + ", "
                    + "acl=" + this.acl + ", "
                    + "number=" + this.number + ", "
                    + "summary=" + this.summary + ", "
                    + "short_summary=" + this.short_summary + ", "
                    + "assets=" + this.assets + ", "
                    + "categories=" + this.categories + ", "
                    + "associated_miniseries=" + this.associated_miniseries + ", "
                    + "associated_season=" + this.associated_season + ", "
                    + "metadata=" + this.metadata + ", "
                    + "presentation=" + this.presentation
                    + "}";
        }
        return this.$toString;
    }

    /**
     * Value equality over all fourteen data fields. The three constructor-checked references are
     * compared directly. Every optional reference uses a null-safe test in which two nulls are
     * equal and null never equals a value. number is compared with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false without reaching the
        // field comparisons.
        if (o instanceof DeepEpisode) {
            DeepEpisode that = (DeepEpisode) o;
            return this.__typename.equals(that.__typename)
                    && this.id.equals(that.id)
                    && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
                    && this.title.equals(that.title)
                    && ((this.acl == null) ? (that.acl == null) : this.acl.equals(that.acl))
                    && this.number == that.number
                    && ((this.summary == null) ? (that.summary == null) : this.summary.equals(that.summary))
                    && ((this.short_summary == null) ? (that.short_summary == null) : this.short_summary.equals(that.short_summary))
                    && ((this.assets == null) ? (that.assets == null) : this.assets.equals(that.assets))
                    && ((this.categories == null) ? (that.categories == null) : this.categories.equals(that.categories))
                    && ((this.associated_miniseries == null) ? (that.associated_miniseries == null) : this.associated_miniseries.equals(that.associated_miniseries))
                    && ((this.associated_season == null) ? (that.associated_season == null) : this.associated_season.equals(that.associated_season))
                    && ((this.metadata == null) ? (that.metadata == null) : this.metadata.equals(that.metadata))
                    && ((this.presentation == null) ? (that.presentation == null) : this.presentation.equals(that.presentation));
        }
        return false;
    }

    /**
     * Mixes the fields in the same order equals compares them, so equal objects always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        if (!this.$hashCodeMemoized) {
            // Each step multiplies by 1000003 and XORs in the next field's hash, wrapping on int
            // overflow. For example, the first step gives 1 * 1000003 = 1000003, then 1000003 ^
            // __typename.hashCode(). A null optional field adds 0, and number is mixed in as its
            // own int value.
            int h = 1;
            h *= 1000003;
            h ^= this.__typename.hashCode();
            h *= 1000003;
            h ^= this.id.hashCode();
            h *= 1000003;
            h ^= (lrn == null) ? 0 : this.lrn.hashCode();
            h *= 1000003;
            h ^= this.title.hashCode();
            h *= 1000003;
            h ^= (acl == null) ? 0 : this.acl.hashCode();
            h *= 1000003;
            h ^= this.number;
            h *= 1000003;
            h ^= (summary == null) ? 0 : this.summary.hashCode();
            h *= 1000003;
            h ^= (short_summary == null) ? 0 : this.short_summary.hashCode();
            h *= 1000003;
            h ^= (assets == null) ? 0 : this.assets.hashCode();
            h *= 1000003;
            h ^= (categories == null) ? 0 : this.categories.hashCode();
            h *= 1000003;
            h ^= (associated_miniseries == null) ? 0 : this.associated_miniseries.hashCode();
            h *= 1000003;
            h ^= (associated_season == null) ? 0 : this.associated_season.hashCode();
            h *= 1000003;
            h ^= (metadata == null) ? 0 : this.metadata.hashCode();
            h *= 1000003;
            h ^= (presentation == null) ? 0 : this.presentation.hashCode();
            // The hash must be stored before the flag is set. With both fields volatile, a thread
            // that sees $hashCodeMemoized as true is guaranteed to also see the stored $hashCode.
            // Swapping these two lines would let such a thread return the default 0.
            $hashCode = h;
            $hashCodeMemoized = true;
        }
        return $hashCode;
    }

    /**
     * Builds a DeepEpisode from a ResponseReader. The nested mappers are created once per Mapper
     * instance and then reused for every map call and for every element of the categories list.
     */
    public static final class Mapper implements ResponseFieldMapper<DeepEpisode> {
        final Category.Mapper categoryFieldMapper = new Category.Mapper();

        final Associated_miniseries.Mapper associated_miniseriesFieldMapper = new Associated_miniseries.Mapper();

        final Associated_season.Mapper associated_seasonFieldMapper = new Associated_season.Mapper();

        final Metadata.Mapper metadataFieldMapper = new Metadata.Mapper();

        final Presentation.Mapper presentationFieldMapper = new Presentation.Mapper();

        @Override
        public DeepEpisode map(ResponseReader reader) {
            // Fields are read in table order, the same order the marshaller writes them. No checks
            // happen here; a null __typename, id or title is passed on and rejected by the
            // constructor.
            final String __typename = reader.readString($responseFields[0]);
            final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
            final String lrn = reader.readString($responseFields[2]);
            final String title = reader.readString($responseFields[3]);
            // Read as a plain string and only turned into the enum at construction.
            final String acl = reader.readString($responseFields[4]);
            final int number = reader.readInt($responseFields[5]);
            final String summary = reader.readString($responseFields[6]);
            final String short_summary = reader.readString($responseFields[7]);
            final String assets = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
            // Each list element is read as a nested object, and the shared categoryFieldMapper
            // turns it into one Category.
            final List<Category> categories = reader.readList($responseFields[9], new ResponseReader.ListReader<Category>() {
                @Override
                public Category read(ResponseReader.ListItemReader reader) {
                    return reader.readObject(new ResponseReader.ObjectReader<Category>() {
                        @Override
                        public Category read(ResponseReader reader) {
                            return categoryFieldMapper.map(reader);
                        }
                    });
                }
            });
            // The ObjectReader callback only supplies the matching mapper. readObject decides when
            // to call it for the associated_miniseries object, and the same applies to the three
            // reads below.
            final Associated_miniseries associated_miniseries = reader.readObject($responseFields[10], new ResponseReader.ObjectReader<Associated_miniseries>() {
                @Override
                public Associated_miniseries read(ResponseReader reader) {
                    return associated_miniseriesFieldMapper.map(reader);
                }
            });
            final Associated_season associated_season = reader.readObject($responseFields[11], new ResponseReader.ObjectReader<Associated_season>() {
                @Override
                public Associated_season read(ResponseReader reader) {
                    return associated_seasonFieldMapper.map(reader);
                }
            });
            final Metadata metadata = reader.readObject($responseFields[12], new ResponseReader.ObjectReader<Metadata>() {
                @Override
                public Metadata read(ResponseReader reader) {
                    return metadataFieldMapper.map(reader);
                }
            });
            final Presentation presentation = reader.readObject($responseFields[13], new ResponseReader.ObjectReader<Presentation>() {
                @Override
                public Presentation read(ResponseReader reader) {
                    return presentationFieldMapper.map(reader);
                }
            });
            // A null acl stays null; otherwise the raw string is passed to
            // ENUM_EPISODE_ACL.safeValueOf. Every other value goes in as read, so the
            // constructor's null checks are the only validation.
            return new DeepEpisode(__typename, id, lrn, title, acl != null ? ENUM_EPISODE_ACL.safeValueOf(acl) : null, number, summary, short_summary, assets, categories, associated_miniseries, associated_season, metadata, presentation);
        }
    }

    /**
     * Wrapper for the presentation selection, which holds only __typename plus the spread
     * Presentation fragment. The fragment's data lives in Fragments and is read from the same
     * response object, not from a nested one below it.
     */
    public static class Presentation {
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())};

        final String __typename;

        private final Presentation.Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * Both arguments are required. A Fragments wrapper must always be present even though its
         * contents come from the parent object.
         */
        public Presentation(String __typename, Presentation.Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Presentation.Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then lets the fragment wrapper write into the same writer. This puts
         * the fragment's fields at the same level as __typename instead of under a key of their
         * own.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], Presentation.this.__typename);
                    final DeepEpisode.Presentation.Fragments $thisfragments = Presentation.this.fragments;
                    $thisfragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Presentation{"
                        + "__typename=" + this.__typename + ", "
                        + "fragments=" + this.fragments
                        + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Presentation) {
                Presentation that = (Presentation) o;
                // Both fields are non-null by construction, so they are compared directly.
                return this.__typename.equals(that.__typename)
                        && this.fragments.equals(that.fragments);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same multiply-and-XOR scheme as the outer class, over two fields, with the result
            // stored before the flag for the same visibility reason.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Holds the spread Presentation fragment. The type is written with its full package
         * because, inside this class, the simple name Presentation means the enclosing
         * DeepEpisode.Presentation.
         */
        public static class Fragments {
            final com.zenleria.mhq_content.fragment.Presentation presentation;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            public Fragments(com.zenleria.mhq_content.fragment.Presentation presentation) {
                this.presentation = Utils.checkNotNull(presentation, "presentation == null");
            }

            public com.zenleria.mhq_content.fragment.Presentation presentation() {
                return this.presentation;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // The fragment's marshaller is handed to writeFragment on the current
                        // writer, so its fields are added to the object already being written.
                        writer.writeFragment(Fragments.this.presentation.marshaller());
                    }
                };
            }

            @Override
            public String toString() {
                if (this.$toString == null) {
                    this.$toString = "Fragments{"
                            + "presentation=" + this.presentation
                            + "}";
                }
                return this.$toString;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                // Inside Presentation, the name Presentation.Fragments resolves to this nested
                // class, so only another presentation wrapper can be equal.
                if (o instanceof Presentation.Fragments) {
                    Presentation.Fragments that = (Presentation.Fragments) o;
                    return this.presentation.equals(that.presentation);
                }
                return false;
            }

            @Override
            public int hashCode() {
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= this.presentation.hashCode();
                    $hashCode = h;
                    $hashCodeMemoized = true;
                }
                return $hashCode;
            }

            public static final class Mapper implements ResponseFieldMapper<Presentation.Fragments> {
                /**
                 * Inside this Mapper, the name $responseFields refers to this one-entry array, not
                 * to the enclosing Presentation table.
                 */
                static final ResponseField[] $responseFields = {ResponseField.forFragment("__typename", "__typename", Collections.emptyList())};

                final com.zenleria.mhq_content.fragment.Presentation.Mapper presentationFieldMapper = new com.zenleria.mhq_content.fragment.Presentation.Mapper();

                @Override
                public Presentation.Fragments map(ResponseReader reader) {
                    // The fragment is read from the same reader that supplied the parent's
                    // __typename. The result goes to the Fragments constructor, which rejects
                    // null.
                    final com.zenleria.mhq_content.fragment.Presentation presentation = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<com.zenleria.mhq_content.fragment.Presentation>() {
                        @Override
                        public com.zenleria.mhq_content.fragment.Presentation read(ResponseReader reader) {
                            return presentationFieldMapper.map(reader);
                        }
                    });
                    return new Presentation.Fragments(presentation);
                }
            }
        }

        /**
         * Reads __typename first, then hands the same reader to the fragments mapper, matching the
         * order in which the marshaller writes them.
         */
        public static final class Mapper implements ResponseFieldMapper<Presentation> {
            final Presentation.Fragments.Mapper fragmentsFieldMapper = new Presentation.Fragments.Mapper();

            @Override
            public Presentation map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final Presentation.Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Presentation(__typename, fragments);
            }
        }
    }

    /**
     * Same shape and rules as Presentation, but wraps the MetaData fragment. Note that the wrapper
     * is named Metadata and the fragment type MetaData; the two names differ only in case.
     */
    public static class Metadata {
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())};

        final String __typename;

        private final Metadata.Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public Metadata(String __typename, Metadata.Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Metadata.Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then the MetaData fragment's fields into the same writer, at the same
         * level.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], Metadata.this.__typename);
                    final DeepEpisode.Metadata.Fragments $thisfragments = Metadata.this.fragments;
                    $thisfragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Metadata{"
                        + "__typename=" + this.__typename + ", "
                        + "fragments=" + this.fragments
                        + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Metadata) {
                Metadata that = (Metadata) o;
                // fragments is non-null by construction, so it is compared without a null test.
                return this.__typename.equals(that.__typename)
                        && this.fragments.equals(that.fragments);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Holds the MetaData fragment. The name needs no package prefix because nothing here
         * shadows it, and no import names it, so it resolves within this package.
         */
        public static class Fragments {
            final MetaData metaData;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            public Fragments(MetaData metaData) {
                this.metaData = Utils.checkNotNull(metaData, "metaData == null");
            }

            public MetaData metaData() {
                return this.metaData;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // As with Presentation, the fragment is written into the current object
                        // through writeFragment.
                        writer.writeFragment(Fragments.this.metaData.marshaller());
                    }
                };
            }

            @Override
            public String toString() {
                if (this.$toString == null) {
                    this.$toString = "Fragments{"
                            + "metaData=" + this.metaData
                            + "}";
                }
                return this.$toString;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (o instanceof Metadata.Fragments) {
                    Metadata.Fragments that = (Metadata.Fragments) o;
                    return this.metaData.equals(that.metaData);
                }
                return false;
            }

            @Override
            public int hashCode() {
                // One field mixed in: 1 * 1000003 = 1000003, then XOR with the fragment's hash.
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= this.metaData.hashCode();
                    $hashCode = h;
                    $hashCodeMemoized = true;
                }
                return $hashCode;
            }

            public static final class Mapper implements ResponseFieldMapper<Metadata.Fragments> {
                /**
                 * This one-entry table belongs to Metadata.Fragments.Mapper and is what
                 * $responseFields means inside it.
                 */
                static final ResponseField[] $responseFields = {ResponseField.forFragment("__typename", "__typename", Collections.emptyList())};

                final MetaData.Mapper metaDataFieldMapper = new MetaData.Mapper();

                @Override
                public Metadata.Fragments map(ResponseReader reader) {
                    // The fragment is read from the current reader, and a null result is rejected
                    // by the Fragments constructor.
                    final MetaData metaData = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<MetaData>() {
                        @Override
                        public MetaData read(ResponseReader reader) {
                            return metaDataFieldMapper.map(reader);
                        }
                    });
                    return new Metadata.Fragments(metaData);
                }
            }
        }

        /**
         * The order here must match Metadata.marshaller(): __typename first, then the fragment,
         * both from the same reader.
         */
        public static final class Mapper implements ResponseFieldMapper<Metadata> {
            final Metadata.Fragments.Mapper fragmentsFieldMapper = new Metadata.Fragments.Mapper();

            @Override
            public Metadata map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final Metadata.Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Metadata(__typename, fragments);
            }
        }
    }

    /**
     * Reference to a season by lrn only. __typename is required and lrn may be null. Because
     * equals tests instanceof Associated_season, a season never equals an Associated_miniseries
     * even when both of their fields match.
     */
    public static class Associated_season {
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("lrn", "lrn", null, true, Collections.emptyList())};

        final String __typename;

        final String lrn;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public Associated_season(String __typename, String lrn) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.lrn = lrn;
        }

        public String __typename() {
            return this.__typename;
        }

        public String lrn() {
            return this.lrn;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], Associated_season.this.__typename);
                    writer.writeString($responseFields[1], Associated_season.this.lrn);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Associated_season{"
                        + "__typename=" + this.__typename + ", "
                        + "lrn=" + this.lrn
                        + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // The null-safe test on lrn treats two seasons with a null lrn and the same __typename
            // as equal.
            if (o instanceof Associated_season) {
                Associated_season that = (Associated_season) o;
                return this.__typename.equals(that.__typename)
                        && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null lrn adds 0, so the result is then (1000003 ^ __typename.hashCode()) *
            // 1000003.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (lrn == null) ? 0 : this.lrn.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads the two fields in table order. A null __typename is rejected by the constructor; a
         * null lrn is kept.
         */
        public static final class Mapper implements ResponseFieldMapper<Associated_season> {
            @Override
            public Associated_season map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String lrn = reader.readString($responseFields[1]);
                return new Associated_season(__typename, lrn);
            }
        }
    }

    /**
     * Same shape and rules as Associated_season: __typename is required, lrn may be null, and
     * equality only holds against another Associated_miniseries.
     */
    public static class Associated_miniseries {
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("lrn", "lrn", null, true, Collections.emptyList())};

        final String __typename;

        final String lrn;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public Associated_miniseries(String __typename, String lrn) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.lrn = lrn;
        }

        public String __typename() {
            return this.__typename;
        }

        public String lrn() {
            return this.lrn;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], Associated_miniseries.this.__typename);
                    writer.writeString($responseFields[1], Associated_miniseries.this.lrn);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Associated_miniseries{"
                        + "__typename=" + this.__typename + ", "
                        + "lrn=" + this.lrn
                        + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Type check first, so null and objects of other classes fall through to false.
            if (o instanceof Associated_miniseries) {
                Associated_miniseries that = (Associated_miniseries) o;
                return this.__typename.equals(that.__typename)
                        && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (lrn == null) ? 0 : this.lrn.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads __typename, then lrn, the same order the marshaller writes them.
         */
        public static final class Mapper implements ResponseFieldMapper<Associated_miniseries> {
            @Override
            public Associated_miniseries map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String lrn = reader.readString($responseFields[1]);
                return new Associated_miniseries(__typename, lrn);
            }
        }
    }

    /**
     * Element of the categories list. All three fields are checked in the constructor, so a
     * category with a missing name fails while being mapped instead of being kept with a null.
     */
    public static class Category {
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.emptyList()), ResponseField.forString("name", "name", null, false, Collections.emptyList())};

        final String __typename;

        final String id;

        final String name;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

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

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], Category.this.__typename);
                    // The cast holds because entry 1 was built with forCustomType for the ID type.
                    writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Category.this.id);
                    writer.writeString($responseFields[2], Category.this.name);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Category{"
                        + "__typename=" + this.__typename + ", "
                        + "id=" + this.id + ", "
                        + "name=" + this.name
                        + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Category) {
                Category that = (Category) o;
                // All three fields are non-null by construction, so they are compared directly
                // without null tests.
                return this.__typename.equals(that.__typename)
                        && this.id.equals(that.id)
                        && this.name.equals(that.name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Three fields, each mixed in with the same multiply-then-XOR step as the outer class.
            // The value is stored before the flag is set.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.name.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads __typename, id and name in table order. Any of them being null makes the
         * constructor fail, which aborts mapping of the whole list that holds it.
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
}
