/*
 * Serialisable bean holding a project submission's locale, URL, content and name, together with
 * the user, network and figure ids of the fa party and the initiator's user and figure ids,
 * exposed only through plain accessors.
 */
package hoho.appftok.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ProjectRequest implements Serializable {

    /**
     * Explicit serialisation version; keep it unchanged while older serialised forms must still be
     * read.
     */
    private static final long serialVersionUID = -4416519029340265040L;

    private String locale;

    private String url;

    private String content;

    private String faUserId;

    private String faNetworkId;

    private String faFigureId;

    private String initiatorUserId;

    private String initiatorFigureId;

    private String name;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFaNetworkId() {
        return faNetworkId;
    }

    public void setFaNetworkId(String faNetworkId) {
        this.faNetworkId = faNetworkId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFaUserId() {
        return faUserId;
    }

    public void setFaUserId(String faUserId) {
        this.faUserId = faUserId;
    }

    public String getFaFigureId() {
        return faFigureId;
    }

    public void setFaFigureId(String faFigureId) {
        this.faFigureId = faFigureId;
    }

    public String getInitiatorUserId() {
        return initiatorUserId;
    }

    public void setInitiatorUserId(String initiatorUserId) {
        this.initiatorUserId = initiatorUserId;
    }

    public String getInitiatorFigureId() {
        return initiatorFigureId;
    }

    public void setInitiatorFigureId(String initiatorFigureId) {
        this.initiatorFigureId = initiatorFigureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Serialises every getter-backed property with fastjson; unlike CreatePoolRequest nothing
        // is excluded, and under fastjson's defaults null fields such as an unset url are left out
        // of the output.
        return JSON.toJSONString(this);
    }
}
