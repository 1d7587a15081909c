/*
 * A Serializable bean with no fields; toString returns fastjson's rendering of an empty object,
 * {}.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ExportClassReponse implements Serializable{

	private static final long serialVersionUID = -2897103103196424604L;
    public ExportClassReponse() {
    }
 
    public String toString()
    {
        return JSON.toJSONString(this);
    }
}
