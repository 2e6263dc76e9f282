/*
 * Defines one GraphQL query that fetches a season by a required id and turns the reply into typed
 * objects. A caller builds the query from an id, either directly or through Builder, and the id is
 * kept in Variables, which both exposes it as a map and writes it into the request. The Apollo
 * runtime sends QUERY_DOCUMENT or the operation id, then hands the JSON reply to parse, which uses
 * Data.Mapper. That mapper reads the nullable season object through Season.Mapper, which reads
 * __typename and then the DeepSeason fragment through Fragments.Mapper. The marshallers walk the
 * same tree in the same order to write the data back out.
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
import com.zenleria.mhq_content.fragment.DeepSeason;
import com.zenleria.mhq_content.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data is used both as the raw and the wrapped result type, so wrapData passes it through
 * unchanged.
 */
public final class SeasonATVQuery implements Query<SeasonATVQuery.Data, SeasonATVQuery.Data, SeasonATVQuery.Variables> {
    /**
     * Fixed identifier string returned by operationId(); the request body composer reads it
     * through that method.
     */
    public static final String OPERATION_ID =
            "569e055a8d9bacbb64a88c6e8bd91e5da3ce90a446297514552cc6e9e6416d5c";

    /**
     * The text is minified once at class load, and this minified form is what queryDocument()
     * returns and what goes into request bodies that include the document. The top-level selection
     * asks only for __typename plus the DeepSeason fragment, and that fragment pulls in
     * DeepEpisode, MetaData and Presentation, so all four fragment definitions must travel in the
     * same document.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query SeasonATV($id: ID!) {\n"
                    + "  season(id: $id) {\n"
                    + "    __typename\n"
                    + "    ... DeepSeason\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment DeepSeason on Season {\n"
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
                    + "  associated_series {\n"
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
                    + "}"
    );

    /**
     * Single shared instance, so every SeasonATVQuery reports the same name, "SeasonATV", no
     * matter which id it carries.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "SeasonATV";
        }
    };

    private final SeasonATVQuery.Variables variables;

    /**
     * Rejects a null id here so that Variables and the marshaller never see one; the id is fixed
     * for the life of the query object.
     */
    public SeasonATVQuery(String id) {
        Utils.checkNotNull(id, "id == null");
        variables = new SeasonATVQuery.Variables(id);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public SeasonATVQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<SeasonATVQuery.Data> responseFieldMapper() {
        // A new mapper tree is built on each call, so no mapper state is shared between parses.
        return new SeasonATVQuery.Data.Mapper();
    }

    @Override
    public SeasonATVQuery.Data wrapData(SeasonATVQuery.Data data) {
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
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public Response<SeasonATVQuery.Data> parse(BufferedSource source,
                                               ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Every other parse overload ends here, and the parser drives responseFieldMapper() over
        // the reply read from the source.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<SeasonATVQuery.Data> parse(final ByteString byteString,
                                               final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Wraps the bytes in an okio Buffer so they can go down the BufferedSource path.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<SeasonATVQuery.Data> parse(BufferedSource source) throws IOException {
        // Uses ScalarTypeAdapters.DEFAULT when the caller supplies none.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<SeasonATVQuery.Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        // Defaults: no automatic persisting, and the full query document is included in the body.
        return OperationRequestBodyComposer.compose(
                this,
                false,
                true,
                scalarTypeAdapters
        );
    }

    @Override
    public ByteString composeRequestBody() {
        return OperationRequestBodyComposer.compose(
                this,
                false,
                true,
                ScalarTypeAdapters.DEFAULT
        );
    }

    @Override
    public ByteString composeRequestBody(
            boolean autoPersistOperation,
            boolean withQueryDocument,
            ScalarTypeAdapters scalarTypeAdapters
    ) {
        // Lets callers choose the flags: for example, passing autoPersistOperation true with
        // withQueryDocument false asks for a body that leans on the operation id and leaves the
        // document text out.
        return OperationRequestBodyComposer.compose(
                this,
                autoPersistOperation,
                withQueryDocument,
                scalarTypeAdapters
        );
    }

    /**
     * Holds the single "id" variable in two forms: a plain map for valueMap() and a marshaller
     * that writes it into the request.
     */
    public static final class Variables extends Operation.Variables {
        private final String id;

        /**
         * A LinkedHashMap keeps insertion order, so the map lists "id" first; it is filled once in
         * the constructor and never changed afterwards.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String id) {
            this.id = id;
            this.valueMap.put("id", id);
        }

        public String id() {
            return id;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view, so callers cannot add or remove variables through it.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Written as the custom scalar CustomType.ID rather than as a plain string, so
                    // any adapter registered for ID in the supplied ScalarTypeAdapters applies.
                    writer.writeCustom("id", CustomType.ID, id);
                }
            };
        }
    }

    /**
     * Mutable helper: id may be set any number of times, and the last value wins when build runs.
     */
    public static final class Builder {
        private String id;

        Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public SeasonATVQuery build() {
            // Fails fast if id() was never called or was given null, before the query constructor
            // repeats the same check.
            Utils.checkNotNull(id, "id == null");
            return new SeasonATVQuery(id);
        }
    }

    public static class Data implements Operation.Data {
        /**
         * The one top-level field "season" takes an argument map of the form {id: {kind: Variable,
         * variableName: id}}, which ties its id argument to the operation variable. The true flag
         * marks the field as optional, so a null season in the reply is accepted.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject(
                        "season",
                        "season",
                        new UnmodifiableMapBuilder<String, Object>(1)
                                .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                        .put("kind", "Variable")
                                        .put("variableName", "id")
                                        .build())
                                .build(),
                        true,
                        Collections.<ResponseField.Condition>emptyList()
                )
        };

        /**
         * May be null because the response field is optional; every method below checks it for
         * null before use.
         */
        final Season season;

        /**
         * Cached string, built on first toString call and reused; this stays valid because season
         * is final.
         */
        private transient volatile String $toString;

        private transient volatile int $hashCode;
        /**
         * Separate flag so that a computed hash of 0 is not mistaken for "not yet computed".
         */
        private transient volatile boolean $hashCodeMemoized;

        public Data(Season season) {
            this.season = season;
        }

        public Season season() {
            return this.season;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Passes null instead of a marshaller when season is null, so the writer
                    // records an explicit null for the field.
                    writer.writeObject($responseFields[0], season != null ? season.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "season=" + season
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof SeasonATVQuery.Data) {
                SeasonATVQuery.Data that = (SeasonATVQuery.Data) o;
                // Null-safe compare: two Data objects that both have a null season are equal.
                return ((this.season == null) ? (that.season == null) : this.season.equals(that.season));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Computed once: h starts at 1, is multiplied by 1000003, then XORed with the season
            // hash. With a null season, for example, the result is 1 * 1000003 ^ 0 = 1000003.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= (season == null) ? 0 : season.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<SeasonATVQuery.Data> {
            /**
             * One Season.Mapper per Data.Mapper, reused for each season this mapper reads.
             */
            final SeasonATVQuery.Season.Mapper seasonFieldMapper = new SeasonATVQuery.Season.Mapper();

            @Override
            public SeasonATVQuery.Data map(ResponseReader reader) {
                // Reads the season object with the field definition that includes the id argument;
                // the nested reader is only invoked when the reply holds an object, and otherwise
                // season stays null.
                final SeasonATVQuery.Season season = reader.readObject($responseFields[0],
                        new ResponseReader.ObjectReader<SeasonATVQuery.Season>() {
                            @Override
                            public SeasonATVQuery.Season read(ResponseReader reader) {
                                return seasonFieldMapper.map(reader);
                            }
                        });
                return new SeasonATVQuery.Data(season);
            }
        }
    }

    public static class Season {
        /**
         * Entry 0 describes the __typename string, which is read and written before the fragment
         * fields.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())};

        final String __typename;
        private final Season.Fragments fragments;
        private transient volatile String $toString;
        private transient volatile int $hashCode;
        private transient volatile boolean $hashCodeMemoized;

        public Season(String __typename, Season.Fragments fragments) {
            // Both values are required; a reply missing __typename, or one where the fragment
            // could not be built, fails here with a NullPointerException instead of producing a
            // partial Season.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Season.Fragments fragments() {
            return this.fragments;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes __typename first and then lets the fragment write its own fields into
                    // the same writer, which mirrors the read order in Mapper.
                    writer.writeString($responseFields[0], __typename);
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Season{__typename=" + this.__typename + ", fragments=" + this.fragments + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (o instanceof Season) {
                Season that = (Season)o;
                // No null checks are needed, because the constructor guarantees both fields are
                // non-null.
                return this.__typename.equals(that.__typename) && this.fragments.equals(that.fragments);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Same mixing as Data.hashCode, applied twice: first 1 * 1000003 XOR the
                // __typename hash, then that result times 1000003 XOR the fragments hash.
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Season> {
            final Season.Fragments.Mapper fragmentsFieldMapper = new Season.Fragments.Mapper();

            public Mapper() {
            }

            @Override
            public Season map(ResponseReader reader) {
                // __typename must be read before the fragments, because the fragment reader works
                // on the same object in the same reader.
                String __typename = reader.readString($responseFields[0]);
                Season.Fragments fragments = this.fragmentsFieldMapper.map(reader);
                return new Season(__typename, fragments);
            }
        }

        /**
         * Wraps the DeepSeason fragment data that was read from the same JSON object as the outer
         * Season.
         */
        public static class Fragments {
            final DeepSeason deepSeason;
            private transient volatile String $toString;
            private transient volatile int $hashCode;
            private transient volatile boolean $hashCodeMemoized;

            public Fragments(DeepSeason deepSeason) {
                this.deepSeason = Utils.checkNotNull(deepSeason, "deepSeason == null");
            }

            public DeepSeason deepSeason() {
                return this.deepSeason;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // writeFragment lets DeepSeason write its fields directly into the
                        // surrounding season object, not into a nested one.
                        writer.writeFragment(deepSeason.marshaller());
                    }
                };
            }

            @Override
            public String toString() {
                if (this.$toString == null) {
                    this.$toString = "Fragments{deepSeason=" + this.deepSeason + "}";
                }

                return this.$toString;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                } else {
                    if (o instanceof Fragments) {
                        Fragments that = (Fragments)o;
                        // deepSeason is never null, guaranteed by the constructor, so it can be
                        // compared directly.
                        return this.deepSeason.equals(that.deepSeason);
                    }

                    return false;
                }
            }

            @Override
            public int hashCode() {
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    // Computed once: 1 * 1000003 XOR the DeepSeason hash.
                    h ^= this.deepSeason.hashCode();
                    this.$hashCode = h;
                    this.$hashCodeMemoized = true;
                }

                return this.$hashCode;
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                /**
                 * Fragment spread keyed on __typename with no conditions, so the reader is asked
                 * for the DeepSeason fragment on every season object.
                 */
                static final ResponseField[] $responseFields = new ResponseField[]{ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())};

                final DeepSeason.Mapper deepSeasonFieldMapper = new DeepSeason.Mapper();

                public Mapper() {
                }

                @Override
                public Season.Fragments map(ResponseReader reader) {
                    // The ObjectReader hands the current reader to DeepSeason.Mapper, which reads
                    // the fragment fields from it; a null result would then be rejected by the
                    // Fragments constructor.
                    DeepSeason deepSeason = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<DeepSeason>() {
                        @Override
                        public DeepSeason read(ResponseReader reader) {
                            return SeasonATVQuery.Season.Fragments.Mapper.this.deepSeasonFieldMapper.map(reader);
                        }
                    });

                    return new Season.Fragments(deepSeason);
                }
            }
        }
    }
}
