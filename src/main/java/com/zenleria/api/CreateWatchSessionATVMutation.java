/*
 * Defines one GraphQL mutation that creates a watch session from an optional content_lrn and
 * leader ID, with the state fixed to initial, and maps the server's reply into immutable value
 * objects. A caller builds the operation through the Builder or the constructor, which wrap both
 * arguments in a Variables object. That object feeds both the request body JSON and the valueMap.
 * On the way back, parse hands the response to nested Mapper classes, Data to CreateWatchSession
 * to WatchSession to Leader and Follower, each reading the fields listed in its own
 * $responseFields array. The same arrays drive each marshaller, so the field order in the query,
 * the arrays, the mappers and the marshallers must stay in step.
 */
package com.zenleria.api;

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
import com.zenleria.api.type.CustomType;
import com.zenleria.api.type.ENUM_WATCHSESSION_STATE;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Implements Apollo's Mutation contract, using Data both as the parsed type and as the wrapped
 * result type, so wrapData needs no conversion.
 */
public final class CreateWatchSessionATVMutation implements Mutation<CreateWatchSessionATVMutation.Data, CreateWatchSessionATVMutation.Data, CreateWatchSessionATVMutation.Variables> {
  /**
   * Fixed operation identifier that composeRequestBody can send when automatic persisted queries
   * are requested, so the server can look up the document without the full text.
   */
  public static final String OPERATION_ID = "822ad740058170da84404e631e5fd84de8cad63e9e3f82b4537761ffda54a25a";

  /**
   * Minified once at class load, so every request carries the same compact text. The input
   * hard-codes state as initial, so no variable can change it. Any field added to or removed from
   * this selection needs the matching entry in the $responseFields arrays and mappers below, or
   * parsing will read the wrong shape.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation CreateWatchSessionATV($content_lrn: String, $leader: ID) {\n"
        + "  createWatchSession(input: {data: {content_lrn: $content_lrn, leader: $leader, state: initial}}) {\n"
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
   * Returns the same name as the mutation keyword in QUERY_DOCUMENT, which Apollo uses to identify
   * the operation.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateWatchSessionATV";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() always returns the same
   * instance for this operation.
   */
  private final CreateWatchSessionATVMutation.Variables variables;

