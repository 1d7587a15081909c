/*
 * Decides, for each request, whether it goes over SPDY or plain HTTP, and keeps the per-network
 * error state that later decisions read. isUseSpdy loads a JSON switch config from ConfigStore
 * into the singleton through spdySwitchLoad and setConfig, but only while none is held. It then
 * checks, in order, the open switch, the device's utdid gray bucket, the operation type and the
 * network conditions. Static fields hold the ping and timeout tuning values, which setConfig
 * overwrites, and the QUICK_DECIDE and FIRST_NOSPDY flags, which all callers share. Error state
 * per net key lives in NetSpdyInfoGather: spdyExcuteTimesSave and the connection-error setters
 * write it, and isUse4Net reads it together with counts kept in the SharedPreferences file.
 */
package com.cyvenex.mobile.common.transport.spdy.mwallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.config.ConfigStore;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.transport.http.NetCallGrapher;
import com.cyvenex.mobile.common.transport.spdy.ConnectionPool;

import java.io.Serializable;
import java.util.List;

/**
 * SPDY降级策略
 */
public class SpdyStrategy {
    
    /**
     * spdy路由错误次数所在的SharedPreferences文件名
     */
    public static final String DEFAULT_SPDYROUTE_INFO = "Ydps_Route";
    
    /**
     * 默认变量
     */
    public static long DEFAULT_PING_INTERVAL = 7000; //默认ping间隔
    /**
     * Like the ping interval, these tuning values are public and mutable; setConfig replaces them
     * with the config's values when the config version differs from STRATEGY_VERSION.
     */
    public static int DEFAULT_IDLE_PING_MAX_TIMES = 15;
    public static int DEFAULT_CONNECTION_TIMEOUT = 20000; //20s
    public static int DEFAULT_READ_TIMEOUT = 0; 
    
    
    //配置灰度用的utdid标记
    private static final String UTDID_ALLSTR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/" ;
    
    //接口名称，用来表示全部接口的标识
    private static final String OPTYPE_ALLSTR = "ALL";
    /**
     * In operationTypeList this marker enables every operation except SWITCH_RPC_NAME, while
     * OPTYPE_ALLSTR enables all of them.
     */
    private static final String OPTYPE_ALLSTR_SWITCH = "ALL1";
    /**
     * Only this exact string turns on open, wifiOpen and errorThreshold; any other value,
     * including null, means off.
     */
    private static final String SWITCH_OPEN_STR = "T";

    private static final String SWITCH_RPC_NAME = "alipay.client.switches.all.get.afterlogin";//all的rpc
    
    public static final String ERROR_CONN_WAIT="SPDY_ERROR_CONN_WAIT";
    public static final String ERROR_CONN_MSG="SPDY_ERROR_CONN_MSG";
    public static final String CONTEXT_GRAPHER= "NET_CALL_GRAPHER";
    
    public static final String MWALLET_SPDY_TAG= "MWALLET_SPDY_LOG";
    
    /**
     * 是否快速决策(当前系统版本在禁用列表中时置位，不使用spdy) 
     */
    public static boolean QUICK_DECIDE = false;
    
    /**
     * 是否未读取到spdy配置，为true且errorThreshold开关打开时不开放spdy
     */
    public static boolean FIRST_NOSPDY = false;
    
    /**
     * 快速决策返回不走spdy
     */
    public static boolean QUICK_DECIDE_RESULT = false;
    
    /**
     * spdy决策的version
     */
    public static String STRATEGY_VERSION ="20140320001";

    /**
     * Bean that fastjson fills from the spdy_switch_android JSON. Numeric settings are kept as
     * strings and parsed at the point of use, so a missing or non-numeric value throws there.
     */
    public static class SpdySwitchConfig implements Serializable {

        private static final long serialVersionUID = -6872418479776523765L;
        public String open;// 开关是否打开
        public String pingInterval;// 两次spdy链接中，最后一次请求到发送ping包的间隔
        public String pingMaxTime;// 两次spdy链接中，最大发送ping包的次数
        public String cTimeout;// connnect超时
        public String rTimeout;// read超时
        public String grayValue1;// 灰度值，用来对客户端进行分流--优先
        public String grayValue2;// 灰度值，用来对客户端进行分流--次要
        public String mdapSeed1;// mdap的种子--优先
        public String mdapSeed2;// mdap的种子--次要
        public String onceSpdyErrorTimes;// 单次spdy请求时候出错次数
        public String allowSpdyErrorTimes;// 同一长链接下对spdy的错误授权次数
        public List<String> operationTypeList;// 链接的operation列表
        public String originUrl;// 为空则不采用spdy
        public String spdyUrl;// 空则不采用spdy
        public String cookieOrigin;// 域名出口
        public String version; // 策略版本
        public String wifiOpen;// 针对wifi是否打开spdy，T为打开
        public String netKey;// 硬关闭的net Key
        public String sdkVersion;// 禁用spdy的系统版本
        public String errorThreshold;// 为T时未读取到配置后不走spdy
    }

