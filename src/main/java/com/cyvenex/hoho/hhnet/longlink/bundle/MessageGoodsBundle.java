package com.cyvenex.hoho.hhnet.longlink.bundle;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 商品捆包类
 */

public class MessageGoodsBundle extends MessageBundle {
    /**
     * Every bundle of this class is marked GOODS in the outer DialogMessage.
     */
    private Protocol.ContentType messageType = Protocol.ContentType.GOODS;
    private GoodsMessageEntity goodsMessageEntity;

    public MessageGoodsBundle(GoodsMessageEntity goodsMessageEntity) {
        super(goodsMessageEntity.getUserId(), goodsMessageEntity.getFigureId(), goodsMessageEntity.getLocalUserId(),
                goodsMessageEntity.getLocalFigureId(), goodsMessageEntity.getGroupId(), new Date(goodsMessageEntity.getTime()),
                goodsMessageEntity.getClientMessageID(), (int) goodsMessageEntity.getLifeTime(), goodsMessageEntity.getReferencedMessageId(),
                goodsMessageEntity.getOriginMessageIdReferenced(), goodsMessageEntity.getForwardedMessageId(),
                goodsMessageEntity.getOriginMessageIdForwarded(), goodsMessageEntity.getAtFigureIds(), goodsMessageEntity.getSpeakItemId());
        this.goodsMessageEntity = goodsMessageEntity;
    }

    @Override
    public Protocol.DialogMessage bundleTextValues(String messageContent) {
        return toMessage(messageContent);
    }

    @Override
    public Protocol.DialogMessage toMessage(String messageContent) {
        Protocol.DialogMessage.Builder builder = getDialogMessage();
        builder.setContentType(messageType);
        builder.setMessageContent(stringToByteString(messageContent));
        return builder.build();
    }

    @Override
    public ByteString stringToByteString(String content) {
        ByteString result = null;
        try {
            Protocol.Goods.Builder goodBuilder = Protocol.Goods.newBuilder();
            // The content argument is unused; the goods payload comes from the entity, the
            // reverse of GoodsMessageEntity.extractContent. A null url, title, summary or image
            // url throws, and the catch block returns null.
            goodBuilder.setUrl(goodsMessageEntity.url);
            goodBuilder.setTitle(goodsMessageEntity.title);
            goodBuilder.setSummary(goodsMessageEntity.summary);
            goodBuilder.setImgUrl(goodsMessageEntity.imgUrl);
            // Prices come in as strings and must be plain integers. For example, "1999" becomes
            // 1999, while "19.99" throws NumberFormatException and the payload is dropped. A
            // missing (null) price is left unset, which the receiver reads as 0.
            if (goodsMessageEntity.originPrice != null) goodBuilder.setOriginPrice(Integer.parseInt(goodsMessageEntity.originPrice));
            if (goodsMessageEntity.price != null) goodBuilder.setPrice(Integer.parseInt(goodsMessageEntity.price));
            result = goodBuilder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
