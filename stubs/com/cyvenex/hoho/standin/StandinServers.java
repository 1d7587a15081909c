// Stand-in for the app's backend: starts the RPC gateway, long link and file server on this machine.
package com.cyvenex.hoho.standin;

/**
 * Starts the three stand-in servers in-process. Host and ports come from system properties
 * (or environment variables of the same name in upper case with dots as underscores):
 * hoho.server.host (127.0.0.1), hoho.rpc.port (18080), hoho.link.port (18081), hoho.file.port (18082),
 * the same settings the app's AppConfig reads.
 * A port of 0 takes a free ephemeral port; {@link #rpcPort()} etc. give the bound ones.
 */
public class StandinServers {
    public static final String HOST = "hoho.server.host";
    public static final String RPC_PORT = "hoho.rpc.port";
    public static final String LINK_PORT = "hoho.link.port";
    public static final String FILE_PORT = "hoho.file.port";

    private final String host;
    private final int wantRpc, wantLink, wantFile;
    private final Backend backend = new Backend();
    private RpcGateway gateway;
    private LongLinkServer link;
    private FileServer files;

    public StandinServers() {
        this(setting(HOST, "127.0.0.1"), Integer.parseInt(setting(RPC_PORT, "18080")),
                Integer.parseInt(setting(LINK_PORT, "18081")), Integer.parseInt(setting(FILE_PORT, "18082")));
    }

    public StandinServers(String host, int rpcPort, int linkPort, int filePort) {
        this.host = host;
        this.wantRpc = rpcPort;
        this.wantLink = linkPort;
        this.wantFile = filePort;
    }

    static String setting(String name, String def) {
        String v = System.getProperty(name);
        if (v == null || v.isEmpty()) v = System.getenv(name.replace('.', '_').toUpperCase());
        return v == null || v.isEmpty() ? def : v;
    }

    public synchronized StandinServers start() throws java.io.IOException {
        if (gateway != null) return this;
        link = new LongLinkServer(backend, host, wantLink);
        files = new FileServer(host, wantFile, backend.fileRoot);
        gateway = new RpcGateway(backend, host, wantRpc);
        link.start();
        files.start();
        gateway.start();
        return this;
    }

    public synchronized void stop() {
        if (gateway != null) gateway.stop();
        if (link != null) link.stop();
        if (files != null) files.stop();
        gateway = null;
        link = null;
        files = null;
    }

    public String host() { return host; }
    public int rpcPort() { return gateway.port(); }
    public int linkPort() { return link.port(); }
    public int filePort() { return files.port(); }
    /** The RPC endpoint the app posts to. */
    public String rpcUrl() { return "http://" + host + ":" + rpcPort() + "/appgw"; }
    public Backend backend() { return backend; }

    /** The operator turns an advanced function (e.g. "myscript") on for the account of a mobile number. */
    public void enableFunction(String mobile, String name) {
        com.alibaba.fastjson.JSONObject u = backend.users.get(backend.userByMobile.get(mobile));
        if (u.getJSONObject("advancedFunctions") == null) u.put("advancedFunctions", new com.alibaba.fastjson.JSONObject());
        u.getJSONObject("advancedFunctions").put(name, "enable");
    }

    /** The last SMS code "sent" to a mobile number (the stand-in prints it instead of sending it). */
    public String smsCode(String mobile) { return backend.smsCodes.get(mobile); }

    /** The link in the last confirmation mail "sent" to an address (the stand-in keeps it instead of mailing it), or null. */
    public String mailedLink(String address) {
        String token = backend.mails.get(address);
        return token == null ? null : "http://" + host + ":" + rpcPort() + "/network/emailValidate?uuid=" + token;
    }

    /** A company's mail domain (e.g. "@acme.example"), as its administrator registers it on the web. */
    public void companyMailDomain(String networkId, String domain) {
        backend.kind("Network").get(networkId).put("email", domain);
    }

    /**
     * The operator publishes a new Android build (its version code); apk/update.apk serves it: a package
     * with just a manifest of that version, made by aapt (as the build makes the app's resources).
     */
    public void publishAndroidVersion(int versionCode) {
        try {
            java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("hoho-standin-apk");
            java.nio.file.Path manifest = dir.resolve("AndroidManifest.xml");
            java.nio.file.Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"com.cyvenex.hoho\" android:versionCode=\"" + versionCode + "\""
                    + " android:versionName=\"" + versionCode + "\"/>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            java.nio.file.Path apk = dir.resolve("update.apk");
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                    .redirectErrorStream(true).start();
            String output = new String(aapt.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0) throw new IllegalStateException("aapt: " + output);
            backend.androidPackage = java.nio.file.Files.readAllBytes(apk);
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        backend.androidVersion = String.valueOf(versionCode);
    }

    /** The operator publishes a verse the chat's verse panel offers. */
    public void publishVerse(String verse) {
        String id = backend.newId("V");
        backend.kind("Verse").put(id, new com.alibaba.fastjson.JSONObject(true).fluentPut("id", id).fluentPut("verse", verse));
    }

    /**
     * A seller lists goods in the shop whose search the app's search links point at ({@link ShopSearch}): title, price
     * (e.g. "45.00"), sold count, picture address and the item's link.
     */
    public void publishGoods(String title, String price, int sold, String picture, String link) {
        ShopSearch.publish(backend, title, price, sold, picture, link);
    }

    /** Runs the servers until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandinServers s = new StandinServers().start();
        System.out.println("stand-in servers: rpc " + s.rpcUrl() + ", long link " + s.host() + ":" + s.linkPort()
                + ", files " + s.host() + ":" + s.filePort());
    }
}
