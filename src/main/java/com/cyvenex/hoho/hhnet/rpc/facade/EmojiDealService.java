/*
 * Declares two RPC calls that each take a String array, shortcuts or codes, and return an
 * EmojiListDTO.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.EmojiListDTO;

public interface EmojiDealService {

    /**
     * This signature accepts any array, including an empty one, and declares no length limit.
     */
    @OperationType("hoho.appserv.common.service.facade.EmojiDealService.queryEmojiList")
    EmojiListDTO queryEmojiList(String[] shortcuts);

    @OperationType("hoho.appserv.common.service.facade.EmojiDealService.queryVerseList")
    EmojiListDTO queryVerseList(String[] codes);
}
