/*
 * Defines a GraphQL mutation that sends up to three optional variables (content_lrn, playhead,
 * state) to updateWatchSession and turns the reply into immutable nested value objects. Builder
 * collects Input wrappers, which start absent, and build() passes them to the constructor, which
 * wraps them in Variables; only inputs flagged as defined reach the value map and the request
 * marshaller. Replies go through the parse overloads to SimpleOperationResponseParser, which uses
 * Data.Mapper to descend Data, UpdateWatchSession, WatchSession, then Leader and Follower, each
 * mapper reading fields by index from its class's $responseFields array. Each response class also
 * has a marshaller that writes the same fields back in the same index order, and each caches its
 * toString and hashCode after the first call.
 */
package com.zenleria.api_staging;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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
import com.zenleria.api_staging.type.CustomType;
import com.zenleria.api_staging.type.ENUM_WATCHSESSION_STATE;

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

public final class UpdateWatchSessionMutation implements Mutation<UpdateWatchSessionMutation.Data, UpdateWatchSessionMutation.Data, UpdateWatchSessionMutation.Variables> {
  /**
   * Fixed identifier returned by operationId(); it is a single constant shared by every instance,
   * whatever variables are set.
   */
  public static final String OPERATION_ID = "abdfe2f4e83be97f6de85c092b81810fe7ea9c399fd6e2166525e8ed4186d38e";

  /**
   * Minified once when the class loads. Its selection set must stay in step with the
   * $responseFields arrays of the nested classes, because the mappers read only the fields listed
   * there. A field added to this text but not to an array and its mapper would never be parsed.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation UpdateWatchSession($content_lrn: String, $playhead: ID, $state: ENUM_WATCHSESSION_STATE) {\n"
        + "  updateWatchSession(input: {data: {content_lrn: $content_lrn, playhead: $playhead, state: $state}}) {\n"
        + "    __typename\n"
        + "    watchSession {\n"
        + "      __typename\n"
        + "      id\n"
        + "      created_at\n"
        + "      lrn\n"
        + "      content_lrn\n"
        + "      leader {\n"
        + "        __typename\n"
        + "        id\n"
        + "        lrn\n"
        + "      }\n"
        + "      followers {\n"
        + "        __typename\n"
        + "        lrn\n"
        + "      }\n"
        + "      state\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * One shared instance, returned by name(); its name matches the operation name written in
   * QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateWatchSession";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() returns the same object for
   * the life of the mutation.
   */
  private final UpdateWatchSessionMutation.Variables variables;

