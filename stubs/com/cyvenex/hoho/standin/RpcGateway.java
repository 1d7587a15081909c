// Stand-in for the app's backend: the HTTP RPC gateway (POST form o/d/s, JSON ServiceResponse, SESSIONID cookie).
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Decodes o (operation), d (JSON array of arguments) and the session cookie, refuses operations
 * that need a login with 2001, and answers {success, code, memo, tips, result}. The operations
 * themselves are in {@link Operations}.
 */
public class RpcGateway {
    /** Operations the gateway serves without a session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "AppRegisterLoginService.autoLogin", "AppRegisterLoginService.register", "AppRegisterLoginService.login",
            "AppRegisterLoginService.forgetPasswordSmsCode", "AppRegisterLoginService.resetPassword",
            "AppRegisterLoginService.resetPasswordBySms", "AppRegisterLoginService.validateMobile",
            "AppRegisterLoginService.registerByMobile", "AppRegisterLoginService.registerByWechat",
            "AppRegisterLoginService.registerByWechatAuth", "AppRegisterLoginService.getUnusedFigureIds",
            "AppRegisterLoginService.loginByWechat", "AppRegisterLoginService.loginByWechatWithAppId",
            "AppRegisterLoginService.getFigureByWechat", "AppRegisterLoginService.getFigureByWechatCode",
            "DeviceInfoService.activateDevice", "VersionFacade.getAndroidVersion", "UserFacade.hasPassword",
            "UserMergeFacade.getPartyByMobile", "SpreadFacade.queryByToken", "SpreadFacade.contactApply",
            "SpreadFacade.groupApply", "RedEnvelopeFacade.grabRedEnvelopeByWechat",
            "TransferFacade.webLogin", "TransferFacade.webStatus"));

    /** A refusal: ServiceResponse code, memo (or business code) and the user text. */
    static class Fail extends RuntimeException {
        final int code;
        final String memo;
        final String tips;

        Fail(int code, String memo, String tips) {
            super(memo);
            this.code = code;
            this.memo = memo;
            this.tips = tips;
        }
    }

    /** One decoded request. */
    static class Call {
        String op;
        String facade;
        String method;
        JSONArray args;
        String userId;
        String sessionId;
        String deviceId;
        String setSession;
        boolean clearSession;
        /** This server's web address ("http://host:port/"), for the links the operations hand out. */
        String base;

        String str(int i) {
            if (i >= args.size() || args.get(i) == null) return null;
            Object o = args.get(i);
            return o instanceof String ? (String) o : JSON.toJSONString(o);
        }

        JSONObject obj(int i) {
            return i < args.size() ? Backend.parse(args.get(i)) : null;
        }

        JSONArray arr(int i) {
            if (i >= args.size() || args.get(i) == null) return new JSONArray();
            Object o = args.get(i);
            return o instanceof JSONArray ? (JSONArray) o : JSON.parseArray(JSON.toJSONString(o));
        }

        long num(int i) {
            return i < args.size() && args.get(i) != null ? args.getLongValue(i) : 0;
        }

        /** Every string argument, and the string fields of object arguments. */
        Set<String> strings() {
            Set<String> out = new java.util.LinkedHashSet<>();
            for (Object o : args) {
                if (o instanceof String) {
                    out.add((String) o);
                } else if (o instanceof JSONObject) {
                    for (Object v : ((JSONObject) o).values()) if (v instanceof String) out.add((String) v);
                } else if (o instanceof JSONArray) {
                    for (Object v : (JSONArray) o) if (v instanceof String) out.add((String) v);
                }
            }
            out.remove("");
            return out;
        }
    }

    private final Backend backend;
    private final Operations ops;
    private final WebPages webPages;
    private final HttpServer server;

