/*
 * Serializable bean for one network entry holding an id, name, type, logo and one boolean flag,
 * each read and written directly.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class FigureNetworkDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String networkId;
	private String networkName;
	private String networkType;
	private String logo;
	/**
	 * The class does not say what flag marks; it is false until setFlag(true) is called.
	 */
	private boolean flag;

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
