/*
 * Defines the GraphQL query named Customers, which fetches a customers list filtered by four
 * optional variables (sort, limit, start and where) and selects each entry through the Customer
 * fragment. Callers build an instance with Builder, which hands four Input wrappers to the
 * constructor; Variables keeps only the defined ones for valueMap() and the request marshaller.
 * composeRequestBody turns the query into a request body. Every parse overload ends in
 * SimpleOperationResponseParser, which maps the response with responseFieldMapper(), walking from
 * Data to each Customer, then its Fragments, then the fragment Customer object. The nested
 * marshallers write the same field descriptors back out in the reverse direction.
 */
package com.zenleria.cream_staging;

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
import com.zenleria.cream_staging.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class CustomersQuery implements Query<CustomersQuery.Data, CustomersQuery.Data, CustomersQuery.Variables> {
  public static final String OPERATION_ID = "61c0f8c8e036f13b979e89260b15879ec9cbf53b50b41bb877b209725f24a4ed";

  /**
   * The query spreads the Customer fragment, which in turn spreads Transaction, Subscription and
   * Purchase, so all four fragment definitions must travel in the same document for the server to
   * resolve them; the text is built once when the class loads and reused by queryDocument().
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query Customers($sort: String, $limit: Int, $start: Int, $where: JSON) {\n"
        + "  customers: customers(sort: $sort, limit: $limit, start: $start, where: $where) {\n"
        + "    __typename\n"
        + "    ...Customer\n"
        + "  }\n"
        + "}\n"
        + "fragment Customer on Customer {\n"
        + "  __typename\n"
        + "  lrn\n"
        + "  transactions {\n"
        + "    __typename\n"
        + "    ... Transaction\n"
        + "  }\n"
        + "  subscriptions {\n"
        + "    __typename\n"
        + "    ... Subscription\n"
        + "  }\n"
        + "  purchases {\n"
        + "    __typename\n"
        + "    ... Purchase\n"
        + "  }\n"
        + "}\n"
        + "fragment Transaction on Transaction {\n"
        + "  __typename\n"
        + "  lrn\n"
        + "  related_lrn\n"
        + "  state\n"
        + "}\n"
        + "fragment Subscription on Subscription {\n"
        + "  __typename\n"
        + "  state\n"
        + "  ends_at\n"
        + "  ended\n"
        + "  plan {\n"
        + "    __typename\n"
        + "    lrn\n"
        + "    interval\n"
        + "    name\n"
        + "  }\n"
        + "}\n"
        + "fragment Purchase on Purchase {\n"
        + "  __typename\n"
        + "  id\n"
        + "  metadata_lrn\n"
        + "  product {\n"
        + "    __typename\n"
        + "    name\n"
        + "    summary\n"
        + "    image_url\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name returned here matches the operation name declared in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Customers";
    }
  };

  private final CustomersQuery.Variables variables;

  /**
   * Every argument must be a non-null Input, even for a variable that is not sent; an unset
   * variable is passed as Input.absent(), which is Builder's default. The Variables object is
   * built once here and returned unchanged by variables().
   */
  public CustomersQuery(Input<String> sort, Input<Integer> limit,
      Input<Integer> start, Input<String> where) {
    Utils.checkNotNull(sort, "sort == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(start, "start == null");
    Utils.checkNotNull(where, "where == null");
    variables = new CustomersQuery.Variables(sort, limit, start, where);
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
  public CustomersQuery.Data wrapData(CustomersQuery.Data data) {
    return data;
  }

  @Override
  public CustomersQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CustomersQuery.Data> responseFieldMapper() {
    return new CustomersQuery.Data.Mapper();
  }

  @Override
  public Response<CustomersQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CustomersQuery.Data> parse(final ByteString byteString,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The bytes are copied into an Okio Buffer, which is a BufferedSource, so they can reuse the
    // source-based overload.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<CustomersQuery.Data> parse(final BufferedSource source) throws IOException {
    // Without explicit adapters, custom scalars in the response are handled by
    // ScalarTypeAdapters.DEFAULT.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CustomersQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // false and true mean no automatic persisted query and the full query document included in the
    // body.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    // Lets the caller choose both flags; the two shorter overloads fix them at autoPersistQueries
    // false and withQueryDocument true.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Builder's constructor is package-private, so code outside this package must obtain a Builder
   * here.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Root of the parsed result; customers may be null, because the field is declared optional and
   * the constructor does not check it.
   */
  public static class Data implements Operation.Data {
    /**
     * A single list field whose four arguments each refer to the variable of the same name, so the
     * server substitutes the values sent by Variables; the true flag marks the field as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("customers", "customers", new UnmodifiableMapBuilder<String, Object>(4)
        .put("sort", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
        .put("variableName", "sort").build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
        .put("variableName", "limit").build())
        .put("start", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
        .put("variableName", "start").build())
        .put("where", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
        .put("variableName", "where").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final List<Customer> customers;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<Customer> customers) {
      this.customers = customers;
    }

    public List<Customer> customers() {
      return this.customers;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element of customers is written as a nested object by that Customer's own
          // marshaller.
          writer.writeList($responseFields[0], Data.this.customers, new ResponseWriter.ListWriter() {
            @Override
            public void write(List list, ResponseWriter.ListItemWriter listItemWriter) {
              // The ListWriter receives a raw List, so it is cast back to List<Customer>; the list
              // passed in is the customers value given to writeList above.
              for (Customer $item : (List<Customer>) list) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // The list's text is captured on the first call; if the list changes afterwards, the cached
      // string is not updated.
      if ($toString == null) {
        $toString = "Data{"
          + "customers=" + customers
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
        // The null check is needed because the constructor accepts null; list equality then
        // compares elements in order with Customer.equals.
        return (this.customers == null) ? (that.customers == null) : this.customers.equals(that.customers);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with customers null, h is 1 * 1000003 XOR 0 = 1000003; otherwise the
        // list's hash is XORed in. Like toString, the cached value reflects the list at the first
        // call.
        int h = 1;
        h *= 1000003;
        h ^= (customers == null) ? 0 : customers.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single Customer.Mapper serves every list element, since it holds no per-element state.
       */
      final Customer.Mapper customerFieldMapper = new Customer.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList invokes the ListReader once per element; each element is read as a nested
        // object and mapped by customerFieldMapper.
        final List<Customer> customers = reader.readList($responseFields[0], new ResponseReader.ListReader<Customer>() {
          @Override
          public Customer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Customer>() {
              @Override
              public Customer read(ResponseReader reader) {
                return customerFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(customers);
      }
    }
  }

  /**
   * One element of customers: the element's __typename plus a Fragments holder carrying the
   * Customer fragment data read from the same JSON object.
   */
  public static class Customer {
    /**
     * Only index 0 is read and written by this class; it supplies each element's __typename.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both values are required; a missing __typename or fragment fails here with the message given
     * to checkNotNull.
     */
    public Customer(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Customer.this.__typename);
          // The fragment is written through the same writer right after __typename, so its fields
          // belong to this element's object.
          final ResponseFieldMarshaller $fieldMarshaller = Customer.this.fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Customer{"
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
      if (o instanceof Customer) {
        Customer that = (Customer) o;
        // Both fields are non-null by construction, so no null checks are needed.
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

    public static final class Mapper implements ResponseFieldMapper<Customer> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Customer map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The same reader is passed on, so the fragment mapper reads from this element's object
        // after __typename has been taken.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Customer(__typename, fragments);
      }
    }

    /**
     * The fragment type is fully qualified because inside this query class the simple name
     * Customer refers to the enclosing nested class.
     */
    public static class Fragments {
      final com.zenleria.cream_staging.fragment.Customer customer;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(com.zenleria.cream_staging.fragment.Customer customer) {
        this.customer = Utils.checkNotNull(customer, "customer == null");
      }

      public com.zenleria.cream_staging.fragment.Customer customer() {
        return this.customer;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ResponseFieldMarshaller $customerMarshaller = Fragments.this.customer.marshaller();
            // writeFragment hands the fragment's marshaller to the writer, which writes the
            // fragment's fields into the current object.
            writer.writeFragment($customerMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "customer=" + customer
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
          return this.customer.equals(that.customer);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= customer.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        /**
         * A fragment descriptor keyed on __typename, used only by readFragment below.
         */
        static final ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
        };

        final com.zenleria.cream_staging.fragment.Customer.Mapper customerFieldMapper = new com.zenleria.cream_staging.fragment.Customer.Mapper();

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads the Customer fragment from the current object with the shared fragment mapper;
          // the result must be non-null, because the Fragments constructor rejects null.
          final com.zenleria.cream_staging.fragment.Customer customer = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<com.zenleria.cream_staging.fragment.Customer>() {
            @Override
            public com.zenleria.cream_staging.fragment.Customer read(ResponseReader reader) {
              return customerFieldMapper.map(reader);
            }
          });
          return new Fragments(customer);
        }
      }
    }
  }

  /**
   * Its constructor is package-private, so outside this package instances come only from
   * CustomersQuery.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<String> sort;

    private final Input<Integer> limit;

    private final Input<Integer> start;

    private final Input<String> where;

    /**
     * Holds only the defined variables, in the fixed insertion order sort, limit, start, where;
     * transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The query constructor has already checked each Input for null, so .defined can be read
     * directly.
     */
    Variables(Input<String> sort, Input<Integer> limit, Input<Integer> start,
        Input<String> where) {
      this.sort = sort;
      this.limit = limit;
      this.start = start;
      this.where = where;
      // An absent Input adds no key, while a defined Input holding null adds the key with a null
      // value; e.g. builder().limit(null) gives {limit=null}, but leaving limit unset gives no
      // limit key.
      if (sort.defined) {
        valueMap.put("sort", sort.value);
      }
      if (limit.defined) {
        valueMap.put("limit", limit.value);
      }
      if (start.defined) {
        valueMap.put("start", start.value);
      }
      if (where.defined) {
        valueMap.put("where", where.value);
      }
    }

    public Input<String> sort() {
      return sort;
    }

    public Input<Integer> limit() {
      return limit;
    }

    public Input<Integer> start() {
      return start;
    }

    public Input<String> where() {
      return where;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot change the variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Uses the same defined checks as valueMap, so the request carries exactly the keys that
          // valueMap lists.
          if (sort.defined) {
            writer.writeString("sort", sort.value);
          }
          if (limit.defined) {
            writer.writeInt("limit", limit.value);
          }
          if (start.defined) {
            writer.writeInt("start", start.value);
          }
          if (where.defined) {
            // where is sent as the custom JSON scalar, so its string goes through the scalar
            // adapters instead of being written as a plain string.
            writer.writeCustom("where", CustomType.JSON, where.value != null ? where.value : null);
          }
        }
      };
    }
  }

  public static final class Builder {
    /**
     * Every variable starts absent, so any variable not set on the builder is left out of the
     * request.
     */
    private Input<String> sort = Input.absent();

    private Input<Integer> limit = Input.absent();

    private Input<Integer> start = Input.absent();

    private Input<String> where = Input.absent();

    Builder() {
    }

    public CustomersQuery.Builder sort(String sort) {
      // Input.fromNullable marks the variable as defined even for null, so sort(null) sends an
      // explicit null instead of omitting sort; limit, start and where behave the same way.
      this.sort = Input.fromNullable(sort);
      return this;
    }

    public CustomersQuery.Builder limit(Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public CustomersQuery.Builder start(Integer start) {
      this.start = Input.fromNullable(start);
      return this;
    }

    public CustomersQuery.Builder where(String where) {
      this.where = Input.fromNullable(where);
      return this;
    }

    public CustomersQuery.Builder sortInput(Input<String> sort) {
      // These Input setters take a prepared Input, which is how a variable is reset to
      // Input.absent() after a plain setter; a null Input is rejected.
      this.sort = Utils.checkNotNull(sort, "sort == null");
      return this;
    }

    public CustomersQuery.Builder limitInput(Input<Integer> limit) {
      this.limit = Utils.checkNotNull(limit, "limit == null");
      return this;
    }

    public CustomersQuery.Builder startInput(Input<Integer> start) {
      this.start = Utils.checkNotNull(start, "start == null");
      return this;
    }

    public CustomersQuery.Builder whereInput(Input<String> where) {
      this.where = Utils.checkNotNull(where, "where == null");
      return this;
    }

    /**
     * Can be called more than once; each call builds a new query from the current inputs, and the
     * query constructor repeats the non-null checks.
     */
    public CustomersQuery build() {
      return new CustomersQuery(sort, limit, start, where);
    }
  }
}