    private SpdyStrategy() {
    }

    /**
     * Lazily created by getInstance; the loaded config lives on this instance.
     */
    private static SpdyStrategy spdyContext = null;

    public static SpdyStrategy getInstance() {
        if (spdyContext == null) {
            synchronized (SpdyStrategy.class) {
                if (spdyContext == null) {
                    spdyContext = new SpdyStrategy();
                }
            }
        }
        return spdyContext;
    }
    
    /**
     * 停止spdy心跳
     */
    public static void stopPingSent (){
        // Any exception from stopping the timers is logged and swallowed, so callers never see a
        // failure.
        try {
            //关闭所有Ping定时器
            ConnectionPool.getDefault().stopAllPingTimer();
        } catch (Exception e) {
            Logger2.debug("MWALLET_2SPDY_LOG","停止Ping任务出现异常");
        }
    }

    /**
     * 从本地的配置中获取开关的配置项
     * 
     * @param context
     * @return
     */
    private static SpdySwitchConfig getSpdySwitch(Context context) {

        // 获取配置文件的值
        String switchString = ConfigStore.getString(context, "spdy_switch_android");

        // An empty or absent value returns null, which spdySwitchLoad treats as "no config".
        if (TextUtils.isEmpty(switchString)) {// 未进行配置
            return null;
        }
        else {
            // 序列化得到json的格式对应的bean
            return JSON.parseObject(switchString, SpdySwitchConfig.class);
        }
    }

