/*
 * Stands in for the real-time API (api.streaming.example/rt/graphql, api_rt): a websocket
 * speaking graphql-ws (connection_init/ack with the bearer token in its payload, start, data,
 * ka, stop, complete). graphql-java executes the api_rt schema; the subscription
 * messages(where: {context_lrn: ..}) receives every message that createMessage stores for that
 * context from then on. Plain queries are answered over the socket (and over HTTP POST).
 */
package com.zenleria.standins;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import graphql.ExecutionResult;
import graphql.schema.GraphQLObjectType;
import graphql.schema.idl.RuntimeWiring;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Accepts graphql-ws over a websocket upgrade and passes every other request to the GraphQLService
 * given to setService, so setService must run before the first request or publish. A
 * connection_init whose payload Authorization passes Jwt.verify is acknowledged. It then gets a ka
 * at once and every 30 seconds from one shared daemon thread. A start runs the query with those
 * claims, sending data and then complete, or relaying each result of a subscription. Each messages
 * subscription is a Feed, kept in mFeeds from subscribe until cancel. publish pushes a one-item
 * list to every matching Feed and ignores the count given to request(n), unlike Reactive Streams
 * back-pressure.
 */
final class RealtimeService implements GraphQLService.Wiring, StandIns.Handler {

    private static final ScheduledExecutorService KEEP_ALIVE = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "StandIn-graphql-ws-ka");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Feed> mFeeds = new CopyOnWriteArrayList<>();
    private GraphQLService mService;

    void setService(GraphQLService service) {
        mService = service;
    }

    @Override
    public void wire(RuntimeWiring.Builder builder, GraphQLService service) {
        builder.type("Subscription", t -> t.dataFetcher("messages",
                env -> new Feed(GraphQLService.where(env.getArgument("where")))));
    }

    @Override
    public MockResponse handle(RecordedRequest request, String host) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().setHeader("Sec-WebSocket-Protocol", "graphql-ws").withWebSocketUpgrade(new Connection());
        }
        return mService.handle(request, host);
    }

    /** A message stored by createMessage, offered to every subscription whose where it matches. */
    void publish(Map<String, Object> message) {
        GraphQLObjectType type = (GraphQLObjectType) mService.mSchema.getType("Message");
        for (Feed feed : mFeeds) {
            if (mService.matches(message, feed.mWhere, type)) {
                feed.offer(message);
            }
        }
    }

    /** The source stream of one messages subscription. */
    private final class Feed implements Publisher<Object> {
        final Map<String, Object> mWhere;
        private volatile Subscriber<? super Object> mSubscriber;

        Feed(Map<String, Object> where) {
            mWhere = where;
        }

        @Override
        public void subscribe(Subscriber<? super Object> subscriber) {
            mSubscriber = subscriber;
            subscriber.onSubscribe(new Subscription() {
                @Override
                public void request(long n) {
                }

                @Override
                public void cancel() {
                    mFeeds.remove(Feed.this);
                }
            });
            mFeeds.add(this);
        }

        void offer(Map<String, Object> message) {
            Subscriber<? super Object> subscriber = mSubscriber;
            if (subscriber != null) {
                subscriber.onNext(Collections.singletonList(message));
            }
        }
    }

    /** One graphql-ws connection. */
    private final class Connection extends WebSocketListener {
        private Map<String, Object> mClaims;
        private boolean mAcknowledged;
        private final Map<String, Subscription> mOperations = new ConcurrentHashMap<>();
        private ScheduledFuture<?> mKeepAlive;

        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(WebSocket socket, String text) {
            Map<String, Object> message;
            try {
                message = Http.GSON.fromJson(text, Map.class);
            } catch (RuntimeException e) {
                send(socket, "connection_error", null, GraphQLService.errors("Message is not JSON"));
                return;
            }
            String type = String.valueOf(message.get("type"));
            String id = message.get("id") == null ? null : String.valueOf(message.get("id"));
            Map<String, Object> payload = message.get("payload") instanceof Map ? (Map<String, Object>) message.get("payload") : null;
            switch (type) {
                case "connection_init":
                    Object authorization = payload == null ? null : payload.get("Authorization");
                    mClaims = Jwt.verify(Http.bearer(authorization == null ? null : String.valueOf(authorization)));
                    if (mClaims == null) {
                        send(socket, "connection_error", null, GraphQLService.errors("Unauthorized"));
                        socket.close(4401, "Unauthorized");
                        return;
                    }
                    mAcknowledged = true;
                    send(socket, "connection_ack", null, null);
                    send(socket, "ka", null, null);
                    mKeepAlive = KEEP_ALIVE.scheduleAtFixedRate(() -> send(socket, "ka", null, null), 30, 30, TimeUnit.SECONDS);
                    break;
                case "start":
                    if (!mAcknowledged) {
                        send(socket, "error", id, GraphQLService.errors("connection_init first"));
                    } else {
                        start(socket, id, payload);
                    }
                    break;
                case "stop":
                    Subscription subscription = mOperations.remove(String.valueOf(id));
                    if (subscription != null) {
                        subscription.cancel();
                    }
                    send(socket, "complete", id, null);
                    break;
                case "connection_terminate":
                    stopAll();
                    socket.close(1000, "terminated");
                    break;
                default:
                    send(socket, "error", id, GraphQLService.errors("Unknown message type " + type));
            }
        }

        @SuppressWarnings("unchecked")
        private void start(WebSocket socket, String id, Map<String, Object> payload) {
            String query = payload == null ? null : (String) payload.get("query");
            if (query == null || query.isEmpty()) {
                send(socket, "error", id, GraphQLService.errors("PersistedQueryNotFound"));
                return;
            }
            ExecutionResult result = mService.execute(query, (String) payload.get("operationName"),
                    (Map<String, Object>) payload.get("variables"), mClaims);
            if (!(result.getData() instanceof Publisher)) {
                send(socket, "data", id, result.toSpecification());
                send(socket, "complete", id, null);
                return;
            }
            ((Publisher<ExecutionResult>) result.getData()).subscribe(new Subscriber<ExecutionResult>() {
                @Override
                public void onSubscribe(Subscription subscription) {
                    mOperations.put(id, subscription);
                    subscription.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(ExecutionResult next) {
                    send(socket, "data", id, next.toSpecification());
                }

                @Override
                public void onError(Throwable error) {
                    send(socket, "error", id, GraphQLService.errors(String.valueOf(error.getMessage())));
                }

                @Override
                public void onComplete() {
                    send(socket, "complete", id, null);
                }
            });
        }

        private void stopAll() {
            if (mKeepAlive != null) {
                mKeepAlive.cancel(false);
            }
            for (Subscription subscription : mOperations.values()) {
                subscription.cancel();
            }
            mOperations.clear();
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            stopAll();
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            stopAll();
        }

        private void send(WebSocket socket, String type, String id, Object payload) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("type", type);
            if (id != null) {
                message.put("id", id);
            }
            if (payload != null) {
                message.put("payload", payload instanceof Map && ((Map<?, ?>) payload).containsKey("errors") && !"data".equals(type)
                        ? ((Map<?, ?>) payload).get("errors") : payload);
            }
            socket.send(Http.GSON.toJson(Http.plain(message)));
        }
    }
}
