package com.cyvenex.hoho.utils.helper;

/**
 * The group list sorter under the utils.helper name; it is utils.sort.GroupListHelper.
 */
public class GroupListHelper extends com.cyvenex.hoho.utils.sort.GroupListHelper {
}
