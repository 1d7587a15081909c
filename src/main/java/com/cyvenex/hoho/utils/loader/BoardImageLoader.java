package com.cyvenex.hoho.utils.loader;

/**
 * The board picture loader under the utils.loader name; it is utils.board.BoardImageLoader.
 */
public class BoardImageLoader extends com.cyvenex.hoho.utils.board.BoardImageLoader {

    /**
     * Private, so loaders of this type come only from of.
     */
    private BoardImageLoader(String id) {
        super(id);
    }

    public static BoardImageLoader of(String id) {
        return new BoardImageLoader(id);
    }
}
