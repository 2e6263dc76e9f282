/*
 * Defines one GraphQL mutation that creates a message from three optional string variables, and
 * maps the server's reply into nested objects whose fields are all final. A caller builds the
 * operation through Builder or the constructor, which packs the inputs into Variables. The client
 * then uses QUERY_DOCUMENT, OPERATION_ID and the variables' marshaller to compose the request
 * body. The reply is read by Data.Mapper, which passes each nested object to the Mapper of
 * CreateMessage, then Message, then From, so the object chain follows the selection set in the
 * query document. Each result class builds its toString and hashCode lazily and caches them.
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Response data and wrapped data are the same Data type, so wrapData returns its argument
 * unchanged.
 */
public final class CreateMessageATVMutation implements Mutation<CreateMessageATVMutation.Data, CreateMessageATVMutation.Data, CreateMessageATVMutation.Variables> {
  /**
   * Returned as is by operationId(); it is a fixed constant, so editing QUERY_DOCUMENT does not
   * change it.
   */
  public static final String OPERATION_ID = "e77639eca755332d551f81ce23ce46f94e14f38eaf4697581c9fed4a310d005f";

  /**
   * Minified once when the class loads. The fields and nesting selected here must match the
   * ResponseField arrays and Mappers below, because those read and write exactly these fields.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation CreateMessageATV($context_lrn: String, $body: String, $from: ID) {\n"
        + "  createMessage(input: {data: {context_lrn: $context_lrn, body: $body, from: $from}}) {\n"
        + "    __typename\n"
        + "    message {\n"
        + "      __typename\n"
        + "      body\n"
        + "      from {\n"
        + "        __typename\n"
        + "        lrn\n"
        + "        username\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * One shared instance; name() returns the same label whatever variables the operation carries.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateMessageATV";
    }
  };

  /**
   * Set once in the constructor and never replaced, so every request body composed from this
   * operation carries the same variable values.
   */
  private final CreateMessageATVMutation.Variables variables;

