/*
 * Declares remote calls that hand work between the app and a web side: taking a JSON string from
 * the web, sending a report to the web by report number and URL, editing a topic or setting a
 * subject from the web, exporting or sending selected topics, uploading a PPT file choice, and
 * signalling that the app quit. Every call returns a primitive boolean and takes only Strings, so
 * multi-item values such as selectIds travel in whatever text encoding the caller builds.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

public interface TransferFacade {

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.webToApp")
    public boolean webToApp(String jsonStr);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.appToWeb")
    public boolean appToWeb(String userId, String reportNo, String url);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.editTopicFromWeb")
    public boolean editTopicFromWeb(String userId, String reportNo, String reportTitle, String reportContent, String url);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.goSetSubject")
    public boolean goSetSubject(String userId, String reportTitle, String backUrl);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.goExportTopics")
    public boolean goExportTopics(String userId, String selectIds, String reportTitle, String backUrl);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.uploadPPT")
    public boolean uploadPPT(String userId, String reportNo, String fileChoose);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.sendFromWeb")
    public boolean sendFromWeb(String userId, String selectId, String reportTitle, String fileChoose);

    @OperationType("hoho.appserv.common.service.facade.TransferFacade.appQuit")
    public boolean appQuit(String userId);

}
