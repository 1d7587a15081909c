// Stand-in for the app's backend: the gateway's operations (sessions, figures, groups, contacts, messages, todos, votes, generic store).
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.cyvenex.hoho.standin.RpcGateway.Call;
import com.cyvenex.hoho.standin.RpcGateway.Fail;

/** The operations, keyed by "Facade.method" (the operation name without its package). */
class Operations {
    private static final Object NONE = new Object();
    private final Backend b;
    private final Random random = new Random();

    Operations(Backend b) {
        this.b = b;
    }

    Object handle(Call c) {
        Object r = NONE;
        switch (c.facade) {
            case "AppRegisterLoginService": r = account(c); break;
            case "UserMergeFacade": r = merge(c); break;
            case "DeviceInfoService": r = device(c); break;
            case "FigureService": case "UserFacade": case "AppDataFacade": r = figure(c); break;
            case "GroupService": case "GroupFigureFacade": case "GroupSearchFacade": case "UserApplyFacade": case "GroupRecommendFacade": r = group(c); break;
            case "ContactsService": case "ContactsRelationFacade": case "QRCodeService": r = contacts(c); break;
            case "MessageFacade": case "FavoriteFacade": r = message(c); break;
            case "SearchFacade": r = search(c); break;
            case "TodoFacade": r = todo(c); break;
            case "VoteService": r = vote(c); break;
            case "TopicFacade": case "TopicUpdateFacade": r = topic(c); break;
            case "ContinuityFacade": case "GroupStageFacade": r = lecture(c); break;
            case "PingxxAccountFacade": case "PingxxTradeFacade": case "PingxxWithdrawalFacade":
            case "TopicPurchaseFacade": case "RedEnvelopeFacade": r = payment(c); break;
            case "appk12.blackboard": r = board(c); break;
            case "SpreadFacade": if (c.method.equals("getGroupByToken")) r = groupByToken(c); else r = spread(c); break;
            case "TransferFacade": r = transfer(c); break;
            case "appk12.teacher": r = teacher(c); break;
            case "NetworkFacade": r = network(c); break;
            case "SubjectFacade": r = subject(c); break;
            case "CompanyFacade": r = company(c); break;
            case "LBSService": r = places(c); break;
            // a student is confirmed by the school's own sign-in system, an outside host not reached here
            case "SchoolLoginFacade": if (c.method.equals("saveUserPwd")) r = new JSONObject(true).fluentPut("saveSuccess", false); break;
            case "AnsjFacade": if (c.method.equals("getTaobaoSearchLink")) r = taobaoSearchLink(c); break;
            // the newest Android build's version code, once the operator published one
            case "VersionFacade": if (c.method.equals("getAndroidVersion") && b.androidVersion != null) r = b.androidVersion; break;
            // the entries an administrator configures for a network on the web: none here
            case "NetworkListViewFacade": if (c.method.equals("getEntryList")) r = new ArrayList<>(); break;
            // anyone may join a group outside every network; a network's group stays for its members (not kept here)
            case "GroupNetworkFacade": if (c.method.equals("allowJoinByGroupId")) r = networksOf(c.str(0)).isEmpty(); else r = needNetwork(c); break;
            case "FigureNetworkFacade": if (c.method.equals("networkByFigureId")) r = figureNetworks(c.str(0)); break;
            case "FigureSwitchFacade": if (c.method.equals("groupFigureSwitch")) r = switchFigure(c); break;
            // the verses the operator published, in that order
            case "EmojiDealService": if (c.method.equals("queryVerseList")) r = verses(); break;
            default: break;
        }
        if (c.op.equals("FigureNetworkFacade.updateFigureIdById")) r = circleFigure(c);
        return r == NONE ? generic(c) : r;
    }

    private JSONObject verses() {
        List<String> verses = new ArrayList<>();
        for (JSONObject v : b.kind("Verse").values()) verses.add(v.getString("verse"));
        return new JSONObject(true).fluentPut("verseList", verses);
    }

    static Fail fail(String memo, String tips) {
        return new Fail(1001, memo, tips);
    }

    private static Fail deny() {
        return new Fail(2000, "access-deny", "拒绝访问！");
    }

    // ---------------------------------------------------------------- accounts

