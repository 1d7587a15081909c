/*
 * Plain holder of a title and one item whose count, year and month are all strings.
 */
package com.cyvenex.hoho.model;

public class GroupArchiveBean {

    public String title;

    public Item item;

    public static class Item {

        public String count;

        public String year;

        public String month;
    }

}
