// Stand-in for the app's backend: the result kind of each operation the app sends (from its facade return types).
package com.cyvenex.hoho.standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Z Boolean, S String, L list or set, N number, M map, O object, V void; "Facade kind:method,method ...",
 * a line starting with + continues the one before. The generic store shapes its answers by these.
 */
final class OpKinds {
    private static final String[] TABLE = {
            "ActionEventFacade Z:saveActionByToken",
            "AnsjFacade O:getTaobaoSearchLink",
            "AppDataFacade O:getAppData",
            "AppRegisterLoginService S:autoLogin,loginByWechat O:register,login,getMobileSocial,getFigureByWechat,",
            "+registerByWechat,bindWechat,registerByWechatAuth,registerByMobile,loginByWechatWithAppId,",
            "+getFigureByWechatCode Z:forgetPasswordSmsCode,resetPassword,logout,validateMobile,updateFigure,",
            "+bindMobileSMSCode,bindMobile,resetPasswordBySms,updateMobile,bindUnionId L:getUnusedFigureIds",
            "appk12.blackboard O:connect,connectByBlueTooth,remoteConnect,getConnectedBoard Z:disconnect,inviteContacts,",
            "+inviteGroup,send,kickout,kickoutAllUser,shareToBoard,sendAll L:getStatus",
            "appk12.boardwebrtc Z:connect,connectCamera,connectScreen",
            "ChoiceFacade O:getChoice",
            "ClientLogFacade Z:uploadLog",
            "CompanyFacade O:getCompanyMsgById,createCompany,createOrganization,updateOrganization,",
            "+addMemberByWechat L:searchCompany,getCompanyDepartment,getCompanyMembers,",
            "+searchFigureInNetwork Z:updateDepartmentIndex,updateDepartmentId,deleteDepartmentsById,createDepartment,",
            "+changeMemberDepartment,transferAdminisitrator,transferAdministrator,deleteMember,deleteNonactivate,",
            "+addMobileMembers,addContactsMember S:getMemberSMS",
            "ContactsRelationFacade S:relationApply,relationConfirm O:updateEstablishType",
            "ContinuityFacade S:create,createContinuity Z:delete,updateContinuity O:getByContinuityId,getLatestInGroup,",
            "+getInProgress,getContent L:list,getUnstarted",
            "ContinuityImageShareFacade S:share,getDetailUrl,getContinuityImages",
            "DatasetTabFacade L:datasetList",
            "DeviceInfoService S:activateDevice Z:updatePushId L:getMyDevices",
            "EmojiDealService O:queryEmojiList,queryVerseList",
            "FavoriteFacade Z:add,delete L:getByPage",
            "FeedbackFacade Z:userFeedback",
            "FeedsRecommendFacade L:itemForItem,itemForItemByMessage",
            "FigureNetworkFacade O:networkAndMeById L:findSchoolmateById,networkByFigure,",
            "+networkByFigureId Z:updateFigureIdById,updateFigureNetworkById",
            "FigureService L:list Z:update O:create,detail S:getFirstFigureByKeyword",
            "FigureSettingsFacade S:updateSettings O:getSettings M:getFigureSettings",
            "FigureSwitchFacade S:groupFigureSwitch,dialogFigureSwitch",
            "GroupEssenceFacade V:addEssence,addEssenceReply L:getEssenceMessageIdList,getEssenceByMessageIdList,",
            "+getEssenceReplyMessageIdList,getEssenceReplyByMessageIdList Z:setTopEssence,deleteEssence,",
            "+removeTopEssence O:getEssenceByMessageId",
            "GroupFigureFacade O:getGroupMember S:getRelationEstablishInfo Z:ownershipTransfer,setAutoQuit,",
            "+setEnterTime M:getGroupCatalogOfMembers",
            "GroupNetworkFacade Z:allowJoinByGroupId,getByGroupId,updateGroupNetworkStatus",
            "GroupRecommendFacade L:getRecommendList O:getGroupInfo",
            "GroupSearchFacade L:list,searchGroupAndForms,searchAchiveGroupsInNetwork,getAchiveGroupsByMonth,getGuessGroups",
            "GroupService O:create,join_V10002,answerAndJoin,getGroupBasics,getInviteInfo,archiveGroup,detail,",
            "+getMemberEntry,getEntry Z:updateGroupCatalog,dismiss,apply,approveApply,quit,setEntryType,addFriendGroup,",
            "+invite,updateInviteType,setFriendGroupIndex,moveIntoBlacklist,moveOutofBlackList,setEssenceSortType,",
            "+giveALike,quitGroups,setMemberRemarkName,setMemberRole,update,kick L:getApplyList,list,listByFigureId,",
            "+getFigureIdList,getFriendGroupList,friendGroupList,sameGroups,sameGroupsByFigureId,searchGroup,",
            "+members S:groupInviteQrCode",
            "GroupStageFacade S:stageOn,stageOff,inviteGuest,removeGuest Z:stageStart,stageEnd",
            "HohoEventFacade Z:sendEvent",
            "InsideGroupFacade O:create L:getInsideGroupList",
            "InviteFacade Z:inviteJoin,joinGroupByInvite,joinNetworkByInvite",
            "appk12.k12Data Z:initData",
            "LBSService Z:reportLocation L:findNearbyUsers",
            "MessageFacade M:getStatistics Z:clearUnreadCount,changeBackground,addEmoticon,removeEmoticon,readMessage,",
            "+addFavoriteMessage,removeFavoriteMessage,addTopMessage,removeTopMessage,updateUnreadDialog,withdraw,",
            "+maskMessage,uNmaskMessage,updateMessageContent,addForwarded,addReferenced L:getLastMessages,",
            "+getMessagesByIdWithContext,getLaterMessage,getMessageById,getHistoryMessage,getTopMessage,",
            "+getFavoriteMessage O:getNewMessages",
            "MyWorldFacade L:getFeeds,getFeedsHistory,getLastFeeds Z:uploadFeedsAction,uploadFeedsHistory",
            "NetworkFacade O:applyByEmail,applyByFriends,getNetworkById,updateNetwork,networkApplyWechat Z:reSendEmailById,",
            "+removeNetworkForUserById,addNetworkForGroupById,removeNetworkForGroupById L:networkGroupsById,",
            "+networkGroupsForUserById,networkByGroupId,myGroupNetwork,list",
            "NetworkInitFacade Z:inputInviteCode,initNetworkSettings M:getScanInfo",
            "NetworkListViewFacade L:getEntryList",
            "OfficeDataFacade O:officeToImage L:getImageFileIds",
            "PingxxAccountFacade S:reCharge O:getAccountBalance,getTransactionDetailByOrderId L:getTransactionDetails",
            "PingxxTradeFacade S:getTradeStatus",
            "PingxxWithdrawalFacade Z:getWithdrawal",
            "PoolFacade O:inputPassword",
            "PptDataFacade Z:PptToImage L:getImageFileIds",
            "QrcodeFacade S:getAction",
            "RedEnvelopeFacade S:createRedEnvelopeInTopic O:createRedEnvelopeInTopicByBalance,grabRedEnvelope,",
            "+grabRedEnvelopeByWechat,getRedEnvelope,getRedEnvelopeDetail,getRedEnvelopeByOrder Z:removeRedEnvelopeInTopic",
            "SchoolLoginFacade L:getNearSchool O:saveUserPwd,getSchoolMsgById M:isLoginSuccessById Z:saveClickLoginMsgById,",
            "+getErrorMsg",
            "SearchFacade O:searchMessage,searchGroupMessage,searchMessageByDialog,searchFeeds,searchFavorite",
            "SpreadFacade O:getSpreadInfo,getGroupByToken,getFigureByToken S:queryByToken,spreadGroup,spreadFigure,",
            "+groupApply,contactApply,getGroupQrCode,getFigureQrCode",
            "SubjectFacade L:subjectList,getValidSubjectList,getHottestSubject,getRandomSubject,",
            "+getSubjectListForMember O:getLatestSubject,getSubjectById Z:changeStateVaild,createSubject,deleteSubject,",
            "+setTemplate S:getTemplate",
            "appk12.teacher L:getCourseList,getTeacherPlanList Z:uploadBoardWritings",
            "TodoFacade S:createTodo,updateTodoMessageId Z:finishTodo,cancelTodo L:myTodoList,toMeTodoList,",
            "+finishedDialogTodoList,canceledDialogTodoList,finishedGroupTodoList,canceledGroupTodoList,myDialogTodoList,",
            "+othersDialogTodoList,toMeDialogTodoList,myGroupTodoList,othersGroupTodoList,",
            "+toMeGroupTodoList O:dialogTodoCount,groupTodoCount,myTodoCount,toMeTodoCount",
            "TopicFacade O:create,get,createDraftTopic,createDraftTopicWithSubject,getFigureTopicCountsAndLatestTopic,",
            "+getLatestDraft,copy Z:update,updateDraft,deleteDraft L:getMyTopics,getFigureTopics",
            "TopicPurchaseFacade O:getTopicOrder S:purchaseTopic",
            "TopicUpdateFacade O:updateDraft,publish,getDraftById,getHistoryByVersion L:getDraftList,getMyDraftList,",
            "+getTopicHistory S:getMessageId Z:deleteTopicHistory",
            "TransferFacade Z:webToApp,appToWeb,editTopicFromWeb,goSetSubject,goExportTopics,uploadPPT,sendFromWeb,appQuit",
            "UserApplyFacade N:getApplyCount L:getMyApplyList Z:updateApplyCatalog",
            "UserFacade O:hasPassword M:getAdvancedFunctions",
            "UserMergeFacade S:sendSMSCodeForMerge,merge,mergeByMobile,mergeByMobileWithPassword,mergeToWechatAccount,",
            "+mergeToMobileAccount,getMobileByUnionId,getUnionIdByMobile,getPartyByMobile",
            "VersionFacade S:getAndroidVersion",
            "VoteService L:groupVoteList Z:createVote,revokeVote,publishResult O:voteDetail,vote,voteResult",    };
    private static final Map<String, Character> KINDS = new HashMap<>();

    static {
        String facade = null;
        char kind = 'Z';
        for (String line : TABLE) {
            String rest = line;
            if (line.startsWith("+")) {
                rest = line.substring(1);
            } else {
                int sp = line.indexOf(' ');
                facade = line.substring(0, sp);
                rest = line.substring(sp + 1);
            }
            for (String part : rest.split(" ")) {
                int colon = part.indexOf(':');
                if (colon == 1) {
                    kind = part.charAt(0);
                    part = part.substring(2);
                }
                for (String m : part.split(",")) if (!m.isEmpty()) KINDS.putIfAbsent(facade + "." + m, kind);
            }
        }
    }

    private OpKinds() {
    }

    static char kindOf(String op) {
        Character k = KINDS.get(op);
        return k == null ? 'Z' : k;
    }
}