    private String sms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        b.smsCodes.put(mobile, code);
        // The code is only printed to standard output and kept in the smsCodes map for the later
        // check; no text message goes to the number, whereas the real service delivers the code to
        // that phone by SMS.
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return code;
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(b.smsCodes.get(mobile))) throw fail("500009", "验证码错误");
        b.smsCodes.remove(mobile);
    }

    private String login(Call c, String userId) {
        String sid = RpcGateway.newSessionId();
        b.sessions.put(sid, userId);
        if (c.sessionId != null) b.sessions.remove(c.sessionId);
        c.setSession = sid;
        c.userId = userId;
        return sid;
    }

    /** The device of the call: the DeviceInfo argument's id, else the did header ("null" when the app has none). */
    private static String device(Call c, JSONObject deviceInfo) {
        String did = deviceInfo != null && deviceInfo.getString("deviceId") != null ? deviceInfo.getString("deviceId") : c.deviceId;
        return did == null || did.isEmpty() || did.equals("null") ? null : did;
    }

    private JSONObject firstFigure(String userId) {
        List<JSONObject> fs = b.figuresOf(userId);
        return fs.isEmpty() ? null : fs.get(0);
    }

    private Object account(Call c) {
        switch (c.method) {
            case "validateMobile": {
                if (b.userByMobile.containsKey(c.str(0))) throw fail("300029", "该手机号已注册");
                sms(c.str(0));
                return true;
            }
            case "forgetPasswordSmsCode":
                if (!b.userByMobile.containsKey(c.str(0))) throw fail("300028", "该手机号未注册");
                sms(c.str(0));
                return true;
            case "bindMobileSMSCode":
                sms(c.str(0));
                return true;
            case "register": {
                if (b.userByMobile.containsKey(c.str(0))) throw fail("300029", "该手机号已注册");
                JSONObject u = b.createUser(c.str(0), c.str(1));
                login(c, u.getString("userId"));
                return firstFigure(u.getString("userId"));
            }
            case "registerByMobile": {
                // The app sends (mobile, smsCode, password).
                String mobile = c.str(0);
                if (b.userByMobile.containsKey(mobile)) throw fail("300029", "该手机号已注册");
                checkSms(mobile, c.str(1));
                JSONObject u = b.createUser(mobile, c.str(2));
                if (device(c, null) != null) b.deviceUser.put(device(c, null), u.getString("userId"));
                login(c, u.getString("userId"));
                return firstFigure(u.getString("userId"));
            }
            case "login": {
                JSONObject info = c.obj(0);
                String mobile = info == null ? null : info.getString("mobile");
                String userId = mobile == null ? null : b.userByMobile.get(mobile);
                JSONObject u = userId == null ? null : b.users.get(userId);
                if (u == null || !String.valueOf(info.getString("password")).equals(u.getString("password"))) {
                    throw fail("300017", "账号或密码错误");
                }
                String did = device(c, c.obj(1));
                if (did != null) b.deviceUser.put(did, userId);
                login(c, userId);
                return firstFigure(userId);
            }
            case "autoLogin": {
                String did = device(c, c.obj(1));
                String userId = c.userId != null ? c.userId : did == null ? null : b.deviceUser.get(did);
                JSONObject info = c.obj(0);
                String figureId = info == null ? null : info.getString("figureId");
                if (userId == null || (figureId != null && !figureId.isEmpty() && !userId.equals(b.ownerOf(figureId)))) {
                    throw deny();
                }
                login(c, userId);
                return userId;
            }
            case "logout": {
                if (c.sessionId != null) b.sessions.remove(c.sessionId);
                if (device(c, null) != null) b.deviceUser.remove(device(c, null), c.userId);
                c.clearSession = true;
                return true;
            }
            case "resetPassword": {
                JSONObject u = b.users.get(c.userId);
                if (u == null) throw new Fail(2001, "login-timeout", "登录超时！");
                if (!c.str(0).equals(u.getString("password"))) throw fail("300017", "密码错误");
                u.put("password", c.str(1));
                return true;
            }
            case "resetPasswordBySms": {
                // The app sends (password, smsCode); the number is the one the code went to.
                for (Map.Entry<String, String> e : new HashMap<>(b.smsCodes).entrySet()) {
                    if (e.getValue().equals(c.str(1)) && b.userByMobile.containsKey(e.getKey())) {
                        b.users.get(b.userByMobile.get(e.getKey())).put("password", c.str(0));
                        b.smsCodes.remove(e.getKey());
                        return true;
                    }
                }
                throw fail("500009", "验证码错误");
            }
            case "bindMobile": {
                // (smsCode, password): binds the number the code went to.
                for (Map.Entry<String, String> e : new HashMap<>(b.smsCodes).entrySet()) {
                    if (e.getValue().equals(c.str(0))) {
                        JSONObject u = b.users.get(c.userId);
                        if (b.userByMobile.containsKey(e.getKey())) throw fail("300029", "该手机号已注册");
                        u.put("mobileNumber", e.getKey());
                        u.put("password", c.str(1));
                        b.userByMobile.put(e.getKey(), c.userId);
                        b.smsCodes.remove(e.getKey());
                        return true;
                    }
                }
                throw fail("500009", "验证码错误");
            }
            case "updateMobile": {
                // (smsCode): the account moves to the number the code went to.
                for (Map.Entry<String, String> e : new HashMap<>(b.smsCodes).entrySet()) {
                    if (e.getValue().equals(c.str(0))) {
                        if (b.userByMobile.containsKey(e.getKey())) throw fail("300029", "该手机号已注册");
                        JSONObject u = b.users.get(c.userId);
                        b.userByMobile.remove(String.valueOf(u.getString("mobileNumber")));
                        u.put("mobileNumber", e.getKey());
                        b.userByMobile.put(e.getKey(), c.userId);
                        b.smsCodes.remove(e.getKey());
                        return true;
                    }
                }
                throw fail("500009", "验证码错误");
            }
            case "updateFigure": {
                // (figureId, nickname, avatar) as the app sends it, or (nickname, avatar, background).
                String fid = c.str(0);
                boolean withId = fid != null && c.userId.equals(b.ownerOf(fid));
                JSONObject f = withId ? b.figures.get(fid) : firstFigure(c.userId);
                int i = withId ? 1 : 0;
                if (c.str(i) != null) f.put("nickName", c.str(i));
                if (c.str(i + 1) != null) f.put("avatarUrl", c.str(i + 1));
                updateMemberCopies(f);
                return true;
            }
            case "getUnusedFigureIds": {
                List<String> ids = new ArrayList<>();
                for (long n = Math.max(1, c.num(0)), i = 0; i < n; i++) ids.add(b.newId("F"));
                return ids;
            }
            case "getMobileSocial": {
                // a bound number counts as verified ("active", as the bind phone screen reads it)
                JSONObject u = b.users.get(c.userId);
                return new JSONObject(true).fluentPut("partyId", c.userId).fluentPut("mobile", u.getString("mobileNumber"))
                        .fluentPut("mobileStatus", u.getString("mobileNumber") == null ? "UNBIND" : "active")
                        .fluentPut("wechatStatus", "UNBIND");
            }
            default:
                // WeChat sign-in: as on a device without WeChat, there is no WeChat account to use.
                throw fail("fail", "微信未安装");
        }
    }

    private Object merge(Call c) {
        switch (c.method) {
            case "sendSMSCodeForMerge": return sms(c.str(0)) == null ? null : "SUCCESS";
            case "getUnionIdByMobile": return "";
            case "getMobileByUnionId": return "";
            case "getPartyByMobile": return b.userByMobile.getOrDefault(c.str(0), "");
            default: throw fail("fail", "微信未安装");
        }
    }

    private Object device(Call c) {
        switch (c.method) {
            case "activateDevice": {
                JSONObject dev = c.obj(0) == null ? new JSONObject() : c.obj(0);
                String id = b.newId("D");
                dev.put("deviceId", id);
                dev.put("createDate", System.currentTimeMillis());
                b.devices.put(id, dev);
                return id;
            }
            case "updatePushId":
                return true;
            case "getMyDevices": {
                List<JSONObject> out = new ArrayList<>();
                for (Map.Entry<String, String> e : b.deviceUser.entrySet()) {
                    if (e.getValue().equals(c.userId) && b.devices.containsKey(e.getKey())) out.add(b.devices.get(e.getKey()));
                }
                return out;
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- figures and users

    private void updateMemberCopies(JSONObject f) {
        for (Map<String, JSONObject> ms : b.members.values()) {
            JSONObject m = ms.get(f.getString("figureId"));
            if (m != null) {
                m.put("nickName", f.getString("nickName"));
                m.put("avatarUrl", f.getString("avatarUrl"));
            }
        }
    }

    private Object figure(Call c) {
        switch (c.op) {
            case "FigureService.list": return b.figuresOf(c.userId);
            case "FigureService.detail": {
                JSONObject f = b.figures.get(c.str(0));
                if (f == null) throw fail("fail", "用户不存在");
                return f;
            }
            // create(name, open): SyncApi.create passes the new figure's name
            case "FigureService.create": return b.createFigure(c.userId, c.str(0) == null ? "" : c.str(0));
            case "FigureService.update": {
                JSONObject in = c.obj(0);
                JSONObject f = in == null ? null : b.figures.get(in.getString("figureId"));
                if (f == null || !c.userId.equals(f.getString("userId"))) throw deny();
                for (String k : new String[]{"nickName", "avatarUrl", "gender", "individualitySignature", "remark"}) {
                    if (in.get(k) != null) f.put(k, in.get(k));
                }
                f.put("signature", f.getString("individualitySignature"));
                updateMemberCopies(f);
                return true;
            }
            case "FigureService.getFirstFigureByKeyword": {
                // the keyword is a mobile number, a user id or a hoho id (figure id): that user's first figure
                String k = c.str(0) == null ? "" : c.str(0).trim();
                if (b.figures.containsKey(k)) return k;
                String uid = b.userByMobile.containsKey(k) ? b.userByMobile.get(k) : k;
                JSONObject f = b.users.containsKey(uid) ? firstFigure(uid) : null;
                return f == null ? "" : f.getString("figureId");
            }
            case "UserFacade.hasPassword": {
                JSONObject u = b.users.get(c.str(0) != null && b.users.containsKey(c.str(0)) ? c.str(0) : String.valueOf(c.userId));
                if (u == null) throw fail("fail", "用户不存在");
                return new JSONObject().fluentPut("hasPassword", u.getString("password") != null && !u.getString("password").isEmpty());
            }
            case "UserFacade.getAdvancedFunctions": {
                Map<String, String> m = new LinkedHashMap<>();
                JSONObject u = b.users.get(c.userId);
                if (u.getJSONObject("advancedFunctions") != null) for (String k : u.getJSONObject("advancedFunctions").keySet()) m.put(k, u.getJSONObject("advancedFunctions").getString(k));
                return m;
            }
            case "AppDataFacade.getAppData": return appData(c);
            default: return NONE;
        }
    }

    /** The user's whole state: user, figures, contacts, groups and memberships. */
    private Object appData(Call c) {
        JSONObject u = b.users.get(c.userId);
        JSONObject out = new JSONObject(true);
        out.put("time", System.currentTimeMillis());
        out.put("user", new JSONObject(true).fluentPut("userId", c.userId).fluentPut("mobileNumber", u.getString("mobileNumber"))
                .fluentPut("figureIds", u.getJSONArray("figureIds")).fluentPut("advancedFunctions", u.getJSONObject("advancedFunctions")));
        JSONObject figures = new JSONObject(true);
        JSONArray contacts = new JSONArray();
        for (JSONObject f : b.figuresOf(c.userId)) {
            figures.put(f.getString("figureId"), f);
            Map<String, JSONObject> cs = b.contacts.get(f.getString("figureId"));
            if (cs != null) {
                for (JSONObject ct : cs.values()) {
                    contacts.add(ct);
                    JSONObject other = b.figures.get(ct.getString("figureId"));
                    if (other != null) figures.put(other.getString("figureId"), other);
                }
            }
        }
        JSONArray groups = new JSONArray();
        JSONArray groupMembers = new JSONArray();
        for (String gid : myGroups(c.userId)) {
            JSONObject g = b.groupFor(gid, b.figureIn(c.userId, gid));
            g.put("description", g.getString("groupDescription"));
            groups.add(g);
            for (JSONObject m : b.membersOf(gid)) {
                groupMembers.add(new JSONObject(true).fluentPut("groupId", gid).fluentPut("figureId", m.getString("figureId"))
                        .fluentPut("remarkName", m.getString("remarkName")).fluentPut("role", m.getString("figureRole"))
                        .fluentPut("groupCatalog", m.getString("groupCatalog")).fluentPut("autoQuit", m.getString("autoQuit")));
                JSONObject mf = b.figures.get(m.getString("figureId"));
                if (mf != null) figures.put(mf.getString("figureId"), mf);
            }
        }
        out.put("figures", figures);
        out.put("contacts", contacts);
        out.put("deleteContacts", new JSONObject());
        out.put("groups", groups);
        out.put("groupMembers", groupMembers);
        out.put("deleteMembers", new JSONObject());
        out.put("applyGroups", new JSONArray());
        return out;
    }

    // ---------------------------------------------------------------- groups

    private List<String> myGroups(String userId) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : b.groups.entrySet()) {
            if (!"DISMISS".equals(e.getValue().getString("status")) && b.memberUsers(e.getKey()).contains(userId)) out.add(e.getKey());
        }
        Collections.sort(out);
        return out;
    }

    /** The first argument that names a group. */
    private String groupArg(Call c) {
        for (String s : c.strings()) if (b.groups.containsKey(s)) return s;
        throw fail("fail", "频道不存在");
    }

    /** The first argument that names a figure of the caller, else the caller's figure in the group. */
    private String myFigureArg(Call c, String groupId) {
        for (String s : c.strings()) if (c.userId.equals(b.ownerOf(s))) return s;
        String f = b.figureIn(c.userId, groupId);
        if (f == null) throw deny();
        return f;
    }

    private JSONObject member(String groupId, String figureId) {
        Map<String, JSONObject> ms = b.members.get(groupId);
        return ms == null || figureId == null ? null : ms.get(figureId);
    }

    private JSONObject requireMember(Call c, String groupId) {
        JSONObject m = member(groupId, b.figureIn(c.userId, groupId));
        if (m == null || !c.userId.equals(m.getString("userId"))) throw deny();
        return m;
    }

    private JSONObject requireManager(Call c, String groupId) {
        JSONObject m = requireMember(c, groupId);
        if (!"OWNER".equals(m.getString("figureRole")) && !"ORATOR".equals(m.getString("figureRole"))) throw deny();
        return m;
    }

    private Map<String, String> groupExtras(String groupId, JSONObject... ms) {
        Map<String, String> x = new LinkedHashMap<>();
        x.put("groupId", groupId);
        x.put("groupType", b.groups.get(groupId).getString("groupType"));
        x.put("members", Backend.membersExtra(ms));
        return x;
    }

    /** The figure joins as a member, filed under the catalog its request gave (else the ordinary one). */
    private void join(String groupId, String figureId, String introducer, String inType, String catalog) {
        if (member(groupId, figureId) != null) return;
        JSONObject m = b.addMember(groupId, figureId, "MEMBER", introducer);
        if (m == null) throw fail("fail", "用户不存在");
        if (catalog != null) m.put("groupCatalog", catalog);
        Map<String, String> x = groupExtras(groupId, m);
        x.put("initiator", introducer == null ? figureId : introducer);
        x.put("inType", inType);
        b.postNotice("GROUP_IN", m.getString("userId"), figureId, groupId, b.groupRecipients(groupId), x);
    }

    /** groupFigureSwitch(old figure, group, new figure): the caller's member row moves to its other figure. */
    private Object switchFigure(Call c) {
        String from = c.str(0), gid = c.str(1), to = c.str(2);
        JSONObject m = member(gid, from), f = b.figures.get(to);
        if (m == null || f == null || !c.userId.equals(b.ownerOf(from)) || !c.userId.equals(b.ownerOf(to))) throw deny();
        if (member(gid, to) != null) throw fail("fail", "已在频道中");
        Map<String, String> x = new LinkedHashMap<>();
        x.put("figureId", from);
        x.put("toFigureId", to);
        x.put("toFigureUserId", c.userId);
        x.put("nickName", m.getString("nickName"));
        x.put("toFigureNickName", f.getString("nickName"));
        b.members.get(gid).remove(from);
        m.put("figureId", to);
        m.put("nickName", f.getString("nickName"));
        m.put("avatarUrl", f.getString("avatarUrl"));
        b.members.get(gid).put(to, m);
        JSONObject g = b.groups.get(gid);
        if (from.equals(g.getString("ownerFigureId"))) g.put("ownerFigureId", to);
        b.postNotice("FIGURE_SWITCH", c.userId, to, gid, b.groupRecipients(gid), x);
        return "true";
    }

    private void leave(String groupId, String figureId, String outType, String by) {
        JSONObject m = member(groupId, figureId);
        if (m == null) return;
        Map<String, String> x = groupExtras(groupId, m);
        x.put("outType", outType);
        x.put("initiator", by);
        List<String[]> to = b.groupRecipients(groupId);
        b.members.get(groupId).remove(figureId);
        b.groups.get(groupId).put("memberCount", b.membersOf(groupId).size());
        b.postNotice("GROUP_OUT", b.ownerOf(by), by, groupId, to, x);
    }

    /** The group a group token (QRCodeService.getGroupToken) names, as the caller sees it. */
    private Object groupByToken(Call c) {
        JSONObject t = c.str(0) == null ? null : b.kind("Token").get(c.str(0));
        String gid = t == null ? null : t.getString("target");
        if (gid == null || !b.groups.containsKey(gid)) throw fail("fail", "二维码已失效");
        return b.groupFor(gid, member(gid, b.figureIn(c.userId, gid)) == null ? null : b.figureIn(c.userId, gid));
    }

    /** Figure and group QR pictures (Base64 PNG of the web link holding a fresh token), and the figure a token names. */
    private Object spread(Call c) {
        switch (c.method) {
            case "getFigureQrCode": case "getGroupQrCode": case "spreadFigure": case "spreadGroup": {
                // the invite links the spread calls answer carry the same token as the QR codes
                boolean figure = c.method.endsWith("Figure") || c.method.equals("getFigureQrCode");
                String target = c.str(0);
                if (target == null || !(figure ? b.figures.containsKey(target) : b.groups.containsKey(target))) throw fail("fail", "不存在");
                String token = b.newId("Q");
                b.kind("Token").put(token, new JSONObject(true).fluentPut("token", token).fluentPut("target", target)
                        .fluentPut("figure", figure).fluentPut("userId", c.userId));
                String link = c.base + (figure ? "spread/figure?t=" : "spread/group?t=") + token;
                return c.method.startsWith("spread") ? link : qrPng(link);
            }
            case "getFigureByToken": {
                JSONObject t = c.str(0) == null ? null : b.kind("Token").get(c.str(0));
                JSONObject f = t == null || !t.getBooleanValue("figure") ? null : b.figures.get(t.getString("target"));
                if (f == null) throw fail("fail", "二维码已失效");
                return new JSONObject(true).fluentPut("figureId", f.getString("figureId")).fluentPut("partyId", f.getString("userId"))
                        .fluentPut("nickName", f.getString("nickName")).fluentPut("avatarUrl", f.getString("avatarUrl"))
                        .fluentPut("gender", f.getString("gender"));
            }
            default:
                return NONE;
        }
    }

    /** A QR code of the text as a Base64 PNG, drawn with zxing (4 px a module). */
    private static String qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4, w = m.getWidth() * scale, h = m.getHeight() * scale;
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, m.get(x / scale, y / scale) ? 0 : 0xFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * PC link: the desktop page asks for a token (webLogin) and shows it as a ".../transfer?t=" QR code; the app's scan
     * approves it (webToApp); the desktop's next webStatus poll is then signed in as that user, and its webSend text
     * reaches the app as a TRANSFER notice. appQuit ends the desktop's session. A page's code may instead receive one
     * message from the app (appToWeb). An unknown or used token is refused.
     */
    private Object transfer(Call c) {
        Map<String, JSONObject> all = b.kind("Transfer");
        JSONObject t = c.str(0) == null ? null : all.get(c.str(0));
        switch (c.method) {
            case "webLogin": {
                String token = b.newId("T");
                all.put(token, new JSONObject(true).fluentPut("token", token).fluentPut("status", "WAITING"));
                return token;
            }
            case "webToApp":
                if (t == null || !"WAITING".equals(t.getString("status"))) throw fail("fail", "二维码已失效，请刷新网页后重试");
                t.put("status", "APPROVED");
                t.put("userId", c.userId);
                return true;
            case "appToWeb":
                // (token, content type, summary): a message the app sends to the page showing the code
                if (t == null || !"WAITING".equals(t.getString("status"))) throw fail("fail", "二维码已失效，请刷新网页后重试");
                t.put("status", "RECEIVED");
                t.put("userId", c.userId);
                t.put("contentType", c.str(1));
                t.put("content", c.str(2));
                return true;
            case "webStatus":
                if (t == null) throw fail("fail", "二维码已失效");
                if ("APPROVED".equals(t.getString("status"))) {
                    t.put("status", "LOGGED_IN");
                    t.put("session", login(c, t.getString("userId")));
                }
                return new JSONObject(true).fluentPut("status", t.getString("status")).fluentPut("userId", t.getString("userId"))
                        .fluentPut("content", t.getString("content"));
            case "webSend": {
                if (t == null || !"LOGGED_IN".equals(t.getString("status")) || !t.getString("userId").equals(c.userId)) throw deny();
                Map<String, String> x = new LinkedHashMap<>();
                x.put("type", "text");
                x.put("text", c.str(1));
                JSONObject f = firstFigure(c.userId);
                b.postNotice("TRANSFER", c.userId, f.getString("figureId"), null,
                        Collections.singletonList(new String[]{c.userId, f.getString("figureId")}), x);
                return true;
            }
            case "appQuit":
                if (t == null || !c.userId.equals(t.getString("userId"))) return false;
                t.put("status", "QUIT");
                if (t.getString("session") != null) b.sessions.remove(t.getString("session"));
                return true;
            default:
                return NONE;
        }
    }

    /** The networks a group belongs to: the one its networkId names, if any. */
    private List<JSONObject> networksOf(String groupId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject g = groupId == null ? null : b.groups.get(groupId);
        JSONObject n = g == null || g.getString("networkId") == null ? null : b.kind("Network").get(g.getString("networkId"));
        if (n != null) out.add(n);
        return out;
    }

    // ---------------------------------------------------------------- company circles (networks)

    /** A company is a network: the creator is its first member, as administrator. */
    private Object company(Call c) {
        switch (c.method) {
            case "createCompany": case "createOrganization": {
                JSONObject in = c.obj(0);
                if (in == null || in.getString("fullName") == null || in.getString("fullName").trim().isEmpty()) throw fail("fail", "请输入企业全称");
                JSONObject n = new JSONObject(true);
                String id = b.newId("N");
                n.put("id", id);
                n.put("networkId", id);
                n.put("networkType", "COMPANY");
                n.put("name", in.getString("fullName"));
                n.put("briefName", in.getString("briefName"));
                n.put("logo", in.getString("logoAvatarUrl"));
                n.put("permissionType", in.getString("permissionType"));
                n.put("creatorUserId", c.userId);
                b.kind("Network").put(id, n);
                String figureId = in.getString("figureId") != null && c.userId.equals(b.ownerOf(in.getString("figureId")))
                        ? in.getString("figureId") : firstFigure(c.userId).getString("figureId");
                JSONObject m = joinNetwork(n, c.userId, figureId, "ADMINISTRATOR_CREATER");
                m.put("status", "SUCCESS");
                return networkFor(n, m);
            }
            case "searchCompany": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject n : b.kind("Network").values()) {
                    if (!"COMPANY".equals(n.getString("networkType")) || c.str(0) == null) continue;
                    if (String.valueOf(n.getString("name")).contains(c.str(0)) || String.valueOf(n.getString("briefName")).contains(c.str(0))) out.add(companyDto(n));
                }
                return out;
            }
            case "getCompanyMsgById": return companyDto(requireNetwork(c.str(0)));
            case "getCompanyDepartment": {
                // the company itself is the department every member starts in
                JSONObject n = requireNetwork(c.str(0));
                return Collections.singletonList(new JSONObject(true).fluentPut("companyId", n.getString("networkId"))
                        .fluentPut("companyName", n.getString("name")).fluentPut("departmentId", n.getString("networkId"))
                        .fluentPut("department", n.getString("name")));
            }
            case "updateOrganization": {
                // an administrator edits the company's names and logo
                JSONObject in = c.obj(0);
                JSONObject n = requireNetwork(in == null ? null : in.getString("companyId"));
                requireAdministrator(n.getString("networkId"), c.userId);
                if (in.getString("fullName") == null || in.getString("fullName").trim().isEmpty()) throw fail("fail", "请输入企业全称");
                n.put("name", in.getString("fullName"));
                n.put("briefName", in.getString("briefName"));
                if (in.getString("logoAvatarUrl") != null) n.put("logo", in.getString("logoAvatarUrl"));
                return companyDto(n);
            }
            case "addContactsMember": {
                // (companyId, departmentId, the chosen contacts' figure ids, the administrator's figure): an administrator
                // brings contacts in as members at once
                JSONObject n = requireNetwork(c.str(0));
                requireAdministrator(n.getString("networkId"), c.userId);
                for (Object figureId : c.arr(2)) {
                    String userId = b.ownerOf(String.valueOf(figureId));
                    if (userId == null || membership(n.getString("networkId"), userId) != null) continue;
                    joinNetwork(n, userId, String.valueOf(figureId), "NORMAL").put("status", "SUCCESS");
                }
                return true;
            }
            case "deleteMember": {
                // (companyId, departmentId, the members' user ids, the administrator's figure) as the member screens send them
                JSONObject admin = requireAdministrator(c.str(0), c.userId);
                boolean removed = false;
                for (Object userId : c.arr(2)) {
                    JSONObject m = membership(c.str(0), String.valueOf(userId));
                    if (m != null && m != admin) removed |= b.kind("NetworkMember").remove(m.getString("id")) != null;
                }
                return removed;
            }
            case "transferAdministrator": case "transferAdminisitrator": {
                // (companyId, the new administrator's user or figure id): the administrator hands their role over
                JSONObject from = requireAdministrator(c.str(0), c.userId), to = null;
                for (JSONObject m : b.kind("NetworkMember").values()) {
                    if (String.valueOf(c.str(0)).equals(m.getString("networkId")) && "SUCCESS".equals(m.getString("status"))
                            && (String.valueOf(c.str(1)).equals(m.getString("userId")) || String.valueOf(c.str(1)).equals(m.getString("figureId")))) to = m;
                }
                if (to == null || to == from) throw fail("fail", "该成员不在圈子中");
                to.put("role", from.getString("role"));
                from.put("role", "NORMAL");
                return true;
            }
            case "getCompanyMembers": case "searchFigureInNetwork": {
                // (companyId, departmentId, keyword) as every caller sends them; d100000 is every department
                requireNetwork(c.str(0));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : b.kind("NetworkMember").values()) {
                    if (!c.str(0).equals(m.getString("networkId")) || !"SUCCESS".equals(m.getString("status"))) continue;
                    String dep = c.str(1);
                    if (dep != null && !dep.isEmpty() && !dep.equals("d100000") && !dep.equals(m.getString("departmentId"))) continue;
                    JSONObject f = b.figures.get(m.getString("figureId"));
                    if (c.str(2) != null && !c.str(2).isEmpty() && !String.valueOf(f.getString("nickName")).contains(c.str(2))) continue;
                    out.add(new JSONObject(true).fluentPut("userId", m.getString("userId")).fluentPut("figureId", m.getString("figureId"))
                            .fluentPut("nickName", f.getString("nickName")).fluentPut("avatarUrl", f.getString("avatarUrl"))
                            .fluentPut("departmentId", m.getString("departmentId")).fluentPut("firstLogin", "Y")
                            .fluentPut("joinTime", m.getLongValue("joinTime")));
                }
                return out;
            }
            default: return NONE;
        }
    }

    /** A group's subjects: kept in the generic store; a new one starts enabled ("1"), and its state flips on request. */
    private Object subject(Call c) {
        switch (c.method) {
            case "createSubject": {
                JSONObject req = c.obj(0);
                req.put("stateVaild", "1");
                c.args.set(0, req);
                return NONE;
            }
            case "changeStateVaild": {
                JSONObject e = null;
                for (String id : c.strings()) if (b.kind("Subject").containsKey(id)) e = b.kind("Subject").get(id);
                if (e == null) throw fail("fail", "主题不存在");
                e.put("stateVaild", "1".equals(e.getString("stateVaild")) ? "0" : "1");
                return true;
            }
            default: return NONE;
        }
    }

    /** The user's side of networks: apply by a company e-mail (confirmed by the mailed link), list, leave. */
    private Object network(Call c) {
        switch (c.method) {
            case "networkByGroupId": {
                // each network as the caller sees it (with the caller's role there)
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject n : networksOf(c.str(0))) out.add(networkFor(n, membership(n.getString("networkId"), c.userId)));
                return out;
            }
            case "addNetworkForGroupById": case "removeNetworkForGroupById": {
                // a group belongs to one network at most: its manager puts it into one of their networks, or takes it out
                String gid = groupArg(c);
                requireManager(c, gid);
                JSONObject g = b.groups.get(gid);
                for (Object o : c.arr(1)) {
                    String id = String.valueOf(o);
                    if (c.method.startsWith("add")) {
                        JSONObject m = membership(requireNetwork(id).getString("networkId"), c.userId);
                        if (m == null || !"SUCCESS".equals(m.getString("status"))) throw deny();
                        g.put("networkId", id);
                    } else if (id.equals(g.getString("networkId"))) {
                        g.remove("networkId");
                    }
                }
                return true;
            }
            case "applyByEmail": {
                JSONObject in = c.obj(0);
                JSONObject n = requireNetwork(in == null ? null : in.getString("networkId"));
                String email = in.getString("email");
                String domain = n.getString("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+") || domain != null && !email.endsWith(domain)) throw fail("fail", "请输入企业邮箱");
                JSONObject m = membership(n.getString("networkId"), c.userId);
                if (m != null && "SUCCESS".equals(m.getString("status"))) throw fail("fail", "你已加入该圈子");
                String figureId = in.getString("figureId") != null && c.userId.equals(b.ownerOf(in.getString("figureId")))
                        ? in.getString("figureId") : firstFigure(c.userId).getString("figureId");
                if (m == null) m = joinNetwork(n, c.userId, figureId, "NORMAL");
                m.put("figureId", figureId);
                m.put("status", "EMAIL_ACTIVATING");
                m.put("city", in.getString("city"));
                m.put("year", in.getString("year"));
                m.put("email", email);
                mailLink(m);
                return networkFor(n, m);
            }
            case "reSendEmailById": {
                JSONObject m = membership(c.str(0), c.userId);
                if (m == null || !"EMAIL_ACTIVATING".equals(m.getString("status"))) return false;
                mailLink(m);
                return true;
            }
            case "list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : b.kind("NetworkMember").values()) {
                    JSONObject n = b.kind("Network").get(m.getString("networkId"));
                    if (n != null && c.userId.equals(m.getString("userId"))) out.add(networkFor(n, m));
                }
                return out;
            }
            case "getNetworkById": {
                JSONObject n = requireNetwork(c.str(0));
                return networkFor(n, membership(c.str(0), c.userId));
            }
            case "removeNetworkForUserById": {
                JSONObject m = membership(c.str(0), c.userId);
                if (m != null) b.kind("NetworkMember").remove(m.getString("id"));
                return m != null;
            }
            case "networkGroupsById": case "networkGroupsForUserById": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : b.groups.values()) {
                    if (!String.valueOf(c.str(0)).equals(g.getString("networkId"))) continue;
                    String figureId = b.figureIn(c.userId, g.getString("groupId"));
                    boolean in = member(g.getString("groupId"), figureId) != null;
                    if (in || c.method.equals("networkGroupsById")) out.add(b.groupFor(g.getString("groupId"), in ? figureId : null));
                }
                return out;
            }
            default: return NONE;
        }
    }

    /** The networks a figure has joined, as FigureNetworkDTOs. */
    private List<JSONObject> figureNetworks(String figureId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : b.kind("NetworkMember").values()) {
            JSONObject n = b.kind("Network").get(m.getString("networkId"));
            if (n == null || !String.valueOf(figureId).equals(m.getString("figureId")) || !"SUCCESS".equals(m.getString("status"))) continue;
            out.add(new JSONObject(true).fluentPut("networkId", n.getString("networkId")).fluentPut("networkName", n.getString("name"))
                    .fluentPut("networkType", n.getString("networkType")).fluentPut("logo", n.getString("logo")));
        }
        return out;
    }

    /** Whether joining a group needs one of its networks: read, or set by its manager. */
    private Object needNetwork(Call c) {
        String gid = groupArg(c);
        if (c.method.equals("getByGroupId")) return b.groups.get(gid).getBooleanValue("needNetwork");
        if (!c.method.equals("updateGroupNetworkStatus")) return NONE;
        requireManager(c, gid);
        b.groups.get(gid).put("needNetwork", c.args.get(1));
        return true;
    }

    /** The mailed link was opened: the applicant whose mail carried this token becomes a member. */
    boolean emailValidate(String token) {
        for (JSONObject m : b.kind("NetworkMember").values()) {
            if (token != null && token.equals(m.getString("_mailToken")) && "EMAIL_ACTIVATING".equals(m.getString("status"))) {
                m.put("status", "SUCCESS");
                m.remove("_mailToken");
                m.put("joinTime", System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    private void mailLink(JSONObject m) {
        String token = RpcGateway.newSessionId();
        m.put("_mailToken", token);
        b.mails.put(m.getString("email"), token);
        // The confirmation token is only printed and recorded in the mails map, so a tester must
        // pass it to emailValidate by hand; no e-mail is sent, whereas on the real service the
        // applicant receives the link by mail.
        System.out.println("[stand-in] network confirm mail to " + m.getString("email") + ": " + token);
    }

    private JSONObject requireNetwork(String networkId) {
        JSONObject n = networkId == null ? null : b.kind("Network").get(networkId);
        if (n == null || n.getString("networkType") == null) throw fail("fail", "圈子不存在");
        return n;
    }

    /** The user's membership of the network, which must be an administrator's. */
    private JSONObject requireAdministrator(String networkId, String userId) {
        JSONObject m = membership(networkId, userId);
        if (m == null || !String.valueOf(m.getString("role")).startsWith("ADMINISTRATOR")) throw deny();
        return m;
    }

    private JSONObject membership(String networkId, String userId) {
        for (JSONObject m : b.kind("NetworkMember").values()) {
            if (String.valueOf(networkId).equals(m.getString("networkId")) && String.valueOf(userId).equals(m.getString("userId"))) return m;
        }
        return null;
    }

    private JSONObject joinNetwork(JSONObject n, String userId, String figureId, String role) {
        JSONObject m = new JSONObject(true);
        String id = b.newId("NM");
        m.put("id", id);
        m.put("networkId", n.getString("networkId"));
        m.put("userId", userId);
        m.put("figureId", figureId);
        m.put("role", role);
        m.put("departmentId", "");
        m.put("joinTime", System.currentTimeMillis());
        b.kind("NetworkMember").put(id, m);
        return m;
    }

    /** NetworkDTO as the member m sees the network (no membership: the network alone). */
    private static JSONObject networkFor(JSONObject n, JSONObject m) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"networkId", "networkType", "name", "logo", "email"}) o.put(k, n.get(k));
        if (m != null) {
            o.put("networkStatus", m.getString("status"));
            for (String k : new String[]{"figureId", "role", "departmentId", "city", "year"}) o.put(k, m.get(k));
            if (m.getString("email") != null) o.put("email", m.getString("email"));
        }
        return o;
    }

    private static JSONObject companyDto(JSONObject n) {
        return new JSONObject(true).fluentPut("companyId", n.getString("networkId")).fluentPut("fullName", n.getString("name"))
                .fluentPut("briefName", n.getString("briefName")).fluentPut("logoAvatar", n.getString("logo")).fluentPut("email", n.getString("email"));
    }

    private JSONObject detail(String groupId, String figureId) {
        JSONObject m = member(groupId, figureId);
        JSONObject g = b.groupFor(groupId, m == null ? null : figureId);
        if (m == null) g.remove("figureId");
        JSONObject d = new JSONObject(true);
        d.put("groupId", groupId);
        d.put("figureId", figureId);
        d.put("group", g);
        d.put("members", b.membersOf(groupId));
        d.put("essenceList", new JSONArray());
        JSONObject entry = b.groups.get(groupId).getJSONObject("_entry");
        d.put("question", entry == null ? null : entry.getString("question"));
        d.put("userInNetwork", false);
        return d;
    }

    private Object group(Call c) {
        switch (c.op) {
            case "GroupService.create": {
                JSONObject req = c.obj(0);
                String owner = req.getString("figureId");
                if (owner == null || !c.userId.equals(b.ownerOf(owner))) owner = firstFigure(c.userId).getString("figureId");
                String gid = b.newId("G");
                JSONObject g = new JSONObject(true);
                g.put("groupId", gid);
                for (String k : new String[]{"groupName", "avatarUrl", "groupType", "entryType", "inviteType", "homePage",
                        "memberVisible", "todoVisible", "messageLevel", "backgroundImgUrl", "parentGroupId", "customize",
                        "networkEntry", "networkId", "bizType"}) {
                    g.put(k, req.get(k));
                }
                if (g.getString("groupType") == null) g.put("groupType", "PRIVATE");
                if (g.getString("entryType") == null) g.put("entryType", "VERIFY");
                // settings a request leaves out take the create screen's defaults
                String[] defaults = {"memberVisible", "YES", "todoVisible", "NO", "homePage", "CHAT", "inviteType", "ON"};
                for (int i = 0; i < defaults.length; i += 2) if (g.getString(defaults[i]) == null) g.put(defaults[i], defaults[i + 1]);
                g.put("groupDescription", req.getString("description"));
                g.put("ownerFigureId", owner);
                g.put("ownerUserId", c.userId);
                g.put("ownerNickName", b.figures.get(owner).getString("nickName"));
                g.put("createTime", System.currentTimeMillis());
                g.put("updateTime", System.currentTimeMillis());
                g.put("status", "ACTIVE");
                g.put("stage", "OFF");
                b.groups.put(gid, g);
                b.addMember(gid, owner, "OWNER", null);
                JSONArray ids = req.getJSONArray("memberFigureIds");
                if (ids != null) for (Object id : ids) if (b.figures.containsKey(String.valueOf(id))) b.addMember(gid, String.valueOf(id), "MEMBER", owner);
                Map<String, String> x = groupExtras(gid, b.membersOf(gid).toArray(new JSONObject[0]));
                x.put("initiator", owner);
                b.postNotice("GROUP_CREATE", c.userId, owner, gid, b.groupRecipients(gid), x);
                return b.groupFor(gid, owner);
            }
            case "GroupService.list": case "GroupService.getFriendGroupList": case "GroupService.friendGroupList":
            case "GroupSearchFacade.list": {
                List<JSONObject> out = new ArrayList<>();
                for (String gid : myGroups(c.userId)) out.add(b.groupFor(gid, b.figureIn(c.userId, gid)));
                return out;
            }
            case "GroupSearchFacade.searchGroupAndForms": {
                // Groups found by id, or open groups by name; each a webform whose url opens the group's card.
                String key = c.str(0) == null ? "" : c.str(0).trim();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : b.groups.values()) {
                    String gid = g.getString("groupId");
                    boolean open = !"PRIVATE".equals(g.getString("groupType"));
                    if (!key.isEmpty() && (key.equals(gid) || open && String.valueOf(g.getString("groupName")).contains(key))) {
                        out.add(new JSONObject(true).fluentPut("type", "group").fluentPut("title", g.getString("groupName"))
                                .fluentPut("summary", g.getString("groupDescription")).fluentPut("avatarUrl", g.getString("avatarUrl"))
                                .fluentPut("count", String.valueOf(b.membersOf(gid).size()))
                                .fluentPut("url", "hohodev://href/group/detail?groupId=" + gid));
                    }
                }
                return out;
            }
            case "GroupService.listByFigureId": {
                List<JSONObject> out = new ArrayList<>();
                for (String gid : myGroups(c.userId)) if (member(gid, c.str(0)) != null) out.add(b.groupFor(gid, c.str(0)));
                return out;
            }
            case "GroupService.members": return b.membersOf(groupArg(c));
            case "GroupService.getFigureIdList": return new LinkedHashSet<>(b.members.getOrDefault(groupArg(c), new HashMap<>()).keySet());
            case "GroupRecommendFacade.getGroupInfo": {
                String gid = groupArg(c);
                if (!b.groups.containsKey(gid)) throw fail("fail", "频道不存在");
                return detail(gid, b.figureIn(c.userId, gid));
            }
            case "GroupService.detail": case "GroupService.archiveDetail": {
                String gid = groupArg(c);
                String fig = null;
                for (String s : c.strings()) if (b.figures.containsKey(s)) fig = s;
                return detail(gid, fig == null ? b.figureIn(c.userId, gid) : fig);
            }
            case "GroupService.getGroupBasics": {
                String gid = groupArg(c);
                JSONObject g = b.groupFor(gid, b.figureIn(c.userId, gid));
                JSONObject owner = b.figures.get(g.getString("ownerFigureId"));
                g.put("ownerAvatarUrl", owner.getString("avatarUrl"));
                g.put("ownerNickname", owner.getString("nickName"));
                g.put("userInNetwork", false);
                return g;
            }
            case "GroupService.apply": {
                JSONObject req = c.obj(0);
                String gid = req.getString("groupId");
                JSONObject g = b.groups.get(gid);
                if (g == null) throw fail("fail", "频道不存在");
                String fig = req.getString("figureId");
                if (fig == null || !c.userId.equals(b.ownerOf(fig))) fig = firstFigure(c.userId).getString("figureId");
                if (member(gid, fig) != null) return true;
                if ("FREE".equals(g.getString("entryType"))) {
                    join(gid, fig, req.getString("introducerFigureId"), "JOIN", req.getString("groupCatalog"));
                    return true;
                }
                if ("OFF".equals(g.getString("entryType"))) throw fail("fail", "该频道不允许加入");
                JSONObject f = b.figures.get(fig);
                JSONObject a = new JSONObject(true);
                a.putAll(req);
                a.put("applyId", b.newId("A"));
                a.put("figureId", fig);
                a.put("userId", c.userId);
                // GroupApplyDTO: the name the applicant gave, else its figure's; where it came from, as it said
                if (a.getString("remarkName") == null || a.getString("remarkName").isEmpty()) a.put("remarkName", f.getString("nickName"));
                if (a.getString("applySource") == null) a.put("applySource", hoho.appserv.common.service.facade.model.enums.RelationEstablishType.UNKNOWN.getMessage());
                a.put("avatarUrl", f.getString("avatarUrl"));
                a.put("applyTime", System.currentTimeMillis());
                a.put("groupName", g.getString("groupName"));
                a.put("status", "APPLY");
                b.applies.add(a);
                List<String[]> managers = new ArrayList<>();
                for (JSONObject m : b.membersOf(gid)) {
                    if ("OWNER".equals(m.getString("figureRole")) || "ORATOR".equals(m.getString("figureRole"))) {
                        managers.add(new String[]{m.getString("userId"), m.getString("figureId")});
                    }
                }
                Map<String, String> x = new LinkedHashMap<>();
                x.put("groupId", gid);
                x.put("initiator", fig);
                x.put("applyId", a.getString("applyId"));
                x.put("messageContent", req.getString("applyContent"));
                b.postNotice("APPLY_GROUP", c.userId, fig, gid, managers, x);
                return true;
            }
            case "GroupService.getApplyList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : b.applies) {
                    JSONObject m = member(a.getString("groupId"), b.figureIn(c.userId, a.getString("groupId")));
                    if ("APPLY".equals(a.getString("status")) && m != null && c.userId.equals(m.getString("userId"))
                            && ("OWNER".equals(m.getString("figureRole")) || "ORATOR".equals(m.getString("figureRole")))) {
                        out.add(a);
                    }
                }
                return out;
            }
            case "GroupService.approveApply": {
                // The app sends (id, applies, approved); the facade names it (approveResult "T"/"F", applies, allow).
                Object third = c.args.size() > 2 ? c.args.get(2) : null;
                boolean yes = third instanceof Boolean && !"T".equalsIgnoreCase(c.str(0)) && !"F".equalsIgnoreCase(c.str(0))
                        ? (Boolean) third : "T".equalsIgnoreCase(c.str(0));
                String argGroup = b.groups.containsKey(String.valueOf(c.str(0))) ? c.str(0) : null;
                for (Object o : c.arr(1)) {
                    JSONObject in = Backend.parse(o);
                    for (JSONObject a : b.applies) {
                        boolean same = in.getString("applyId") != null ? in.getString("applyId").equals(a.getString("applyId"))
                                : a.getString("figureId").equals(in.getString("figureId"))
                                && (in.getString("groupId") != null ? a.getString("groupId").equals(in.getString("groupId"))
                                : argGroup == null || a.getString("groupId").equals(argGroup));
                        if (!same || !"APPLY".equals(a.getString("status"))) continue;
                        JSONObject me = member(a.getString("groupId"), b.figureIn(c.userId, a.getString("groupId")));
                        if (me == null || !c.userId.equals(me.getString("userId"))
                                || !("OWNER".equals(me.getString("figureRole")) || "ORATOR".equals(me.getString("figureRole")))) continue;
                        a.put("status", yes ? "APPROVED" : "REJECT");
                        if (yes) join(a.getString("groupId"), a.getString("figureId"), me.getString("figureId"), "APPROVED", a.getString("groupCatalog"));
                    }
                }
                return true;
            }
            case "GroupService.join_V10002": case "GroupService.answerAndJoin": {
                JSONObject req = c.obj(0);
                String gid = req.getString("groupId");
                JSONObject g = b.groups.get(gid);
                if (g == null) throw fail("fail", "频道不存在");
                String fig = req.getString("figureId");
                if (fig == null || !c.userId.equals(b.ownerOf(fig))) fig = firstFigure(c.userId).getString("figureId");
                JSONObject entry = g.getJSONObject("_entry");
                if (c.method.equals("answerAndJoin") && entry != null && entry.getString("answer") != null
                        && !entry.getString("answer").equals(req.getString("answer"))) {
                    throw fail("fail", "答案错误");
                }
                if ("OFF".equals(g.getString("entryType"))) throw fail("fail", "该频道不允许加入");
                join(gid, fig, req.getString("introducerFigureId"), "JOIN", req.getString("groupCatalog"));
                return b.groupFor(gid, fig);
            }
            case "GroupService.invite": {
                JSONObject req = c.obj(0);
                String gid = req.getString("groupId");
                JSONObject me = requireMember(c, gid);
                JSONArray ids = req.getJSONArray("memberFigureIds");
                if (ids != null) for (Object id : ids) join(gid, String.valueOf(id), me.getString("figureId"), "INVITE", null);
                return true;
            }
            case "GroupService.kick": {
                JSONObject req = c.obj(0);
                String gid = req.getString("groupId");
                JSONObject me = requireManager(c, gid);
                JSONArray ids = req.getJSONArray("memberFigureIds");
                if (ids != null) for (Object id : ids) {
                    JSONObject m = member(gid, String.valueOf(id));
                    if (m != null && !"OWNER".equals(m.getString("figureRole"))) leave(gid, String.valueOf(id), "KICK", me.getString("figureId"));
                }
                return true;
            }
            case "GroupService.quit": {
                String gid = groupArg(c);
                String fig = myFigureArg(c, gid);
                JSONObject m = member(gid, fig);
                if (m == null) return true;
                if ("OWNER".equals(m.getString("figureRole"))) throw fail("fail", "群主不能退出频道");
                leave(gid, fig, "QUIT", fig);
                return true;
            }
            case "GroupService.quitGroups": {
                for (Object o : c.arr(0)) {
                    String gid = String.valueOf(o);
                    String fig = b.groups.containsKey(gid) ? b.figureIn(c.userId, gid) : null;
                    JSONObject m = member(gid, fig);
                    if (m != null && c.userId.equals(m.getString("userId")) && !"OWNER".equals(m.getString("figureRole"))) leave(gid, fig, "QUIT", fig);
                }
                return true;
            }
            case "GroupService.dismiss": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                if (!"OWNER".equals(me.getString("figureRole"))) throw deny();
                Map<String, String> x = groupExtras(gid, me);
                x.put("initiator", me.getString("figureId"));
                b.postNotice("GROUP_DISMISS", c.userId, me.getString("figureId"), gid, b.groupRecipients(gid), x);
                b.groups.get(gid).put("status", "DISMISS");
                b.members.remove(gid);
                return true;
            }
            case "GroupService.archiveGroup": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                if (!"OWNER".equals(me.getString("figureRole"))) throw deny();
                b.groups.get(gid).put("status", "ARCHIVE");
                b.groups.get(gid).put("archiveTime", System.currentTimeMillis());
                return true;
            }
            case "GroupSearchFacade.searchAchiveGroupsInNetwork": case "GroupSearchFacade.getAchiveGroupsByMonth": {
                // a network's archived groups: counted by the month ("yyyy-MM") they were archived in, newest first,
                // or those of one month, a page at a time
                String nid = null, month = null;
                for (String s : c.strings()) {
                    if (b.kind("Network").containsKey(s)) nid = s;
                    else if (s.matches("\\d{4}-\\d{2}")) month = s;
                }
                Map<String, List<JSONObject>> byMonth = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
                for (JSONObject g : b.groups.values()) {
                    if (!"ARCHIVE".equals(g.getString("status")) || nid == null || !nid.equals(g.getString("networkId"))) continue;
                    String m = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(g.getLongValue("archiveTime")));
                    byMonth.computeIfAbsent(m, k -> new ArrayList<>()).add(b.groupFor(g.getString("groupId"), b.figureIn(c.userId, g.getString("groupId"))));
                }
                if (c.method.equals("getAchiveGroupsByMonth")) {
                    List<JSONObject> all = byMonth.getOrDefault(month, new ArrayList<>());
                    int page = c.args.getIntValue(2), size = c.args.getIntValue(3);
                    return new ArrayList<>(all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size)));
                }
                Map<String, JSONObject> years = new LinkedHashMap<>();
                for (Map.Entry<String, List<JSONObject>> e : byMonth.entrySet()) {
                    years.computeIfAbsent(e.getKey().substring(0, 4), y -> new JSONObject(true).fluentPut("year", y).fluentPut("data", new JSONArray()))
                            .getJSONArray("data").add(new JSONObject(true).fluentPut(e.getKey(), String.valueOf(e.getValue().size())));
                }
                return new ArrayList<>(years.values());
            }
            case "GroupService.setMemberRole": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                if (!"OWNER".equals(me.getString("figureRole"))) throw deny();
                String target = null, role = null;
                for (String s : c.strings()) {
                    if (member(gid, s) != null) target = s;
                    else if (s.matches("MEMBER|ORATOR|OWNER|GUEST")) role = s;
                }
                if (target == null || role == null) throw fail("fail", "参数错误");
                member(gid, target).put("figureRole", role);
                if (role.equals("OWNER")) {
                    me.put("figureRole", "MEMBER");
                    JSONObject g = b.groups.get(gid);
                    g.put("ownerFigureId", target);
                    g.put("ownerUserId", b.ownerOf(target));
                    g.put("ownerNickName", b.figures.get(target).getString("nickName"));
                }
                Map<String, String> x = groupExtras(gid, member(gid, target));
                x.put("figureId", target);
                x.put("figureRole", role);
                x.put("initiator", me.getString("figureId"));
                b.postNotice("GROUP_ROLE_CHANGE", c.userId, me.getString("figureId"), gid, b.groupRecipients(gid), x);
                return true;
            }
            case "GroupFigureFacade.ownershipTransfer": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                if (!"OWNER".equals(me.getString("figureRole"))) throw deny();
                String target = null;
                for (String s : c.strings()) if (member(gid, s) != null && !s.equals(me.getString("figureId"))) target = s;
                if (target == null) throw fail("fail", "参数错误");
                c.args = new JSONArray(java.util.Arrays.<Object>asList(target, gid, "OWNER"));
                c.op = "GroupService.setMemberRole";
                return group(c);
            }
            case "GroupService.update": {
                JSONObject in = c.obj(0);
                String gid = in.getString("groupId");
                if (!b.groups.containsKey(gid)) throw fail("fail", "频道不存在");
                JSONObject me = requireManager(c, gid);
                JSONObject g = b.groups.get(gid);
                for (String k : in.keySet()) {
                    if (in.get(k) != null && !k.matches("groupId|ownerFigureId|ownerUserId|members|memberCount|figureId|createTime")) g.put(k, in.get(k));
                }
                g.put("updateTime", System.currentTimeMillis());
                Map<String, String> x = groupExtras(gid, me);
                x.put("initiator", me.getString("figureId"));
                b.postNotice("GROUP_UPDATE", c.userId, me.getString("figureId"), gid, b.groupRecipients(gid), x);
                return true;
            }
            case "GroupService.setEntryType": {
                String gid = groupArg(c);
                requireManager(c, gid);
                JSONObject e = c.obj(1);
                if (e != null) {
                    b.groups.get(gid).put("_entry", e);
                    if (e.getString("type") != null) b.groups.get(gid).put("entryType", e.getString("type"));
                }
                return true;
            }
            case "GroupService.getMemberEntry": case "GroupService.getEntry": {
                String gid = null;
                for (String s : c.strings()) if (b.groups.containsKey(s)) gid = s;
                if (gid == null) throw fail("fail", "频道不存在");
                JSONObject e = new JSONObject(true);
                JSONObject stored = b.groups.get(gid).getJSONObject("_entry");
                if (stored != null) e.putAll(stored);
                e.remove("answer");
                e.put("groupId", gid);
                e.put("type", b.groups.get(gid).getString("entryType"));
                e.put("group", b.groupFor(gid, b.figureIn(c.userId, gid)));
                e.put("members", b.membersOf(gid));
                return e;
            }
            case "GroupService.setMemberRemarkName": {
                JSONObject req = c.obj(0);
                JSONObject m = member(req.getString("groupId"), req.getString("memberFigureId"));
                if (m == null) m = member(req.getString("groupId"), req.getString("figureId"));
                if (m == null) throw fail("fail", "成员不存在");
                m.put("remarkName", req.getString("remarkName"));
                return true;
            }
            case "GroupService.updateGroupCatalog": {
                String gid = groupArg(c);
                requireMember(c, gid).put("groupCatalog", c.str(2));
                return true;
            }
            case "GroupService.updateInviteType": {
                String gid = groupArg(c);
                requireManager(c, gid);
                b.groups.get(gid).put("inviteType", c.str(2));
                return true;
            }
            case "GroupService.setEssenceSortType": {
                String gid = groupArg(c);
                requireManager(c, gid);
                // the sort type among the arguments (the app sends them in another order than the facade names them)
                String sort = c.str(0);
                for (String t : c.strings()) if (t.matches("REPLYTIME|CREATETIME|TITLE")) sort = t;
                b.groups.get(gid).put("essenceSortType", sort);
                return true;
            }
            case "GroupService.moveIntoBlacklist": case "GroupService.moveOutofBlackList": {
                String gid = groupArg(c);
                requireManager(c, gid);
                JSONObject m = member(gid, c.str(0));
                if (m == null) throw fail("fail", "成员不存在");
                m.put("status", c.method.equals("moveIntoBlacklist") ? "BLACK" : "ACTIVE");
                return true;
            }
            case "GroupService.sameGroups": case "GroupService.sameGroupsByFigureId": {
                String other = null;
                for (String s : c.strings()) {
                    if (b.users.containsKey(s) && !s.equals(c.userId)) other = s;
                    else if (b.figures.containsKey(s) && !c.userId.equals(b.ownerOf(s))) other = b.ownerOf(s);
                }
                List<String> out = new ArrayList<>();
                if (other != null) for (String gid : myGroups(c.userId)) if (b.memberUsers(gid).contains(other)) out.add(gid);
                return out;
            }
            case "GroupService.searchGroup": {
                String kw = c.str(0) == null ? "" : c.str(0);
                List<JSONObject> out = new ArrayList<>();
                for (String gid : b.groups.keySet()) {
                    JSONObject g = b.groups.get(gid);
                    if ("DISMISS".equals(g.getString("status")) || "INSIDE".equals(g.getString("groupType"))) continue;
                    if (String.valueOf(g.getString("groupName")).contains(kw) || gid.equals(kw)) out.add(b.groupFor(gid, b.figureIn(c.userId, gid)));
                }
                return out;
            }
            case "GroupService.groupInviteQrCode": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                String token = b.newId("Q");
                b.kind("GroupInvite").put(token, new JSONObject(true).fluentPut("qrcodeId", token).fluentPut("groupId", gid)
                        .fluentPut("figureId", me.getString("figureId")).fluentPut("createTime", System.currentTimeMillis()));
                return token;
            }
            case "GroupService.getInviteInfo": {
                JSONObject inv = b.kind("GroupInvite").get(c.str(0));
                if (inv == null) throw fail("fail", "邀请不存在");
                JSONObject out = new JSONObject(true);
                out.putAll(inv);
                out.put("group", b.groupFor(inv.getString("groupId"), null));
                return out;
            }
            case "UserApplyFacade.getMyApplyList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : b.applies) {
                    if (!c.userId.equals(a.getString("userId")) || !"APPLY".equals(a.getString("status"))) continue;
                    JSONObject x = b.groupFor(a.getString("groupId"), a.getString("figureId"));
                    if (x == null) continue;
                    x.put("groupAvatarUrl", x.getString("avatarUrl"));
                    x.put("applyTime", a.getLongValue("applyTime"));
                    x.put("catalog", a.getString("groupCatalog"));
                    out.add(x);
                }
                return out;
            }
            case "UserApplyFacade.getApplyCount": {
                c.op = "GroupService.getApplyList";
                return ((List<?>) group(c)).size();
            }
            case "GroupFigureFacade.getGroupMember": {
                for (String s : c.strings()) {
                    for (String gid : b.members.keySet()) {
                        JSONObject m = member(gid, s);
                        if (m != null) return m;
                    }
                }
                throw fail("fail", "成员不存在");
            }
            case "GroupFigureFacade.getRelationEstablishInfo": {
                // (group, member): how the member came into the group, as the member details show it
                JSONObject m = member(c.str(0), c.str(1));
                if (m == null) throw fail("fail", "成员不存在");
                JSONObject by = m.getString("introducerFigureId") == null ? null : b.figures.get(m.getString("introducerFigureId"));
                return by == null ? "主动加入" : by.getString("nickName") + " 邀请入群";
            }
            case "GroupFigureFacade.setAutoQuit": {
                String fig = null;
                for (String s : c.strings()) if (c.userId.equals(b.ownerOf(s))) fig = s;
                for (Map<String, JSONObject> ms : b.members.values()) if (fig != null && ms.get(fig) != null) ms.get(fig).put("autoQuit", c.str(2));
                return true;
            }
            case "GroupFigureFacade.getGroupCatalogOfMembers": {
                String gid = groupArg(c);
                Map<String, String> out = new LinkedHashMap<>();
                for (Object o : c.arr(1)) {
                    JSONObject m = member(gid, String.valueOf(o));
                    if (m != null) out.put(String.valueOf(o), m.getString("groupCatalog"));
                }
                return out;
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- contacts

    private JSONObject contactOf(String myFigureId, String figureId) {
        JSONObject f = b.figures.get(figureId);
        JSONObject ct = new JSONObject(true);
        ct.put("figureId", figureId);
        ct.put("myFigureId", myFigureId);
        ct.put("userId", f.getString("userId"));
        ct.put("nickName", f.getString("nickName"));
        ct.put("avatarUrl", f.getString("avatarUrl"));
        ct.put("gender", f.getString("gender"));
        ct.put("remarkName", "");
        ct.put("contactsType", "NORMAL");
        ct.put("createTime", System.currentTimeMillis());
        return ct;
    }

    private List<JSONObject> myContacts(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : b.figuresOf(userId)) {
            Map<String, JSONObject> cs = b.contacts.get(f.getString("figureId"));
            if (cs != null) out.addAll(cs.values());
        }
        return out;
    }

    /** The first message a relation request carries goes to the other as a dialog message; its message id (null without one). */
    private String carriedMessage(Call c, JSONObject req, String mine, String other) {
        if (req == null || req.getString("messageContent") == null) return null;
        JSONObject m = new JSONObject(true);
        m.put("clientMessageId", req.getString("clientMessageId"));
        m.put("fromId", c.userId);
        m.put("fromFigureId", mine);
        m.put("toFigureId", other);
        m.put("contentType", String.valueOf(req.getIntValue("contentType")));
        m.put("messageContent", req.getString("messageContent"));
        return b.postDialog(m).getString("messageId");
    }

    private Object contacts(Call c) {
        switch (c.method) {
            case "relationApply": case "add": case "addByQRCode": {
                JSONObject req = c.obj(0);
                String mine, other;
                if (req != null) {
                    mine = req.getString("figureId");
                    other = req.getString("contactsFigureId");
                    if (other == null && req.getString("contactsUserId") != null) other = firstFigure(req.getString("contactsUserId")).getString("figureId");
                } else {
                    mine = null;
                    other = null;
                    for (String s : c.strings()) {
                        if (b.users.containsKey(s) && !s.equals(c.userId)) other = firstFigure(s).getString("figureId");
                        else if (b.figures.containsKey(s) && !c.userId.equals(b.ownerOf(s))) other = s;
                    }
                }
                if (mine == null || !c.userId.equals(b.ownerOf(mine))) mine = firstFigure(c.userId).getString("figureId");
                if (other == null || !b.figures.containsKey(other)) throw fail("fail", "用户不存在");
                JSONObject ct = contactOf(mine, other);
                ct.put("relationStatus", "APPLY");
                ct.put("relationEstablishType", req == null ? "QRCODE" : req.getString("relationEstablishType"));
                b.contacts.computeIfAbsent(mine, k -> Collections.synchronizedMap(new LinkedHashMap<>())).putIfAbsent(other, ct);
                Map<String, String> x = new LinkedHashMap<>();
                x.put("initiator", mine);
                x.put("subject", other);
                if (req != null && req.getString("messageContent") != null) x.put("messageContent", req.getString("messageContent"));
                if (req != null && req.getString("relationEstablishType") != null) x.put("relationEstablishType", req.getString("relationEstablishType"));
                x.put("members", Backend.membersExtra(b.figures.get(mine)));
                String otherUser = b.ownerOf(other);
                b.postNotice("APPLY_CONTECTS", c.userId, mine, null,
                        Collections.singletonList(new String[]{otherUser, other}), x);
                return c.method.equals("relationApply") ? (Object) carriedMessage(c, req, mine, other) : (Object) true;
            }
            case "relationConfirm": {
                JSONObject req = c.obj(0);
                String mine = req.getString("figureId");
                if (mine == null || !c.userId.equals(b.ownerOf(mine))) mine = firstFigure(c.userId).getString("figureId");
                String initiator = req.getString("contactsFigureId");
                Map<String, JSONObject> theirs = initiator == null ? null : b.contacts.get(initiator);
                JSONObject applied = theirs == null ? null : theirs.get(mine);
                if (applied == null) throw fail("fail", "没有该好友申请");
                applied.put("relationStatus", "YES");
                JSONObject back = contactOf(mine, initiator);
                back.put("relationStatus", "YES");
                back.put("relationEstablishType", applied.getString("relationEstablishType"));
                b.contacts.computeIfAbsent(mine, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(initiator, back);
                Map<String, String> x = new LinkedHashMap<>();
                x.put("initiator", initiator);
                x.put("subject", mine);
                x.put("members", Backend.membersExtra(b.figures.get(mine), b.figures.get(initiator)));
                List<String[]> to = new ArrayList<>();
                to.add(new String[]{b.ownerOf(initiator), initiator});
                to.add(new String[]{c.userId, mine});
                b.postNotice("CONTACTED", c.userId, mine, null, to, x);
                return carriedMessage(c, req, mine, initiator);
            }
            case "updateEstablishType": {
                JSONObject req = c.obj(0);
                for (JSONObject ct : myContacts(c.userId)) {
                    if (ct.getString("figureId").equals(req.getString("contactsFigureId"))) ct.put("relationEstablishType", req.getString("relationEstablishType"));
                }
                return new JSONObject().fluentPut("success", true).fluentPut("result", "SUCCESS");
            }
            case "list": return myContacts(c.userId);
            case "listByFigureId": {
                Map<String, JSONObject> cs = b.contacts.get(c.str(0));
                return cs == null || !c.userId.equals(b.ownerOf(c.str(0))) ? new ArrayList<>() : new ArrayList<>(cs.values());
            }
            case "update": {
                // the app sends (its figure, the contact's user, the contact's figure, the remark)
                for (JSONObject ct : myContacts(c.userId)) {
                    if (ct.getString("figureId").equals(c.str(2)) && (c.str(0) == null || c.str(0).equals(ct.getString("myFigureId")))) {
                        ct.put("remarkName", c.str(3));
                        return true;
                    }
                }
                return false;
            }
            case "moveIntoBlacklist": case "moveOutofBlacklist": {
                boolean found = false;
                for (JSONObject ct : myContacts(c.userId)) {
                    if (c.strings().contains(ct.getString("figureId")) || c.strings().contains(ct.getString("userId"))) {
                        ct.put("contactsType", c.method.equals("moveIntoBlacklist") ? "BLACK" : "NORMAL");
                        found = true;
                    }
                }
                return found;
            }
            case "getByContacts": {
                List<JSONObject> out = new ArrayList<>();
                for (String s : c.strings()) {
                    for (String mobile : s.split("[,;\\s]+")) {
                        String uid = b.userByMobile.get(mobile);
                        if (uid != null) out.add(contactOf(firstFigure(c.userId).getString("figureId"), firstFigure(uid).getString("figureId")));
                    }
                }
                return out;
            }
            case "sameContacts": {
                Set<String> mine = new LinkedHashSet<>();
                for (JSONObject ct : myContacts(c.userId)) mine.add(ct.getString("figureId"));
                // the figure ids both hold as contacts (the app looks the contacts up in its own store)
                List<String> out = new ArrayList<>();
                for (JSONObject ct : myContacts(b.ownerOf(c.str(0)))) if (mine.contains(ct.getString("figureId"))) out.add(ct.getString("figureId"));
                return out;
            }
            case "uploadPhoneBook": {
                Map<String, JSONObject> book = b.kind("PhoneBook:" + c.userId);
                for (Object o : c.arr(0)) {
                    JSONObject e = Backend.parse(o);
                    if (e.getString("mobile") != null) book.put(e.getString("mobile"), e);
                }
                return true;
            }
            case "getPhoneBookMatch": {
                // every uploaded number with MATCH or UNMATCH, and the figures of the numbers on Hoho
                List<JSONObject> numbers = new ArrayList<>();
                List<JSONObject> figures = new ArrayList<>();
                for (JSONObject e : b.kind("PhoneBook:" + c.userId).values()) {
                    // numbers are matched by their digits (the app uploads them formatted, "139 0000 1234")
                    String uid = b.userByMobile.get(e.getString("mobile").replaceAll("\\D", ""));
                    numbers.add(new JSONObject(true).fluentPut("mobile", e.getString("mobile")).fluentPut("status", uid == null ? "UNMATCH" : "MATCH"));
                    if (uid != null && !uid.equals(c.userId)) figures.add(firstFigure(uid));
                }
                return new JSONObject(true).fluentPut("matchList", numbers).fluentPut("matchFigureList", figures);
            }
            case "getStrangers": {
                List<JSONObject> out = new ArrayList<>();
                Set<String> known = new LinkedHashSet<>();
                for (JSONObject ct : myContacts(c.userId)) known.add(ct.getString("userId"));
                for (JSONObject e : b.kind("PhoneBook:" + c.userId).values()) {
                    String uid = b.userByMobile.get(e.getString("mobile"));
                    if (uid == null || uid.equals(c.userId) || (c.method.equals("getStrangers") && known.contains(uid))) continue;
                    JSONObject m = new JSONObject(true);
                    m.putAll(e);
                    m.putAll(firstFigure(uid));
                    m.put("status", known.contains(uid) ? "FRIEND" : "REGISTERED");
                    out.add(m);
                }
                return out;
            }
            case "getUserToken": case "getGroupToken": {
                String token = b.newId("Q");
                String target = c.method.equals("getGroupToken") ? groupArg(c) : c.str(0);
                b.kind("Token").put(token, new JSONObject(true).fluentPut("token", token).fluentPut("target", target)
                        .fluentPut("userId", c.userId));
                return token;
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- messages

    private JSONObject visibleMessage(Call c, String messageId) {
        JSONObject m = messageId == null ? null : b.messageById.get(messageId);
        if (m == null || m.getBooleanValue("_notice") || !b.canSee(c.userId, m)) throw fail("fail", "消息不存在");
        return m;
    }

    /** Everyone who holds the message: sender and recipients, one entry per user with their figure. */
    private List<String[]> holders(JSONObject m) {
        List<String[]> out = new ArrayList<>();
        String gid = m.getString("groupId");
        if (gid != null && !gid.isEmpty() && b.members.containsKey(gid)) return b.groupRecipients(gid);
        out.add(new String[]{m.getString("fromId"), m.getString("fromFigureId")});
        if (m.getString("toId") != null) out.add(new String[]{m.getString("toId"), m.getString("toFigureId")});
        return out;
    }

    private void messageNotice(Call c, String type, JSONObject m, Map<String, String> extras) {
        extras.put("messageId", m.getString("messageId"));
        String fig = b.figureIn(c.userId, m.getString("groupId"));
        b.postNotice(type, c.userId, fig, m.getString("groupId"), holders(m), extras);
    }

    /** MESSAGE_INTERACTION: every count of the message (reference, forward, favorite, one per emoticon code). */
    private void interactionNotice(Call c, JSONObject m) {
        JSONObject counts = m.getJSONObject("_counts") == null ? new JSONObject() : m.getJSONObject("_counts");
        int favourites = 0;
        for (Map.Entry<String, Map<String, JSONObject>> e : b.store.entrySet()) {
            if (e.getKey().startsWith("Favorite:") && e.getValue().containsKey(m.getString("messageId"))) favourites++;
        }
        Map<String, String> x = new LinkedHashMap<>();
        x.put("reference", String.valueOf(counts.getIntValue("referenced")));
        x.put("forward", String.valueOf(counts.getIntValue("forwarded")));
        x.put("favorite", String.valueOf(favourites));
        JSONObject praise = m.getJSONObject("_praise");
        if (praise != null) for (String code : praise.keySet()) x.put(code, String.valueOf(praise.getJSONArray(code).size()));
        messageNotice(c, "MESSAGE_INTERACTION", m, x);
    }

    private boolean sameDialog(JSONObject m, String figA, String figB) {
        return (figA.equals(m.getString("fromFigureId")) && figB.equals(m.getString("toFigureId")))
                || (figB.equals(m.getString("fromFigureId")) && figA.equals(m.getString("toFigureId")));
    }

    private List<JSONObject> dialogMessages(Call c, String groupId, String figA, String figB) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : b.messages) {
            if (m.getBooleanValue("_notice") || !b.canSee(c.userId, m)) continue;
            if (groupId != null && !groupId.isEmpty() ? groupId.equals(m.getString("groupId"))
                    : figA != null && figB != null && sameDialog(m, figA, figB)) out.add(Backend.dto(m));
        }
        return out;
    }

    private JSONObject favourite(Call c, JSONObject m, String title, String source) {
        JSONObject f = Backend.dto(m);
        JSONObject from = b.figures.get(m.getString("fromFigureId"));
        f.put("userId", c.userId);
        f.put("figureId", b.figureIn(c.userId, m.getString("groupId")));
        f.put("fromNickName", from == null ? null : from.getString("nickName"));
        f.put("fromAvatarUrl", from == null ? null : from.getString("avatarUrl"));
        f.put("createTime", System.currentTimeMillis());
        f.put("title", title);
        // the group it came from, else the one-to-one chat's other side
        JSONObject other = b.figures.get(c.userId.equals(m.getString("fromId")) ? m.getString("toFigureId") : m.getString("fromFigureId"));
        f.put("sourceName", source != null ? source : m.getString("groupId") != null && b.groups.containsKey(m.getString("groupId"))
                ? b.groups.get(m.getString("groupId")).getString("groupName") : other == null ? null : other.getString("nickName"));
        b.kind("Favorite:" + c.userId).put(m.getString("messageId"), f);
        return f;
    }

    /** Whether a message content (base64 of its bytes) holds the keyword's UTF-8 bytes. */
    private static boolean holds(String content, String keyword) {
        byte[] key = String.valueOf(keyword).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String text = new String(Backend.unb64(content), java.nio.charset.StandardCharsets.ISO_8859_1);
        return key.length > 0 && text.contains(new String(key, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** The user's messages whose text holds the request's keyword, within its time range, oldest first. */
    private List<JSONObject> matches(Call c, JSONObject req) {
        long start = req.getLongValue("startTime"), end = req.getLongValue("endTime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : b.messages) {
            if (m.getBooleanValue("_notice") || !b.canSee(c.userId, m) || "WITHDRAW".equals(m.getString("status"))) continue;
            long t = m.getLongValue("time");
            if ((start > 0 && t < start) || (end > 0 && t > end)) continue;
            if (holds(m.getString("messageContent"), req.getString("keyword"))) out.add(m);
        }
        return out;
    }

    private static JSONObject page(List<?> all, int from) {
        from = Math.max(0, Math.min(from, all.size()));
        return new JSONObject(true).fluentPut("total", all.size())
                .fluentPut("resultList", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20))));
    }

    /** (networkId, figureId, network type) as the circle screen sends them: the member shows in the circle as another of their figures. */
    private Object circleFigure(Call c) {
        JSONObject m = membership(c.str(0), c.userId);
        if (m == null || !c.userId.equals(b.ownerOf(c.str(1)))) return false;
        m.put("figureId", c.str(1));
        return true;
    }

    /**
     * AnsjFacade: the goods words of a question (split at spaces and punctuation here, not by a dictionary) and the
     * shop's search link for them (the stand-in shop on this gateway's web side, {@link ShopSearch}); (question, page,
     * page size, sort, type) as the shopping screens send them.
     */
    private Object taobaoSearchLink(Call c) {
        String question = c.str(0) == null ? "" : c.str(0).trim();
        List<String> words = new ArrayList<>(new LinkedHashSet<>(java.util.Arrays.asList(question.split("[\\s\\p{Punct}，。、]+"))));
        words.remove("");
        long page = Math.max(1, c.num(1)), size = c.num(2) > 0 ? c.num(2) : 20;
        String link;
        try {
            link = c.base + "shop/search?ajax=true&q=" + java.net.URLEncoder.encode(String.join(" ", words), "UTF-8")
                    + "&s=" + (page - 1) * size + "&n=" + size + "&sort=" + c.num(3);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject(true).fluentPut("link", link).fluentPut("keywords", words);
    }

    /** SearchFacade: message search over all dialogs (one row per group or contact), one dialog, or one group; the user's favourites or feeds. */
    private Object search(Call c) {
        switch (c.method) {
            case "searchMessage": {
                String type = c.str(0) == null ? "ALL" : c.str(0);
                List<JSONObject> hits = matches(c, c.obj(1));
                Map<String, List<JSONObject>> byDialog = new LinkedHashMap<>();
                for (JSONObject m : hits) {
                    String gid = m.getString("groupId");
                    boolean group = gid != null && !gid.isEmpty();
                    if (type.equals(group ? "P2P" : "GROUP")) continue;
                    String other = c.userId.equals(m.getString("fromId")) ? m.getString("toFigureId") : m.getString("fromFigureId");
                    byDialog.computeIfAbsent(group ? "G" + gid : "F" + other, k -> new ArrayList<>()).add(m);
                }
                List<JSONObject> rows = new ArrayList<>();
                int total = 0;
                for (Map.Entry<String, List<JSONObject>> e : byDialog.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put(e.getKey().startsWith("G") ? "groupId" : "contactsFigureId", e.getKey().substring(1));
                    row.put("count", e.getValue().size());
                    if (e.getValue().size() == 1) row.put("message", Backend.dto(e.getValue().get(0)));
                    rows.add(row);
                    total += e.getValue().size();
                }
                return page(rows, 0).fluentPut("total", total);
            }
            case "searchMessageByDialog": case "searchGroupMessage": {
                JSONObject req = c.obj(0);
                String gid = req.getString("groupId"), other = req.getString("contactsFigureId"), from = req.getString("fromFigureId");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : matches(c, req)) {
                    boolean inDialog = gid != null && !gid.isEmpty() ? gid.equals(m.getString("groupId"))
                            : other != null && (other.equals(m.getString("fromFigureId")) || other.equals(m.getString("toFigureId")));
                    if (inDialog && (from == null || from.isEmpty() || from.equals(m.getString("fromFigureId")))) out.add(Backend.dto(m));
                }
                return page(out, req.getIntValue("from"));
            }
            case "searchFavorite": case "searchFeeds": {
                // favourites by their message's text; feeds (what MyWorldFacade.getFeeds lists) by the title or source they show
                JSONObject req = c.obj(0);
                String key = req.getString("keyword");
                List<JSONObject> out = new ArrayList<>();
                if (c.method.equals("searchFavorite")) {
                    for (JSONObject f : b.kind("Favorite:" + c.userId).values()) if (holds(f.getString("messageContent"), key)) out.add(f);
                } else {
                    for (JSONObject f : b.kind("MyWorld").values()) {
                        if (c.userId.equals(f.getString("creatorUserId")) && key != null && !key.isEmpty()
                                && (java.util.Objects.toString(f.getString("title"), "") + "\n" + java.util.Objects.toString(f.getString("source"), "")).contains(key)) out.add(f);
                    }
                }
                return page(out, req.getIntValue("from"));
            }
            default:
                return NONE;
        }
    }

    private Object message(Call c) {
        switch (c.op) {
            case "MessageFacade.getHistoryMessage": {
                JSONObject req = c.obj(0);
                long before = req.getLongValue("time");
                List<JSONObject> all = dialogMessages(c, req.getString("groupId"), req.getString("fromFigureId"), req.getString("toFigureId"));
                List<JSONObject> older = new ArrayList<>();
                for (JSONObject m : all) if (before <= 0 || m.getLongValue("time") < before) older.add(m);
                return older.subList(Math.max(0, older.size() - 20), older.size());
            }
            case "MessageFacade.getLastMessages": {
                Map<String, JSONObject> last = new LinkedHashMap<>();
                for (JSONObject m : b.messages) {
                    if (m.getBooleanValue("_notice") || !b.canSee(c.userId, m)) continue;
                    String key = m.getString("groupId") != null && !m.getString("groupId").isEmpty() ? m.getString("groupId")
                            : String.join("/", new java.util.TreeSet<>(java.util.Arrays.asList(
                            String.valueOf(m.getString("fromFigureId")), String.valueOf(m.getString("toFigureId")))));
                    last.put(key, Backend.dto(m));
                }
                return new ArrayList<>(last.values());
            }
            case "MessageFacade.getNewMessages": {
                JSONArray msgs = new JSONArray(), notices = new JSONArray();
                for (JSONObject m : b.messagesAfter(c.userId, c.num(0), null)) (m.getBooleanValue("_notice") ? notices : msgs).add(Backend.dto(m));
                return new JSONObject(true).fluentPut("messages", msgs).fluentPut("notices", notices).fluentPut("time", System.currentTimeMillis());
            }
            case "MessageFacade.getMessageById": {
                List<JSONObject> out = new ArrayList<>();
                for (Object id : c.arr(0)) {
                    JSONObject m = b.messageById.get(String.valueOf(id));
                    if (m != null && !m.getBooleanValue("_notice") && b.canSee(c.userId, m)) out.add(Backend.dto(m));
                }
                return out;
            }
            case "MessageFacade.getMessagesByIdWithContext": case "MessageFacade.getLaterMessage": {
                String id = c.method.equals("getLaterMessage") ? c.str(2) : c.str(0);
                JSONObject m = visibleMessage(c, id);
                List<JSONObject> all = dialogMessages(c, m.getString("groupId"), m.getString("fromFigureId"), m.getString("toFigureId"));
                int at = 0;
                for (int i = 0; i < all.size(); i++) if (all.get(i).getString("messageId").equals(id)) at = i;
                if (c.method.equals("getLaterMessage")) {
                    long size = c.num(3) <= 0 ? 20 : c.num(3);
                    return all.subList(Math.min(all.size(), at + 1), (int) Math.min(all.size(), at + 1 + size));
                }
                return all.subList(Math.max(0, at - 10), Math.min(all.size(), at + 11));
            }
            case "MessageFacade.withdraw": {
                JSONObject m = visibleMessage(c, c.str(0));
                if (!c.userId.equals(m.getString("fromId"))) throw deny();
                m.put("status", "WITHDRAW");
                messageNotice(c, "MESSAGE_WITHDRAW", m, new LinkedHashMap<>());
                return true;
            }
            case "MessageFacade.maskMessage": case "MessageFacade.uNmaskMessage": case "MessageFacade.unmaskMessage": {
                JSONObject m = visibleMessage(c, c.str(0));
                if (m.getString("groupId") == null || m.getString("groupId").isEmpty()) throw deny();
                requireManager(c, m.getString("groupId"));
                boolean mask = c.method.equals("maskMessage");
                m.put("status", mask ? "MASKED" : "NORMAL");
                Map<String, String> x = new LinkedHashMap<>();
                x.put("status", mask ? "MASKED" : "NORMAL");
                messageNotice(c, "MESSAGE_MASKED", m, x);
                return true;
            }
            case "MessageFacade.updateMessageContent": {
                JSONObject m = visibleMessage(c, c.str(0));
                if (!c.userId.equals(m.getString("fromId"))) throw deny();
                m.put("messageContent", c.str(2));
                Map<String, String> x = new LinkedHashMap<>();
                x.put("contentType", String.valueOf(c.num(1)));
                x.put("messageContent", c.str(2));
                messageNotice(c, "MESSAGE_UPDATE", m, x);
                return true;
            }
            case "MessageFacade.addTopMessage": case "MessageFacade.removeTopMessage": {
                JSONObject m = visibleMessage(c, c.str(1));
                Map<String, JSONObject> tops = b.kind("Top");
                boolean add = c.method.equals("addTopMessage");
                if (add) {
                    tops.put(m.getString("messageId"), new JSONObject(true).fluentPut("dialogId", c.str(0))
                            .fluentPut("messageId", m.getString("messageId")).fluentPut("extra", c.str(2))
                            .fluentPut("figureId", b.figureIn(c.userId, m.getString("groupId")))
                            .fluentPut("message", Backend.dto(m)).fluentPut("createTime", System.currentTimeMillis()));
                } else {
                    tops.remove(m.getString("messageId"));
                }
                Map<String, String> x = new LinkedHashMap<>();
                x.put("dialogId", c.str(0));
                messageNotice(c, add ? "MESSAGE_TOP" : "MESSAGE_UNTOP", m, x);
                return true;
            }
            case "MessageFacade.getTopMessage": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : b.kind("Top").values()) {
                    JSONObject m = b.messageById.get(t.getString("messageId"));
                    if (m != null && b.canSee(c.userId, m)) out.add(t);
                }
                return page(out, c.num(1), c.num(2));
            }
            case "MessageFacade.addFavoriteMessage": {
                JSONObject m = visibleMessage(c, c.str(1));
                favourite(c, m, null, null);
                interactionNotice(c, m);
                return true;
            }
            case "FavoriteFacade.add": {
                // add(figureId, messageId, contentType, summary): kept under the figure the user favourites with
                JSONObject m = visibleMessage(c, c.str(1));
                JSONObject f = favourite(c, m, null, null);
                if (c.str(0) != null) f.put("figureId", c.str(0));
                interactionNotice(c, m);
                return true;
            }
            case "MessageFacade.removeFavoriteMessage": case "FavoriteFacade.delete": {
                boolean removed = b.kind("Favorite:" + c.userId).remove(c.str(0)) != null;
                JSONObject m = b.messageById.get(c.str(0));
                if (removed && m != null) interactionNotice(c, m);
                return removed;
            }
            case "MessageFacade.getFavoriteMessage":
                return page(new ArrayList<>(b.kind("Favorite:" + c.userId).values()), c.num(0), c.num(1));
            case "FavoriteFacade.getByPage": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject f : b.kind("Favorite:" + c.userId).values()) if (f.getLongValue("createTime") > c.num(0)) out.add(f);
                return out.subList(0, (int) Math.min(out.size(), c.num(1) <= 0 ? out.size() : c.num(1)));
            }
            case "MessageFacade.getStatistics": {
                Map<String, Map<String, Integer>> out = new LinkedHashMap<>();
                for (Object id : c.arr(0)) {
                    int n = 0;
                    for (JSONObject m : b.messages) if (!m.getBooleanValue("_notice") && String.valueOf(id).equals(m.getString("groupId"))) n++;
                    out.put(String.valueOf(id), Collections.singletonMap("count", n));
                }
                return out;
            }
            case "MessageFacade.addEmoticon": case "MessageFacade.removeEmoticon": case "MessageFacade.addForwarded":
            case "MessageFacade.addReferenced": case "MessageFacade.readMessage": {
                JSONObject m = visibleMessage(c, c.str(0));
                if (c.method.endsWith("Emoticon")) {
                    // One reaction per user and emoticon code; the count is the number of users.
                    if (c.str(1) == null) throw fail("fail", "参数错误");
                    JSONObject praise = m.getJSONObject("_praise") == null ? new JSONObject(true) : m.getJSONObject("_praise");
                    JSONArray users = praise.getJSONArray(c.str(1)) == null ? new JSONArray() : praise.getJSONArray(c.str(1));
                    users.remove(c.userId);
                    if (c.method.startsWith("add")) users.add(c.userId);
                    praise.put(c.str(1), users);
                    m.put("_praise", praise);
                } else {
                    String key = c.method.replaceFirst("^(add|read)", "").toLowerCase();
                    if (key.isEmpty()) key = "read";
                    JSONObject counts = m.getJSONObject("_counts") == null ? new JSONObject() : m.getJSONObject("_counts");
                    counts.put(key, counts.getIntValue(key) + 1);
                    m.put("_counts", counts);
                }
                if (!c.method.equals("readMessage")) interactionNotice(c, m);
                return true;
            }
            default:
                return NONE;
        }
    }

    private static <T> List<T> page(List<T> all, long page, long size) {
        if (size <= 0) return all;
        int from = (int) Math.min(all.size(), Math.max(0, page - (page > 0 ? 1 : 0)) * size);
        return all.subList(from, (int) Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- todos and votes

    private Object todo(Call c) {
        Map<String, JSONObject> todos = b.kind("Todo");
        switch (c.method) {
            case "createTodo": {
                JSONObject req = c.obj(0);
                JSONObject t = new JSONObject(true);
                t.putAll(req);
                String id = b.newId("T");
                t.put("todoId", id);
                String fig = req.getString("figureId");
                if (fig == null || !c.userId.equals(b.ownerOf(fig))) fig = firstFigure(c.userId).getString("figureId");
                t.put("creatorFigureId", fig);
                t.put("creatorUserId", c.userId);
                JSONObject f = b.figures.get(fig);
                t.put("creatorNickname", f.getString("nickName"));
                t.put("creatorAvatarUrl", f.getString("avatarUrl"));
                // TodoDTO: the assignees are todoAtFigures; atFigures are the message's own mentions
                t.put("todoAtFigures", req.get("subjects"));
                t.put("status", "ASSIGN");
                t.put("type", req.getString("groupId") != null && !req.getString("groupId").isEmpty() ? "GROUP" : "DIALOG");
                t.put("createTime", System.currentTimeMillis());
                t.put("updateTime", System.currentTimeMillis());
                JSONObject m = req.getString("messageId") == null ? null : b.messageById.get(req.getString("messageId"));
                if (m != null) {
                    t.put("messageContent", m.getString("messageContent"));
                    t.put("contentType", m.getString("contentType"));
                    t.put("messageTime", m.getLongValue("time"));
                    t.put("atFigures", m.get("atFigureIdList"));
                }
                todos.put(id, t);
                return id;
            }
            case "updateTodoMessageId": case "finishTodo": case "cancelTodo": {
                JSONObject req = c.obj(0);
                JSONObject t = todos.get(req.getString("todoId"));
                if (t == null) throw fail("fail", "待办不存在");
                if (c.method.equals("updateTodoMessageId")) {
                    t.put("todoMessageId", req.getString("todoMessageId"));
                    JSONObject tm = b.messageById.get(req.getString("todoMessageId"));
                    if (tm != null) {
                        t.put("todoMessageContent", tm.getString("messageContent"));
                        t.put("todoMessageTime", tm.getLongValue("time"));
                    }
                    return t.getString("todoId");
                }
                t.put("status", c.method.equals("finishTodo") ? "FINISH" : "CANCEL");
                t.put("updator", c.userId);
                t.put("updateTime", System.currentTimeMillis());
                if (c.method.equals("cancelTodo")) {
                    Map<String, String> x = new LinkedHashMap<>();
                    x.put("todoId", t.getString("todoId"));
                    x.put("messageId", t.getString("messageId"));
                    String gid = t.getString("groupId");
                    String other = t.getString("otherFigureId");
                    x.put("groupId", gid == null ? "" : gid);
                    x.put("creator", t.getString("creatorFigureId"));
                    x.put("creatorNickname", t.getString("creatorNickname"));
                    x.put("otherFigureId", other == null ? "" : other);
                    List<String[]> to;
                    if (gid != null && !gid.isEmpty() && b.members.containsKey(gid)) {
                        to = b.groupRecipients(gid);
                    } else {
                        // A private todo: both people of the dialog hear of it.
                        to = new ArrayList<>();
                        to.add(new String[]{t.getString("creatorUserId"), t.getString("creatorFigureId")});
                        if (b.ownerOf(other) != null) to.add(new String[]{b.ownerOf(other), other});
                    }
                    b.postNotice("TODO_CANCEL", c.userId, t.getString("creatorFigureId"), gid, to, x);
                }
                return true;
            }
            default:
                break;
        }
        String m = c.method;
        Set<String> myFigs = new LinkedHashSet<>();
        for (JSONObject f : b.figuresOf(c.userId)) myFigs.add(f.getString("figureId"));
        String scope = null, status = "ASSIGN";
        // the "me" lists (toMeTodoList, myTodoList) take the status they list where the others take a scope
        for (String s : c.strings()) if (s.matches("ASSIGN|FINISH|CANCEL")) status = s; else if (!s.equals(c.userId)) scope = s;
        List<JSONObject> hits = new ArrayList<>();
        int mine = 0, others = 0, finished = 0, canceled = 0;
        for (JSONObject t : todos.values()) {
            boolean inScope = scope == null || scope.equals(t.getString("groupId")) || scope.equals(t.getString("dialogId"))
                    || scope.equals(t.getString("otherFigureId")) || scope.equals(t.getString("creatorFigureId"));
            if (!inScope) continue;
            boolean byMe = c.userId.equals(t.getString("creatorUserId"));
            JSONArray at = t.getJSONArray("todoAtFigures");
            boolean toMe = t.getBooleanValue("atAll") || (at != null && !Collections.disjoint(at, myFigs))
                    || myFigs.contains(t.getString("otherFigureId"));
            if (!byMe && !toMe && !(t.getString("groupId") != null && b.memberUsers(t.getString("groupId")).contains(c.userId))) continue;
            String st = t.getString("status");
            if ("ASSIGN".equals(st)) {
                if (byMe) mine++;
                else others++;
            } else if ("FINISH".equals(st)) finished++;
            else canceled++;
            boolean keep;
            if (m.startsWith("finished")) keep = "FINISH".equals(st);
            else if (m.startsWith("canceled")) keep = "CANCEL".equals(st);
            else if (m.startsWith("my")) keep = byMe && status.equals(st);
            else if (m.startsWith("toMe")) keep = toMe && status.equals(st);
            else keep = !byMe && "ASSIGN".equals(st);
            if (keep) hits.add(t);
        }
        if (m.endsWith("Count")) {
            return new JSONObject(true).fluentPut("myGroupTodoCount", mine).fluentPut("othersGroupTodoCount", others)
                    .fluentPut("finishTodoCount", finished).fluentPut("cancelTodoCount", canceled);
        }
        int n = c.args.size();
        return page(hits, c.num(n - 2), c.num(n - 1));
    }

    private Object vote(Call c) {
        Map<String, JSONObject> votes = b.kind("Vote");
        String gid = null, voteId = null;
        for (String s : c.strings()) {
            if (b.groups.containsKey(s)) gid = s;
            if (votes.containsKey(s)) voteId = s;
        }
        JSONObject v = voteId == null ? null : votes.get(voteId);
        switch (c.method) {
            case "createVote": {
                if (gid == null) throw fail("fail", "频道不存在");
                JSONObject me = requireMember(c, gid);
                JSONObject in = c.obj(2);
                v = new JSONObject(true);
                v.putAll(in);
                v.put("voteId", b.newId("V"));
                v.put("groupId", gid);
                v.put("creatorFigureId", me.getString("figureId"));
                v.put("startTime", System.currentTimeMillis());
                v.put("status", "VOTING");
                v.put("voteCount", 0);
                JSONArray options = v.getJSONArray("optionList") == null ? new JSONArray() : v.getJSONArray("optionList");
                for (int i = 0; i < options.size(); i++) {
                    JSONObject o = options.getJSONObject(i);
                    if (o.getString("optionId") == null) o.put("optionId", v.getString("voteId") + "-" + i);
                    o.put("count", 0);
                }
                v.put("optionList", options);
                v.put("_voters", new JSONObject());
                votes.put(v.getString("voteId"), v);
                // the group's members, the creator's own links too, get the vote's card from its creator
                JSONObject card = new JSONObject(true);
                card.put("fromId", c.userId);
                card.put("fromFigureId", me.getString("figureId"));
                card.put("groupId", gid);
                card.put("contentType", String.valueOf(hoho.message.Protocol.ContentType.VOTE_VALUE));
                card.put("messageContent", Backend.b64(hoho.message.Protocol.Vote.newBuilder().setVoteId(v.getString("voteId"))
                        .setTitle(v.getString("title") == null ? "" : v.getString("title")).setStatus(v.getString("status"))
                        .build().toByteArray()));
                card.put("_toSender", true);
                b.postDialog(card);
                return true;
            }
            case "groupVoteList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject x : votes.values()) if (x.getString("groupId").equals(gid)) out.add(forVoter(c, x));
                return out;
            }
            default:
                break;
        }
        if (v == null) throw fail("fail", "投票不存在");
        requireMember(c, v.getString("groupId"));
        switch (c.method) {
            case "vote": {
                if (!"VOTING".equals(v.getString("status"))) throw fail("fail", "投票已结束");
                JSONObject voters = v.getJSONObject("_voters");
                if (voters.containsKey(c.userId)) throw fail("fail", "已投票");
                JSONArray chosen = c.arr(3);
                JSONArray ids = new JSONArray();
                for (Object o : chosen) {
                    JSONObject pick = Backend.parse(o);
                    for (Object oo : v.getJSONArray("optionList")) {
                        JSONObject opt = (JSONObject) oo;
                        if (opt.getString("optionId").equals(pick.getString("optionId"))) {
                            opt.put("count", opt.getIntValue("count") + 1);
                            ids.add(opt.getString("optionId"));
                        }
                    }
                }
                voters.put(c.userId, ids);
                v.put("voteCount", voters.size());
                return forVoter(c, v);
            }
            case "revokeVote":
                if (!c.userId.equals(b.ownerOf(v.getString("creatorFigureId")))) throw deny();
                v.put("status", "REVOKE");
                return true;
            case "publishResult": {
                if (!c.userId.equals(b.ownerOf(v.getString("creatorFigureId")))) throw deny();
                JSONObject r = c.obj(3);
                if (r != null) v.putAll(r);
                v.put("status", "PUBLISHED");
                v.put("publishTime", System.currentTimeMillis());
                return true;
            }
            default:
                return forVoter(c, v);
        }
    }

    private JSONObject forVoter(Call c, JSONObject v) {
        JSONObject out = Backend.dto(v);
        JSONArray mine = v.getJSONObject("_voters").getJSONArray(c.userId);
        out.put("userFigureId", b.figureIn(c.userId, v.getString("groupId")));
        if (mine != null && !mine.isEmpty()) out.put("userVoteOptionId", mine.getString(0));
        return out;
    }

    // ---------------------------------------------------------------- topics

    private JSONObject topicArg(Call c) {
        Map<String, JSONObject> topics = b.kind("Topic");
        for (String s : c.strings()) {
            if (topics.containsKey(s)) return topics.get(s);
            for (JSONObject t : topics.values()) if (s.equals(t.getString("messageId"))) return t;
        }
        throw fail("fail", "话题不存在");
    }

    private JSONObject saveTopic(Call c, JSONObject in, String status) {
        Map<String, JSONObject> topics = b.kind("Topic");
        JSONObject t = in.getString("topicId") == null ? null : topics.get(in.getString("topicId"));
        if (t == null) {
            t = new JSONObject(true);
            t.put("topicId", b.newId("P"));
            t.put("creatorUserId", c.userId);
            t.put("createTime", System.currentTimeMillis());
            t.put("version", 0);
            topics.put(t.getString("topicId"), t);
        } else if (!c.userId.equals(t.getString("creatorUserId"))) {
            throw deny();
        }
        for (Map.Entry<String, Object> e : in.entrySet()) if (e.getValue() != null && !e.getKey().equals("topicId")) t.put(e.getKey(), e.getValue());
        String fig = t.getString("authorFigureId");
        if (fig == null || !c.userId.equals(b.ownerOf(fig))) t.put("authorFigureId", fig = firstFigure(c.userId).getString("figureId"));
        t.put("authorNickName", b.figures.get(fig).getString("nickName"));
        t.put("status", status);
        t.put("updateTime", System.currentTimeMillis());
        if (status.equals("PUBLISHED")) {
            t.put("version", t.getIntValue("version") + 1);
            JSONObject copy = new JSONObject(true);
            copy.putAll(t);
            b.kind("TopicHistory").put(t.getString("topicId") + "#" + t.getIntValue("version"), copy);
        }
        return t;
    }

    private List<JSONObject> topics(String userId, String figureId, String status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : b.kind("Topic").values()) {
            if ((userId == null || userId.equals(t.getString("creatorUserId"))) && (figureId == null || figureId.equals(t.getString("authorFigureId")))
                    && status.equals(t.getString("status"))) out.add(t);
        }
        return out;
    }

    private Object topic(Call c) {
        switch (c.op) {
            case "TopicFacade.create": return saveTopic(c, c.obj(0), "PUBLISHED");
            case "TopicFacade.update": saveTopic(c, c.obj(0), "PUBLISHED"); return true;
            case "TopicFacade.updateDraft": saveTopic(c, c.obj(0), "DRAFT"); return true;
            case "TopicFacade.createDraftTopic": case "TopicFacade.createDraftTopicWithSubject": {
                // (authorFigureId, dialogId[, subjectId], groupId): a new draft has no message yet
                JSONObject in = new JSONObject(true).fluentPut("authorFigureId", c.str(0)).fluentPut("dialogId", c.str(1))
                        .fluentPut("groupId", c.str(c.args.size() - 1));
                if (c.args.size() > 3) in.put("subjectId", c.str(2));
                return saveTopic(c, in, "DRAFT");
            }
            case "TopicUpdateFacade.updateDraft": case "TopicUpdateFacade.publish": {
                JSONObject t = saveTopic(c, c.obj(0), c.method.equals("publish") ? "PUBLISHED" : "DRAFT");
                return new JSONObject(true).fluentPut("topicId", t.getString("topicId")).fluentPut("topicDTO", t)
                        .fluentPut("topicItemList", t.get("topicItemList")).fluentPut("updateTime", t.getLongValue("updateTime"));
            }
            case "TopicFacade.get": case "TopicUpdateFacade.getDraftById": return topicArg(c);
            case "TopicFacade.deleteDraft": {
                JSONObject t = topicArg(c);
                if (!c.userId.equals(t.getString("creatorUserId"))) throw deny();
                return b.kind("Topic").remove(t.getString("topicId")) != null;
            }
            case "TopicFacade.getMyTopics": return page(topics(c.userId, null, "PUBLISHED"), c.num(0), c.num(1));
            case "TopicFacade.getFigureTopics": return page(topics(null, c.str(0), "PUBLISHED"), c.num(1), c.num(2));
            case "TopicFacade.getFigureTopicCountsAndLatestTopic": {
                List<JSONObject> list = topics(null, c.str(0), "PUBLISHED");
                return new JSONObject(true).fluentPut("count", list.size()).fluentPut("topicDTO", list.isEmpty() ? null : list.get(list.size() - 1));
            }
            case "TopicFacade.getLatestDraft": {
                List<JSONObject> list = topics(c.userId, null, "DRAFT");
                if (list.isEmpty()) throw fail("fail", "没有草稿");
                return list.get(list.size() - 1);
            }
            case "TopicUpdateFacade.getDraftList": case "TopicUpdateFacade.getMyDraftList": return topics(c.userId, null, "DRAFT");
            case "TopicUpdateFacade.getTopicHistory": case "TopicUpdateFacade.getHistoryByVersion": {
                String id = topicArg(c).getString("topicId");
                List<JSONObject> out = new ArrayList<>();
                for (Map.Entry<String, JSONObject> e : b.kind("TopicHistory").entrySet()) {
                    if (e.getKey().startsWith(id + "#") && (c.args.size() < 2 || e.getValue().getIntValue("version") == c.num(1))) out.add(e.getValue());
                }
                if (c.method.equals("getTopicHistory")) return out;
                if (out.isEmpty()) throw fail("fail", "版本不存在");
                return out.get(0);
            }
            case "TopicUpdateFacade.deleteTopicHistory":
                return b.kind("TopicHistory").remove(topicArg(c).getString("topicId") + "#" + c.num(1)) != null;
            case "TopicUpdateFacade.getMessageId": {
                String m = topicArg(c).getString("messageId");
                if (m == null) throw fail("fail", "话题未发送");
                return m;
            }
            case "TopicFacade.copy": {
                JSONObject t = null;
                for (JSONObject x : topics(null, c.str(0), "PUBLISHED")) t = x;
                if (t == null) throw fail("fail", "话题不存在");
                JSONObject in = new JSONObject(true);
                in.putAll(t);
                in.remove("topicId");
                in.put("authorFigureId", c.str(1));
                return saveTopic(c, in, "PUBLISHED");
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- lectures (continuities) and the stage

    private JSONObject continuity(Call c) {
        Map<String, JSONObject> all = b.kind("Continuity");
        for (String s : c.strings()) if (all.containsKey(s)) return all.get(s);
        throw fail("fail", "讲座不存在");
    }

    private List<JSONObject> continuities(String groupId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : b.kind("Continuity").values()) if (groupId.equals(x.getString("groupId"))) out.add(x);
        return out;
    }

    private JSONObject saveContinuity(Call c, JSONObject in) {
        String gid = in.getString("groupId");
        if (gid == null || !b.groups.containsKey(gid)) throw fail("fail", "频道不存在");
        JSONObject me = requireMember(c, gid);
        Map<String, JSONObject> all = b.kind("Continuity");
        JSONObject x = in.getString("continuityId") == null ? null : all.get(in.getString("continuityId"));
        if (x == null) {
            x = new JSONObject(true);
            x.put("continuityId", b.newId("L"));
            x.put("figureId", me.getString("figureId"));
            x.put("createTime", System.currentTimeMillis());
            all.put(x.getString("continuityId"), x);
        }
        for (Map.Entry<String, Object> e : in.entrySet()) if (e.getValue() != null && !e.getKey().equals("continuityId")) x.put(e.getKey(), e.getValue());
        return x;
    }

    private JSONObject content(Call c, JSONObject x) {
        long from = x.getLongValue("startTime"), to = x.getLongValue("endTime") > 0 ? x.getLongValue("endTime") : Long.MAX_VALUE;
        List<JSONObject> msgs = new ArrayList<>();
        for (JSONObject m : dialogMessages(c, x.getString("groupId"), null, null)) {
            if (m.getLongValue("time") >= from && m.getLongValue("time") <= to) msgs.add(m);
        }
        // the group's notices of that time (the stage opening first), as the caller received them
        JSONArray notices = new JSONArray();
        for (JSONObject m : b.messages) {
            if (m.getBooleanValue("_notice") && x.getString("groupId").equals(m.getString("groupId")) && c.userId.equals(m.getString("toId"))
                    && m.getLongValue("time") >= from && m.getLongValue("time") <= to) notices.add(Backend.dto(m));
        }
        return new JSONObject(true).fluentPut("continuity", x).fluentPut("messages", msgs).fluentPut("notices", notices);
    }

    private void stage(Call c, String gid, String figureId, boolean on, String continuityId) {
        JSONObject g = b.groups.get(gid);
        g.put("stage", on ? "ON" : "OFF");
        g.put("stageTime", System.currentTimeMillis());
        Map<String, String> x = new LinkedHashMap<>();
        x.put("figureId", figureId);
        if (continuityId != null) x.put("continuityId", continuityId);
        b.postNotice(on ? "GROUP_STAGE_ON" : "GROUP_STAGE_OFF", c.userId, figureId, gid, b.groupRecipients(gid), x);
    }

    private Object lecture(Call c) {
        long now = System.currentTimeMillis();
        switch (c.op) {
            case "ContinuityFacade.create":
                return saveContinuity(c, new JSONObject(true).fluentPut("groupId", c.str(0)).fluentPut("imgUrl", c.str(1))
                        .fluentPut("expectTime", c.num(2)).fluentPut("expectEndTime", c.num(3))).getString("continuityId");
            case "ContinuityFacade.createContinuity": return saveContinuity(c, c.obj(0)).getString("continuityId");
            case "ContinuityFacade.updateContinuity": {
                JSONObject in = c.obj(0);
                if (in.getString("groupId") == null) in.put("groupId", continuity(c).getString("groupId"));
                saveContinuity(c, in);
                return true;
            }
            case "ContinuityFacade.delete": {
                JSONObject x = continuity(c);
                requireMember(c, x.getString("groupId"));
                return b.kind("Continuity").remove(x.getString("continuityId")) != null;
            }
            case "ContinuityFacade.getByContinuityId": return continuity(c);
            case "ContinuityFacade.getLatestInGroup": {
                List<JSONObject> list = continuities(groupArg(c));
                if (list.isEmpty()) throw fail("fail", "讲座不存在");
                return list.get(list.size() - 1);
            }
            case "ContinuityFacade.list": return page(continuities(groupArg(c)), c.num(1), c.num(2));
            case "ContinuityFacade.getUnstarted": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject x : continuities(groupArg(c))) if (x.getLongValue("startTime") == 0) out.add(x);
                return out;
            }
            case "ContinuityFacade.getInProgress": {
                for (JSONObject x : continuities(groupArg(c))) {
                    if (x.getLongValue("startTime") > 0 && x.getLongValue("startTime") <= now && x.getLongValue("endTime") == 0) return content(c, x);
                }
                throw fail("fail", "没有进行中的讲座");
            }
            case "ContinuityFacade.getContent": return content(c, continuity(c));
            case "GroupStageFacade.stageOn": case "GroupStageFacade.stageOff": {
                String gid = groupArg(c);
                JSONObject me = requireManager(c, gid);
                stage(c, gid, me.getString("figureId"), c.method.equals("stageOn"), null);
                return b.groups.get(gid).getString("stage");
            }
            case "GroupStageFacade.stageStart": case "GroupStageFacade.stageEnd": {
                String gid = groupArg(c);
                JSONObject me = requireMember(c, gid);
                JSONObject x = b.kind("Continuity").get(c.str(2));
                boolean start = c.method.equals("stageStart");
                if (x != null) x.put(start ? "startTime" : "endTime", now);
                stage(c, gid, me.getString("figureId"), start, c.str(2));
                return true;
            }
            case "GroupStageFacade.inviteGuest": case "GroupStageFacade.removeGuest": {
                String gid = groupArg(c);
                JSONObject me = requireManager(c, gid);
                String role = c.method.equals("inviteGuest") ? "GUEST" : "MEMBER";
                for (Object o : c.arr(2)) {
                    JSONObject m = member(gid, String.valueOf(o));
                    if (m == null || "OWNER".equals(m.getString("figureRole"))) continue;
                    m.put("figureRole", role);
                    Map<String, String> x = groupExtras(gid, m);
                    x.put("figureId", m.getString("figureId"));
                    x.put("figureRole", role);
                    x.put("initiator", me.getString("figureId"));
                    b.postNotice("GROUP_ROLE_CHANGE", c.userId, me.getString("figureId"), gid, b.groupRecipients(gid), x);
                }
                return role;
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- blackboards

    /**
     * The board a key names (its deviceId, or the code/Bluetooth key/token stored with it), else a
     * record made for that key: the board stand-in answers every room it is asked into, so it is online.
     */
    private JSONObject boardFor(String key) {
        if (key == null || key.isEmpty()) throw fail("fail", "黑板不存在");
        Map<String, JSONObject> boards = b.kind("Blackboard");
        for (JSONObject x : boards.values()) {
            if (key.equals(x.getString("deviceId")) || key.equals(x.getString("boardCode")) || key.equals(x.getString("connect"))) {
                if (x.getString("deviceId") == null) x.put("deviceId", x.getString("id"));
                return x;
            }
        }
        JSONObject x = new JSONObject(true);
        x.put("id", key);
        x.put("blackboardId", key);
        x.put("deviceId", key);
        x.put("boardCode", key);
        x.put("name", "Blackboard " + key.substring(Math.max(0, key.length() - 4)));
        x.put("createTime", System.currentTimeMillis());
        boards.put(key, x);
        return x;
    }

    private Object board(Call c) {
        Map<String, JSONObject> links = b.kind("BoardLink");
        switch (c.method) {
            case "connectByBlueTooth": case "remoteConnect": {
                // connectByBlueTooth(userId, boardKey), remoteConnect(token)
                JSONObject x = boardFor(c.method.equals("remoteConnect") ? c.str(0) : c.str(1));
                JSONObject f = firstFigure(c.userId);
                JSONArray linked = x.getJSONArray("linkedFigureId") == null ? new JSONArray() : x.getJSONArray("linkedFigureId");
                linked.removeIf(u -> c.userId.equals(b.ownerOf(((JSONObject) u).getString("figureId"))));
                linked.add(new JSONObject(true).fluentPut("deviceId", x.getString("deviceId")).fluentPut("figureId", f.getString("figureId"))
                        .fluentPut("nickName", f.getString("nickName")));
                x.put("linkedFigureId", linked);
                x.put("online", true);
                x.put("status", "ONLINE");
                x.put("userId", c.userId);
                links.put(c.userId, new JSONObject(true).fluentPut("userId", c.userId).fluentPut("deviceId", x.getString("deviceId")));
                return x;
            }
            case "getConnectedBoard": {
                JSONObject link = links.get(c.userId);
                return link == null ? null : boardFor(link.getString("deviceId"));
            }
            case "setTeachingPlan": {
                // setTeachingPlan(courseDTO, deviceId): the course's plan is one of the teacher's own topics
                JSONObject course = c.obj(0);
                JSONObject t = course == null || course.getString("topicId") == null ? null : b.kind("Topic").get(course.getString("topicId"));
                if (t == null) return false;
                if (!c.userId.equals(b.ownerOf(t.getString("authorFigureId")))) throw deny();
                boardFor(c.str(1)).put("teachingPlanDTO", plan(t));
                return true;
            }
            case "disconnect": {
                JSONObject link = links.remove(c.userId);
                if (link == null) return false;
                JSONArray linked = boardFor(link.getString("deviceId")).getJSONArray("linkedFigureId");
                if (linked != null) linked.removeIf(u -> c.userId.equals(b.ownerOf(((JSONObject) u).getString("figureId"))));
                return true;
            }
            default:
                return NONE;
        }
    }

    /** A published topic as a teaching plan. */
    private JSONObject plan(JSONObject t) {
        return new JSONObject(true).fluentPut("topicId", t.getString("topicId")).fluentPut("courseName", t.getString("title"))
                .fluentPut("summary", t.getString("title")).fluentPut("figureId", t.getString("authorFigureId"))
                .fluentPut("nickname", t.getString("authorNickName")).fluentPut("createTime", t.getLongValue("createTime"));
    }

    /** appk12.teacher: the teacher's courses are the topics they published, each its own plan. */
    private Object teacher(Call c) {
        switch (c.method) {
            case "getCourseList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : topics(c.userId, null, "PUBLISHED")) {
                    out.add(new JSONObject(true).fluentPut("courseName", t.getString("title")).fluentPut("topicId", t.getString("topicId")));
                }
                return out;
            }
            case "getTeacherPlanList": {
                // getTeacherPlanList(courseDTO, page, size): the teacher's topics under the course's name
                JSONObject course = c.obj(0);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : topics(c.userId, null, "PUBLISHED")) {
                    if (course != null && String.valueOf(course.getString("courseName")).equals(t.getString("title"))) out.add(plan(t));
                }
                return page(out, c.num(1), c.num(2));
            }
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- payments: always unpaid

    /**
     * An order as the payment channel's trade object (the JSON the app hands to Ping++); it stays
     * SUBMIT: no payment channel is reachable here and the balance is 0, so nothing is ever paid.
     */
    private JSONObject newOrder(Call c, String orderType, String channel, long amount, String topicId) {
        if (amount <= 0) throw fail("fail", "金额错误");
        JSONObject o = new JSONObject(true);
        String id = b.newId("O");
        o.put("id", id);
        o.put("object", "order");
        o.put("merchant_order_no", "HH" + id);
        o.put("amount", amount);
        o.put("amount_paid", 0);
        o.put("currency", "cny");
        o.put("channel", channel);
        o.put("paid", false);
        o.put("status", "created");
        o.put("created", System.currentTimeMillis() / 1000);
        o.put("_status", "SUBMIT");
        o.put("_orderType", orderType);
        o.put("_topicId", topicId);
        o.put("_userId", c.userId);
        b.kind("Order").put(id, o);
        return o;
    }

    private Object payment(Call c) {
        switch (c.op) {
            case "PingxxAccountFacade.getAccountBalance":
                return new JSONObject(true).fluentPut("available_balance", 0);
            case "PingxxAccountFacade.getTransactionDetails":
                return new ArrayList<>();
            case "PingxxTradeFacade.getTradeStatus": {
                JSONObject o = b.kind("Order").get(c.str(0));
                if (o == null) {
                    for (JSONObject x : b.kind("Order").values()) if (x.getString("merchant_order_no").equals(c.str(0))) o = x;
                }
                if (o == null || !c.userId.equals(o.getString("_userId"))) throw fail("fail", "订单不存在");
                return o.getString("_status");
            }
            case "PingxxAccountFacade.reCharge": {
                JSONObject req = c.obj(0);
                return Backend.dto(newOrder(c, "RECHARGE", req.getString("channel"), req.getLongValue("amount"), null)).toJSONString();
            }
            case "TopicPurchaseFacade.purchaseTopic": {
                JSONObject req = c.obj(0);
                String type = req.getIntValue("chargeType") == hoho.message.Protocol.ChargeType.UNLOCK.getNumber() ? "UNLOCK" : "REWARD";
                return Backend.dto(newOrder(c, type, req.getString("channel"), req.getLongValue("amount"), req.getString("topicId"))).toJSONString();
            }
            case "RedEnvelopeFacade.createRedEnvelopeInTopic": case "RedEnvelopeFacade.createRedEnvelopeInTopicByBalance": {
                JSONObject req = c.obj(0);
                JSONObject env = req.getJSONObject("redEnvelope");
                long amount = env == null ? 0 : env.getLongValue("amount");
                if (env == null || env.getIntValue("count") <= 0) throw fail("fail", "红包个数错误");
                boolean balance = c.method.endsWith("ByBalance");
                JSONObject o = newOrder(c, "RED_ENVELOPE", balance ? "balance" : req.getString("channel"), amount, req.getString("topicId"));
                if (!balance) return Backend.dto(o).toJSONString();
                return new JSONObject(true).fluentPut("orderId", o.getString("id")).fluentPut("status", o.getString("_status"));
            }
            case "TopicPurchaseFacade.getTopicOrder": {
                // The topic's paid orders: none are ever paid here, so no payers and no amount.
                JSONObject t = b.kind("Topic").get(c.str(0));
                JSONObject out = new JSONObject(true);
                out.put("author", t != null && c.userId.equals(t.getString("creatorUserId")));
                int payers = 0;
                long total = 0;
                List<JSONObject> users = new ArrayList<>();
                for (JSONObject o : b.kind("Order").values()) {
                    if (!"PAID".equals(o.getString("_status")) || !String.valueOf(c.str(0)).equals(o.getString("_topicId"))) continue;
                    payers++;
                    total += o.getLongValue("amount");
                    JSONObject f = firstFigure(o.getString("_userId"));
                    if (f != null) users.add(new JSONObject(true).fluentPut("figureId", f.getString("figureId"))
                            .fluentPut("nickName", f.getString("nickName")).fluentPut("avatarUrl", f.getString("avatarUrl")));
                }
                out.put("userNum", payers);
                out.put("totalAmount", total);
                out.put("users", users);
                return out;
            }
            case "PingxxAccountFacade.getTransactionDetailByOrderId":
            case "PingxxWithdrawalFacade.getWithdrawal": case "PingxxWithdrawalFacade.sendWithdrawSMS":
            case "RedEnvelopeFacade.getRedEnvelopeByOrder":
                throw fail("fail", "支付服务不可用");
            case "RedEnvelopeFacade.grabRedEnvelope": case "RedEnvelopeFacade.grabRedEnvelopeByWechat":
            case "RedEnvelopeFacade.getRedEnvelope": case "RedEnvelopeFacade.getRedEnvelopeDetail":
                throw fail("fail", "红包不存在");
            default:
                return NONE;
        }
    }

    // ---------------------------------------------------------------- places

    /** Each user's last reported place; the others who reported one within 5 km of a place, nearest first, as their first figure. */
    private Object places(Call c) {
        Map<String, JSONObject> places = b.kind("Place");
        JSONObject at = c.obj(0);
        if (c.method.equals("reportLocation")) {
            places.put(c.userId, new JSONObject(true).fluentPut("id", c.userId).fluentPut("userId", c.userId)
                    .fluentPut("longitude", at.getDoubleValue("longitude")).fluentPut("latitude", at.getDoubleValue("latitude")));
            return true;
        }
        List<JSONObject> near = new ArrayList<>();
        Map<JSONObject, Double> distance = new HashMap<>();
        for (JSONObject p : places.values()) {
            double km = kilometres(at.getDoubleValue("latitude"), at.getDoubleValue("longitude"), p.getDoubleValue("latitude"), p.getDoubleValue("longitude"));
            JSONObject f = firstFigure(p.getString("userId"));
            if (km <= 5 && f != null && !p.getString("userId").equals(c.userId)) {
                near.add(f);
                distance.put(f, km);
            }
        }
        near.sort(java.util.Comparator.comparing(distance::get));
        return near;
    }

    /** The great-circle distance between two points on the earth. */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- generic store

    private static final Map<String, String> KIND_ALIAS = new HashMap<>();
    static {
        String[] pairs = {"TopicUpdate", "Topic", "FigureNetwork", "Network", "GroupNetwork", "Network", "NetworkInit", "Network",
                "NetworkListView", "Network", "ContinuityImageShare", "Continuity", "GroupEssence", "Essence"};
        for (int i = 0; i < pairs.length; i += 2) KIND_ALIAS.put(pairs[i], pairs[i + 1]);
    }

    static String kindOf(String facade) {
        String k = facade.replaceFirst("^appk12\\.", "").replaceFirst("(Facade|Service)$", "");
        k = Character.toUpperCase(k.charAt(0)) + k.substring(1);
        return KIND_ALIAS.getOrDefault(k, k);
    }

    /**
     * Stores, updates and lists entities of the operation's kind from what earlier calls sent:
     * writes merge their object argument (or their plain arguments) into the entity their id
     * arguments name, or make a new one; reads return the entities their arguments name.
     */
    Object generic(Call c) {
        char kind = OpKinds.kindOf(c.op);
        String k = kindOf(c.facade);
        String idField = Character.toLowerCase(k.charAt(0)) + k.substring(1) + "Id";
        Map<String, JSONObject> all = b.kind(k);
        String m = c.method;
        Set<String> keys = c.strings();
        boolean read = m.matches("(get|list|query|search|find|detail|same|is|has|check|count|my|to[A-Z]|others|finished|canceled|latest|all|datasetList|subjectList|itemFor|network(?!Apply)).*")
                || m.matches(".*(List|Count|Detail|Info|Result|Status|ById)$");
        boolean del = m.matches("(delete|remove|cancel|revoke|quit|kick|archive).*");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject e : all.values()) {
            for (Map.Entry<String, Object> f : e.entrySet()) {
                if (f.getValue() instanceof String && keys.contains(f.getValue())
                        && (f.getKey().endsWith("Id") || f.getKey().equals("id") || f.getKey().equals("token"))) {
                    hits.add(e);
                    break;
                }
            }
        }
        if (read && m.startsWith("search")) {
            hits.clear();
            for (JSONObject e : all.values()) for (Object v : e.values()) if (v instanceof String && keys.stream().anyMatch(((String) v)::contains)) {
                hits.add(e);
                break;
            }
        }
        if (read) {
            if (keys.isEmpty() || (hits.isEmpty() && keys.contains(c.userId))) for (JSONObject e : all.values()) if (c.userId.equals(e.getString("creatorUserId"))) hits.add(e);
            switch (kind) {
                case 'L': return hits;
                case 'N': return hits.size();
                case 'Z': return !hits.isEmpty();
                case 'M': {
                    Map<String, JSONObject> out = new LinkedHashMap<>();
                    for (JSONObject e : hits) out.put(e.getString("id"), e);
                    return out;
                }
                case 'S':
                    if (hits.isEmpty()) throw fail("fail", "不存在");
                    return hits.get(0).getString("id");
                case 'V': return null;
                default:
                    if (m.endsWith("Count")) return new JSONObject().fluentPut("count", hits.size()).fluentPut("total", hits.size());
                    if (hits.isEmpty()) throw fail("fail", "不存在");
                    return hits.get(0);
            }
        }
        if (del) {
            for (JSONObject e : hits) {
                if (m.startsWith("cancel") || m.startsWith("revoke") || m.startsWith("archive")) e.put("status", m.replaceAll("[A-Z].*", "").toUpperCase());
                else all.remove(e.getString("id"));
            }
            return result(kind, hits.isEmpty() ? null : hits.get(0), all, c, !hits.isEmpty());
        }
        JSONObject in = null;
        for (int i = 0; i < c.args.size(); i++) if (c.args.get(i) instanceof JSONObject) { in = c.obj(i); break; }
        JSONObject e = hits.isEmpty() ? null : hits.get(0);
        if (in != null && in.getString(idField) != null && all.containsKey(in.getString(idField))) e = all.get(in.getString(idField));
        if (e == null) {
            e = new JSONObject(true);
            String id = b.newId(k.substring(0, 1));
            e.put("id", id);
            e.put(idField, id);
            e.put("creatorUserId", c.userId);
            e.put("figureId", firstFigure(c.userId) == null ? null : firstFigure(c.userId).getString("figureId"));
            e.put("createTime", System.currentTimeMillis());
            all.put(id, e);
        }
        if (in != null) {
            for (Map.Entry<String, Object> f : in.entrySet()) if (f.getValue() != null && !f.getKey().equals("id")) e.put(f.getKey(), f.getValue());
            if (!e.getString("id").equals(e.getString(idField))) e.put(idField, e.getString("id"));
        } else {
            for (int i = 0; i < c.args.size(); i++) if (c.args.get(i) != null && !keys.contains(c.args.get(i)) || hits.isEmpty()) e.put(m + (i == 0 ? "" : String.valueOf(i)), c.args.get(i));
        }
        e.put("updateTime", System.currentTimeMillis());
        return result(kind, e, all, c, true);
    }

    private Object result(char kind, JSONObject e, Map<String, JSONObject> all, Call c, boolean ok) {
        switch (kind) {
            case 'Z': return ok;
            case 'S': return e == null ? "" : e.getString("id");
            case 'N': return all.size();
            case 'V': return null;
            case 'M': return new LinkedHashMap<>(all);
            case 'L': {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject x : all.values()) if (c.userId.equals(x.getString("creatorUserId"))) out.add(x);
                return out;
            }
            default:
                if (e == null) throw fail("fail", "不存在");
                return e;
        }
    }
}
