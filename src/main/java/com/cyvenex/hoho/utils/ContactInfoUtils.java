package com.cyvenex.hoho.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.enums.Gender;

/**
 * Per-contact display and chat settings: the name with its gender sign, and the private
 * ("burn after reading") session whose lifetime new messages to the contact get.
 */
public final class ContactInfoUtils {

    /** Seconds a private-session message lives when the contact row names no lifetime. */
    private static final int DEFAULT_LIFE_TIME = 30;

    private ContactInfoUtils() {
    }

    /**
     * An empty id on either side means no contact, so the chat is public and the default lifetime
     * applies.
     */
    private static Contact contact(String localFigureId, String figureId) {
        if (TextUtils.isEmpty(localFigureId) || TextUtils.isEmpty(figureId)) {
            return null;
        }
        // The row key is figureId followed by localFigureId. The order matters: swapped ids name a
        // different row.
        return new ContactDao().getContact(figureId + localFigureId);
    }

    /** Whether the chat between the user's figure and the contact's figure is a private session. */
    public static boolean isLifeTimeEnabled(String localFigureId, String figureId) {
        Contact contact = contact(localFigureId, figureId);
        return contact != null && contact.isPrivateSession;
    }

    /** The lifetime in seconds of private-session messages in that chat. */
    public static int getLifeTime(String localFigureId, String figureId) {
        Contact contact = contact(localFigureId, figureId);
        // privateSessionDate holds the lifetime in seconds as text. Blank or non-numeric text
        // falls back to 30.
        if (contact != null && !TextUtils.isEmpty(contact.privateSessionDate)) {
            try {
                return Integer.parseInt(contact.privateSessionDate.trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return DEFAULT_LIFE_TIME;
    }

    /** The name followed by ♂ or ♀ for a known gender. */
    public static void showNameAndGender(Context context, TextView view, String name, String gender) {
        if (view == null) {
            return;
        }
        String sign = "";
        // Gender is compared by enum constant name. Any other value, including null, shows no
        // sign.
        if (Gender.MALE.name().equals(gender)) {
            sign = " \u2642";
        } else if (Gender.FEMALE.name().equals(gender)) {
            sign = " \u2640";
        }
        // A null name shows the sign alone.
        view.setText((name == null ? "" : name) + sign);
    }

    public static void setContactName(Context context, TextView view, String name, String gender) {
        showNameAndGender(context, view, name, gender);
    }
}
