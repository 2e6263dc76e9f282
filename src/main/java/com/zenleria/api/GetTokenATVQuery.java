/*
 * Declares one GraphQL query that takes a single required id and fetches a token with its claimed
 * flag, its jwt string and an owning user, then turns the JSON reply into immutable Java objects.
 * The query object holds the minified document, a fixed operation id and the Variables, and the
 * Apollo runtime asks it for these to compose a request body. Replies go to parse, which drives
 * Data.Mapper. Each nested Mapper reads fields in the order of its class's $responseFields array
 * and calls the next level's Mapper, going from Data to Token to For_user, then to Role,
 * Resource_subscription and Profile, and from Profile to Playhead. Each response class can write
 * itself back through marshaller() using the same field array, and each caches its toString and
 * hashCode.
 */
package com.zenleria.api;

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

/**
 * Query<D, T, V> uses Data for both the raw and the wrapped result type, so wrapData below is the
 * identity.
 */
@SuppressWarnings("all")
public final class GetTokenATVQuery implements Query<GetTokenATVQuery.Data, GetTokenATVQuery.Data, GetTokenATVQuery.Variables> {
  /**
   * Fixed identifier returned by operationId(). The request composer reads it when automatic
   * persisted queries are requested.
   */
  public static final String OPERATION_ID = "cf17f9f8674538a2dc3a096e29690ec53d8fbc38c7002e44ae29dc826b3f11ac";

  /**
   * Built once at class load. minify collapses the indentation and newlines of the readable text,
   * so the string sent on the wire is compact while the source stays readable. The selections here
   * must match the $responseFields arrays of the nested classes, because the mappers read exactly
   * those field names from the reply.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query GetTokenATV($id: ID!) {\n"
        + "  token(id: $id) {\n"
        + "    __typename\n"
        + "    claimed\n"
        + "    for_user {\n"
        + "      __typename\n"
        + "      id\n"
        + "      legacy_id\n"
        + "      lrn\n"
        + "      first_name\n"
        + "      last_name\n"
        + "      username\n"
        + "      default_avatar_url\n"
        + "      email\n"
        + "      role {\n"
        + "        __typename\n"
        + "        type\n"
        + "        name\n"
        + "        services\n"
        + "      }\n"
        + "      resource_subscriptions {\n"
        + "        __typename\n"
        + "        id\n"
        + "        lrn\n"
        + "        target_lrn\n"
        + "      }\n"
        + "      profiles {\n"
        + "        __typename\n"
        + "        default\n"
        + "        id\n"
        + "        playheads {\n"
        + "          __typename\n"
        + "          id\n"
        + "          source_lrn\n"
        + "          duration\n"
        + "          start_time\n"
        + "          updated_at\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "    jwt\n"
        + "  }\n"
        + "}"
  );

  /**
   * Anonymous singleton returned by name(). The composer uses its name as the operation name in
   * the request body.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetTokenATV";
    }
  };

  /**
   * Set once by the constructor and never reassigned; it is the only per-instance state of the
   * query.
   */
  private final GetTokenATVQuery.Variables variables;

  /**
   * Throws NullPointerException for a null id, because $id is declared ID! in the document.
   */
  public GetTokenATVQuery(String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new GetTokenATVQuery.Variables(id);
  }

  /**
   * Returns the same constant for every instance; only the variables differ between two queries.
   */
  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity: the operation's raw data and its wrapped result are the same Data type.
   */
  @Override
  public GetTokenATVQuery.Data wrapData(GetTokenATVQuery.Data data) {
    return data;
  }