    /**
     * 针对当前的context，operationType，netID,判断是否走spdy
     * 
     * @param context
     * @param operationType
     * @param netGrapher
     * @param spdyUrl
     * @return
     */
    public boolean isUseSpdy(Context context, String operationType, NetCallGrapher netGrapher, String spdyUrl) {
        
        // Every exception below, including NumberFormatException from parsing config strings and
        // NullPointerException from absent fields, ends in the catch, and the request falls back
        // to HTTP.
        try {
            //快速决策
            if (QUICK_DECIDE) {
                Logger2.debug("MWALLET_2SPDY_LOG", "1");
                return QUICK_DECIDE_RESULT;
            }
    
            // 进行配置的加载
            if (config == null) {// 配置为空的时候进行配置加载
                // While loading fails, config stays null, so each call retries the load.
                if (!spdySwitchLoad(context, spdyUrl)) {
                    return false;
                }
            }

            // FIRST_NOSPDY is set when an earlier call found no config, so with errorThreshold "T"
            // SPDY stays off even after a config appears.
            if (TextUtils.equals(SWITCH_OPEN_STR, config.errorThreshold) && FIRST_NOSPDY) {
                Logger2.debug("MWALLET_2SPDY_LOG", "4");
                return false;
            }
    
            // 设置mdap的种子
            netGrapher.setRandom1(Integer.parseInt(config.mdapSeed1));
            netGrapher.setRandom2(Integer.parseInt(config.mdapSeed2));
    
            // 拼接domain和cookie需要的domain串
            netGrapher.setExtUrl(config.spdyUrl, config.cookieOrigin);
    
            // 下面判断是否能够走spdy
            if (isUse4Switch() // 开关操作的判断
                    && isUse4Utdid(ConnectionManager2.getInstance().getUtdid(),
                    Integer.parseInt(config.grayValue1), Integer.parseInt(config.grayValue2))// 灰度等级的判断
                    && isUse4OperationType(operationType) // operationType的判断
                    && isUse4Net(context, netGrapher) // 当前net环境的判断，所有的条件满足
            ) {
    
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.error(MWALLET_SPDY_TAG, "spdy开关判断异常");
        }
        return false;
    }

    /**
     * 基于开关的判断
     * 
     * @return boolean
     */
    private boolean isUse4Switch() {
        // 判断开关打开和关闭的状态
        return TextUtils.equals(config.open, SWITCH_OPEN_STR);
    }


    /**
     * 基于灰度值的判断
     * 
     * @param utdid
     * @param flagindex1
     * @param flagindex2
     * @return
     */
    private boolean isUse4Utdid(String utdid, int flagindex1, int flagindex2) {
        if (!TextUtils.isEmpty(utdid) && utdid.length() >= 2) {
            int index1, index2;

            // Each of the last two utdid characters maps to its position 0-63 in UTDID_ALLSTR; a
            // character outside it yields -1.
            index1 = TextUtils.indexOf(UTDID_ALLSTR,utdid.charAt(utdid.length() - 2));
            index2 = TextUtils.indexOf(UTDID_ALLSTR,utdid.charAt(utdid.length() - 1));

            // flag为0-63
            if (index1 <= flagindex1 && index2 <= flagindex2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until spdySwitchLoad succeeds; setConfig keeps the first config stored and ignores
     * later ones.
     */
    private SpdySwitchConfig config;

    /**
     * 基于operationType的控制
     * 
     * @param opType
     * @return
     */
    private boolean isUse4OperationType(String opType) {
        // 对all进行判断
        return config.operationTypeList.contains(OPTYPE_ALLSTR)
                || (config.operationTypeList.contains(OPTYPE_ALLSTR_SWITCH) && !TextUtils.equals(opType,
                SWITCH_RPC_NAME)) || config.operationTypeList.contains(opType);

    }

    /**
     * 基于网络的控制
     * 
     * @param context
     * @param net
     * @return
     */
    private boolean isUse4Net(Context context, NetCallGrapher net) {
        // The null config check matters because isUse4Net dereferences config throughout.
        if (config == null || context == null) {
            return false;
        }
        // Net type 0 needs wifiOpen "T". netKey is matched as a substring, so net type 1 is
        // blocked by netKey "12" as well as "1".
        if ((net.getNet0() == 0 && !TextUtils.equals(config.wifiOpen, SWITCH_OPEN_STR))
                || (!TextUtils.isEmpty(config.netKey) && config.netKey.contains("" + net.getNet0()))) {
            // 当前netkey 值为0（wifi）时，wifi开关 关闭，不走spdy | 若当前netkey在禁用列表中 不能走spdy
            return false;
        }
        // A matching OS version sets QUICK_DECIDE, so every later isUseSpdy call returns false at
        // once without checking config.
        if (!TextUtils.isEmpty(config.sdkVersion) && config.sdkVersion.contains(net.getOsVersion())) {
            QUICK_DECIDE = true;
            QUICK_DECIDE_RESULT = false;
            return false;
        }
        // 进行通用网络策略的判断,spdy错误的次数的判断
        NetSpdyInfoGather errStatus = NetSpdyInfoGather.getSpdyErrorByNetkey(net.getNetKey());

        // error次数大于阈值 不能走spdy
        if (errStatus.getBizErrorTimes() >= Integer.parseInt(config.onceSpdyErrorTimes)) {
            Logger2.debug("MWALLET_2SPDY_LOG","spdy  errTimes out...");
            // 将标志写入到 prf文件中
            if (!errStatus.isWriteGlobal()) {
                errStatus.writeGlobalError(context);
            }
            // 返回false
            return false;
        }

        // 当前Netkey 中的 连接错误 不能走spdy
        if (errStatus.isConnetionError() || errStatus.isSpdyClose()) {
    	    Logger2.debug("MWALLET_2SPDY_LOG","spdy connection err...");
            return false;
        }

        // 从本地记录的netkey错误次数判断是否采用spdy
        SharedPreferences prfGrayStatus = context.getSharedPreferences(DEFAULT_SPDYROUTE_INFO, Context.MODE_PRIVATE);
        int netKeyCount = prfGrayStatus.getInt(net.getNetKey(), 0);// 若 netKey没有值返回0
        // Setting spdy close here lets later calls stop at the check above without reading
        // SharedPreferences again.
        if (netKeyCount >= Integer.parseInt(config.allowSpdyErrorTimes)) {
        	    Logger2.debug("MWALLET_2SPDY_LOG","spdy global  errTimes out...");
    	    errStatus.setSpdyClose(true);
            return false;
        }
        return true;
    }

    /**
     * spdy开关的相关判别
     * 
     * @return
     */
    private boolean spdySwitchLoad(Context context, String spdyUrl) {
        // This local shadows the config field; the field is assigned only through setConfig once
        // all checks pass.
        SpdySwitchConfig config = getSpdySwitch(context);

        if (config == null) {// 配置为空，则走普通http请求
            FIRST_NOSPDY = true;
            Logger2.debug("MWALLET_2SPDY_LOG", "2");
            return false;
        }

        // 若当前config的URLkey和数据中内容匹配，则走spdy的配置加载
        // 需要判定当前url和controller中存在的url是同一个url
        if (TextUtils.isEmpty(config.originUrl) || !spdyUrl.contains(config.originUrl)
                || TextUtils.isEmpty(config.spdyUrl)) {
            Logger2.debug("MWALLET_2SPDY_LOG", "3");
            return false;
        }

        setConfig(config);
        return true;
    }

    /**
     * 线程安全的对类中的变量赋值
     * 
     * @param config
     */
    private synchronized void setConfig(SpdySwitchConfig config) {
        // Synchronized with a null check, so when threads load at the same time only the first
        // config is kept.
        if (this.config == null) {
            // 若策略版本不同则修改变量
            if(!TextUtils.equals(STRATEGY_VERSION, config.version)){
                STRATEGY_VERSION = config.version;
                DEFAULT_PING_INTERVAL = Long.parseLong(config.pingInterval);//两次spdy链接中，最后一次请求到发送ping包的间隔,毫秒为单位
                DEFAULT_IDLE_PING_MAX_TIMES = Integer.parseInt(config.pingMaxTime);//两次spdy链接中，最大发送ping包的次数
                DEFAULT_CONNECTION_TIMEOUT = Integer.parseInt(config.cTimeout); //connnect超时,毫秒为单位
                DEFAULT_READ_TIMEOUT = Integer.parseInt(config.rTimeout);//read超时,毫秒为单位
            }
            this.config = config;
        }
    }

    /**
     * 记录spdy操作次数
     * 
     * @param context
     * @param netGrapher
     * @param saveType
     */
    public void spdyExcuteTimesSave(Context context, NetCallGrapher netGrapher, boolean saveType) {
        try {
            NetSpdyInfoGather netSpdyInfo = NetSpdyInfoGather.getSpdyErrorByNetkey(netGrapher.getNetKey());

            // A failure adds one to the business error count; a success resets it to zero.
            // isUse4Net compares that count with onceSpdyErrorTimes.
            if (!saveType) {// 失败，则次数相加
                netSpdyInfo.addBizErrorTimes();
            }
            else {// 成功，则次数置0

                // 获取当前error的次数
                if (netSpdyInfo.getBizErrorTimes() != 0) {
                    netSpdyInfo.setBizErrorTimes(0);
                }
            }
        } catch (Exception e) {
            Logger2.debug(MWALLET_SPDY_TAG,"记录spdy操作次数失败");
        }
    }
    
    /**
     * 判断给定网络环境的连接是否出错
     * @param netKey
     * @param serialId 序列号
     * @return
     */
    public boolean isNetTypeSpdyConnError(String netKey,String serialId){
        boolean isNetSpdyError=false;
        // A null netKey always reports no error.
        if(netKey!=null){
            NetSpdyInfoGather netSpdyInfo = NetSpdyInfoGather.getSpdyErrorByNetkey(netKey);
            //同一序列号的请求不再判为连接出错
            if(netSpdyInfo.isConnetionError()&&!TextUtils.equals(serialId,netSpdyInfo.getErrorId())){
                isNetSpdyError=true;
            }
        }
        return isNetSpdyError;
    }
    
    /**
     * 设置当前环境下出现了网络连接异常
     * @param netKey
     * @param serialId 序列号
     */
    public void setNetTypeSpdyConnError(String netKey,String serialId){
        if(netKey!=null){
            NetSpdyInfoGather netSpdyInfo = NetSpdyInfoGather.getSpdyErrorByNetkey(netKey);
            // Stores serialId with the flag so isNetTypeSpdyConnError can exempt that same
            // request.
            netSpdyInfo.setConnetionError(true,serialId);
        }
    }
    
    /**
     * 取消连接出错标识
     * @param netKey
     */
    public void cancelNetTypeSpdyConnError(String netKey){
        if(netKey!=null){
            NetSpdyInfoGather netSpdyInfo = NetSpdyInfoGather.getSpdyErrorByNetkey(netKey);
            // Clears the flag and the stored serialId, so requests on this net key may use SPDY
            // again.
            netSpdyInfo.setConnetionError(false,null);
        }
    }

}
