/*
 * Business result codes, each a six-digit string plus a message. The setters change the shared
 * enum constant, so a change is seen by every user of that constant.
 */
package com.cyvenex.hoho.client.common.file.model;

public enum FacadeEnum {
    SUCCESS("000000","成功")
    ,FAIL("039999","失败")
    ,FILE_IS_NULL("030001","文件名或文件为空")
    ,FILE_REPEATE("030002","文件重复提交上传")
    ,FILE_TYPE_NULL("030003","文件类型为空")
    ,FILE_NOT_EXIST("030004","下载文件不存在");

    private String code;

    private String msg;

    FacadeEnum(String code, String msg){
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