  /**
   * The same Variables instance is returned on every call; it is built once in the constructor.
   */
  @Override
  public GetTokenATVQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh Data.Mapper on each call, and its nested mappers are created with it, so no
   * mapper state is shared between parses.
   */
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  /**
   * Main parse path; the other three overloads funnel into this one. SimpleOperationResponseParser
   * reads the JSON reply and feeds its data object to the mapper from responseFieldMapper().
   */
  @Override
  public Response<Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  /**
   * Wraps the bytes in an okio Buffer so they can be read as a BufferedSource by the overload
   * above.
   */
  @Override
  public Response<Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so custom scalars such as legacy_id or updated_at are decoded
   * only with the default adapter set. Pass explicit adapters to get other Java types.
   */
  @Override
  public Response<Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Always includes the full query document and leaves automatic persisted queries off. Use the
   * three-argument overload to change either setting.
   */
  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return composeRequestBody(ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Both flags go straight to the composer: autoPersistQueries controls whether persisted-query
   * data is added, and withQueryDocument controls whether the document text is included.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries,
      boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  /**
   * Returns the shared OPERATION_NAME singleton, not a new object per call.
   */
  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Alternative to the constructor; build() applies the same null check on id.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable and not thread-bound. Each build() reads the current id, so one builder can produce
   * several queries in turn.
   */
  public static final class Builder {
    private String id;

    Builder() {
    }

    /**
     * Returns this so calls can be chained. No check happens until build().
     */
    public Builder id(String id) {
      this.id = id;
      return this;
    }

    /**
     * Throws NullPointerException if id(...) was never called or was given null.
     */
    public GetTokenATVQuery build() {
      Utils.checkNotNull(id, "id == null");
      return new GetTokenATVQuery(id);
    }
  }

  /**
   * Carries the single id variable both as a typed field and in an insertion-ordered map.
   * valueMap() exposes the map, and the marshaller writes the variables JSON.
   */
  public static final class Variables extends Operation.Variables {
    private final String id;

    /**
     * Filled once in the constructor under the key "id", the same name as $id in the document and
     * as the argument reference in Data.$responseFields.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    public String id() {
      return id;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove variables through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes id through the CustomType.ID adapter rather than as a plain string, so the scalar
     * adapters chosen at compose time decide its JSON form.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeCustom("id", CustomType.ID, Variables.this.id);
        }
      };
    }
  }

  /**
   * Typed view of the token selection. Only __typename is required; claimed, for_user and jwt are
   * nullable, matching the optional flag (the fourth argument) of each ResponseField.
   */
  public static class Token {
    /**
     * The index order is a contract: the Mapper and the marshaller both address fields by
     * position, so inserting an entry means updating every index that follows it.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("claimed", "claimed", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("for_user", "for_user", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("jwt", "jwt", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Boolean claimed;

    final For_user for_user;

    final String jwt;

    /**
     * Only __typename is checked for null. The other values are stored as given, including a null
     * for_user.
     */
    public Token(String __typename, Boolean claimed,
        For_user for_user, String jwt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.claimed = claimed;
      this.for_user = for_user;
      this.jwt = jwt;
    }

    public String __typename() {
      return this.__typename;
    }

    public Boolean claimed() {
      return this.claimed;
    }

    public For_user for_user() {
      return this.for_user;
    }

    public String jwt() {
      return this.jwt;
    }

    /**
     * Returns a new marshaller on each call, which writes the fields in $responseFields order. A
     * null for_user is written as null rather than dereferenced.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeBoolean($responseFields[1], claimed);
          writer.writeObject($responseFields[2], for_user != null ? for_user.marshaller() : null);
          writer.writeString($responseFields[3], jwt);
        }
      };
    }

    /**
     * Built lazily and cached in the volatile $toString. Two threads racing on the first call
     * compute the same string, since every field is final. The nested for_user is rendered through
     * its own toString.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Token{"
          + "__typename=" + __typename + ", "
          + "claimed=" + claimed + ", "
          + "for_user=" + for_user + ", "
          + "jwt=" + jwt
          + "}";
      }
      return $toString;
    }

    /**
     * Uses null-tolerant comparison for the optional fields. __typename is compared directly
     * because the constructor rejects null for it. Nested equality recurses into For_user.equals.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Token) {
        Token that = (Token) o;
        return this.__typename.equals(that.__typename)
         && ((this.claimed == null) ? (that.claimed == null) : this.claimed.equals(that.claimed))
         && ((this.for_user == null) ? (that.for_user == null) : this.for_user.equals(that.for_user))
         && ((this.jwt == null) ? (that.jwt == null) : this.jwt.equals(that.jwt));
      }
      return false;
    }

    /**
     * Multiplies by 1000003 and then XORs in each field in declaration order, using 0 for a null
     * field; int overflow simply wraps. Example: with __typename hash t and every other field
     * null, h goes from 1 to 1000003 to 1000003 ^ t, then is multiplied three more times with
     * nothing XORed in. A separate memoized flag is kept so that a hash which happens to be 0 is
     * still cached.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (claimed == null) ? 0 : claimed.hashCode();
        h *= 1000003;
        h ^= (for_user == null) ? 0 : for_user.hashCode();
        h *= 1000003;
        h ^= (jwt == null) ? 0 : jwt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Lazily filled caches. volatile makes a value written by one thread visible to the others,
     * and transient keeps the caches out of default Java serialization.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Set only after $hashCode is written, so a thread that reads true here also sees the stored
     * hash.
     */
    private transient volatile boolean $hashCodeMemoized;

    /**
     * One For_user.Mapper is created per Token.Mapper and reused for every nested for_user it
     * reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Token> {
      final For_user.Mapper for_userFieldMapper = new For_user.Mapper();

      /**
       * Reads the fields in $responseFields order. readObject calls the ObjectReader only when
       * for_user is present and yields null otherwise.
       */
      @Override
      public Token map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Boolean claimed = reader.readBoolean($responseFields[1]);
        final For_user for_user = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<For_user>() {
          @Override
          public For_user read(ResponseReader reader) {
            return for_userFieldMapper.map(reader);
          }
        });
        final String jwt = reader.readString($responseFields[3]);
        return new Token(__typename, claimed, for_user, jwt);
      }
    }
  }

  /**
   * Typed view of the user selection. __typename, id, username and email are non-null both in the
   * field table and in the constructor checks; the rest, including the three nested selections,
   * may be null.
   */
  public static class For_user {
    /**
     * id and legacy_id go through the ID and LONG custom scalar adapters. role is a nested object,
     * and the two list entries carry arrays of objects that the Mapper reads item by item.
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
     * Typed as Object because its Java type comes from whichever adapter is registered for
     * CustomType.LONG when the reply is parsed.
     */
    final Object legacy_id;

    final String lrn;

    final String first_name;

    final String last_name;

    final String username;

    final String default_avatar_url;

    final String email;

    final Role role;

    /**
     * The constructor stores the list reference exactly as given; null stands for a null list in
     * the reply.
     */
    final List<Resource_subscription> resource_subscriptions;

    final List<Profile> profiles;

    /**
     * The constructor checks four fields for null, the same four that the field table marks as not
     * optional.
     */
    public For_user(String __typename, String id, Object legacy_id,
        String lrn, String first_name, String last_name,
        String username, String default_avatar_url, String email,
        Role role, List<Resource_subscription> resource_subscriptions,
        List<Profile> profiles) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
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

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public Object legacy_id() {
      return this.legacy_id;
    }

    public String lrn() {
      return this.lrn;
    }

    public String first_name() {
      return this.first_name;
    }

    public String last_name() {
      return this.last_name;
    }

    public String username() {
      return this.username;
    }

    public String default_avatar_url() {
      return this.default_avatar_url;
    }

    public String email() {
      return this.email;
    }

    public Role role() {
      return this.role;
    }

    public List<Resource_subscription> resource_subscriptions() {
      return this.resource_subscriptions;
    }

    public List<Profile> profiles() {
      return this.profiles;
    }

    /**
     * Writes every field in $responseFields order. Custom scalars go back through their adapters
     * via writeCustom, and each list is written by a ListWriter that asks every element for its
     * own marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], legacy_id);
          writer.writeString($responseFields[3], lrn);
          writer.writeString($responseFields[4], first_name);
          writer.writeString($responseFields[5], last_name);
          writer.writeString($responseFields[6], username);
          writer.writeString($responseFields[7], default_avatar_url);
          writer.writeString($responseFields[8], email);
          writer.writeObject($responseFields[9], role != null ? role.marshaller() : null);
          // The ListWriter receives a raw List and casts it back to Resource_subscription so that
          // each element can marshal itself.
          writer.writeList($responseFields[10], resource_subscriptions, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Resource_subscription item : (List<Resource_subscription>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[11], profiles, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Profile item : (List<Profile>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * Cached in the same way as Token.toString. The nested role, the lists and the profile
     * contents are rendered through their own toString methods.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "For_user{"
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

    /**
     * Uses direct equals for the four fields the constructor rejects null for, and null-aware
     * checks for the rest. List fields compare with List.equals, so both element order and element
     * equality matter.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof For_user) {
        For_user that = (For_user) o;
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

    /**
     * Same multiply-then-XOR scheme as Token, over twelve fields. The list hashes come from
     * List.hashCode and so build on each element's cached hash.
     */
    @Override
    public int hashCode() {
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Holds one mapper per nested type. Each is created with this mapper and reused across every
     * element of both lists.
     */
    public static final class Mapper implements ResponseFieldMapper<For_user> {
      final Role.Mapper roleFieldMapper = new Role.Mapper();

      final Resource_subscription.Mapper resource_subscriptionFieldMapper = new Resource_subscription.Mapper();

      final Profile.Mapper profileFieldMapper = new Profile.Mapper();

      /**
       * Reads the fields strictly in table order and builds the object last, so the constructor's
       * null checks run only after the whole user, including its lists, has been read.
       */
      @Override
      public For_user map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readCustomType returns whatever the ID adapter produces; the assignment to String relies
        // on that adapter yielding a String.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Object legacy_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String lrn = reader.readString($responseFields[3]);
        final String first_name = reader.readString($responseFields[4]);
        final String last_name = reader.readString($responseFields[5]);
        final String username = reader.readString($responseFields[6]);
        final String default_avatar_url = reader.readString($responseFields[7]);
        final String email = reader.readString($responseFields[8]);
        final Role role = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Role>() {
          @Override
          public Role read(ResponseReader reader) {
            return roleFieldMapper.map(reader);
          }
        });
        // readList calls this ListReader once per element, and the ListReader reads that element
        // as an object through the shared resource_subscription mapper.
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
        // Same two-level reading as the subscriptions list above, using the one Profile.Mapper
        // this mapper holds.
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
        return new For_user(__typename, id, legacy_id, lrn, first_name, last_name, username, default_avatar_url, email, role, resource_subscriptions, profiles);
      }
    }
  }

  /**
   * Typed view of a role: __typename and name are required, while type and services are nullable.
   */
  public static class Role {
    /**
     * services is a custom JSON scalar, so the Mapper and the marshaller pass it through that
     * type's adapter.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("type", "type", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("services", "services", null, true, CustomType.JSON, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String type;

    final String name;

    final String services;

    /**
     * The constructor rejects null only for __typename and name, matching the two entries marked
     * not optional in the field table.
     */
    public Role(String __typename, String type, String name,
        String services) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.type = type;
      this.name = Utils.checkNotNull(name, "name == null");
      this.services = services;
    }

    public String __typename() {
      return this.__typename;
    }

    public String type() {
      return this.type;
    }

    public String name() {
      return this.name;
    }

    public String services() {
      return this.services;
    }

    /**
     * Writes the four fields in table order; services goes out through writeCustom so that its
     * adapter serializes it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], type);
          writer.writeString($responseFields[2], name);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], services);
        }
      };
    }

    /**
     * Cached after the first call, like the other response classes.
     */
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

    /**
     * type and services may be null and are compared null-safely; name is compared directly
     * because the constructor guarantees it is non-null.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Role) {
        Role that = (Role) o;
        return this.__typename.equals(that.__typename)
         && ((this.type == null) ? (that.type == null) : this.type.equals(that.type))
         && this.name.equals(that.name)
         && ((this.services == null) ? (that.services == null) : this.services.equals(that.services));
      }
      return false;
    }

    /**
     * Same memoized multiply-then-XOR hash over the four fields, with 0 standing in for a null
     * type or services.
     */
    @Override
    public int hashCode() {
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Stateless, because Role has no nested selections and so holds no child mappers.
     */
    public static final class Mapper implements ResponseFieldMapper<Role> {
      @Override
      public Role map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String type = reader.readString($responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String services = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new Role(__typename, type, name, services);
      }
    }
  }

  /**
   * Typed view of one subscription entry. __typename, id and target_lrn are required, and only lrn
   * may be null.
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

    final String lrn;

    final String target_lrn;

    /**
     * Three null checks mirror the three entries marked not optional in $responseFields.
     */
    public Resource_subscription(String __typename, String id,
        String lrn, String target_lrn) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.lrn = lrn;
      this.target_lrn = Utils.checkNotNull(target_lrn, "target_lrn == null");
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

    public String target_lrn() {
      return this.target_lrn;
    }

    /**
     * Writes in table order; id goes through writeCustom so the ID adapter serializes it.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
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

    /**
     * Only lrn needs a null-aware comparison; the other three fields are non-null by construction.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Resource_subscription) {
        Resource_subscription that = (Resource_subscription) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.lrn == null) ? (that.lrn == null) : this.lrn.equals(that.lrn))
         && this.target_lrn.equals(that.target_lrn);
      }
      return false;
    }

    /**
     * Uses 0 for a null lrn and the string hashes for the rest, combined in declaration order.
     */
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Stateless; it reads four scalars and passes them to the checking constructor.
     */
    public static final class Mapper implements ResponseFieldMapper<Resource_subscription> {
      @Override
      public Resource_subscription map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String lrn = reader.readString($responseFields[2]);
        final String target_lrn = reader.readString($responseFields[3]);
        return new Resource_subscription(__typename, id, lrn, target_lrn);
      }
    }
  }

  /**
   * Typed view of a profile. default is a non-null Boolean in the reply and is held as a primitive
   * boolean named default_, since default is a Java keyword. playheads may be null.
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
     * Primitive, so never null: equals compares it with == and hashCode boxes it.
     */
    final boolean default_;

    final String id;

    final List<Playhead> playheads;

    /**
     * id and __typename are checked for null; playheads is stored as given.
     */
    public Profile(String __typename, boolean default_, String id,
        List<Playhead> playheads) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.default_ = default_;
      this.id = Utils.checkNotNull(id, "id == null");
      this.playheads = playheads;
    }

    public String __typename() {
      return this.__typename;
    }

    public boolean default_() {
      return this.default_;
    }

    public String id() {
      return this.id;
    }

    public List<Playhead> playheads() {
      return this.playheads;
    }

    /**
     * The playheads list is written element by element, with each Playhead supplying its own
     * marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeBoolean($responseFields[1], default_);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], id);
          writer.writeList($responseFields[3], playheads, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Playhead item : (List<Playhead>) items) {
                listItemWriter.writeObject(item.marshaller());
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
      // Compares default_ by value, since it is primitive; the list comparison is order-sensitive
      // through List.equals.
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
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two profiles differing only
        // in default_ hash differently.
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Holds one Playhead.Mapper, reused for every element of the playheads list.
     */
    public static final class Mapper implements ResponseFieldMapper<Profile> {
      final Playhead.Mapper playheadFieldMapper = new Playhead.Mapper();

      @Override
      public Profile map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readBoolean returns a Boolean that is unboxed here, so a null value would throw
        // NullPointerException at this line.
        final boolean default_ = reader.readBoolean($responseFields[1]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        // Each playhead element is read as an object through the single Playhead.Mapper this
        // mapper holds.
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
   * Typed view of one playhead. duration and start_time are primitive doubles, updated_at is a
   * required custom DATETIME scalar held as Object, and only source_lrn may be null.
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

    final String source_lrn;

    /**
     * Primitive double, so equals compares bit patterns and hashCode uses Double.hashCode.
     */
    final double duration;

    final double start_time;

    /**
     * Object because its Java type is set by the adapter registered for CustomType.DATETIME;
     * equals and hashCode rely on that type's own implementations.
     */
    final Object updated_at;

    /**
     * Rejects null for __typename, id and updated_at. The primitive doubles cannot be null by
     * type.
     */
    public Playhead(String __typename, String id, String source_lrn,
        double duration, double start_time, Object updated_at) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.source_lrn = source_lrn;
      this.duration = duration;
      this.start_time = start_time;
      this.updated_at = Utils.checkNotNull(updated_at, "updated_at == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String source_lrn() {
      return this.source_lrn;
    }

    public double duration() {
      return this.duration;
    }

    public double start_time() {
      return this.start_time;
    }

    public Object updated_at() {
      return this.updated_at;
    }

    /**
     * Writes the doubles with writeDouble and both custom scalars with writeCustom, in table
     * order.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], source_lrn);
          writer.writeDouble($responseFields[3], duration);
          writer.writeDouble($responseFields[4], start_time);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], updated_at);
        }
      };
    }

    /**
     * The doubles are rendered with Java's default double-to-string conversion, for example 12.5
     * or 0.0.
     */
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
        // bitwise comparison so NaN equals NaN and 0.0 differs from -0.0, matching hashCode
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.source_lrn == null) ? (that.source_lrn == null) : this.source_lrn.equals(that.source_lrn))
         && Double.doubleToLongBits(this.duration) == Double.doubleToLongBits(that.duration)
         && Double.doubleToLongBits(this.start_time) == Double.doubleToLongBits(that.start_time)
         && this.updated_at.equals(that.updated_at);
      }
      return false;
    }

    /**
     * Follows the same multiply-then-XOR scheme. The doubles contribute through Double.hashCode
     * and updated_at through its own hashCode.
     */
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
        // Double.hashCode folds the 64 bits of doubleToLongBits into an int (high half XOR low
        // half), which matches the bitwise comparison in equals. For 0.0 the bits are all zero,
        // giving 0, while -0.0 sets only the sign bit and hashes to -2147483648.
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Stateless; it reads the six scalars in table order.
     */
    public static final class Mapper implements ResponseFieldMapper<Playhead> {
      @Override
      public Playhead map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String source_lrn = reader.readString($responseFields[2]);
        // readDouble yields a Double that is unboxed into a primitive, so a null value would throw
        // NullPointerException here.
        final double duration = reader.readDouble($responseFields[3]);
        final double start_time = reader.readDouble($responseFields[4]);
        // Passed straight to the constructor, which rejects null.
        final Object updated_at = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        return new Playhead(__typename, id, source_lrn, duration, start_time, updated_at);
      }
    }
  }

  /**
   * Root of the reply: a single nullable token. The Apollo runtime gets its Mapper through
   * responseFieldMapper() and calls marshaller() when it writes the data back.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map ties the field's id argument to the operation variable named id. The inner
     * map, with kind Variable and variableName id, is resolved against the operation's variables
     * when the field's arguments are evaluated.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("token", "token", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final Token token;

    /**
     * No null check: a null token stands for a null token field in the reply.
     */
    public Data(Token token) {
      this.token = token;
    }

    public Token token() {
      return this.token;
    }

    /**
     * Writes the single token field; a null token is written as null without calling any nested
     * marshaller.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], token != null ? token.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "token=" + token
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // A Data equals another only if both tokens are null or the tokens are equal through
      // Token.equals.
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.token == null) ? (that.token == null) : this.token.equals(that.token));
      }
      return false;
    }

    /**
     * With a null token, h = 1 * 1000003 = 1000003, and XOR with 0 leaves it unchanged, so every
     * Data without a token hashes to 1000003.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (token == null) ? 0 : token.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Entry mapper returned by responseFieldMapper(). It holds the Token.Mapper, which in turn
     * holds the mappers for every deeper level, so one Data.Mapper builds the whole object tree.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Token.Mapper tokenFieldMapper = new Token.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject invokes the ObjectReader only for a non-null token, so a null token field
        // produces a Data with a null token rather than an error.
        final Token token = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Token>() {
          @Override
          public Token read(ResponseReader reader) {
            return tokenFieldMapper.map(reader);
          }
        });
        return new Data(token);
      }
    }
  }
}
