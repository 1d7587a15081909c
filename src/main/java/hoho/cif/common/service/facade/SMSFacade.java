/*
 * Sends SMS: a verification code to one mobile, returned as a String, or a text message to one
 * mobile or a set of mobiles, with the outcome reported as a boolean.
 */
package hoho.cif.common.service.facade;

import java.util.Set;

public interface SMSFacade {
    /**
     * 发送短信验证码
     */
    public String sendSMSCode(String mobile);

    public boolean sendSMSMessage(String mobile,String msg);

    /**
     * 批量发送消息
     */
    public boolean batchSendSMSMessage(Set<String> mobiles, String msg);
}