    public RpcGateway(Backend backend, String host, int port) throws IOException {
        this.backend = backend;
        this.ops = new Operations(backend);
        this.webPages = new WebPages(backend);
        this.server = HttpServer.create(new InetSocketAddress(host, port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-rpc");
            t.setDaemon(true);
            return t;
        }));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                serveGet(ex);
                return;
            }
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            Call c = new Call();
            c.op = form.get("o");
            String d = form.get("d");
            c.args = d == null || d.equals("null") || d.isEmpty() ? new JSONArray() : JSON.parseArray(d);
            c.deviceId = ex.getRequestHeaders().getFirst("did");
            c.base = "http://" + ex.getLocalAddress().getHostString() + ":" + port() + "/";
            c.sessionId = cookie(ex, "SESSIONID");
            c.userId = c.sessionId == null ? null : backend.sessions.get(c.sessionId);
            JSONObject resp = new JSONObject(true);
            if (c.op == null) {
                fail(resp, new Fail(2002, "illegal-param", "抱歉，暂时无法操作，请稍后再试！"));
            } else {
                // "Facade.method" for every package the app names a facade under; appk12 aliases stay whole.
                String shortOp = c.op.startsWith("appk12.") ? c.op : c.op.replaceFirst("^.*\\.(?=[^.]+\\.[^.]+$)", "");
                int dot = shortOp.lastIndexOf('.');
                c.facade = dot < 0 ? "" : shortOp.substring(0, dot);
                c.method = shortOp.substring(dot + 1);
                c.op = shortOp;
                try {
                    if (c.userId == null && !OPEN.contains(shortOp)) {
                        throw new Fail(2001, "login-timeout", "登录超时！");
                    }
                    Object result = ops.handle(c);
                    resp.put("success", true);
                    resp.put("code", 1000);
                    resp.put("memo", "success");
                    resp.put("tips", null);
                    resp.put("result", result == null ? null : result instanceof String ? result
                            : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect));
                } catch (Fail f) {
                    fail(resp, f);
                } catch (RuntimeException e) {
                    // Arguments the operation cannot use: answered as the gateway's illegal-param.
                    System.err.println("[stand-in] " + c.op + " " + c.args + ": " + e);
                    fail(resp, new Fail(2002, "illegal-param", "抱歉，暂时无法操作，请稍后再试！"));
                }
            }
            if (c.setSession != null) ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + c.setSession + "; Path=/");
            if (c.clearSession) ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=; Path=/; Max-Age=0");
            byte[] out = JSON.toJSONString(resp, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static void fail(JSONObject resp, Fail f) {
        resp.put("success", false);
        resp.put("code", f.code);
        resp.put("memo", f.memo);
        resp.put("tips", f.tips);
        resp.put("result", null);
    }

    /**
     * BASE_URL files: config/lasted/config.zip holds config/config.json naming the web host (this server),
     * config/city.json (cityMsg: letter groups of city names, years), config/school.json (schools, years) and
     * config/domainList.json (the hosts whose pages get the session cookie: this server's);
     * shop/search is the shop's goods search ({@link ShopSearch}); apk/update.apk is a small zip the update service downloads.
     */
    private void serveGet(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        if (WebPages.serves(path)) {
            String page = webPages.page(path, cookie(ex, "SESSIONID"));
            status = page == null ? 401 : 200;
            out = (page == null ? "not signed in" : page).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        } else if (path.endsWith("/config.zip")) {
            String host = ex.getLocalAddress().getHostString() + ":" + port();
            Map<String, String> entries = new java.util.LinkedHashMap<>();
            entries.put("config/config.json", new JSONObject().fluentPut("webAppHost", "http://" + host + "/").toJSONString());
            entries.put("config/city.json", cityJson());
            entries.put("config/school.json", schoolJson());
            entries.put("config/domainList.json", new JSONArray().fluentAdd(ex.getLocalAddress().getHostString()).toJSONString());
            out = zip(entries);
            ex.getResponseHeaders().set("Content-Type", "application/zip");
        } else if (path.endsWith("/network/emailValidate")) {
            // the confirmation link of a company mail (NetworkFacade.emailValidate on the web gateway)
            String q = ex.getRequestURI().getQuery();
            boolean ok = q != null && q.startsWith("uuid=") && ops.emailValidate(q.substring(5));
            status = ok ? 200 : 404;
            out = (ok ? "confirmed" : "link expired").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/shop/search")) {
            // the shop's search site, which the search links of AnsjFacade.getTaobaoSearchLink point at
            out = ShopSearch.answer(backend, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        } else if (path.endsWith("apk/update.apk") && backend.androidPackage != null) {
            // the package of the version the operator published
            out = backend.androidPackage;
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private static byte[] zip(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bo.toByteArray();
    }

    /** Entry years offered: this year and the nine before it, newest first. */
    private static JSONArray years() {
        JSONArray years = new JSONArray();
        int now = java.time.Year.now().getValue();
        for (int y = now; y > now - 10; y--) years.add(String.valueOf(y));
        return years;
    }

    /** A few cities grouped under the initial of their pinyin, as CityDataManager parses them. */
    private static String cityJson() {
        String[][] groups = {{"B", "北京"}, {"C", "成都", "重庆"}, {"G", "广州"}, {"H", "杭州"}, {"S", "上海", "深圳"}};
        JSONArray cityMsg = new JSONArray();
        for (String[] g : groups) {
            cityMsg.add(new JSONObject(true).fluentPut("cityLetter", g[0])
                    .fluentPut("cityNameList", new JSONArray(Arrays.<Object>asList(g).subList(1, g.length))));
        }
        return new JSONObject(true).fluentPut("cityMsg", cityMsg).fluentPut("years", years()).toJSONString();
    }

    /** A few schools with their departments, as SchoolDataManager parses them. */
    private static String schoolJson() {
        String[][] schools = {{"北京大学", "数学科学学院", "物理学院", "中国语言文学系"},
                {"清华大学", "计算机科学与技术系", "建筑学院"}, {"复旦大学", "经济学院", "新闻学院"}};
        JSONArray list = new JSONArray();
        for (int i = 0; i < schools.length; i++) {
            list.add(new JSONObject(true).fluentPut("schoolId", "SCH" + (i + 1)).fluentPut("schoolName", schools[i][0])
                    .fluentPut("departments", new JSONArray(Arrays.<Object>asList(schools[i]).subList(1, schools[i].length)))
                    .fluentPut("logoUrl", ""));
        }
        return new JSONObject(true).fluentPut("schools", list).fluentPut("years", years()).toJSONString();
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) {
                    String v = p.substring(name.length() + 1);
                    return v.isEmpty() ? null : v;
                }
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
