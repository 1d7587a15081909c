package com.cyvenex.hoho.hhnet.longlink.entities;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class TodoMessageEntity extends MessageEntity {


    public static class Builder {
        private String todoID;
        private String text;
        private String status;

        public Builder todoID(String todoID) {
            this.todoID = todoID;
            return this;
        }

        /**
         * The parameter is named title but is stored as text.
         */
        public Builder text(String title) {
            this.text = title;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public TodoMessageEntity build() {
            return new TodoMessageEntity(this);
        }
    }

    public String todoID;
    public String text;
    public String status;

    /**
     * Private, so outside code gets Builder-made instances only through Builder.build.
     */
    private TodoMessageEntity(Builder builder) {
        this.todoID = builder.todoID;
        this.text = builder.text;
        this.status = builder.status;
    }

    public TodoMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public TodoMessageEntity(MessageDTO messageDTO){
        super(messageDTO);
        try {
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            Protocol.Todo todo = Protocol.Todo.parseFrom(content);
            extractContent(todo);
        } catch (Exception e){
            Logger2.reportException("TodoMessageEntity", e);
        }
    }

    /**
     * Parses the content and then registers this entity on the DialogMessageObj builder, whether
     * or not parsing succeeded.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            Protocol.Todo todo = Protocol.Todo.parseFrom(content);
            extractContent(todo);
        } catch (Exception e){
            Logger2.reportException("TodoMessageEntity", e);
        }
        return builder.todoMessageEntity(this);
    }

    private void extractContent(Protocol.Todo todo) {
        this.todoID = todo.getTodoId();
        this.text = todo.getText();
        this.status = todo.getStatus();
    }

}