  public UpdateWatchSessionMutation(@NotNull Input<String> content_lrn, @NotNull Input<String> playhead,
      @NotNull Input<ENUM_WATCHSESSION_STATE> state) {
    // The rule is that the Input wrappers are non-null, not their values. To leave a variable out,
    // pass Input.absent(); a null wrapper fails here, before any Variables object exists.
    Utils.checkNotNull(content_lrn, "content_lrn == null");
    Utils.checkNotNull(playhead, "playhead == null");
    Utils.checkNotNull(state, "state == null");
    variables = new UpdateWatchSessionMutation.Variables(content_lrn, playhead, state);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateWatchSessionMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateWatchSessionMutation.Data> responseFieldMapper() {
    // Returns a new root mapper on each call; that mapper creates its child mappers as fields and
    // reuses them for every nested object it reads.
    return new UpdateWatchSessionMutation.Data.Mapper();
  }

  @NotNull
  public static Builder builder() {
    // Starts with all three variables absent, so a mutation built without setting anything sends
    // an empty variable set.
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<UpdateWatchSessionMutation.Data> parse(@NotNull BufferedSource source,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The other three parse overloads all end up here, so this is the one place where response
    // bytes become a Response<Data>.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<UpdateWatchSessionMutation.Data> parse(@NotNull ByteString byteString,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The bytes are written into an okio Buffer so the ByteString form can take the same
    // BufferedSource path as the overload above.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<UpdateWatchSessionMutation.Data> parse(BufferedSource source) throws IOException {
    // Uses ScalarTypeAdapters.DEFAULT for the custom ID and DATETIME scalars when the caller
    // supplies no adapters.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<UpdateWatchSessionMutation.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // autoPersistQueries false and withQueryDocument true, so the full QUERY_DOCUMENT text goes
    // into the body together with the variables.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    // Same flags as the overload above, but with the default scalar adapters.
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // The only overload that lets the caller choose persisted-query mode and whether the query
    // text is left out.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public UpdateWatchSessionMutation.Data wrapData(UpdateWatchSessionMutation.Data data) {
    // The data and wrapped types are both Data here, so the parsed object is returned unchanged.
    return data;
  }

  public static class Follower {
    /**
     * Index 0 (__typename) is marked non-optional and index 1 (lrn) optional. The marshaller and
     * Mapper both address fields by these indexes, so reordering the array means updating both.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String lrn;

    /**
     * Built lazily on the first toString call. Two threads racing here may each build the string,
     * but both build the same text, so whichever write lands last is harmless.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Kept apart from $hashCode because a computed hash of 0 is legal and could not double as a
     * "not yet computed" marker.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Follower(@NotNull String __typename, @Nullable String lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lrn = lrn;
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String lrn() {
      return this.lrn;
    }

    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Follower{"
          + "__typename=" + __typename + ", "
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
      if (o instanceof Follower) {
        Follower that = (Follower) o;
        // __typename is compared directly since the constructor forbids null. lrn may be null and
        // counts as equal only when both sides are null.
        return this.__typename.equals(that.__typename)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Multiplying by 1000003 and XOR-ing each field mixes the fields in order. With lrn null,
        // h becomes 1, then 1000003, then 1000003 ^ typeHash, then that value times 1000003 with
        // int overflow wrapping, then XOR 0. So a null lrn adds nothing but still shifts the
        // earlier bits.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Follower> {
      @Override
      public Follower map(ResponseReader reader) {
        // If the reply has no __typename, this yields null and the Follower constructor's
        // checkNotNull fails, so a malformed item stops the whole parse.
        final String __typename = reader.readString($responseFields[0]);
        final String lrn = reader.readString($responseFields[1]);
        return new Follower(__typename, lrn);
      }
    }
  }

  public static class Leader {
    /**
     * id is a non-optional custom scalar of type ID and lrn is an optional string. The index order
     * here must match marshaller() and Mapper.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String lrn;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Leader(@NotNull String __typename, @NotNull String id, @Nullable String lrn) {
      // __typename and id are required and checked here; only lrn may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.lrn = lrn;
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @NotNull
    public String id() {
      return this.id;
    }

    @Nullable
    public String lrn() {
      return this.lrn;
    }

    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast is needed because the array is typed as ResponseField, while writeCustom
          // takes the CustomTypeField subtype that forCustomType created.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Leader{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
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
      if (o instanceof Leader) {
        Leader that = (Leader) o;
        // Compares the required fields directly and lrn null-safely, using the same rule as
        // Follower.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same mixing scheme as Follower, with id folded in between __typename and lrn.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Leader> {
      @Override
      public Leader map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // id is read through the custom-type path so the ID adapter in use converts it; a missing
        // id then fails the constructor's null check.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        return new Leader(__typename, id, lrn);
      }
    }
  }

  public static class WatchSession {
    /**
     * Eight fields in a fixed order. id and created_at are custom scalars, leader is a nested
     * object, followers is a list, and state is carried as a string on the wire and converted to
     * the enum in Mapper.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forCustomType("created_at", "created_at", null, false, CustomType.DATETIME, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("content_lrn", "content_lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forObject("leader", "leader", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forList("followers", "followers", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    /**
     * Typed as Object because created_at is the DATETIME custom scalar, whose Java type depends on
     * the scalar adapter that parsed it.
     */
    final Object created_at;

    final String lrn;

    final String content_lrn;

    final Leader leader;

    /**
     * Kept as the list reference passed in, so equals and hashCode depend on that list's own
     * equals and hashCode.
     */
    final List<Follower> followers;

    final ENUM_WATCHSESSION_STATE state;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename, id and created_at are required; the other five may be null, matching the
     * optional flags in $responseFields.
     */
    public WatchSession(@NotNull String __typename, @NotNull String id, @NotNull Object created_at,
        @Nullable String lrn, @Nullable String content_lrn, @Nullable Leader leader, @Nullable List<Follower> followers,
        @Nullable ENUM_WATCHSESSION_STATE state) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.created_at = Utils.checkNotNull(created_at, "created_at == null");
      this.lrn = lrn;
      this.content_lrn = content_lrn;
      this.leader = leader;
      this.followers = followers;
      this.state = state;
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @NotNull
    public String id() {
      return this.id;
    }

    @NotNull
    public Object created_at() {
      return this.created_at;
    }

    @Nullable
    public String lrn() {
      return this.lrn;
    }

    @Nullable
    public String content_lrn() {
      return this.content_lrn;
    }

    @Nullable
    public Leader leader() {
      return this.leader;
    }

    @Nullable
    public List<Follower> followers() {
      return this.followers;
    }

    @Nullable
    public ENUM_WATCHSESSION_STATE state() {
      return this.state;
    }

    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], created_at);
          writer.writeString($responseFields[3], lrn);
          writer.writeString($responseFields[4], content_lrn);
          // A missing leader is written as a null object rather than being skipped, so the written
          // output still contains the leader key.
          writer.writeObject($responseFields[5], leader != null ? leader.marshaller() : null);
          // Each follower is written through its own marshaller. The raw List parameter is cast
          // back to List<Follower>, which holds because only this object's followers are passed
          // in.
          writer.writeList($responseFields[6], followers, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Follower $item : (List<Follower>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          // Writes the enum's raw string, which is the form Mapper reads back at the same index;
          // null state stays null.
          writer.writeString($responseFields[7], state != null ? state.rawValue() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "WatchSession{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "created_at=" + created_at + ", "
          + "lrn=" + lrn + ", "
          + "content_lrn=" + content_lrn + ", "
          + "leader=" + leader + ", "
          + "followers=" + followers + ", "
          + "state=" + state
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof WatchSession) {
        WatchSession that = (WatchSession) o;
        // Every nullable field is compared with the same null-safe pattern. The three required
        // fields are compared directly because the constructor guarantees they are non-null.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.created_at.equals(that.created_at)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && ((this.content_lrn == null) ? (that.content_lrn == null) : this.content_lrn.equals(that.content_lrn))
         && ((this.leader == null) ? (that.leader == null) : this.leader.equals(that.leader))
         && ((this.followers == null) ? (that.followers == null) : this.followers.equals(that.followers))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Folds all eight fields in declaration order with the same 1000003 multiply-and-XOR step;
        // each null field contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= created_at.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        h *= 1000003;
        h ^= (content_lrn == null) ? 0 : content_lrn.hashCode();
        h *= 1000003;
        h ^= (leader == null) ? 0 : leader.hashCode();
        h *= 1000003;
        h ^= (followers == null) ? 0 : followers.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : state.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<WatchSession> {
      /**
       * Both child mappers are created once per WatchSession.Mapper and shared across every leader
       * and follower it reads.
       */
      final Leader.Mapper leaderFieldMapper = new Leader.Mapper();

      final Follower.Mapper followerFieldMapper = new Follower.Mapper();

      @Override
      public WatchSession map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Object created_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String lrn = reader.readString($responseFields[3]);
        final String content_lrn = reader.readString($responseFields[4]);
        // readObject hands a nested reader to this callback. A null or missing leader does not
        // reach the callback here, which leaves leader null.
        final Leader leader = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Leader>() {
          @Override
          public Leader read(ResponseReader reader) {
            return leaderFieldMapper.map(reader);
          }
        });
        // For each list element, the item reader opens that element as an object and maps it with
        // the shared Follower mapper, so followers keeps the server's order.
        final List<Follower> followers = reader.readList($responseFields[6], new ResponseReader.ListReader<Follower>() {
          @Override
          public Follower read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Follower>() {
              @Override
              public Follower read(ResponseReader reader) {
                return followerFieldMapper.map(reader);
              }
            });
          }
        });
        final ENUM_WATCHSESSION_STATE state;
        {
          // The raw string is read first so that a null state skips the enum conversion entirely;
          // a present value goes through safeValueOf.
          String state1 = reader.readString($responseFields[7]);
          state = state1 != null ? ENUM_WATCHSESSION_STATE.safeValueOf(state1) : null;
        }
        return new WatchSession(__typename, id, created_at, lrn, content_lrn, leader, followers, state);
      }
    }
  }

  public static class UpdateWatchSession {
    /**
     * __typename is required; watchSession is optional, so a reply with a null session still maps
     * to an UpdateWatchSession.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forObject("watchSession", "watchSession", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final WatchSession watchSession;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public UpdateWatchSession(@NotNull String __typename, @Nullable WatchSession watchSession) {
      // Only __typename is checked here; a null watchSession is kept as null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.watchSession = watchSession;
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public WatchSession watchSession() {
      return this.watchSession;
    }

    @NotNull
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null watchSession is written as a null object, which mirrors how Mapper reads it.
          writer.writeObject($responseFields[1], watchSession != null ? watchSession.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateWatchSession{"
          + "__typename=" + __typename + ", "
          + "watchSession=" + watchSession
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateWatchSession) {
        UpdateWatchSession that = (UpdateWatchSession) o;
        // Compares __typename directly and watchSession null-safely; the nested equals then
        // compares every WatchSession field.
        return this.__typename.equals(that.__typename)
         && ((this.watchSession == null) ? (that.watchSession == null) : this.watchSession.equals(that.watchSession));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Two-field version of the shared hash scheme; a null watchSession adds 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (watchSession == null) ? 0 : watchSession.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateWatchSession> {
      final WatchSession.Mapper watchSessionFieldMapper = new WatchSession.Mapper();

      @Override
      public UpdateWatchSession map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The session is read through the shared WatchSession mapper, which in turn reads leader
        // and followers, so one call here parses the whole nested reply.
        final WatchSession watchSession = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<WatchSession>() {
          @Override
          public WatchSession read(ResponseReader reader) {
            return watchSessionFieldMapper.map(reader);
          }
        });
        return new UpdateWatchSession(__typename, watchSession);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single root field carries its arguments as nested maps: input holds data, which holds
     * three entries, each {kind: Variable, variableName: name}. This mirrors input: {data: {...}}
     * in QUERY_DOCUMENT and ties each argument to the operation variable of the same name.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("updateWatchSession", "updateWatchSession", new UnmodifiableMapBuilder<String, Object>(1)
          .put("input", new UnmodifiableMapBuilder<String, Object>(1)
            .put("data", new UnmodifiableMapBuilder<String, Object>(3)
              .put("content_lrn", new UnmodifiableMapBuilder<String, Object>(2)
                .put("kind", "Variable")
                .put("variableName", "content_lrn")
              .build())
              .put("playhead", new UnmodifiableMapBuilder<String, Object>(2)
                .put("kind", "Variable")
                .put("variableName", "playhead")
              .build())
              .put("state", new UnmodifiableMapBuilder<String, Object>(2)
                .put("kind", "Variable")
                .put("variableName", "state")
              .build())
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final UpdateWatchSession updateWatchSession;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Data has no required fields, so a reply with a null updateWatchSession still builds a Data.
     */
    public Data(@Nullable UpdateWatchSession updateWatchSession) {
      this.updateWatchSession = updateWatchSession;
    }

    @Nullable
    public UpdateWatchSession updateWatchSession() {
      return this.updateWatchSession;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the root field or null, starting the chain of nested marshallers down to
          // Follower.
          writer.writeObject($responseFields[0], updateWatchSession != null ? updateWatchSession.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateWatchSession=" + updateWatchSession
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
        // Equality rests wholly on the nested result, compared null-safely.
        return ((this.updateWatchSession == null) ? (that.updateWatchSession == null) : this.updateWatchSession.equals(that.updateWatchSession));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Hashes the one field with the shared scheme; a null result gives 1 * 1000003 ^ 0 =
        // 1000003.
        h ^= (updateWatchSession == null) ? 0 : updateWatchSession.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateWatchSessionMutation.Data> {
      final UpdateWatchSession.Mapper updateWatchSessionFieldMapper = new UpdateWatchSession.Mapper();

      @Override
      public UpdateWatchSessionMutation.Data map(ResponseReader reader) {
        // Entry point of the mapper chain. The library calls this with the reader positioned at
        // the reply's data object.
        final UpdateWatchSession updateWatchSession = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateWatchSession>() {
          @Override
          public UpdateWatchSession read(ResponseReader reader) {
            return updateWatchSessionFieldMapper.map(reader);
          }
        });
        return new UpdateWatchSessionMutation.Data(updateWatchSession);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<String> content_lrn;

    private final Input<String> playhead;

    private final Input<ENUM_WATCHSESSION_STATE> state;

    /**
     * LinkedHashMap keeps insertion order, so the map always lists content_lrn, then playhead,
     * then state, for whichever of them are present.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull Input<String> content_lrn, @NotNull Input<String> playhead,
        @NotNull Input<ENUM_WATCHSESSION_STATE> state) {
      this.content_lrn = content_lrn;
      this.playhead = playhead;
      this.state = state;
      // Only inputs whose defined flag is set are added, even if their value is null. For example,
      // an instance built with only state set gives a map holding just the state entry.
      if (content_lrn.defined) {
        this.valueMap.put("content_lrn", content_lrn.value);
      }
      if (playhead.defined) {
        this.valueMap.put("playhead", playhead.value);
      }
      if (state.defined) {
        this.valueMap.put("state", state.value);
      }
    }

    @NotNull
    public Input<String> content_lrn() {
      return content_lrn;
    }

    @NotNull
    public Input<String> playhead() {
      return playhead;
    }

    @NotNull
    public Input<ENUM_WATCHSESSION_STATE> state() {
      return state;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returned as an unmodifiable view, so callers can read the variables but cannot change the
      // map that backs them.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Mirrors the valueMap checks, so the request carries exactly the variables that are in
          // the map. A defined input with a null value is written as an explicit null.
          if (content_lrn.defined) {
            writer.writeString("content_lrn", content_lrn.value);
          }
          if (playhead.defined) {
            // playhead is written as the ID custom scalar, so it goes through the ID adapter
            // rather than being written as a plain string.
            writer.writeCustom("playhead", CustomType.ID, playhead.value != null ? playhead.value : null);
          }
          if (state.defined) {
            // The enum is sent as its raw string; a defined null state is sent as null.
            writer.writeString("state", state.value != null ? state.value.rawValue() : null);
          }
        }
      };
    }
  }

  public static final class Builder {
    /**
     * All three inputs start absent, so any setter that is never called leaves its variable out of
     * the request.
     */
    private Input<String> content_lrn = Input.absent();

    private Input<String> playhead = Input.absent();

    private Input<ENUM_WATCHSESSION_STATE> state = Input.absent();

    Builder() {
    }

    @NotNull
    public Builder content_lrn(@Nullable String content_lrn) {
      // The plain setters accept null and wrap the value with Input.fromNullable, replacing any
      // Input set earlier.
      this.content_lrn = Input.fromNullable(content_lrn);
      return this;
    }

    @NotNull
    public Builder playhead(@Nullable String playhead) {
      this.playhead = Input.fromNullable(playhead);
      return this;
    }

    @NotNull
    public Builder state(@Nullable ENUM_WATCHSESSION_STATE state) {
      this.state = Input.fromNullable(state);
      return this;
    }

    @NotNull
    public Builder content_lrnInput(@NotNull Input<String> content_lrn) {
      // The *Input setters take an Input wrapper as given, which lets a caller set a field back to
      // Input.absent(); a null wrapper is rejected.
      this.content_lrn = Utils.checkNotNull(content_lrn, "content_lrn == null");
      return this;
    }

    @NotNull
    public Builder playheadInput(@NotNull Input<String> playhead) {
      this.playhead = Utils.checkNotNull(playhead, "playhead == null");
      return this;
    }

    @NotNull
    public Builder stateInput(@NotNull Input<ENUM_WATCHSESSION_STATE> state) {
      this.state = Utils.checkNotNull(state, "state == null");
      return this;
    }

    @NotNull
    public UpdateWatchSessionMutation build() {
      // Creates a new mutation from the current fields on each call, so one builder can produce
      // several mutations with different settings.
      return new UpdateWatchSessionMutation(content_lrn, playhead, state);
    }
  }
}
