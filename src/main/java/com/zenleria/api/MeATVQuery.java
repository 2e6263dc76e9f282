/*
 * Defines one GraphQL query with no variables that fetches the current user ("me") with its role,
 * resource subscriptions and profiles, each profile carrying its playheads, and turns the JSON
 * reply into nested value objects. OperationRequestBodyComposer builds a request body from
 * QUERY_DOCUMENT and OPERATION_ID. SimpleOperationResponseParser parses a reply by calling
 * responseFieldMapper(), so Data.Mapper runs first and hands each nested object to the mapper of
 * its type. Each nested class pairs a static $responseFields array with a Mapper that reads fields
 * by index and a marshaller() that writes them back by the same index. That array order is
 * therefore the shared contract between reading, writing and the query text. Every value class
 * caches its toString and hashCode after the first call.
 */
package com.zenleria.api;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.Utils;
import com.zenleria.api.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData can return its
 * argument unchanged. The plain Operation.Variables parameter fits because the query declares no
 * arguments.
 */
public final class MeATVQuery implements Query<MeATVQuery.Data, MeATVQuery.Data, Operation.Variables> {
  /**
   * Fixed identifier returned by operationId(). Nothing here recomputes it from QUERY_DOCUMENT, so
   * the two must be kept paired by hand when the query text changes.
   */
  public static final String OPERATION_ID = "a86ba513ba71c073df56d9b451f7a5080729e91e3b95694ae9f60829bb72ba73";

  /**
   * Minified once when the class loads, so every request reuses the same text. Each selection
   * lists its fields in the same order as the matching $responseFields array below. Adding a field
   * means editing the text, the array, the constructor, the Mapper and the marshaller together.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query MeATV {\n"
        + "  me {\n"
        + "    __typename\n"
        + "    id\n"
        + "    legacy_id\n"
        + "    lrn\n"
        + "    first_name\n"
        + "    last_name\n"
        + "    username\n"
        + "    default_avatar_url\n"
        + "    email\n"
        + "    role {\n"
        + "      __typename\n"
        + "      type\n"
        + "      name\n"
        + "      services\n"
        + "    }\n"
        + "    resource_subscriptions {\n"
        + "      __typename\n"
        + "      id\n"
        + "      lrn\n"
        + "      target_lrn\n"
        + "    }\n"
        + "    profiles {\n"
        + "      __typename\n"
        + "      default\n"
        + "      id\n"
        + "      playheads {\n"
        + "        __typename\n"
        + "        id\n"
        + "        source_lrn\n"
        + "        duration\n"
        + "        start_time\n"
        + "        updated_at\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * Single shared instance handed out by name(). Its value matches the operation name written
   * after the query keyword in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MeATV";
    }
  };

  /**
   * Always the library's empty variables object, since the query declares no arguments;
   * variables() returns this same instance every time.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A new Data.Mapper is built on each call. It in turn builds one Me.Mapper, which creates the
    // Role, Resource_subscription and Profile mappers, and Profile.Mapper creates the Playhead
    // mapper.
    return new Data.Mapper();
  }

  /**
   * Builder has no settings, so builder().build() yields a query identical in behaviour to any
   * other instance of this class.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters)
      throws IOException {
    // Every parse overload ends here. The parser reads the JSON reply from source and builds Data
    // through this operation's responseFieldMapper(). It uses the given adapters to turn the
    // custom scalars (ID, LONG, JSON, DATETIME) into Java values.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters)
      throws IOException {
    // Writes the bytes into a fresh okio Buffer, which is a BufferedSource, so the overload above
    // can read them.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(final BufferedSource source) throws IOException {
    // Without explicit adapters, custom scalars are decoded with ScalarTypeAdapters.DEFAULT; the
    // next overload does the same for byte strings.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Going by the parameter names of the three-argument overload below, the flags here mean
    // autoPersistQueries false and withQueryDocument true. The no-argument overload uses the same
    // pair with the default adapters.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
      final ScalarTypeAdapters scalarTypeAdapters) {
    // The only overload that lets the caller pick both flags; it passes them through to the
    // composer unchanged.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public MeATVQuery.Data wrapData(MeATVQuery.Data data) {
    // Raw and wrapped data share the type Data, so nothing is wrapped.
    return data;
  }

  /**
   * Root of a parsed reply, holding the single top-level me object. The query marks me as
   * optional, so a reply whose me is null still yields a Data with a null me.
   */
  public static class Data implements Operation.Data {
    /**
     * Index 0 describes me: response name and field name both "me", no arguments, optional, and no
     * conditions. The Mapper and the marshaller both address it by index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("me", "me", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final Me me;

    /**
     * $toString, $hashCode and $hashCodeMemoized are caches filled on first use. volatile lets
     * other threads see a filled value. Two threads racing to fill a cache compute the same
     * result, since the fields feeding it are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Me me) {
      this.me = me;
    }

    /**
     * Null when the reply carried no user object.
     */
    public @Nullable Me me() {
      return this.me;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          // A null me is written as null instead of calling marshaller() on it.
          writer.writeObject($responseFields[0], me != null ? me.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first call and reused afterwards. The cached text embeds me's own toString as it
      // was at that moment.
      if ($toString == null) {
        $toString = "Data{"
          + "me=" + me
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
        // Two Data objects are equal when both me values are null, or when the two me objects are
        // equal under Me.equals.
        return (this.me == null) ? (that.me == null) : this.me.equals(that.me);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is written before the flag, and both are volatile, so a thread that sees the
      // flag set also sees the finished hash. Example with me null: h = 1 * 1000003 = 1000003, and
      // XOR with 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (me == null) ? 0 : me.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused each time map is called.
       */
      final Me.Mapper meFieldMapper = new Me.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader receives a reader positioned on the nested me object and delegates to
        // meFieldMapper. The result is passed to Data as is, null included.
        final Me me = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Me>() {
          @Override
          public Me read(ResponseReader reader) {
            return meFieldMapper.map(reader);
          }
        });
        return new Data(me);
      }
    }
  }