  public CreateMessageATVMutation(@NotNull Input<String> context_lrn, @NotNull Input<String> body,
      @NotNull Input<String> from) {
    // Each Input wrapper must itself be non-null. A missing value is expressed as Input.absent(),
    // not as null, so a null argument fails here before Variables is built.
    Utils.checkNotNull(context_lrn, "context_lrn == null");
    Utils.checkNotNull(body, "body == null");
    Utils.checkNotNull(from, "from == null");
    variables = new CreateMessageATVMutation.Variables(context_lrn, body, from);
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
  public CreateMessageATVMutation.Data wrapData(CreateMessageATVMutation.Data data) {
    return data;
  }

  @Override
  public CreateMessageATVMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateMessageATVMutation.Data> responseFieldMapper() {
    // A new Mapper per call. The nested Mappers hold only other mappers as fields, so each parse
    // gets its own chain and shares no state with other parses.
    return new CreateMessageATVMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<CreateMessageATVMutation.Data> parse(BufferedSource source) throws
      IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CreateMessageATVMutation.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Both BufferedSource overloads end here. The parser is given this operation, so it builds
    // Data through responseFieldMapper(), and scalarTypeAdapters handles custom scalars.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CreateMessageATVMutation.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CreateMessageATVMutation.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the ByteString overloads reuse the BufferedSource
    // path instead of a separate parser.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    // Same as the three-argument overload with withQueryDocument=false and
    // autoPersistQueries=true, using the default scalar adapters.
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Same flags as above but with caller-supplied adapters. These matter for the from variable,
    // which is written as a custom ID scalar.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody(boolean withQueryDocument,
      boolean autoPersistQueries, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, withQueryDocument, autoPersistQueries, scalarTypeAdapters);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every variable starts as Input.absent(), so a field the caller never sets is left out of
   * valueMap and of the marshalled variables, rather than sent as null.
   */
  public static final class Builder {
    private @NotNull Input<String> context_lrn = Input.absent();

    private @NotNull Input<String> body = Input.absent();

    private @NotNull Input<String> from = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null. So calling
     * context_lrn(null) sends an explicit null, which differs from never calling the setter; the
     * same holds for body and from.
     */
    public Builder context_lrn(@Nullable String context_lrn) {
      this.context_lrn = Input.fromNullable(context_lrn);
      return this;
    }

    public Builder body(@Nullable String body) {
      this.body = Input.fromNullable(body);
      return this;
    }

    public Builder from(@Nullable String from) {
      this.from = Input.fromNullable(from);
      return this;
    }

    /**
     * The Input-taking setters accept a ready wrapper, which lets a caller reset a field to
     * Input.absent(); a null wrapper is rejected.
     */
    public Builder context_lrnInput(@NotNull Input<String> context_lrn) {
      this.context_lrn = Utils.checkNotNull(context_lrn, "context_lrn == null");
      return this;
    }

    public Builder bodyInput(@NotNull Input<String> body) {
      this.body = Utils.checkNotNull(body, "body == null");
      return this;
    }

    public Builder fromInput(@NotNull Input<String> from) {
      this.from = Utils.checkNotNull(from, "from == null");
      return this;
    }

    /**
     * Can be called more than once. Each call makes a new operation from the builder's current
     * fields, and later setter calls do not affect operations already built.
     */
    public CreateMessageATVMutation build() {
      return new CreateMessageATVMutation(context_lrn, body, from);
    }
  }

  /**
   * Holds the three inputs and mirrors the defined ones in valueMap, keyed by the variable names
   * used in QUERY_DOCUMENT.
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull Input<String> context_lrn;

    private final @NotNull Input<String> body;

    private final @NotNull Input<String> from;

    /**
     * Insertion-ordered, so defined keys always appear as context_lrn, body, from. Being
     * transient, it is skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull Input<String> context_lrn, @NotNull Input<String> body,
        @NotNull Input<String> from) {
      this.context_lrn = context_lrn;
      this.body = body;
      this.from = from;
      // Only defined inputs get a key. For example, setting only body(null) on the builder gives a
      // map with the single entry body -> null, and no keys for context_lrn or from.
      if (context_lrn.defined) {
        this.valueMap.put("context_lrn", context_lrn.value);
      }
      if (body.defined) {
        this.valueMap.put("body", body.value);
      }
      if (from.defined) {
        this.valueMap.put("from", from.value);
      }
    }

    public @NotNull Input<String> context_lrn() {
      return context_lrn;
    }

    public @NotNull Input<String> body() {
      return body;
    }

    public @NotNull Input<String> from() {
      return from;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wrapped read-only so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same subset of defined inputs as valueMap, in the same order; inputs that are
      // not defined never reach the request's variables.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (CreateMessageATVMutation.Variables.this.context_lrn.defined) {
            writer.writeString("context_lrn", CreateMessageATVMutation.Variables.this.context_lrn.value);
          }
          if (CreateMessageATVMutation.Variables.this.body.defined) {
            writer.writeString("body", CreateMessageATVMutation.Variables.this.body.value);
          }
          if (CreateMessageATVMutation.Variables.this.from.defined) {
            // from is declared as ID in the document, so it goes through writeCustom with
            // CustomType.ID. The scalar adapters then choose its wire form, instead of it being
            // written as a plain string.
            writer.writeCustom("from", CustomType.ID, CreateMessageATVMutation.Variables.this.from.value != null ? CreateMessageATVMutation.Variables.this.from.value : null);
          }
        }
      };
    }
  }

  /**
   * Data returned by the mutation.
   */
  public static class Data implements Operation.Data {
    /**
     * One top-level field whose arguments nest input -> data -> three entries. Each entry of kind
     * Variable names the variable that fills it, so these names must stay equal to the keys
     * Variables writes. The true flag marks createMessage as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createMessage", "createMessage", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(1)
          .put("data", new UnmodifiableMapBuilder<String, Object>(3)
            .put("context_lrn", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "context_lrn")
            .build())
            .put("body", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "body")
            .build())
            .put("from", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "from")
            .build())
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply carries no createMessage object, which the nullable flag above permits.
     */
    final @Nullable CreateMessageATVMutation.CreateMessage createMessage;

    /**
     * Filled on the first toString() call. It is volatile so other threads see the stored text,
     * and because the fields it reads are final, a race only repeats the same work.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept separate from $hashCode because 0 is a valid hash and so cannot mean "not computed
     * yet".
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Builds {@link Data} instance without validation
     *
     * @param createMessage The created message result.
     */
    public Data(@Nullable CreateMessageATVMutation.CreateMessage createMessage) {
      this.createMessage = createMessage;
    }

    /**
     * The created message result.
     */
    public @Nullable CreateMessageATVMutation.CreateMessage createMessage() {
      return this.createMessage;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override public void marshal(ResponseWriter writer) {
          // Passes a null marshaller when createMessage is null; otherwise the nested object's own
          // marshaller writes its fields under this field.
          writer.writeObject($responseFields[0], CreateMessageATVMutation.Data.this.createMessage != null ? CreateMessageATVMutation.Data.this.createMessage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "createMessage=" + createMessage
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateMessageATVMutation.Data) {
        CreateMessageATVMutation.Data that = (CreateMessageATVMutation.Data) o;
        // Two Data objects are equal when both lack createMessage or their CreateMessage values
        // compare equal field by field.
        return ((this.createMessage == null) ? (that.createMessage == null) : this.createMessage.equals(that.createMessage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        // Starts at 1 and multiplies before each XOR. With a null createMessage the result is 1 *
        // 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (createMessage == null) ? 0 : createMessage.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateMessageATVMutation.Data> {
      /**
       * Created once per Data.Mapper and reused for every createMessage object this Mapper reads.
       */
      final CreateMessageATVMutation.CreateMessage.Mapper createMessageFieldMapper = new CreateMessageATVMutation.CreateMessage.Mapper();

      @Override
      public CreateMessageATVMutation.Data map(ResponseReader reader) {
        // The anonymous ObjectReader forwards the inner reader to createMessageFieldMapper, which
        // builds the CreateMessage from the fields inside that object.
        final CreateMessageATVMutation.CreateMessage createMessage = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateMessageATVMutation.CreateMessage>() {
          @Override
          public CreateMessageATVMutation.CreateMessage read(ResponseReader reader) {
            return createMessageFieldMapper.map(reader);
          }
        });
        return new CreateMessageATVMutation.Data(createMessage);
      }
    }
  }

  public static class CreateMessage {
    /**
     * Mapper reads these fields, and marshaller writes them, in this order. __typename is required
     * (false) and message is nullable (true).
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable CreateMessageATVMutation.Message message;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Builds {@link CreateMessage} instance
     *
     * @param __typename Autogenerated GraphQL type name
     * @param message    Returns a message.
     */
    public CreateMessage(@NotNull String __typename, @Nullable
    CreateMessageATVMutation.Message message) {
      // A reply missing __typename fails here, while the object is being mapped, instead of
      // yielding a partly filled result.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.message = message;
    }

    /**
     * Autogenerated GraphQL type name
     */
    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * Returns a message.
     */
    public @Nullable CreateMessageATVMutation.Message message() {
      return this.message;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], CreateMessageATVMutation.CreateMessage.this.__typename);
          writer.writeObject($responseFields[1], CreateMessageATVMutation.CreateMessage.this.message != null ? CreateMessageATVMutation.CreateMessage.this.message.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "CreateMessage{"
          + "__typename=" + __typename + ", "
          + "message=" + message
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateMessageATVMutation.CreateMessage) {
        CreateMessageATVMutation.CreateMessage that = (CreateMessageATVMutation.CreateMessage) o;
        // __typename is compared directly because the constructor rejects null; only message needs
        // a null check.
        return this.__typename.equals(that.__typename)
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // For a __typename hash t and a null message, h = ((1000003 ^ t) * 1000003) ^ 0, with int
        // arithmetic wrapping on overflow.
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateMessageATVMutation.CreateMessage> {
      final CreateMessageATVMutation.Message.Mapper messageFieldMapper = new CreateMessageATVMutation.Message.Mapper();

      @Override
      public CreateMessageATVMutation.CreateMessage map(ResponseReader reader) {
        // Reads fields in $responseFields order; a null __typename from the reply makes the
        // constructor call below fail.
        final String __typename = reader.readString($responseFields[0]);
        final CreateMessageATVMutation.Message message = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<CreateMessageATVMutation.Message>() {
          @Override
          public CreateMessageATVMutation.Message read(ResponseReader reader) {
            return messageFieldMapper.map(reader);
          }
        });
        return new CreateMessageATVMutation.CreateMessage(__typename, message);
      }
    }
  }

  public static class Message {
    /**
     * body and from may be null in a reply; __typename may not, matching the constructor's check.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("body", "body", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("from", "from", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable String body;

    final @Nullable CreateMessageATVMutation.From from;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Builds {@link Message} instance
     *
     * @param __typename Autogenerated GraphQL type name
     * @param body       The body/text of the message.
     * @param from       The sender of the message.
     */
    public Message(@NotNull String __typename, @Nullable String body, @Nullable
    CreateMessageATVMutation.From from) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.body = body;
      this.from = from;
    }

    /**
     * Autogenerated GraphQL type name
     */
    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The body/text of the message.
     */
    public @Nullable String body() {
      return this.body;
    }

    /**
     * The sender of the message.
     */
    public @Nullable CreateMessageATVMutation.From from() {
      return this.from;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], CreateMessageATVMutation.Message.this.__typename);
          // A null body is passed to the writer as null.
          writer.writeString($responseFields[1], CreateMessageATVMutation.Message.this.body);
          writer.writeObject($responseFields[2], CreateMessageATVMutation.Message.this.from != null ? CreateMessageATVMutation.Message.this.from.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Message{"
          + "__typename=" + __typename + ", "
          + "body=" + body + ", "
          + "from=" + from
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateMessageATVMutation.Message) {
        CreateMessageATVMutation.Message that = (CreateMessageATVMutation.Message) o;
        return this.__typename.equals(that.__typename)
         && ((this.body == null) ? (that.body == null) : this.body.equals(that.body))
         && ((this.from == null) ? (that.from == null) : this.from.equals(that.from));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        // Same scheme over three fields, multiplying by 1000003 before folding in each next hash,
        // so the order of the fields affects the result.
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (body == null) ? 0 : body.hashCode();
        h *= 1000003;
        h ^= (from == null) ? 0 : from.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateMessageATVMutation.Message> {
      /**
       * Created once per Message.Mapper, which is itself created once per CreateMessage.Mapper, so
       * one mapper chain serves a whole parse.
       */
      final CreateMessageATVMutation.From.Mapper fromFieldMapper = new CreateMessageATVMutation.From.Mapper();

      @Override
      public CreateMessageATVMutation.Message map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String body = reader.readString($responseFields[1]);
        final CreateMessageATVMutation.From from = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<CreateMessageATVMutation.From>() {
          @Override
          public CreateMessageATVMutation.From read(ResponseReader reader) {
            return fromFieldMapper.map(reader);
          }
        });
        return new CreateMessageATVMutation.Message(__typename, body, from);
      }
    }
  }

  public static class From {
    /**
     * Both __typename and username are required here, while lrn is nullable; these flags match the
     * constructor's null checks.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("username", "username", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable String lrn;

    final @NotNull String username;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Builds {@link From} instance
     *
     * @param __typename Autogenerated GraphQL type name
     * @param lrn        The lrn of the user.
     * @param username   The username of the user.
     */
    public From(@NotNull String __typename, @Nullable String lrn, @NotNull String username) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.lrn = lrn;
      // A sender object without username fails here, even though message and from themselves may
      // be null in the reply.
      this.username = Utils.checkNotNull(username, "username == null");
    }

    /**
     * Autogenerated GraphQL type name
     */
    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * The lrn of the user.
     */
    public @Nullable String lrn() {
      return this.lrn;
    }

    /**
     * The username of the user.
     */
    public @NotNull String username() {
      return this.username;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], CreateMessageATVMutation.From.this.__typename);
          writer.writeString($responseFields[1], CreateMessageATVMutation.From.this.lrn);
          writer.writeString($responseFields[2], CreateMessageATVMutation.From.this.username);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "From{"
          + "__typename=" + __typename + ", "
          + "lrn=" + lrn + ", "
          + "username=" + username
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateMessageATVMutation.From) {
        CreateMessageATVMutation.From that = (CreateMessageATVMutation.From) o;
        return this.__typename.equals(that.__typename)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && this.username.equals(that.username);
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
        // A null lrn contributes 0, so a From with lrn null hashes as if that field's hash were
        // zero; equals still tells the two apart.
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        h *= 1000003;
        h ^= this.username.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateMessageATVMutation.From> {
      @Override
      public CreateMessageATVMutation.From map(ResponseReader reader
      ) {
        // From has no nested objects, so this Mapper needs no inner mapper and reads its three
        // strings directly.
        final String __typename = reader.readString($responseFields[0]);
        final String lrn = reader.readString($responseFields[1]);
        final String username = reader.readString($responseFields[2]);
        return new CreateMessageATVMutation.From(__typename, lrn, username);
      }
    }
  }
}
