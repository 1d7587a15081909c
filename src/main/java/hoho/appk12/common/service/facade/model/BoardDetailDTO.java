/*
 * Holds descriptive strings about one board: its name and address, a registration time, a network
 * package, and the name, logo, website and service line of the customer, the supplier and the
 * platform. Every property is a String that is set and read directly, with no parsing or
 * validation. toString renders the bean as JSON through fastjson. The class does not implement
 * Serializable, so writing it with ObjectOutputStream throws NotSerializableException, although it
 * can still travel as JSON text.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one. fastjson and other
 * bean tools use it to create an instance before calling the setters.
 */
public class BoardDetailDTO {
    private String boardName;
    private String boardAddress;
	/**
	 * Kept as a String, so its format is whatever the producer wrote, and nothing here parses or
	 * checks it.
	 */
	private String registerTime; //注册时间
    private String networkSolutionType; //网络套餐
    /**
     * Logos are held as strings, not image data, and the class never looks at their content.
     */
    private String customerLogo; //customer图片
    private String customerFullName; //customer名字
    private String supplierProduct; //供应商介绍
    private String supplierCompany; //供应商名称
    private String supplierWebsite; //供应商网址
    private String supplierBriefName; //供应商简称
    private String supplierLogo; //供应商图片
    private String supplierCustomerService; //供应商热线
    private String hohoProduct; //平台介绍
    private String hohoCompany; //平台名称
    private String hohoWebsite; //平台网址
    private String hohoCustomerService; //平台热线
    private String hohoLogo; //平台图片
    private String type;//类型
    private String soldType;//销售类型
    
	public String getSoldType() {
		return soldType;
	}
	public void setSoldType(String soldType) {
		this.soldType = soldType;
	}
	
	public String getBoardName() {
		return boardName;
	}
	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}
	public String getBoardAddress() {
		return boardAddress;
	}
	public void setBoardAddress(String boardAddress) {
		this.boardAddress = boardAddress;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public String getNetworkSolutionType() {
		return networkSolutionType;
	}
	public void setNetworkSolutionType(String networkSolutionType) {
		this.networkSolutionType = networkSolutionType;
	}
	public String getCustomerLogo() {
		return customerLogo;
	}
	public void setCustomerLogo(String customerLogo) {
		this.customerLogo = customerLogo;
	}
	public String getCustomerFullName() {
		return customerFullName;
	}
	public void setCustomerFullName(String customerFullName) {
		this.customerFullName = customerFullName;
	}
	public String getSupplierProduct() {
		return supplierProduct;
	}
	public void setSupplierProduct(String supplierProduct) {
		this.supplierProduct = supplierProduct;
	}
	public String getSupplierCompany() {
		return supplierCompany;
	}
	public void setSupplierCompany(String supplierCompany) {
		this.supplierCompany = supplierCompany;
	}
	public String getSupplierWebsite() {
		return supplierWebsite;
	}
	public void setSupplierWebsite(String supplierWebsite) {
		this.supplierWebsite = supplierWebsite;
	}
	public String getSupplierBriefName() {
		return supplierBriefName;
	}
	public void setSupplierBriefName(String supplierBriefName) {
		this.supplierBriefName = supplierBriefName;
	}
	public String getSupplierLogo() {
		return supplierLogo;
	}
	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}
	public String getSupplierCustomerService() {
		return supplierCustomerService;
	}
	public void setSupplierCustomerService(String supplierCustomerService) {
		this.supplierCustomerService = supplierCustomerService;
	}
	public String getHohoProduct() {
		return hohoProduct;
	}
	public void setHohoProduct(String hohoProduct) {
		this.hohoProduct = hohoProduct;
	}
	public String getHohoCompany() {
		return hohoCompany;
	}
	public void setHohoCompany(String hohoCompany) {
		this.hohoCompany = hohoCompany;
	}
	public String getHohoWebsite() {
		return hohoWebsite;
	}
	public void setHohoWebsite(String hohoWebsite) {
		this.hohoWebsite = hohoWebsite;
	}
	public String getHohoCustomerService() {
		return hohoCustomerService;
	}
	public void setHohoCustomerService(String hohoCustomerService) {
		this.hohoCustomerService = hohoCustomerService;
	}
	public String getHohoLogo() {
		return hohoLogo;
	}
	public void setHohoLogo(String hohoLogo) {
		this.hohoLogo = hohoLogo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Every field is a String, so fastjson writes each non-null one as a string value under its
	 * getter's property name. Null fields are omitted by default, so a freshly built bean prints
	 * as {}.
	 */
	public String toString()
    {
        return JSON.toJSONString(this);
    }
	
}
