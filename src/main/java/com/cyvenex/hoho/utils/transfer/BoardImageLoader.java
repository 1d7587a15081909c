package com.cyvenex.hoho.utils.transfer;

/**
 * The board picture loader under the utils.transfer name; it is utils.board.BoardImageLoader.
 */
public class BoardImageLoader extends com.cyvenex.hoho.utils.board.BoardImageLoader {

    private BoardImageLoader(String id) {
        super(id);
    }

    /**
     * Each call creates a new loader; nothing is kept per id.
     */
    public static BoardImageLoader getInstance(String id) {
        return new BoardImageLoader(id);
    }
}
