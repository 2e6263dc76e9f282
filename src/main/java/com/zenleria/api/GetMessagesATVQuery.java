/*
 * Defines a GraphQL query that fetches a list of messages filtered by a JSON where variable,
 * returning each message's id, lrn, body, creation time and author username. Callers build it
 * through Builder or the constructor, which wraps the single input in Variables; Variables
 * supplies both the value map and the marshaller that writes the variable into the request body.
 * Responses go through parse into SimpleOperationResponseParser, which uses Data.Mapper, which
 * hands each list item to Message.Mapper and each author object to From.Mapper. Each model class
 * writes itself back out through a marshaller that reads its $responseFields array by the same
 * positions as its mapper.
 */
package com.zenleria.api;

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
import com.zenleria.api.type.CustomType;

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

public final class GetMessagesATVQuery implements Query<GetMessagesATVQuery.Data, GetMessagesATVQuery.Data, GetMessagesATVQuery.Variables> {
  /**
   * Fixed identifier returned by operationId(); it is kept separate from the query text below.
   */
  public static final String OPERATION_ID = "ef4f06d13366de4822a03f158851bdb5b82f5d4970f3423910d38bea093b37ea";

  /**
   * The query text is minified once, when the class loads; queryDocument() returns this minified
   * form, and it is what goes into request bodies when the document is included.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query GetMessagesATV($where: JSON) {\n"
        + "  messages : messages(where: $where) {\n"
        + "    __typename\n"
        + "    id\n"
        + "    lrn\n"
        + "    body\n"
        + "    created_at\n"
        + "    from {\n"
        + "      __typename\n"
        + "      username\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetMessagesATV";
    }
  };

  private final GetMessagesATVQuery.Variables variables;

  /**
   * Rejects a null Input, but an absent Input is accepted and means the where variable is left out
   * of the request entirely.
   */
  public GetMessagesATVQuery(@NotNull Input<String> where) {
    Utils.checkNotNull(where, "where == null");
    variables = new GetMessagesATVQuery.Variables(where);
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
  public GetMessagesATVQuery.Data wrapData(GetMessagesATVQuery.Data data) {
    return data;
  }

  @Override
  public GetMessagesATVQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetMessagesATVQuery.Data> responseFieldMapper() {
    return new GetMessagesATVQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @NotNull
  public static GetMessagesATVQuery.Builder builder() {
    return new GetMessagesATVQuery.Builder();
  }

  @NotNull @Override public Response<GetMessagesATVQuery.Data> parse(
      @NotNull BufferedSource source,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Each parse overload ends here; the parser reads the JSON response and maps the data section
    // through this operation's responseFieldMapper.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @NotNull @Override public Response<GetMessagesATVQuery.Data> parse(
      @NotNull ByteString byteString,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload can do the actual
    // parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @NotNull @Override public Response<GetMessagesATVQuery.Data> parse(
      @NotNull BufferedSource source) throws IOException {
    // Without explicit adapters, custom scalars such as JSON, ID and DATETIME are handled by
    // ScalarTypeAdapters.DEFAULT.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @NotNull @Override public Response<GetMessagesATVQuery.Data> parse(
      @NotNull ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override public ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // The defaults are autoPersistQueries false and withQueryDocument true, so the body carries
    // the full query text rather than relying on a persisted query.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override public ByteString composeRequestBody(boolean autoPersistQueries,
      boolean withQueryDocument, @NotNull ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  public static final class Builder {
    /**
     * Starts as absent, so build() without a call to where or whereInput sends no where variable
     * at all.
     */
    private Input<String> where = Input.absent();

    Builder() {
    }

    public GetMessagesATVQuery.Builder where(@Nullable String where) {
      // Input.fromNullable marks the value as defined even when it is null, so where(null) sends
      // an explicit null instead of omitting the variable.
      this.where = Input.fromNullable(where);
      return this;
    }

    public GetMessagesATVQuery.Builder whereInput(@NotNull Input<String> where) {
      // Takes a ready-made Input, which allows passing Input.absent() to clear an earlier where
      // call; a null Input is rejected.
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    public GetMessagesATVQuery build() {
      return new GetMessagesATVQuery(where);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<String> where;

    /**
     * Holds only the variables that are defined; it is transient, so Java serialization leaves it
     * out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull Input<String> where) {
      this.where = where;
      // An absent Input adds no entry, so valueMap() is then empty; a defined Input with a null
      // value adds "where" mapped to null.
      if (where.defined) {
        this.valueMap.put("where", where.value);
      }
    }

    public Input<String> where() {
      return this.where;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the backing map rather than a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @NotNull
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(final InputFieldWriter writer) throws IOException {
          // Mirrors the valueMap rule: the where variable is written only when defined, typed as
          // the JSON custom scalar, and a defined null is written as null.
          if(where.defined) {
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The arguments map binds the messages field's where argument to the operation variable named
     * where, resolved when the request is made; the true flag marks the list as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("messages", "messages", new UnmodifiableMapBuilder<String, Object>(1)
        .put("where", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "where")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final List<GetMessagesATVQuery.Message> messages;

    /**
     * The cached values are filled lazily on first use; volatile makes a value written by one
     * thread visible to others, and a race only causes the same value to be computed twice.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<GetMessagesATVQuery.Message> messages) {
      this.messages = messages;
    }

    @Nullable
    public List<GetMessagesATVQuery.Message> messages() {
      return this.messages;
    }

    @NotNull
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(@NotNull ResponseWriter writer) {
          // Writes the list at $responseFields[0], delegating each Message to its own marshaller
          // so that nested objects are written field by field.
          writer.writeList($responseFields[0], messages, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, @NotNull ResponseWriter.ListItemWriter listItemWriter) {
              // Unchecked cast: the writer passes back the same messages list it was given, so
              // every item is a Message.
              for (GetMessagesATVQuery.Message $item : (List<GetMessagesATVQuery.Message>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached; later calls return the same string even though messages is a list.
      if ($toString == null) {
        $toString = "Data{"
          + "messages=" + messages
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesATVQuery.Data) {
        GetMessagesATVQuery.Data that = (GetMessagesATVQuery.Data) o;
        // A null list equals only another null list; otherwise List.equals compares the elements
        // pairwise through Message.equals.
        return (this.messages == null) ? (that.messages == null) : this.messages.equals(that.messages);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with messages null, h = 1 * 1000003 ^ 0 = 1000003; otherwise the list's
        // hash is XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (messages == null) ? 0 : messages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesATVQuery.Data> {
      /**
       * One Message mapper is shared for every item in the list, which works because it keeps no
       * per-item state.
       */
      final GetMessagesATVQuery.Message.Mapper messageFieldMapper = new GetMessagesATVQuery.Message.Mapper();

      @Override
      public GetMessagesATVQuery.Data map(ResponseReader reader) {
        // readList yields null when the messages field is null in the response; each non-null item
        // is read as an object and mapped through the shared Message mapper.
        final List<GetMessagesATVQuery.Message> messages = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMessagesATVQuery.Message>() {
          @Override
          public GetMessagesATVQuery.Message read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMessagesATVQuery.Message>() {
              @Override
              public GetMessagesATVQuery.Message read(ResponseReader reader) {
                return messageFieldMapper.map(reader);
              }
            });
          }
        });
        return new GetMessagesATVQuery.Data(messages);
      }
    }
  }

  public static class Message {
    /**
     * Marshaller and Mapper both index this array by position, so reordering it breaks both;
     * entries 1 and 4 must stay custom-type fields because both sides cast them to
     * CustomTypeField.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("body", "body", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("created_at", "created_at", null, false, CustomType.DATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("from", "from", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String lrn;

    final String body;

    /**
     * Typed as Object because DATETIME is a custom scalar whose Java type depends on the
     * registered adapter.
     */
    final Object created_at;

    final GetMessagesATVQuery.From from;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Fields marked non-null in the query (__typename, id, created_at) are checked here, so a
     * response missing any of them fails when the message is mapped rather than later.
     */
    public Message(@NotNull String __typename, @NotNull String id, @Nullable String lrn,
        @Nullable String body, @NotNull Object created_at, @Nullable GetMessagesATVQuery.From from) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.lrn = lrn;
      this.body = body;
      this.created_at = Utils.checkNotNull(created_at, "created_at == null");
      this.from = from;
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

    /**
     * the text body of the message
     */
    @Nullable
    public String body() {
      return this.body;
    }

    /**
     * the creation date
     */
    @NotNull
    public Object created_at() {
      return this.created_at;
    }

    /**
     * Who wrote the message
     */
    @Nullable
    public GetMessagesATVQuery.From from() {
      return this.from;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast relies on entry 1 being declared with forCustomType, so the ID adapter is
          // applied on write.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], lrn);
          writer.writeString($responseFields[3], body);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], created_at);
          // A missing author is written as a null object rather than being skipped.
          writer.writeObject($responseFields[5], from != null ? from.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Message{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "lrn=" + lrn + ", "
          + "body=" + body + ", "
          + "created_at=" + created_at + ", "
          + "from=" + from
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesATVQuery.Message) {
        GetMessagesATVQuery.Message that = (GetMessagesATVQuery.Message) o;
        // The required fields are compared directly, since the constructor guarantees they are
        // non-null; the nullable ones treat two nulls as equal.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && ((this.body == null) ? (that.body == null) : this.body.equals(that.body))
         && this.created_at.equals(that.created_at)
         && ((this.from == null) ? (that.from == null) : this.from.equals(that.from));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, with null fields contributing
        // 0, so field order affects the result.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        h *= 1000003;
        h ^= (body == null) ? 0 : body.hashCode();
        h *= 1000003;
        h ^= this.created_at.hashCode();
        h *= 1000003;
        h ^= (from == null) ? 0 : from.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesATVQuery.Message> {
      /**
       * The author mapper is created once per Message.Mapper and reused for every message it maps.
       */
      final GetMessagesATVQuery.From.Mapper fromFieldMapper = new GetMessagesATVQuery.From.Mapper();

      @Override
      public GetMessagesATVQuery.Message map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Both custom-type reads go through the scalar adapters that were passed to parse; id is
        // assigned to a String, so the ID adapter must produce one.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        final String body = reader.readString($responseFields[3]);
        final Object created_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        // readObject calls the nested reader only when the from object is present; a null author
        // yields null, which the constructor allows.
        final GetMessagesATVQuery.From from = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<GetMessagesATVQuery.From>() {
          @Override
          public GetMessagesATVQuery.From read(ResponseReader reader) {
            return fromFieldMapper.map(reader);
          }
        });
        // Values are passed straight from the reader, so any required field that came back null is
        // rejected by the constructor.
        return new GetMessagesATVQuery.Message(__typename, id, lrn, body, created_at, from);
      }
    }
  }

