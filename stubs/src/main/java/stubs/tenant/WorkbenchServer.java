/*
 * Stand-in for the workbench user service that 033's UserRest calls. Like the tenant centre stand-in it refuses a
 * request that is not correctly signed (401); POST /user/pagingList answers a page (form fields pageSize, pageNum)
 * of the users of stubs/tenant-centre.json, filtered by tenantId and by search_loginName / search_name (contained
 * in the user's code or name), as {"status":1,"data":{"content":[...],"totalElements":n,...}}; any other path
 * answers what it received.
 */
package stubs.tenant;

import com.google.gson.JsonObject;

public class WorkbenchServer {

    public static void main(String[] args) throws Exception {
        JsonObject data = TenantCentreServer.load();
        TenantCentreServer.serve(Integer.parseInt(args[0]), req -> {
            JsonObject out = new JsonObject();
            out.addProperty("status", 1);
            if (!req.path.equals("/user/pagingList")) {
                return TenantCentreServer.echo(req, out);
            }
            String tenantId = req.formFirst("tenantId");
            String code = req.formFirst("search_loginName");
            String name = req.formFirst("search_name");
            out.add("data", TenantCentreServer.page(data.getAsJsonArray("users"),
                    u -> TenantCentreServer.matches(u, tenantId, code, name), req.formFirst("pageSize"), req.formFirst("pageNum")));
            return out.toString();
        }, data);
    }
}
