package com.cyvenex.hoho.core.cache;

import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;

/**
 * Contact lookups keyed by (own figure, peer figure), as the chat list asks for them; the data is
 * ContactManager's.
 */
public class ContactCache {

    /**
     * Created eagerly when the class loads; it holds no state of its own.
     */
    private static final ContactCache INSTANCE = new ContactCache();

    private ContactCache() {
    }

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    /** The peer figure's contact as seen from the user's figure selfFigureId. */
    public Contact getContact(String selfFigureId, String peerFigureId) {
        // ContactManager takes the peer figure first, so the key is peerFigureId + selfFigureId.
        return ContactManager.getInstance().getContact(peerFigureId, selfFigureId);
    }

    public FigureMode getFigure(String figureId) {
        return ContactManager.getInstance().getFigure(figureId);
    }
}
