package com.cyvenex.hoho.utils.sort;

import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.utils.index.ContactComparator;

import java.util.Collections;
import java.util.List;

/**
 * Orders contacts by their index letter and name, as the side index expects.
 */
public class ContactSorter {

    @SuppressWarnings("unchecked")
    public void sort(List<Contact> contacts) {
        if (contacts != null) {
            // Sorts in place, so the caller's list is reordered; a null list is ignored.
            Collections.sort(contacts, new ContactComparator());
        }
    }
}