  /**
   * The user object from the reply. The fields marked not optional in $responseFields (__typename,
   * id, username and email) are checked non-null in the constructor. All the other fields may be
   * null.
   */
  public static class Me {
    /**
     * Index order: 0 __typename, 1 id, 2 legacy_id, 3 lrn, 4 first_name, 5 last_name, 6 username,
     * 7 default_avatar_url, 8 email, 9 role, 10 resource_subscriptions, 11 profiles. Mapper.map
     * and marshaller rely on these positions. id and legacy_id go through custom scalar adapters
     * (ID and LONG) rather than plain strings.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("legacy_id", "legacy_id", null, true, CustomType.LONG, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("first_name", "first_name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("last_name", "last_name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("username", "username", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("default_avatar_url", "default_avatar_url", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("email", "email", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("role", "role", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("resource_subscriptions", "resource_subscriptions", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("profiles", "profiles", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    /**
     * Declared Object because it comes from the LONG custom scalar. Its runtime type depends on
     * the adapter used at parse time.
     */
    final Object legacy_id;

    final @Nullable String lrn;

    final @Nullable String first_name;

    final @Nullable String last_name;

    final String username;

    final @Nullable String default_avatar_url;

    final String email;

    final @Nullable Role role;

    final @Nullable List<Resource_subscription> resource_subscriptions;

