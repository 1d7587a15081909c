/*
 * Declares network membership calls: applying by email, friends or WeChat, resending the email,
 * listing and updating networks, linking networks to groups, and confirming by email or WeChat.
 * Most methods carry OperationType names; four carry ServiceMethod descriptions instead, and three
 * of those list the igw gateway.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.ShareContactApplyRequest;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Set;

public interface NetworkFacade {
    /**
     * Takes no arguments and has ServiceMethod without gatewayNames, unlike the other three
     * ServiceMethod entries in this interface.
     */
    @ServiceMethod(description = 
		    "查询所有完整成功的归属")	
    public List<NetworkDTO> validNetworkGroupsForUser();
    
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.applyByEmail")
    public NetworkDTO applyByEmail(NetworkApplyRequest request);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.applyByFriends")
    public NetworkDTO applyByFriends(NetworkApplyRequest request);
    
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.reSendEmailById")
    public boolean  reSendEmailById(String id,String email );

    
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.networkGroupsById")
    public List<GroupDTO> networkGroupsById(String id);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.networkGroupsForUserById")
    public List<GroupDTO> networkGroupsForUserById(String idType);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.removeNetworkForUserById")
    public boolean removeNetworkForUserById(String id);

    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.networkByGroupId")
    public List<NetworkDTO> networkByGroupId(String groupId);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.myGroupNetwork")
    List<NetworkDTO> myGroupNetwork(String form);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.getNetworkById")
    public NetworkDTO getNetworkById(String networkId);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.updateNetwork")
    public NetworkDTO updateNetwork(NetworkApplyRequest newNetworkInfo );
    /**
     * Takes only a uuid string and returns a NetworkDTO; it is exposed through the igw gateway
     * rather than by an OperationType name.
     */
    @ServiceMethod(description = 
	    "归属圈确认", gatewayNames = { "igw" })	
public NetworkDTO emailValidate(String uuid);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.list")
    List<NetworkDTO> list();
    @ServiceMethod(description = 
	    "微信联系人是否是hoho用户", gatewayNames = { "igw" })	

public String wechatValidate(ShareContactApplyRequest request);
    /**
     * output is a primitive boolean, so the caller must always pass true or false.
     */
    @ServiceMethod(description = 
    "微信联系人点击是否确认", gatewayNames = { "igw" })	
    public boolean wechatContactsNetworkCofirm(String networkId,boolean output);
    /**
     * Takes the same NetworkApplyRequest as applyByEmail and applyByFriends but returns
     * NetworkConactsDTO instead of NetworkDTO.
     */
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.networkApplyWechat")
    public NetworkConactsDTO networkApplyWechat(NetworkApplyRequest newNetworkInfo);
    
    /**
     * networks is a Set, so duplicate ids collapse before the call; removeNetworkForGroupById
     * below takes the same shape.
     */
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.addNetworkForGroupById")
    public boolean addNetworkForGroupById(String groupId,Set<String> networks);
    @OperationType("hoho.appserv.common.service.facade.NetworkFacade.removeNetworkForGroupById")
    public boolean removeNetworkForGroupById(String groupId, Set<String> networks);
    


}
