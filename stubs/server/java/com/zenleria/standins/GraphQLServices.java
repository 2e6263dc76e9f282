/*
 * Stands in for the GraphQL services (api, api_rt, cream, mhq_content, mhq_asset).
 */
package com.zenleria.standins;

import java.io.File;

final class GraphQLServices {

    private GraphQLServices() {
    }

    static void register(StandIns standIns, Data data, File schemas) {
    }
}
