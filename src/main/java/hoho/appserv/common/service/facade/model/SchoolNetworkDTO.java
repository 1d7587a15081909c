/*
 * Result wrapper pairing a NetworkDTO with a saveSuccess flag and a class URL string.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class SchoolNetworkDTO implements Serializable {

    private static final long serialVersionUID = -926454191887601514L;
    private NetworkDTO        networkDTO;
    /**
     * Reads false unless a caller sets it, so an untouched instance reads as not saved.
     */
    private boolean           saveSuccess;
    /**
     * Has the same name as classUrl in SchoolDTO and SchoolRequest, but nothing here links the
     * values.
     */
    private String classUrl;

    public String getClassUrl() {
        return classUrl;
    }

    public void setClassUrl(String classUrl) {
        this.classUrl = classUrl;
    }

    public NetworkDTO getNetworkDTO() {
        return networkDTO;
    }

    public void setNetworkDTO(NetworkDTO networkDTO) {
        this.networkDTO = networkDTO;
    }

    public boolean isSaveSuccess() {
        return saveSuccess;
    }

    public void setSaveSuccess(boolean saveSuccess) {
        this.saveSuccess = saveSuccess;
    }
}
