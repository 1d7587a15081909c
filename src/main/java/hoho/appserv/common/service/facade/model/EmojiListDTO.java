/*
 * Serializable holder for a list of emoji entries, a keyword and a list of verse strings, kept as
 * plain fields with no logic.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiListDTO implements Serializable{

    private static final long serialVersionUID = 7068445407800175731L;
    
    /**
     * Typed as the concrete ArrayList, so callers must pass an ArrayList rather than any List. The
     * getter returns the same list the setter stored.
     */
    private ArrayList<EmojiDTO> emojiList;
    
    private String keyword;
    
    private ArrayList<String> verseList;
    
    public ArrayList<String> getVerseList() {
        return verseList;
    }
    
    public void setVerseList(ArrayList<String> verseList) {
        this.verseList = verseList;
    }
    
    public String getKeyword() {
        return keyword;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<EmojiDTO> getEmojiList() {
        return emojiList;
    }

    public void setEmojiList(ArrayList<EmojiDTO> emojiList) {
        this.emojiList = emojiList;
    }
}