  /**
   * Both Input wrappers must be non-null, though either may be absent. Input.absent() leaves the
   * argument out of the request, while Input.fromNullable(null) sends an explicit null.
   */
  public CreateWatchSessionATVMutation(Input<String> content_lrn,
      Input<String> leader) {
    Utils.checkNotNull(content_lrn, "content_lrn == null");
    Utils.checkNotNull(leader, "leader == null");
    variables = new CreateWatchSessionATVMutation.Variables(content_lrn, leader);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CreateWatchSessionATVMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh root mapper on each call. That mapper builds its child mappers in field
   * initialisers, so one call yields the whole chain needed to parse a response.
   */
  @Override
  public ResponseFieldMapper<CreateWatchSessionATVMutation.Data> responseFieldMapper() {
    return new CreateWatchSessionATVMutation.Data.Mapper();
  }

  /**
   * Starts with both arguments absent, so build() without setters sends an empty variables object.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Every parse overload ends here. SimpleOperationResponseParser reads the JSON and uses
   * responseFieldMapper() to turn the data section into Data, alongside any errors.
   */
  @Override
  public Response<CreateWatchSessionATVMutation.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  /**
   * Wraps the bytes in an okio Buffer so they can go through the BufferedSource overload.
   */
  @Override
  public Response<CreateWatchSessionATVMutation.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  /**
   * Uses Apollo's default scalar adapters, so custom scalars such as created_at are read with
   * whatever DEFAULT supports.
   */
  @Override
  public Response<CreateWatchSessionATVMutation.Data> parse(BufferedSource source) throws
      IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CreateWatchSessionATVMutation.Data> parse(ByteString byteString) throws
      IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Uses autoPersistQueries false and withQueryDocument true, so the body carries the full query
   * text instead of relying on OPERATION_ID alone.
   */
  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  /**
   * Same body as the overload above, with the adapters fixed to ScalarTypeAdapters.DEFAULT for
   * scalars such as the leader ID.
   */
  @Override
  public ByteString composeRequestBody() {
    ScalarTypeAdapters scalarTypeAdapters = ScalarTypeAdapters.DEFAULT;
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  /**
   * Lets the caller choose whether to send the persisted-query hash, the document text or both.
   * Adapters for the leader ID come from the given ScalarTypeAdapters.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries,
      boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Identity because this operation's Data and wrapped type are the same class.
   */
  @Override
  public CreateWatchSessionATVMutation.Data wrapData(CreateWatchSessionATVMutation.Data data) {
    return data;
  }

  /**
   * Holds the two arguments and exposes them in two forms: valueMap for inspection and marshaller
   * for writing the request JSON.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered, so content_lrn always comes before leader. Transient, so Java
     * serialization skips this derived copy of the Input fields.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<String> content_lrn;

    private final Input<String> leader;

    /**
     * Only defined Inputs reach the map. For example, Builder().content_lrn("x").build() gives
     * {content_lrn=x} with no leader key, while leader(null) gives a leader key mapped to null.
     */
    Variables(Input<String> content_lrn, Input<String> leader) {
      this.content_lrn = content_lrn;
      this.leader = leader;
      if (content_lrn.defined) {
        this.valueMap.put("content_lrn", content_lrn.value);
      }
      if (leader.defined) {
        this.valueMap.put("leader", leader.value);
      }
    }

    public Input<String> content_lrn() {
      return this.content_lrn;
    }

    public Input<String> leader() {
      return this.leader;
    }

    /**
     * Read-only view, so callers cannot add or remove request variables after construction.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same defined-only subset as valueMap. Absent arguments produce no JSON key at
      // all, which differs from sending null.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (content_lrn.defined) {
            writer.writeString("content_lrn", content_lrn.value);
          }
          if (leader.defined) {
            // Goes through the ID custom type, so the adapter registered for ID in the scalar
            // adapters decides how the string is encoded, matching the $leader: ID declaration.
            writer.writeCustom("leader", CustomType.ID, leader.value != null ? leader.value : null);
          }
        }
      };
    }
  }

  /**
   * Mutable and not thread-bound. Each setter replaces the previous value, and build() reads the
   * current pair.
   */
  public static final class Builder {
    /**
     * Absent by default, so an argument that is never set is omitted from the request instead of
     * sent as null.
     */
    private Input<String> content_lrn = Input.absent();

    private Input<String> leader = Input.absent();

    Builder() {
    }

    /**
     * A null here becomes a defined Input holding null, so the request sends content_lrn: null
     * explicitly.
     */
    public Builder content_lrn(String content_lrn) {
      this.content_lrn = Input.fromNullable(content_lrn);
      return this;
    }

    /**
     * Same rule as content_lrn: passing null sends leader as an explicit null instead of omitting
     * it.
     */
    public Builder leader(String leader) {
      this.leader = Input.fromNullable(leader);
      return this;
    }

    /**
     * Takes a ready-made Input so a caller can pass Input.absent() to clear a value set earlier.
     * The wrapper itself must not be null.
     */
    public Builder content_lrnInput(Input<String> content_lrn) {
      this.content_lrn = Utils.checkNotNull(content_lrn, "content_lrn == null");
      return this;
    }

    public Builder leaderInput(Input<String> leader) {
      this.leader = Utils.checkNotNull(leader, "leader == null");
      return this;
    }

    /**
     * Each call creates a new operation with its own Variables, so later setter calls do not
     * affect operations already built.
     */
    public CreateWatchSessionATVMutation build() {
      return new CreateWatchSessionATVMutation(content_lrn, leader);
    }
  }

  /**
   * Root of the parsed response, holding the single createWatchSession selection.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map mirrors the literal input in QUERY_DOCUMENT: two entries marked kind
     * Variable, resolved by name from the request variables, and state as the literal initial. The
     * true flag marks the field as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createWatchSession", "createWatchSession", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(1)
          .put("data", new UnmodifiableMapBuilder<String, Object>(3)
            .put("content_lrn", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "content_lrn")
              .build())
            .put("leader", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "leader")
              .build())
            .put("state", "initial")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final CreateWatchSessionATVMutation.CreateWatchSession createWatchSession;

    /**
     * These three volatile fields cache toString and hashCode. Because every field they read is
     * final, racing threads can at worst compute the same value twice.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(CreateWatchSessionATVMutation.CreateWatchSession createWatchSession) {
      this.createWatchSession = createWatchSession;
    }

    public CreateWatchSessionATVMutation.CreateWatchSession createWatchSession() {
      return this.createWatchSession;
    }

    /**
     * Writes this object back through a ResponseWriter using the same field descriptor as the
     * mapper. A null createWatchSession is written as a null object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], createWatchSession != null ? createWatchSession.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and reused afterwards. Nested objects are rendered through their
      // own cached toString.
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("Data{");
        builder.append("createWatchSession=").append(createWatchSession);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateWatchSessionATVMutation.Data) {
        CreateWatchSessionATVMutation.Data that = (CreateWatchSessionATVMutation.Data) o;
        // Null-tolerant, because the field is declared nullable and the constructor accepts null.
        return (this.createWatchSession == null) ? (that.createWatchSession == null) : this.createWatchSession.equals(that.createWatchSession);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses multiply-then-XOR per field. For example, with createWatchSession null, h becomes 1 ×
      // 1000003 = 1000003, then XOR 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createWatchSession == null) ? 0 : createWatchSession.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateWatchSessionATVMutation.Data> {
      /**
       * Built once per Data mapper and reused for each map call, so nested parsing allocates no
       * new child mappers.
       */
      final CreateWatchSessionATVMutation.CreateWatchSession.Mapper createWatchSessionFieldMapper = new CreateWatchSessionATVMutation.CreateWatchSession.Mapper();

      @Override
      public CreateWatchSessionATVMutation.Data map(ResponseReader reader) {
        // Apollo returns null without calling the ObjectReader when the field is null in the JSON,
        // so Data can hold a null createWatchSession.
        final CreateWatchSessionATVMutation.CreateWatchSession createWatchSession = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateWatchSessionATVMutation.CreateWatchSession>() {
          @Override
          public CreateWatchSessionATVMutation.CreateWatchSession read(ResponseReader reader) {
            return createWatchSessionFieldMapper.map(reader);
          }
        });
        return new CreateWatchSessionATVMutation.Data(createWatchSession);
      }
    }
  }

  /**
   * Payload of the createWatchSession field: the GraphQL type name plus the optional created
   * session.
   */
  public static class CreateWatchSession {
    /**
     * __typename is non-nullable and watchSession is nullable, matching the null checks in the
     * constructor and equals.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("watchSession", "watchSession", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final CreateWatchSessionATVMutation.WatchSession watchSession;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public CreateWatchSession(String __typename,
        CreateWatchSessionATVMutation.WatchSession watchSession) {
      // Rejects a missing __typename with a NullPointerException, so equals and hashCode can call
      // __typename methods without a null check.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.watchSession = watchSession;
    }

    public String __typename() {
      return this.__typename;
    }

    public CreateWatchSessionATVMutation.WatchSession watchSession() {
      return this.watchSession;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes fields in array order, index 0 then 1, mirroring how the mapper reads them.
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], watchSession != null ? watchSession.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("CreateWatchSession{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("watchSession=").append(watchSession);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateWatchSessionATVMutation.CreateWatchSession) {
        CreateWatchSessionATVMutation.CreateWatchSession that = (CreateWatchSessionATVMutation.CreateWatchSession) o;
        // __typename is compared directly because the constructor guarantees it is non-null.
        // watchSession needs the null-safe form.
        return this.__typename.equals(that.__typename)
         && ((this.watchSession == null) ? (that.watchSession == null) : this.watchSession.equals(that.watchSession));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two rounds of the same scheme used in Data. __typename is mixed in first, so swapping the
      // field order would change every hash.
      if (!$hashCodeMemoized) {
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

    public static final class Mapper implements ResponseFieldMapper<CreateWatchSessionATVMutation.CreateWatchSession> {
      final CreateWatchSessionATVMutation.WatchSession.Mapper watchSessionFieldMapper = new CreateWatchSessionATVMutation.WatchSession.Mapper();

      @Override
      public CreateWatchSessionATVMutation.CreateWatchSession map(ResponseReader reader) {
        // Reads __typename first and then delegates the nested object to WatchSession's mapper. A
        // null __typename then fails in the constructor.
        final String __typename = reader.readString($responseFields[0]);
        final CreateWatchSessionATVMutation.WatchSession watchSession = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<CreateWatchSessionATVMutation.WatchSession>() {
          @Override
          public CreateWatchSessionATVMutation.WatchSession read(ResponseReader reader) {
            return watchSessionFieldMapper.map(reader);
          }
        });
        return new CreateWatchSessionATVMutation.CreateWatchSession(__typename, watchSession);
      }
    }
  }

  /**
   * The created session as returned by the server: identity, timestamps, related identifiers,
   * leader, followers and current state.
   */
  public static class WatchSession {
    /**
     * Index order matters: the marshaller and mapper use these positions, and entries 1 and 2 are
     * cast to CustomTypeField, so those two must stay forCustomType entries.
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
     * Typed as Object because the DATETIME custom type's Java form depends on the adapter supplied
     * at parse time.
     */
    final Object created_at;

    final String lrn;

    final String content_lrn;

    final CreateWatchSessionATVMutation.Leader leader;

    final List<CreateWatchSessionATVMutation.Follower> followers;

    final ENUM_WATCHSESSION_STATE state;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public WatchSession(String __typename, String id,
        Object created_at, String lrn, String content_lrn,
        CreateWatchSessionATVMutation.Leader leader,
        List<CreateWatchSessionATVMutation.Follower> followers,
        ENUM_WATCHSESSION_STATE state) {
      // The three non-nullable schema fields are checked here. The other five may be null, and
      // equals and hashCode treat them accordingly.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.created_at = Utils.checkNotNull(created_at, "created_at == null");
      this.lrn = lrn;
      this.content_lrn = content_lrn;
      this.leader = leader;
      this.followers = followers;
      this.state = state;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Returns the entity primary identity
     */
    public String id() {
      return this.id;
    }

    /**
     * Returns the created datetime
     */
    public Object created_at() {
      return this.created_at;
    }

    /**
     * Returns the entity LRN
     */
    public String lrn() {
      return this.lrn;
    }

    /**
     * Returns the content LRN this session is associated with
     */
    public String content_lrn() {
      return this.content_lrn;
    }

    /**
     * Returns the session leader
     */
    public CreateWatchSessionATVMutation.Leader leader() {
      return this.leader;
    }

    /**
     * Returns the watch session followers
     */
    public List<CreateWatchSessionATVMutation.Follower> followers() {
      return this.followers;
    }

    /**
     * Returns the current state
     */
    public ENUM_WATCHSESSION_STATE state() {
      return this.state;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast is valid only because index 1 was built with forCustomType. The adapter for
          // ID converts the string on output.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], created_at);
          writer.writeString($responseFields[3], lrn);
          writer.writeString($responseFields[4], content_lrn);
          writer.writeObject($responseFields[5], leader != null ? leader.marshaller() : null);
          // Each follower writes itself through its own marshaller. Elements are expected to be
          // non-null, since $item.marshaller() is called on each one directly.
          writer.writeList($responseFields[6], followers, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (CreateWatchSessionATVMutation.Follower $item : (List<CreateWatchSessionATVMutation.Follower>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          // The enum is written back as its raw string, the reverse of the safeValueOf conversion
          // in the mapper.
          writer.writeString($responseFields[7], state != null ? state.rawValue() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("WatchSession{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("id=").append(id).append(", ");
        builder.append("created_at=").append(created_at).append(", ");
        builder.append("lrn=").append(lrn).append(", ");
        builder.append("content_lrn=").append(content_lrn).append(", ");
        builder.append("leader=").append(leader).append(", ");
        builder.append("followers=").append(followers).append(", ");
        builder.append("state=").append(state);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateWatchSessionATVMutation.WatchSession) {
        CreateWatchSessionATVMutation.WatchSession that = (CreateWatchSessionATVMutation.WatchSession) o;
        // Compares the required fields directly and the nullable ones with null-safe checks. The
        // followers list is compared with List.equals, so order matters.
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
      // Eight rounds, one per field in declaration order, with null fields contributing 0 to the
      // XOR. Int overflow wraps silently, which is acceptable for a hash.
      if (!$hashCodeMemoized) {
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

    /**
     * Owns one Leader mapper and one Follower mapper, reused for every session and every list
     * element it parses.
     */
    public static final class Mapper implements ResponseFieldMapper<CreateWatchSessionATVMutation.WatchSession> {
      final CreateWatchSessionATVMutation.Leader.Mapper leaderFieldMapper = new CreateWatchSessionATVMutation.Leader.Mapper();

      final CreateWatchSessionATVMutation.Follower.Mapper followerFieldMapper = new CreateWatchSessionATVMutation.Follower.Mapper();

      @Override
      public CreateWatchSessionATVMutation.WatchSession map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Goes through the ID adapter from the scalar adapters passed to parse, and the result is
        // assigned as a String.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Object created_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String lrn = reader.readString($responseFields[3]);
        final String content_lrn = reader.readString($responseFields[4]);
        final CreateWatchSessionATVMutation.Leader leader = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<CreateWatchSessionATVMutation.Leader>() {
          @Override
          public CreateWatchSessionATVMutation.Leader read(ResponseReader reader) {
            return leaderFieldMapper.map(reader);
          }
        });
        // Each list element is read as a nested object and handed to the shared Follower mapper.
        // The per-element ObjectReader is needed because list items are read through a
        // ListItemReader.
        final List<CreateWatchSessionATVMutation.Follower> followers = reader.readList($responseFields[6], new ResponseReader.ListReader<CreateWatchSessionATVMutation.Follower>() {
          @Override
          public CreateWatchSessionATVMutation.Follower read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<CreateWatchSessionATVMutation.Follower>() {
              @Override
              public CreateWatchSessionATVMutation.Follower read(ResponseReader reader) {
                return followerFieldMapper.map(reader);
              }
            });
          }
        });
        final String stateStr = reader.readString($responseFields[7]);
        // Converts only a non-null string. A JSON null leaves state null, and any other string is
        // passed to safeValueOf.
        final ENUM_WATCHSESSION_STATE state = stateStr != null ? ENUM_WATCHSESSION_STATE.safeValueOf(stateStr) : null;
        // Arguments follow the constructor's parameter order, not the mapper's read order,
        // although here the two happen to match.
        return new CreateWatchSessionATVMutation.WatchSession(__typename, id, created_at, lrn, content_lrn, leader, followers, state);
      }
    }
  }

  /**
   * The session's leader, reduced to type name, ID and optional lrn.
   */
  public static class Leader {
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

    /**
     * __typename and id are required and checked; lrn may be null.
     */
    public Leader(String __typename, String id, String lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.lrn = lrn;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Returns the leader identity
     */
    public String id() {
      return this.id;
    }

    /**
     * Returns the entity LRN
     */
    public String lrn() {
      return this.lrn;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Uses the same ID adapter as the mapper, so a value round-trips through both.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("Leader{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("id=").append(id).append(", ");
        builder.append("lrn=").append(lrn);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateWatchSessionATVMutation.Leader) {
        CreateWatchSessionATVMutation.Leader that = (CreateWatchSessionATVMutation.Leader) o;
        // The order of checks does not affect the result, since all three are joined with &&.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Three rounds of the shared scheme, with lrn contributing 0 when null.
      if (!$hashCodeMemoized) {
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

    public static final class Mapper implements ResponseFieldMapper<CreateWatchSessionATVMutation.Leader> {
      @Override
      public CreateWatchSessionATVMutation.Leader map(ResponseReader reader) {
        // Reads in the order of $responseFields, so positions 0 to 2 must match the descriptor
        // array.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        return new CreateWatchSessionATVMutation.Leader(__typename, id, lrn);
      }
    }
  }

  /**
   * One follower entry, holding only the type name and optional lrn.
   */
  public static class Follower {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String lrn;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is required; a follower with no lrn is still valid.
     */
    public Follower(String __typename, String lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lrn = lrn;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Returns the entity LRN
     */
    public String lrn() {
      return this.lrn;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes both fields in descriptor order, so a parsed follower round-trips back to the
          // same JSON shape.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("Follower{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("lrn=").append(lrn);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateWatchSessionATVMutation.Follower) {
        CreateWatchSessionATVMutation.Follower that = (CreateWatchSessionATVMutation.Follower) o;
        // __typename is compared directly because the constructor ensures it is non-null; lrn is
        // compared null-safely.
        return this.__typename.equals(that.__typename)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For example, with lrn null, h becomes (1000003 XOR the type name's hash) × 1000003, with
      // wraparound, then XOR 0.
      if (!$hashCodeMemoized) {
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

    public static final class Mapper implements ResponseFieldMapper<CreateWatchSessionATVMutation.Follower> {
      @Override
      public CreateWatchSessionATVMutation.Follower map(ResponseReader reader) {
        // Called once per list element by the WatchSession mapper. A null __typename fails in the
        // Follower constructor.
        final String __typename = reader.readString($responseFields[0]);
        final String lrn = reader.readString($responseFields[1]);
        return new CreateWatchSessionATVMutation.Follower(__typename, lrn);
      }
    }
  }
}