    final @Nullable List<Profile> profiles;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Me(@NotNull String __typename, @NotNull String id, @Nullable Object legacy_id,
        @Nullable String lrn, @Nullable String first_name, @Nullable String last_name,
        @NotNull String username, @Nullable String default_avatar_url, @NotNull String email,
        @Nullable Role role, @Nullable List<Resource_subscription> resource_subscriptions,
        @Nullable List<Profile> profiles) {
      // A reply missing a required field is rejected here, with a message naming that field,
      // instead of producing a Me that holds null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      // Optional fields are stored as given, null included.
      this.legacy_id = legacy_id;
      this.lrn = lrn;
      this.first_name = first_name;
      this.last_name = last_name;
      this.username = Utils.checkNotNull(username, "username == null");
      this.default_avatar_url = default_avatar_url;
      this.email = Utils.checkNotNull(email, "email == null");
      this.role = role;
      this.resource_subscriptions = resource_subscriptions;
      this.profiles = profiles;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull String id() {
      return this.id;
    }

    public @Nullable Object legacy_id() {
      return this.legacy_id;
    }

    /**
     * the lrn of the user
     */
    public @Nullable String lrn() {
      return this.lrn;
    }

    /**
     * user's first name
     */
    public @Nullable String first_name() {
      return this.first_name;
    }

    /**
     * user's last name
     */
    public @Nullable String last_name() {
      return this.last_name;
    }

    public @NotNull String username() {
      return this.username;
    }

    /**
     * default avatar url
     */
    public @Nullable String default_avatar_url() {
      return this.default_avatar_url;
    }

    /**
     * user's email
     */
    public @NotNull String email() {
      return this.email;
    }

    public @Nullable Role role() {
      return this.role;
    }

    public @Nullable List<Resource_subscription> resource_subscriptions() {
      return this.resource_subscriptions;
    }

    /**
     * user profiles
     */
    public @Nullable List<Profile> profiles() {
      return this.profiles;
    }

    /**
     * Writes each field back in index order, using the writer call that fits its type. Custom
     * scalars go through writeCustom with the CustomTypeField cast, nested objects through their
     * own marshaller, and lists item by item.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], legacy_id);
          writer.writeString($responseFields[3], lrn);
          writer.writeString($responseFields[4], first_name);
          writer.writeString($responseFields[5], last_name);
          writer.writeString($responseFields[6], username);
          writer.writeString($responseFields[7], default_avatar_url);
          writer.writeString($responseFields[8], email);
          // A null role is written as null rather than calling role.marshaller().
          writer.writeObject($responseFields[9], role != null ? role.marshaller() : null);
          // The ListWriter receives the items and writes each one as a nested object through that
          // element's own marshaller. The profiles list below is written the same way.
          writer.writeList($responseFields[10], resource_subscriptions, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final Object $item : items) {
                listItemWriter.writeObject(((Resource_subscription) $item).marshaller());
              }
            }
          });
          writer.writeList($responseFields[11], profiles, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final Object $item : items) {
                listItemWriter.writeObject(((Profile) $item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Cached like Data.toString. Nested objects and lists contribute their own toString text as
      // it stood on first call.
      if ($toString == null) {
        $toString = "Me{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "legacy_id=" + legacy_id + ", "
          + "lrn=" + lrn + ", "
          + "first_name=" + first_name + ", "
          + "last_name=" + last_name + ", "
          + "username=" + username + ", "
          + "default_avatar_url=" + default_avatar_url + ", "
          + "email=" + email + ", "
          + "role=" + role + ", "
          + "resource_subscriptions=" + resource_subscriptions + ", "
          + "profiles=" + profiles
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Me) {
        Me that = (Me) o;
        // Required fields are compared directly, since the constructor keeps them non-null.
        // Optional fields match when both are null or both are equal. The lists compare with
        // List.equals, so element order counts as well as element equality.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.legacy_id == null) ? (that.legacy_id == null) : this.legacy_id.equals(that.legacy_id))
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && ((this.first_name == null) ? (that.first_name == null) : this.first_name.equals(that.first_name))
         && ((this.last_name == null) ? (that.last_name == null) : this.last_name.equals(that.last_name))
         && this.username.equals(that.username)
         && ((this.default_avatar_url == null) ? (that.default_avatar_url == null) : this.default_avatar_url.equals(that.default_avatar_url))
         && this.email.equals(that.email)
         && ((this.role == null) ? (that.role == null) : this.role.equals(that.role))
         && ((this.resource_subscriptions == null) ? (that.resource_subscriptions == null) : this.resource_subscriptions.equals(that.resource_subscriptions))
         && ((this.profiles == null) ? (that.profiles == null) : this.profiles.equals(that.profiles));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same pattern as Data: before each field, multiply by 1000003, then XOR in the field's
      // hash, with null counting as 0. The order of the steps matters, since swapping two fields
      // changes the result. Intermediate products overflow int and wrap, as Java arithmetic
      // defines.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (legacy_id == null) ? 0 : legacy_id.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        h *= 1000003;
        h ^= (first_name == null) ? 0 : first_name.hashCode();
        h *= 1000003;
        h ^= (last_name == null) ? 0 : last_name.hashCode();
        h *= 1000003;
        h ^= username.hashCode();
        h *= 1000003;
        h ^= (default_avatar_url == null) ? 0 : default_avatar_url.hashCode();
        h *= 1000003;
        h ^= email.hashCode();
        h *= 1000003;
        h ^= (role == null) ? 0 : role.hashCode();
        h *= 1000003;
        h ^= (resource_subscriptions == null) ? 0 : resource_subscriptions.hashCode();
        h *= 1000003;
        h ^= (profiles == null) ? 0 : profiles.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Me> {
      /**
       * Each nested mapper is created once and shared by every element of the lists this mapper
       * reads.
       */
      final Role.Mapper roleFieldMapper = new Role.Mapper();

      final Resource_subscription.Mapper resource_subscriptionFieldMapper = new Resource_subscription.Mapper();

      final Profile.Mapper profileFieldMapper = new Profile.Mapper();

      @Override
      public Me map(ResponseReader reader) {
        // Each read uses the field's index into $responseFields. The locals are passed to the
        // constructor at the end in the same order as its parameters.
        final String __typename = reader.readString($responseFields[0]);
        // The ID adapter's result is assigned to String, so that adapter has to produce a String.
        // legacy_id on the next line keeps whatever object the LONG adapter returns.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Object legacy_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String lrn = reader.readString($responseFields[3]);
        final String first_name = reader.readString($responseFields[4]);
        final String last_name = reader.readString($responseFields[5]);
        final String username = reader.readString($responseFields[6]);
        final String default_avatar_url = reader.readString($responseFields[7]);
        final String email = reader.readString($responseFields[8]);
        // The nested role object is mapped by the shared roleFieldMapper. An absent role leaves
        // the local null, which the constructor accepts.
        final Role role = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Role>() {
          @Override
          public Role read(ResponseReader reader) {
            return roleFieldMapper.map(reader);
          }
        });
        // The ListReader is called once per element. Each element is read as an object and mapped
        // by the shared resource_subscriptionFieldMapper. The profiles list below follows the same
        // steps with profileFieldMapper.
        final List<Resource_subscription> resource_subscriptions = reader.readList($responseFields[10], new ResponseReader.ListReader<Resource_subscription>() {
          @Override
          public Resource_subscription read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Resource_subscription>() {
              @Override
              public Resource_subscription read(ResponseReader reader) {
                return resource_subscriptionFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Profile> profiles = reader.readList($responseFields[11], new ResponseReader.ListReader<Profile>() {
          @Override
          public Profile read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Profile>() {
              @Override
              public Profile read(ResponseReader reader) {
                return profileFieldMapper.map(reader);
              }
            });
          }
        });
        // Any required field that came back null reaches the constructor and is rejected there, so
        // map never returns a Me that breaks its non-null rules.
        return new Me(__typename, id, legacy_id, lrn, first_name, last_name, username, default_avatar_url, email, role, resource_subscriptions, profiles);
      }
    }
  }

