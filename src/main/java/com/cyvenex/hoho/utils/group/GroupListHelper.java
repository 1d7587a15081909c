package com.cyvenex.hoho.utils.group;

/**
 * The group list sorter under the utils.group name; it is utils.sort.GroupListHelper.
 */
public class GroupListHelper extends com.cyvenex.hoho.utils.sort.GroupListHelper {
}
