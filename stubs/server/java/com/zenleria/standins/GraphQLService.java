/*
 * Stands in for one of the GraphQL servers (api, api_rt, cream, mhq_content, mhq_asset):
 * graphql-java executes the service's schema from src/main/graphql/<service>/schema.graphqls
 * over the stand-in data (stubs/data/<file>.json, one collection per GraphQL type). List fields
 * honour the Strapi-style sort / limit / start / where arguments (where: field, field_in,
 * field_nin, field_ne, field_contains, field_lt/_lte/_gt/_gte, field_null, nested {id: ..},
 * _or); a field whose data holds an id or LRN resolves to that object; every object carries
 * __typename. Automatic persisted queries: a hash-only request gets PersistedQueryNotFound
 * unless a full request registered that hash before.
 */
package com.zenleria.standins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.GraphqlErrorBuilder;
import graphql.execution.DataFetcherExceptionHandlerResult;
import graphql.execution.CoercedVariables;
import graphql.language.ArrayValue;
import graphql.language.AstPrinter;
import graphql.language.BooleanValue;
import graphql.language.Definition;
import graphql.language.Document;
import graphql.language.EnumValue;
import graphql.language.Field;
import graphql.language.FloatValue;
import graphql.language.FragmentDefinition;
import graphql.language.InlineFragment;
import graphql.language.IntValue;
import graphql.language.ObjectField;
import graphql.language.ObjectValue;
import graphql.language.OperationDefinition;
import graphql.language.Selection;
import graphql.language.SelectionSet;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.language.VariableReference;
import graphql.parser.Parser;
import graphql.schema.Coercing;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLType;
import graphql.schema.GraphQLTypeUtil;
import graphql.schema.TypeResolver;
import graphql.schema.idl.FieldWiringEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.ScalarWiringEnvironment;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.UnionWiringEnvironment;
import graphql.schema.idl.WiringFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class GraphQLService implements StandIns.Handler {

    /** Adds a service's own fetchers (queries that need the caller, mutations) to the wiring. */
    interface Wiring {
        void wire(RuntimeWiring.Builder builder, GraphQLService service);
    }

    static final String CLAIMS = "claims";
    private static final Pattern SORT = Pattern.compile("(\\w+)\\s*:?\\s*(asc|desc|ASC|DESC)?");

    final String mName;
    final String mDataFile;
    final Data mData;
    final GraphQLSchema mSchema;
    private final GraphQL mGraphQL;
    private final Map<String, String> mPersisted = new ConcurrentHashMap<>();

    GraphQLService(String name, String dataFile, Data data, File schemaFile, Wiring wiring) throws Exception {
        mName = name;
        mDataFile = dataFile;
        mData = data;
        String sdl = new String(java.nio.file.Files.readAllBytes(schemaFile.toPath()), StandardCharsets.UTF_8);
        TypeDefinitionRegistry registry = new SchemaParser().parse(sdl);
        RuntimeWiring.Builder builder = RuntimeWiring.newRuntimeWiring().wiringFactory(new Defaults());
        if (wiring != null) {
            wiring.wire(builder, this);
        }
        mSchema = new SchemaGenerator().makeExecutableSchema(registry, builder.build());
        // A fetcher's exception becomes an error with its own message, as the real servers word them.
        mGraphQL = GraphQL.newGraphQL(mSchema).defaultDataFetcherExceptionHandler(params -> {
            Throwable e = params.getException();
            return CompletableFuture.completedFuture(DataFetcherExceptionHandlerResult.newResult()
                    .error(GraphqlErrorBuilder.newError().message(String.valueOf(e.getMessage()))
                            .path(params.getPath()).location(params.getSourceLocation()).build())
                    .build());
        }).build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public MockResponse handle(RecordedRequest request, String host) {
        // Only POST reaches the schema; a GET with the query in the URL, which GraphQL servers
        // commonly accept, gets 404 here.
        if (!Http.pathOnly(request).endsWith("/graphql") || !"POST".equals(request.getMethod())) {
            return Http.json(404, errors("Not found"));
        }
        Map<String, Object> body;
        try {
            body = Http.GSON.fromJson(Http.body(request), Map.class);
        } catch (RuntimeException e) {
            return Http.json(400, errors("Request body is not JSON"));
        }
        if (body == null) {
            return Http.json(400, errors("Empty request"));
        }
        String query = (String) body.get("query");
        String hash = persistedHash(body);
        if (query == null || query.isEmpty()) {
            query = hash == null ? null : mPersisted.get(hash);
            if (query == null) {
                // The error carries only a message, without the extensions.code that Apollo Server
                // adds to PersistedQueryNotFound, so a client that checks the code rather than the
                // message will not recognise it.
                return Http.json(200, hash == null ? errors("Must provide a query") : errors("PersistedQueryNotFound"));
            }
        } else if (hash != null) {
            if (!hash.equalsIgnoreCase(sha256(query))) {
                return Http.json(400, errors("provided sha does not match query"));
            }
            mPersisted.put(hash, query);
        }
        Map<String, Object> variables = (Map<String, Object>) body.get("variables");
        ExecutionResult result = execute(query, (String) body.get("operationName"), variables,
                Jwt.verify(Http.bearer(request.getHeader("Authorization"))));
        return Http.json(200, result.toSpecification());
    }

    ExecutionResult execute(String query, String operationName, Map<String, Object> variables, Map<String, Object> claims) {
        Map<Object, Object> context = new LinkedHashMap<>();
        if (claims != null) {
            context.put(CLAIMS, claims);
        }
        String text;
        try {
            // The query that runs has __typename added to every selection set below the
            // operation's root, so each object in the response carries __typename even when it was
            // not asked for, unlike a GraphQL server, which answers only the selected fields; a
            // query that fails to parse here runs unchanged, so graphql-java reports the syntax
            // error.
            text = AstPrinter.printAst(withTypename(Parser.parse(query)));
        } catch (RuntimeException e) {
            text = query;
        }
        return mGraphQL.execute(ExecutionInput.newExecutionInput()
                .query(text)
                .operationName(operationName)
                .variables(variables == null ? Collections.emptyMap() : variables)
                .graphQLContext(context)
                .build());
    }

    // ------------------------------------------------------------------ data

    List<Map<String, Object>> collection(String type) {
        return mData.list(mDataFile, type);
    }

    /** The object of the type whose id or LRN is key, or null. */
    Map<String, Object> lookup(String type, Object key) {
        if (key == null) {
            return null;
        }
        String wanted = str(key);
        synchronized (mData) {
            for (Map<String, Object> row : collection(type)) {
                if (wanted.equals(str(row.get("id"))) || wanted.equals(row.get("lrn"))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A stored value as the field's type wants it: ids and LRNs of objects become the objects. */
    @SuppressWarnings("unchecked")
    Object resolve(Object value, GraphQLType type) {
        GraphQLType unwrapped = GraphQLTypeUtil.unwrapNonNull(type);
        if (value == null) {
            return null;
        }
        if (unwrapped instanceof GraphQLList) {
            if (!(value instanceof List)) {
                return null;
            }
            GraphQLType inner = ((GraphQLList) unwrapped).getWrappedType();
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                Object resolved = resolve(item, inner);
                if (resolved != null) {
                    out.add(resolved);
                }
            }
            return out;
        }
        if (unwrapped instanceof GraphQLObjectType && !(value instanceof Map)) {
            return lookup(((GraphQLObjectType) unwrapped).getName(), value);
        }
        return value;
    }

    /** Rows of the type filtered by where, sorted by sort, then start and limit applied. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> select(String type, List<Map<String, Object>> rows, Object where, String sort, Integer start, Integer limit) {
        GraphQLObjectType objectType = (GraphQLObjectType) mSchema.getType(type);
        Map<String, Object> filter = where(where);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (mData) {
            for (Map<String, Object> row : rows) {
                if (matches(row, filter, objectType)) {
                    out.add(row);
                }
            }
        }
        if (sort != null && !sort.trim().isEmpty()) {
            // Only the first field of the sort string is used, so a Strapi-style list such as
            // "title:asc,id:desc" sorts by title alone.
            Matcher matcher = SORT.matcher(sort.replaceAll("[{}\"']", " ").trim());
            if (matcher.find()) {
                String key = matcher.group(1);
                boolean desc = matcher.group(2) != null && matcher.group(2).equalsIgnoreCase("desc");
                Comparator<Map<String, Object>> comparator = (a, b) -> compare(a.get(key), b.get(key));
                out.sort(desc ? comparator.reversed() : comparator);
            }
        }
        int from = start == null ? 0 : Math.max(0, start);
        int to = limit == null || limit < 0 ? out.size() : Math.min(out.size(), from + limit);
        return from >= to ? new ArrayList<>() : new ArrayList<>(out.subList(from, to));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> where(Object where) {
        if (where instanceof Map) {
            return (Map<String, Object>) where;
        }
        if (where instanceof String && !((String) where).trim().isEmpty()) {
            Object parsed = Http.GSON.fromJson((String) where, Object.class);
            if (parsed instanceof Map) {
                return (Map<String, Object>) parsed;
            }
            throw new IllegalArgumentException("where must be a JSON object");
        }
        return Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    boolean matches(Map<String, Object> row, Map<String, Object> where, GraphQLObjectType type) {
        for (Map.Entry<String, Object> entry : where.entrySet()) {
            String key = entry.getKey();
            Object wanted = entry.getValue();
            if (key.equals("_or")) {
                boolean any = false;
                for (Object alternative : (List<Object>) wanted) {
                    any |= matches(row, (Map<String, Object>) alternative, type);
                }
                if (!any) {
                    return false;
                }
                continue;
            }
            String field = key;
            String op = "eq";
            for (String suffix : new String[]{"_in", "_nin", "_ne", "_contains", "_containss", "_lte", "_lt", "_gte", "_gt", "_null"}) {
                if (key.endsWith(suffix) && !row.containsKey(key) && (type == null || type.getFieldDefinition(key) == null)) {
                    field = key.substring(0, key.length() - suffix.length());
                    op = suffix.substring(1);
                    break;
                }
            }
            Object actual = row.get(field);
            if (wanted instanceof Map) {
                GraphQLFieldDefinition definition = type == null ? null : type.getFieldDefinition(field);
                GraphQLType fieldType = definition == null ? null : GraphQLTypeUtil.unwrapAll(definition.getType());
                GraphQLObjectType target = fieldType instanceof GraphQLObjectType ? (GraphQLObjectType) fieldType : null;
                Object related = target == null ? actual : resolve(actual, definition.getType());
                if (!(related instanceof Map) || !matches((Map<String, Object>) related, (Map<String, Object>) wanted, target)) {
                    return false;
                }
                continue;
            }
            if (!test(op, actual, wanted)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean test(String op, Object actual, Object wanted) {
        switch (op) {
            case "eq":
                return wanted instanceof List ? in(actual, (List<Object>) wanted) : equal(actual, wanted);
            case "in":
                return in(actual, wanted instanceof List ? (List<Object>) wanted : Collections.singletonList(wanted));
            case "nin":
                return !in(actual, wanted instanceof List ? (List<Object>) wanted : Collections.singletonList(wanted));
            case "ne":
                return !equal(actual, wanted);
            case "contains":
                return actual != null && str(actual).toLowerCase(Locale.ROOT).contains(str(wanted).toLowerCase(Locale.ROOT));
            case "containss":
                return actual != null && str(actual).contains(str(wanted));
            case "lt":
                return actual != null && compare(actual, wanted) < 0;
            case "lte":
                return actual != null && compare(actual, wanted) <= 0;
            case "gt":
                return actual != null && compare(actual, wanted) > 0;
            case "gte":
                return actual != null && compare(actual, wanted) >= 0;
            case "null":
                return (actual == null) == Boolean.parseBoolean(str(wanted));
            default:
                return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean in(Object actual, List<Object> wanted) {
        for (Object candidate : wanted) {
            if (actual instanceof List ? ((List<Object>) actual).stream().anyMatch(a -> equal(a, candidate)) : equal(actual, candidate)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean equal(Object actual, Object wanted) {
        if (actual instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) actual;
            return equal(map.get("id"), wanted) || equal(map.get("lrn"), wanted);
        }
        return actual != null && wanted != null && str(actual).equals(str(wanted));
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return str(a).compareTo(str(b));
    }

    /** Numbers that are whole print without ".0", so 2001.0 from a JSON filter equals id "2001". */
    static String str(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> claims(DataFetchingEnvironment env) {
        Object claims = env.getGraphQlContext().get(CLAIMS);
        return claims instanceof Map ? (Map<String, Object>) claims : null;
    }

    static Map<String, Object> errors(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errors", Collections.singletonList(error));
        return body;
    }

    // ------------------------------------------------------------------ wiring

    /** The generic part: scalars, union types by __typename, and the default fetchers. */
    private final class Defaults implements WiringFactory {
        @Override
        public boolean providesScalar(ScalarWiringEnvironment environment) {
            // Every scalar besides the five built-in ones, such as DateTime, JSON or Long, gets a
            // coercing that accepts and returns any value as it is, so a malformed date, or a
            // string where a Long is declared, passes without the validation error that a checking
            // scalar raises.
            return !java.util.Arrays.asList("Int", "Float", "String", "Boolean", "ID")
                    .contains(environment.getScalarTypeDefinition().getName());
        }

        @Override
        public GraphQLScalarType getScalar(ScalarWiringEnvironment environment) {
            return GraphQLScalarType.newScalar().name(environment.getScalarTypeDefinition().getName())
                    .coercing(new PassThrough()).build();
        }

        @Override
        public boolean providesTypeResolver(UnionWiringEnvironment environment) {
            return true;
        }

        @Override
        public TypeResolver getTypeResolver(UnionWiringEnvironment environment) {
            return env -> {
                Object source = env.getObject();
                Object name = source instanceof Map ? ((Map<?, ?>) source).get("__typename") : null;
                return name == null ? null : env.getSchema().getObjectType(String.valueOf(name));
            };
        }

        @Override
        public DataFetcher<?> getDefaultDataFetcher(FieldWiringEnvironment environment) {
            String parent = environment.getParentType().getName();
            boolean root = parent.equals("Query");
            return env -> root ? rootField(env) : field(env);
        }
    }

    private Object field(DataFetchingEnvironment env) {
        Object source = env.getSource();
        if (!(source instanceof Map)) {
            return null;
        }
        GraphQLFieldDefinition definition = env.getFieldDefinition();
        return resolve(((Map<?, ?>) source).get(definition.getName()), definition.getType());
    }

    /** A root list field selects from the collection of its type; one with an id finds one object. */
    private Object rootField(DataFetchingEnvironment env) {
        GraphQLType type = GraphQLTypeUtil.unwrapNonNull(env.getFieldType());
        GraphQLType element = GraphQLTypeUtil.unwrapAll(type);
        if (!(element instanceof GraphQLObjectType)) {
            return null;
        }
        String name = ((GraphQLObjectType) element).getName();
        if (type instanceof GraphQLList) {
            // A root list field honours only where, sort, start and limit, and a single-object
            // root field only id; any other argument that the schema declares for such a field is
            // ignored here.
            return select(name, collection(name), env.getArgument("where"), env.getArgument("sort"),
                    env.getArgument("start"), env.getArgument("limit"));
        }
        return lookup(name, env.getArgument("id"));
    }

    /** JSON, DateTime and Long values pass as they are; JSON literals become maps and lists. */
    private static final class PassThrough implements Coercing<Object, Object> {
        @Override
        public Object serialize(Object value, GraphQLContext context, Locale locale) {
            return value;
        }

        @Override
        public Object parseValue(Object value, GraphQLContext context, Locale locale) {
            return value;
        }

        @Override
        public Object parseLiteral(Value<?> value, CoercedVariables variables, GraphQLContext context, Locale locale) {
            return literal(value, variables);
        }
    }

    private static Object literal(Value<?> value, CoercedVariables variables) {
        if (value instanceof ObjectValue) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (ObjectField field : ((ObjectValue) value).getObjectFields()) {
                map.put(field.getName(), literal(field.getValue(), variables));
            }
            return map;
        }
        if (value instanceof ArrayValue) {
            List<Object> list = new ArrayList<>();
            for (Value<?> item : ((ArrayValue) value).getValues()) {
                list.add(literal(item, variables));
            }
            return list;
        }
        if (value instanceof StringValue) return ((StringValue) value).getValue();
        if (value instanceof IntValue) return ((IntValue) value).getValue().longValue();
        if (value instanceof FloatValue) return ((FloatValue) value).getValue().doubleValue();
        if (value instanceof BooleanValue) return ((BooleanValue) value).isValue();
        if (value instanceof EnumValue) return ((EnumValue) value).getName();
        if (value instanceof VariableReference) return variables == null ? null : variables.get(((VariableReference) value).getName());
        return null;
    }

    // ------------------------------------------------------------------ __typename and APQ

    /** The document with __typename selected in every object's selection set. */
    static Document withTypename(Document document) {
        List<Definition> definitions = new ArrayList<>();
        for (Definition<?> definition : document.getDefinitions()) {
            if (definition instanceof OperationDefinition) {
                OperationDefinition operation = (OperationDefinition) definition;
                definitions.add(operation.transform(b -> b.selectionSet(children(operation.getSelectionSet(), false))));
            } else if (definition instanceof FragmentDefinition) {
                FragmentDefinition fragment = (FragmentDefinition) definition;
                definitions.add(fragment.transform(b -> b.selectionSet(children(fragment.getSelectionSet(), true))));
            } else {
                definitions.add(definition);
            }
        }
        return document.transform(b -> b.definitions(definitions));
    }

    private static SelectionSet children(SelectionSet set, boolean addTypename) {
        if (set == null) {
            return null;
        }
        List<Selection> selections = new ArrayList<>();
        boolean has = false;
        for (Selection<?> selection : set.getSelections()) {
            if (selection instanceof Field) {
                Field field = (Field) selection;
                has |= field.getName().equals("__typename") && field.getAlias() == null;
                selections.add(field.getSelectionSet() == null ? field
                        : field.transform(b -> b.selectionSet(children(field.getSelectionSet(), true))));
            } else if (selection instanceof InlineFragment) {
                InlineFragment inline = (InlineFragment) selection;
                selections.add(inline.transform(b -> b.selectionSet(children(inline.getSelectionSet(), addTypename))));
            } else {
                selections.add(selection);
            }
        }
        if (addTypename && !has) {
            selections.add(0, new Field("__typename"));
        }
        return set.transform(b -> b.selections(selections));
    }

    @SuppressWarnings("unchecked")
    private static String persistedHash(Map<String, Object> body) {
        Object extensions = body.get("extensions");
        if (extensions instanceof String) {
            extensions = Http.GSON.fromJson((String) extensions, Map.class);
        }
        if (!(extensions instanceof Map)) {
            return null;
        }
        Object persisted = ((Map<String, Object>) extensions).get("persistedQuery");
        return persisted instanceof Map ? (String) ((Map<String, Object>) persisted).get("sha256Hash") : null;
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
