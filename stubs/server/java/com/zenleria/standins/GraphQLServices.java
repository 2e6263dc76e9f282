/*
 * Stands in for the GraphQL servers: registers one GraphQLService per service whose schema is
 * found under src/main/graphql (api with its activation page, api_rt over a websocket, cream,
 * mhq_content, mhq_asset) on the host names the app uses.
 */
package com.zenleria.standins;

import java.io.File;

final class GraphQLServices {

    private GraphQLServices() {
    }

    static void register(StandIns standIns, Data data, File schemas) throws Exception {
        ApiService api = new ApiService(data);
        GraphQLService apiService = service("api", "api", data, schemas, api);
        if (apiService != null) {
            standIns.host(apiService, "api.mediaplatform.example", "api-staging.mediaplatform.example");
            standIns.host((request, host) -> Http.pathOnly(request).equals("/activate") ? api.activate(request)
                    : Http.text(404, "Not found"), "tvapp.example");
        }
        RealtimeService realtime = new RealtimeService();
        GraphQLService rtService = service("api_rt", "api", data, schemas, realtime);
        if (rtService != null) {
            realtime.setService(rtService);
            api.setRealtime(realtime);
            standIns.host(realtime, "api.streaming.example", "api-staging.streaming.example");
        }
        GraphQLService cream = service("cream", "cream", data, schemas, null);
        if (cream != null) {
            standIns.host(cream, "cream.mediaplatform.example", "cream-staging.mediaplatform.example");
        }
        GraphQLService content = service("mhq_content", "mhq_content", data, schemas, new ProgramGuides());
        if (content != null) {
            standIns.host(content, "content.mhq.mediaplatform.example", "content.mhq-staging.mediaplatform.example");
        }
        GraphQLService asset = service("mhq_asset", "mhq_asset", data, schemas, null);
        if (asset != null) {
            standIns.host(asset, "asset.mhq-staging.mediaplatform.example");
        }
    }

    private static GraphQLService service(String name, String dataFile, Data data, File schemas,
                                          GraphQLService.Wiring wiring) throws Exception {
        File schema = new File(schemas, name + "/schema.graphqls");
        if (!schema.isFile()) {
            System.err.println("StandIns: no schema " + schema + ", service " + name + " not started");
            return null;
        }
        return new GraphQLService(name, dataFile, data, schema, wiring);
    }
}
