/*
 * Groups the business enumerations for parties, devices, passwords, customer levels, gender,
 * certification and contacts, plus a default user name. Each nested enum keeps its text in public
 * fields set by a private constructor. Most of them also expose setters, and each enum constant is
 * a single shared instance, so a setter call changes the value every caller sees for the rest of
 * the run. The main method only prints one device-status label.
 */
package hoho.cif.common.service.facade.constant;

public class BusinessConstants {
	public static void main(String[] args) {
		System.out.println(BusinessConstants.DeviceStatusEnum.BIND.msg);
	}

	public static enum PartyType {
		PERSON("person"), ORG("org"), DEFAULT("default");
		public String desc;

		private PartyType(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		/**
		 * Looks up a constant by its exact, case-sensitive enum name, scanning values() in
		 * declaration order, and returns that constant's desc. It gives the same result whichever
		 * constant it is called on. For example, getDesc("ORG") returns "org", while
		 * getDesc("org") or getDesc(null) matches nothing and returns an empty string.
		 */
		public String getDesc(String name) {
			String keyDesc = "";
			for (PartyType v : values()) {
				if (v.name().equals(name)) {
					keyDesc = v.getDesc();
					break;
				}
			}
			return keyDesc;
		}
	}

	public static enum DeviceStatusEnum {
		ACTIVE("设备激活"), BIND("已绑定"), CANCEL_BIND("取消绑定");
		public String msg;

		private DeviceStatusEnum(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public static enum YesNoEnum {
		/**
		 * Each flag pairs a digit code, "1" or "0", with an upper-case label.
		 */
		YES("1", "YES"), NO("0", "NO");
		public String code;
		public String msg;

		private YesNoEnum(String code, String msg) {
			this.code = code;
			this.msg = msg;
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
	}

	public static enum PasswordTypeEnums {
		/** 文本密码 */
		TEXT_PASSWD("文本密码"),
		/** POS文本密码 */
		POS_TEXT_PASSWD("POS文本密码"),
		/** 手势密码 */
		GESTURE_PASSWD("手势密码"),
		/** 生物特征密码 */
		BIOMETRIC_PASSWD("生物特征密码");

		public String msg;

		private PasswordTypeEnums(String msg) {
			this.msg = msg;
		}
	}

	/**
	 * 客户等级
	 * 
	 */
	public static enum PartyLevel {
		/** 默认注册等级 */
		V0("V0", "默认注册等级"),
		/** 已经实名认证 */
		V1("V1", "已经实名认证"),
		/** 实名认证且绑定银行卡 */
		V2("V2", "实名认证且绑定银行卡"),
		/** 在V2基础上证件人工审核完成 */
		V3("V3", "在V2基础上证件人工审核完成");

		/**
		 * code repeats the constant's own name (V0 to V3), and desc states the verification stage
		 * that level stands for.
		 */
		public String code;
		public String desc;

		private PartyLevel(String code, String desc) {
			this.code = code;
			this.desc = desc;
		}
	}

	public static enum GenderEnum {
		MALE("男"), FEMAIL("女"), OTHER("其他");
		public String msg;

		private GenderEnum(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public static enum VStatusEnums {
		/** 已认证 */
		CERT("Y", "已认证"),
		/** 未认证 */
		NOT_CERT("N", "未认证");
		public String code;
		public String msg;

		private VStatusEnums(String code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	}

	public static enum ContactTypeEnums {
		MOBILE("手机"), QQ("QQ"), WECHAT("微信号"), EMAIL_ADDRESS("邮箱地址");
		public String msg;

		private ContactTypeEnums(String msg) {
			this.msg = msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

	}

	/**
	 * The constants are built by different constructors, so any field a constructor does not set
	 * stays null. The first four carry only content, and the error limit is held there as the text
	 * "5". PASSWORD_ERROR_OVER_TIMES also sets code and msg.
	 */
	public static enum CommonBusinessEnums {
		/* 密码状态 */
		PASSWORD_STATUS_NORMAL("正常"), PASSWORD_STATUS_LOCKED("锁定"), PASSWORD_ERROR_TOP_TIMES("5"), PASSWORD_TYPE_TEXT("文本密码"),
		/** 半小时内密码错误次数超过5次, 请半个小时后重试！ */
		PASSWORD_ERROR_OVER_TIMES("", "500000", "半个小时内密码错误次数超过5次, 请半个小时后重试！");

		private String content;
		private String code;
		private String msg;

		private CommonBusinessEnums(String content) {
			this.content = content;
		}

		private CommonBusinessEnums(String code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		private CommonBusinessEnums(String content, String code, String msg) {
			this.code = code;
			this.content = content;
			this.msg = msg;
		}

		public String getContent() {
			return content;
		}

		public String getMsg() {
			return this.msg;
		}

		public String getCode() {
			return code;
		}

	}

	public static final String defaultUser = "system";
}
