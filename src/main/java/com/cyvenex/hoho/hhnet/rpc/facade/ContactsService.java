/*
 * Declares the remote contact operations: adding and updating contacts, listing them for a figure,
 * blacklisting, adding by QR code, uploading and matching the phone book, strangers and shared
 * contacts. Each method carries an OperationType string made of the server facade's name and a
 * method name. The RPC proxy uses that string as the operation it calls, so renaming a Java method
 * is harmless but changing a string sends calls to a different operation.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.PhoneBookDTO;
import hoho.appserv.common.service.facade.model.PhoneBookMatchResponse;

import java.util.List;

/**
 * 联系人服务
 */
public interface ContactsService {

    @OperationType("hoho.appserv.common.service.facade.ContactsService.add")
    Boolean add(ContactsRelationRequest contactsRelationRequest);

    /**
     * Updates the remark, email and WX number together for one targetId.
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsService.update")
    Boolean update(String targetId, String newRemark, String newEmail, String newWXNo);

    @OperationType("hoho.appserv.common.service.facade.ContactsService.list")
    List<ContactsDTO> list();

    @OperationType("hoho.appserv.common.service.facade.ContactsService.listByFigureId")
    List<ContactsDTO> listByFigureId(String figureId);

    /**
     * Moving in and moving out take the same three arguments (user, target, reason), so the caller
     * names both sides explicitly.
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsService.moveIntoBlacklist")
    Boolean moveIntoBlacklist(String userId, String targetId, String reason);

    @OperationType("hoho.appserv.common.service.facade.ContactsService.moveOutofBlacklist")
    Boolean moveOutofBlacklist(String userId, String targetId, String reason);

    @OperationType("hoho.appserv.common.service.facade.ContactsService.addByQRCode")
    Boolean addByQRCode(String userId, String toUserId);

    @OperationType("hoho.appserv.common.service.facade.ContactsService.uploadPhoneBook")
    Boolean uploadPhoneBook(List<PhoneBookDTO> content);

    /**
     * Takes no arguments, so which phone book is matched is decided on the server side.
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsService.getPhoneBookMatch")
    PhoneBookMatchResponse getPhoneBookMatch();

    @OperationType("hoho.appserv.common.service.facade.ContactsService.getStrangers")
    List<ContactsDTO> getStrangers();

    /**
     * Phone numbers and mails each arrive as one String, so a caller with several must put them
     * into a single value.
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsService.getByContacts")
    List<ContactsDTO> getByContacts(String phoneNumbers, String mails);

    /**
     * @return the figure ids of the contacts shared with figureId
     */
    @OperationType("hoho.appserv.common.service.facade.ContactsService.sameContacts")
    List<String> sameContacts(String figureId);
}
