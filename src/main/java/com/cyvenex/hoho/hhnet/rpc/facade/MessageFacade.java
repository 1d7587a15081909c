/*
 * Declares the message operations a client can invoke on dialogs: unread statistics and clearing,
 * backgrounds, emoticons, fetching latest, new, contextual, later, history and by-id messages,
 * favorites, top messages, withdrawal, masking, content updates, and forward and reference marks.
 * Every method carries an OperationType whose value starts with
 * hoho.appserv.common.service.facade.MessageFacade, a prefix that differs from this interface's
 * own package, so moving or renaming the Java type leaves those strings unchanged. Parameters are
 * ids, paging numbers or request DTOs, and results are DTOs, lists or success flags.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NewMessageDTO;
import hoho.appserv.common.service.facade.model.TopMessageDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MessageFacade {
    /**
     * The result nests two String-keyed maps with boxed Integer counts inside; Map.get on an
     * absent inner key returns null, and unboxing that to int throws NullPointerException.
     */
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getStatistics")
    public Map<String ,Map<String,Integer>> getStatistics(Set<String> dialogIds);

    /**
     * Returns a boxed Boolean, as do the other Boolean methods up to updateUnreadDialog, while
     * withdraw and those after it return primitive boolean; assigning a null Boolean to a boolean
     * throws NullPointerException.
     */
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.clearUnreadCount")
    public Boolean clearUnreadCount(String dialogId, String user, String lastIndexGuid);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.changeBackground")
    public Boolean changeBackground(String userId, String dialogId, String drawable, String topicId);
    
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.addEmoticon")
    public Boolean addEmoticon(String messageId, String code);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.removeEmoticon")
    public Boolean removeEmoticon(String messageId, String code);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getLastMessages")
    public List<MessageDTO> getLastMessages();

    /**
     * lastTime is a primitive long, so a value must always be passed; there is no null to express
     * an unset time.
     */
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getNewMessages")
    public NewMessageDTO getNewMessages(long lastTime);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getMessagesByIdWithContext")
    public List<MessageDTO> getMessagesByIdWithContext(String messageId);

    /**
     * size is a long here, while the paged methods in this file take int sizes.
     */
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getLaterMessage")
    public List<MessageDTO> getLaterMessage(String dialogId, String lastIndexId, String messageId, long size);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.getMessageById")
    public List<MessageDTO> getMessageById(String[] messageIds);

	@OperationType("hoho.appserv.common.service.facade.MessageFacade.readMessage")
	public Boolean readMessage(String messageId);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.addFavoriteMessage")
	public Boolean addFavoriteMessage(String dialogId, String messageId);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.removeFavoriteMessage")
	public Boolean removeFavoriteMessage(String messageId);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.getHistoryMessage")
	public List<MessageDTO> getHistoryMessage(HistoryMessageRequest request);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.addTopMessage")
	public Boolean addTopMessage(String dialogId,String messageId,String extra);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.removeTopMessage")
	public Boolean removeTopMessage(String dialogId,String messageId,String extra);
	/**
	 * Takes a userId along with page and size, while getFavoriteMessage takes only page and size.
	 */
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.getTopMessage")
	public List<TopMessageDTO> getTopMessage(String userId,int page,int size);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.updateUnreadDialog")
	public Boolean updateUnreadDialog(List<DialogIdDTO> dialogIds);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.getFavoriteMessage")
	public List<FavoriteMessageDTO> getFavoriteMessage(int page,int size);
	@OperationType("hoho.appserv.common.service.facade.MessageFacade.withdraw")
	public boolean withdraw(String messageGuid);
	
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.maskMessage")
    boolean maskMessage(String messageId);

    /**
     * The annotation value, not the Java method name, is the identifier attached here, and it is
     * spelled uNmaskMessage; renaming the method does not change it.
     */
    @OperationType("hoho.appserv.common.service.facade.MessageFacade.uNmaskMessage")
    boolean unmaskMessage(String messageId);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.updateMessageContent")
    boolean updateMessageContent(String messageId, int type, String extra);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.addForwarded")
    public boolean addForwarded(String guid);

    @OperationType("hoho.appserv.common.service.facade.MessageFacade.addReferenced")
    public boolean addReferenced(String guid);

}
