package hoho.cif.common.service.facade.constant;

/**
 * 系统默认配置相关实体类
 * 
 */
public final class SystemConfig {

    /**认证应用标识**/
	public static String APPID = "1004";
    /**默认密码**/
    public static final String APP_DEFAULT_PASSWORD = "000000";
    /**DID 默认长度*/
    public static final int DID_DEFAULT_LENGTH = 32;
    
    /**selected身份数量最大值*/
    public static final int SELECTED_MAX_COUNT = 20;
    /**初始化sessionid中身份数量*/
    public static final int SELECTED_DEFAULT_COUNT = 9;
    /**已激活身份数最大值*/
    public static final int ACTIVE_FIGUREID_MAX_COUNT = 6;
}