  public static class From {
    /**
     * Both fields are non-nullable, so a from object with a null username fails when From is
     * constructed.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("username", "username", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String username;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public From(@NotNull String __typename, @NotNull String username) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.username = Utils.checkNotNull(username, "username == null");
    }

    @NotNull
    public String __typename() {
      return this.__typename;
    }

    @NotNull
    public String username() {
      return this.username;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], username);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "From{"
          + "__typename=" + __typename + ", "
          + "username=" + username
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesATVQuery.From) {
        GetMessagesATVQuery.From that = (GetMessagesATVQuery.From) o;
        // Both fields are never null after construction, so plain equals calls are enough here.
        return this.__typename.equals(that.__typename)
         && this.username.equals(that.username);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked example: h = ((1 * 1000003) ^ typenameHash) * 1000003 ^ usernameHash, computed
        // once and then cached.
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.username.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesATVQuery.From> {
      @Override
      public GetMessagesATVQuery.From map(ResponseReader reader) {
        // Reads the fields in the same positions as the marshaller writes them, then lets the
        // constructor enforce that neither is null.
        final String __typename = reader.readString($responseFields[0]);
        final String username = reader.readString($responseFields[1]);
        return new GetMessagesATVQuery.From(__typename, username);
      }
    }
  }
}
