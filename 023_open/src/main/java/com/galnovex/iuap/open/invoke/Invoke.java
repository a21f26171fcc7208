/*
 * Static entry points that pick how an open-platform request is run. The self-built path uses
 * SelfInvoke and passes empty tenant and suite-ticket values, while the eco path uses EcoInvoke
 * and passes both through. The overloads without a builder first assemble one from the shared
 * AbstractInvoke.map settings and then delegate to the builder-taking variant. So all four calls
 * end in an AbstractInvoke.getResult call on a freshly created invoker.
 */
package com.galnovex.iuap.open.invoke;

import com.galnovex.iuap.open.builder.OpenServiceBuilder;
import com.galnovex.iuap.open.http.model.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Invoke {

    private static final Logger log = LoggerFactory.getLogger(Invoke.class);

    public static HttpResponse getResult(OpenServiceBuilder openServiceBuilder, InputParam inputParam) {
        AbstractInvoke invoke = new SelfInvoke();
        HttpResponse result = invoke.getResult(openServiceBuilder, inputParam, "", "");
        return result;
    }

    public static HttpResponse getEcoResult(OpenServiceBuilder openServiceBuilder, InputParam inputParam, String tenantId, String suiteTicket) {
        AbstractInvoke invoke = new EcoInvoke();
        HttpResponse result = invoke.getResult(openServiceBuilder, inputParam, tenantId, suiteTicket);
        return result;
    }

    public static HttpResponse getResult(InputParam inputParam) {
        OpenServiceBuilder openServiceBuilder = assembleOpenServiceBuilder();

        return getResult(openServiceBuilder, inputParam);
    }


    public static HttpResponse getEcoResult(InputParam inputParam, String tenantId, String suiteTicket) {
        OpenServiceBuilder openServiceBuilder = assembleOpenServiceBuilder();

        return getEcoResult(openServiceBuilder, inputParam, tenantId, suiteTicket);
    }

    public static OpenServiceBuilder assembleOpenServiceBuilder() {
        // Settings are read from the static AbstractInvoke.map on every call, so a change to that
        // map shows up in the next builder, and a key missing from the map reaches its setter as
        // null.
        String appKey = AbstractInvoke.map.get("appKey");
        String appSecret = AbstractInvoke.map.get("appSecret");
        String env = AbstractInvoke.map.get("env");
        String authDomain = AbstractInvoke.map.get("authDomain");
        String apiDomain = AbstractInvoke.map.get("apiDomain");
        String ytsTransactionStr = AbstractInvoke.map.get("ytsTransaction");
        // Boolean.parseBoolean gives true only for "true" in any letter case: "TRUE" yields true,
        // while "yes" or a missing key (null) yields false.
        boolean ytsTransaction = Boolean.parseBoolean(ytsTransactionStr);
        OpenServiceBuilder openServiceBuilder = OpenServiceBuilder.builder()
                .setAppKey(appKey).setAppSecret(appSecret).setEnv(env)
                .setAuthDomain(authDomain).setApiDomain(apiDomain)
                .setYtsTransaction(ytsTransaction);

        return openServiceBuilder;
    }

}
