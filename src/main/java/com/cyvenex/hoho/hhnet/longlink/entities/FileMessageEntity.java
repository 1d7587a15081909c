/*
 * Represents a file attachment message: name, url and size, plus the local path, raw content and
 * download progress. It can be built through the private-constructor Builder, decoded at
 * construction from a MessageDTO, or created from a Protocol.DialogMessage whose content is
 * decoded later in builder(). Both decoding paths go through extractContent, which also resets the
 * download state. Parse failures are reported through Logger2 and swallowed.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class FileMessageEntity extends MessageEntity {
    public String name;
    public String url;
    public String localPath;
    public int size;
    public byte[] content;
    public String fileStatus;
    /**
     * A long, although size is an int.
     */
    public long completedSize;

    /**
     * Private, so outside code creates Builder-made entities only through build(); values are
     * copied as given, and fileStatus is null unless set.
     */
    private FileMessageEntity(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.localPath = builder.localPath;
        this.size = builder.size;
        this.content = builder.content;
        this.fileStatus = builder.fileStatus;
        this.completedSize = builder.completedSize;
    }

    public FileMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        try {
            // If getContentByte or parsing throws, fileStatus stays null instead of the
            // not-downloaded state that extractContent would set.
            extractContent(Protocol.File.parseFrom(getContentByte(messageDTO.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("FileMessageEntity", e);
        }
    }

    /**
     * Fields stay at their defaults, with fileStatus null, until builder() decodes the content.
     */
    public FileMessageEntity(Protocol.DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dmsgDTO) {
        try {
            extractContent(Protocol.File.parseFrom(dmsgDTO.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("FileMessageEntity", e);
        }
        // The entity is attached even when parsing failed, leaving its file fields empty.
        return builder.fileMessageEntity(this);
    }

    private void extractContent(Protocol.File messageContent) {
        this.name = messageContent.getName();
        this.url = messageContent.getUrl();
        this.size = messageContent.getSize();
        // Each decode resets progress: even an entity whose status was set to something else
        // returns to FILE_NOT_DOWNLOAD, stored as the enum's string form, with completedSize 0.
        // localPath and content are not touched.
        this.fileStatus = FileState.FILE_NOT_DOWNLOAD.toString();
        this.completedSize = 0;
    }

    public static class Builder {

        String name;
        String url;
        String localPath;
        int size;
        byte[] content;
        String fileStatus;
        long completedSize;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder content(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder fileStatus(String fileStatus) {
            this.fileStatus = fileStatus;
            return this;
        }

        public Builder completedSize(long completedSize) {
            this.completedSize = completedSize;
            return this;
        }

        public FileMessageEntity build() {
            return new FileMessageEntity(this);
        }
    }
}
