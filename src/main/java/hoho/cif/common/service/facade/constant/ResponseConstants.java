/*
 * Lists the facade result outcomes as one enum, each carrying a numeric string code, a short msg
 * naming the outcome and usually a tip worded for the end user. Codes group by prefix: 2xxxxx for
 * success or empty results, 3xxxxx for password, login and data errors, 4xxxxx for client input,
 * and 5xxxxx for server-side, version and verification failures. The login timeout uses the
 * shorter code "2000". Callers read the public fields or getters, and the setters change the
 * shared constant for everyone.
 */
package hoho.cif.common.service.facade.constant;

public class ResponseConstants {

	public static enum FacadeEnums {
		/** 成功 */
		OK("200000", "成功", "操作成功"),
		/** 未获取期望结果 */
		FAIL("200001", "未获取期望结果", "抱歉，暂时无法操作，请稍后再试。"),
		/** 返回为空 */
		RETURN_EMPTY("200002", "返回为空", "抱歉，暂时无法操作，请稍后再试。"),
		/** 原密码输入有误 */
		OLD_PASSWD_FAIL("300015", "异常", "原密码输入有误"),
		/** 密码暂未设定 */
		PASSWD_NOT_SET("300016", "异常", "密码暂未设定"),
		/** 密码已设定 */
		PASSWD_YES_SET("300021", "密码已设定"),

		PASSWD_NO_MOBILE("300030","手机号未注册"),
		/** 用户名或密码不正确 */
		LOGIN_USERID_OR_PASSWORD_INVALID("300017", "用户名或密码不正确", "抱歉，暂时无法操作，请稍后再试。"),
		/** 设备信息不一致 */
		LOGIN_EQUIPMENTINFO_DIFFERENT("300018", "设备信息不一致", "抱歉，暂时无法操作，请稍后再试。"),
		/** 设备ID未有绑定记录 */
		LOGIN_DEVICEID_UNBIND("300019", "设备ID未有绑定记录", "抱歉，暂时无法操作，请稍后再试。"),
		/** 登录异常 */
		LOGIN_EXCEPTION("300020", "登录异常", "抱歉，暂时无法操作，请稍后再试。"),
		/** 保存会话异常 */
		LOGIN_SAVE_SESSION_EXCEPTION("300021", "保存会话异常", "抱歉，暂时无法操作，请稍后再试。"),
		/** 更新关联信息失败 */
		LOGIN_UPDATE_BIND_FAIL("300022", "更新关联信息失败", "抱歉，暂时无法操作，请稍后再试。"),
		/** 查询用户唯一标识失败 */
		LOGIN_QUERY_PARTY_ID_FAIL("300023", "查询用户唯一标识失败", "抱歉，暂时无法操作，请稍后再试。"),
		/** 会话中获取设备ID失败 */
		LOGIN_GET_DID_FAIL("300024", "会话中获取设备ID失败", "抱歉，暂时无法操作，请稍后再试。"),
		/** 版本过旧，需要升级 */
		LOGIN_VERSION_UPGRADE("500001", "版本过旧，需要升级", "抱歉，暂时无法操作，请去应用商店下载最新客户端版本。"),
		/** 登录超时 */
		SessionStatus("2000", "登录超时", "登录超时，请重新登录。"),
		/**获取SESSION失败**/
		GetSessionFail("300025","获取SESSION失败","抱歉，暂时无法操作，请稍后再试。"),
		/**用户角色身份数量超出最大限制**/
		FigureAccountLimitExceeded("300026","用户角色身份数量超出最大限制","用户角色身份数量超出最大限制。"),
		/**获取手机号失败**/
		LOGIN_GET_MOBILE_FAIL("300027","获取手机号失败","抱歉，暂时无法操作，请稍后再试。"),
		/** 该微信账号未注册 */
		UNREGISTERD_WECHAT_ACCOUNT("300028", "该微信账号未注册" , "请注册"),
		/** 手机号已注册 */
		REGISTER_MOBILE_ALREADY("300029","手机号已注册","请直接登录"),
		/** 要插入的数据已存在 */
		INSERT_DUPLICATE("300006", "异常", "要插入的数据已存在"),
		/** 要更新的数据已存在 */
		UPDATE_DUPLICATE("300007", "异常", "要更新的数据已存在"), 

		/** 添加失败 */
		INSERT_FAIL("300004", "异常", "添加失败"),
		/** 修改失败 */
		UPDATE_FAIL("300001", "异常", "修改失败"),
		/** 客户端输入校验失败 */
		E_C_INPUT_INVALID("400000", "无效的输入数据", "客户端异常"),
		/** 重复提交 */
		E_C_REPEAT_SUBMIT("400001", "重复提交", "重复提交"),

		/** 服务端调用异常 */
		E_S_INTEGRATION_ERROR("500001", "服务集成错误", "服务端异常"),
		E_S_PERSISTENT_ERROR("500002", "数据持久化错误", "服务端异常"),
		/** 密码有误 */
		TRADE_PASSWORD_INVALID("500003", "密码有误", "登录失败"),
		/** 短信内容解析失败 */
		ASSISTANT_RESOLVER_SMS_FAIL("500008", "异常", "解析短信失败"), 
		/** 短信验证码不通过 */
		SMS_CODE_NOT_MATCH("500009", "异常", "短信验证码不通过");
		public String code;
		public String msg;

		/**
		 * Stays null for the two constants made with the two-argument constructor, PASSWD_YES_SET
		 * and PASSWD_NO_MOBILE, so any caller that shows it must handle null.
		 */
		public String tip;

		FacadeEnums(String code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		/**
		 * Used by every other constant; the arguments go in the order code, msg, tip.
		 */
		FacadeEnums(String code, String msg, String tip) {
			this.code = code;
			this.msg = msg;
			this.tip = tip;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}
	}
}