  /**
   * The user's role. __typename and name are required; type and services may be null.
   */
  public static class Role {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("type", "type", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("services", "services", null, true, CustomType.JSON, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final @Nullable String type;

    final String name;

    /**
     * Declared String although the query reads it through the JSON custom scalar. The cast in
     * Mapper.map therefore requires the JSON adapter to return a String.
     */
    final @Nullable String services;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Role(@NotNull String __typename, @Nullable String type, @NotNull String name,
        @Nullable String services) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.type = type;
      this.name = Utils.checkNotNull(name, "name == null");
      this.services = services;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable String type() {
      return this.type;
    }

    public @NotNull String name() {
      return this.name;
    }

    public @Nullable String services() {
      return this.services;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], type);
          writer.writeString($responseFields[2], name);
          // Written through writeCustom so the JSON scalar adapter handles it, mirroring how
          // Mapper.map reads it.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], services);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Role{"
          + "__typename=" + __typename + ", "
          + "type=" + type + ", "
          + "name=" + name + ", "
          + "services=" + services
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Role) {
        Role that = (Role) o;
        // Required fields compare directly. type and services match when both are null or both are
        // equal.
        return this.__typename.equals(that.__typename)
         && ((this.type == null) ? (that.type == null) : this.type.equals(that.type))
         && this.name.equals(that.name)
         && ((this.services == null) ? (that.services == null) : this.services.equals(that.services));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-XOR scheme over the four fields in declaration order, with a null type
      // or services contributing 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (services == null) ? 0 : services.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Role> {
      @Override
      public Role map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String type = reader.readString($responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        // The custom-type read is cast to String here; an adapter yielding another type fails at
        // this line.
        final String services = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new Role(__typename, type, name, services);
      }
    }
  }

  /**
   * One entry of me.resource_subscriptions. __typename, id and target_lrn are required; lrn may be
   * null.
   */
  public static class Resource_subscription {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lrn", "lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("target_lrn", "target_lrn", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final @Nullable String lrn;

    final String target_lrn;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Resource_subscription(@NotNull String __typename, @NotNull String id,
        @Nullable String lrn, @NotNull String target_lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.lrn = lrn;
      // target_lrn is required even though lrn is not, matching the optional flags at indices 3
      // and 2 of $responseFields.
      this.target_lrn = Utils.checkNotNull(target_lrn, "target_lrn == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull String id() {
      return this.id;
    }

    public @Nullable String lrn() {
      return this.lrn;
    }

    public @NotNull String target_lrn() {
      return this.target_lrn;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // id goes through writeCustom so the ID adapter encodes it, the reverse of
          // readCustomType in Mapper.map.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], lrn);
          writer.writeString($responseFields[3], target_lrn);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Resource_subscription{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "lrn=" + lrn + ", "
          + "target_lrn=" + target_lrn
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Resource_subscription) {
        Resource_subscription that = (Resource_subscription) o;
        // Only lrn may be null, so it alone gets the null-aware comparison.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && this.target_lrn.equals(that.target_lrn);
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
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (lrn == null) ? 0 : lrn.hashCode();
        h *= 1000003;
        h ^= target_lrn.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Resource_subscription> {
      @Override
      public Resource_subscription map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        // target_lrn arrives through readString and may still be null in a malformed reply; the
        // constructor rejects it.
        final String target_lrn = reader.readString($responseFields[3]);
        return new Resource_subscription(__typename, id, lrn, target_lrn);
      }
    }
  }

  /**
   * One entry of me.profiles, holding its own optional list of playheads.
   */
  public static class Profile {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("default", "default", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("playheads", "playheads", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * The trailing underscore is needed because default is a Java keyword; the GraphQL field is
     * still "default" in $responseFields.
     */
    final boolean default_;

    final String id;

    final @Nullable List<Playhead> playheads;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Profile(@NotNull String __typename, boolean default_, @NotNull String id,
        @Nullable List<Playhead> playheads) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.default_ = default_;
      this.id = Utils.checkNotNull(id, "id == null");
      this.playheads = playheads;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     * default profile
     */
    public boolean default_() {
      return this.default_;
    }

    public @NotNull String id() {
      return this.id;
    }

    public @Nullable List<Playhead> playheads() {
      return this.playheads;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Written as a primitive boolean through writeBoolean.
          writer.writeBoolean($responseFields[1], default_);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], id);
          // Playheads are written one by one through each Playhead's marshaller, the same as the
          // lists in Me.
          writer.writeList($responseFields[3], playheads, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final Object $item : items) {
                listItemWriter.writeObject(((Playhead) $item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Profile{"
          + "__typename=" + __typename + ", "
          + "default_=" + default_ + ", "
          + "id=" + id + ", "
          + "playheads=" + playheads
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Profile) {
        Profile that = (Profile) o;
        return this.__typename.equals(that.__typename)
         && this.default_ == that.default_
         && this.id.equals(that.id)
         && ((this.playheads == null) ? (that.playheads == null) : this.playheads.equals(that.playheads));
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
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two profiles that differ
        // only in default_ still hash differently.
        h ^= Boolean.valueOf(default_).hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (playheads == null) ? 0 : playheads.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Profile> {
      /**
       * Shared by every playhead read in any call to map.
       */
      final Playhead.Mapper playheadFieldMapper = new Playhead.Mapper();

      @Override
      public Profile map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readBoolean's result is unboxed into a primitive boolean, so a missing value fails on
        // this line rather than in the constructor.
        final boolean default_ = reader.readBoolean($responseFields[1]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final List<Playhead> playheads = reader.readList($responseFields[3], new ResponseReader.ListReader<Playhead>() {
          @Override
          public Playhead read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Playhead>() {
              @Override
              public Playhead read(ResponseReader reader) {
                return playheadFieldMapper.map(reader);
              }
            });
          }
        });
        return new Profile(__typename, default_, id, playheads);
      }
    }
  }

  /**
   * One entry of a profile's playheads. duration and start_time are primitive doubles; updated_at
   * comes from the DATETIME custom scalar.
   */
  public static class Playhead {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("source_lrn", "source_lrn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("duration", "duration", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("start_time", "start_time", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("updated_at", "updated_at", null, false, CustomType.DATETIME, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final @Nullable String source_lrn;

    /**
     * duration and start_time are compared by bit pattern in equals and hashed with
     * Double.hashCode, so the two methods stay consistent.
     */
    final double duration;

    final double start_time;

    /**
     * Declared Object because its runtime type is whatever the DATETIME adapter produces. It is
     * required, so the constructor rejects null.
     */
    final Object updated_at;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Playhead(@NotNull String __typename, @NotNull String id, @Nullable String source_lrn,
        double duration, double start_time, @NotNull Object updated_at) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.source_lrn = source_lrn;
      this.duration = duration;
      this.start_time = start_time;
      this.updated_at = Utils.checkNotNull(updated_at, "updated_at == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull String id() {
      return this.id;
    }

    public @Nullable String source_lrn() {
      return this.source_lrn;
    }

    public double duration() {
      return this.duration;
    }

    public double start_time() {
      return this.start_time;
    }

    public @NotNull Object updated_at() {
      return this.updated_at;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], source_lrn);
          // Both numbers are written as plain doubles; no adapter is involved.
          writer.writeDouble($responseFields[3], duration);
          writer.writeDouble($responseFields[4], start_time);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], updated_at);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Playhead{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "source_lrn=" + source_lrn + ", "
          + "duration=" + duration + ", "
          + "start_time=" + start_time + ", "
          + "updated_at=" + updated_at
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Playhead) {
        Playhead that = (Playhead) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.source_lrn == null) ? (that.source_lrn == null) : this.source_lrn.equals(that.source_lrn))
         && Double.doubleToLongBits(this.duration) == Double.doubleToLongBits(that.duration)
         && Double.doubleToLongBits(this.start_time) == Double.doubleToLongBits(that.start_time)
         && this.updated_at.equals(that.updated_at);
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
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (source_lrn == null) ? 0 : source_lrn.hashCode();
        h *= 1000003;
        // Double.valueOf(...).hashCode folds the 64-bit pattern into an int, so bit-identical
        // values always hash alike.
        h ^= Double.valueOf(duration).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(start_time).hashCode();
        h *= 1000003;
        h ^= updated_at.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Playhead> {
      @Override
      public Playhead map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String source_lrn = reader.readString($responseFields[2]);
        // readDouble's result is unboxed into a primitive, so a null duration or start_time fails
        // on these two lines before the constructor runs.
        final double duration = reader.readDouble($responseFields[3]);
        final double start_time = reader.readDouble($responseFields[4]);
        // Whatever the DATETIME adapter returns is stored; a null is rejected by the constructor.
        final Object updated_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        return new Playhead(__typename, id, source_lrn, duration, start_time, updated_at);
      }
    }
  }

  /**
   * Holds no settings; build() returns a new query each time, and every instance carries the same
   * empty variables.
   */
  public static final class Builder {
    /**
     * Package-private constructor, so callers outside this package get a Builder only through
     * MeATVQuery.builder().
     */
    Builder() {
    }

    public MeATVQuery build() {
      return new MeATVQuery();
    }
  }
}
