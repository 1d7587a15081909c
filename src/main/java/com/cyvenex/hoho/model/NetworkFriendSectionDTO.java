/*
 * Wraps each network-friend DTO as a non-header section item for a sectioned list adapter.
 */
package com.cyvenex.hoho.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.LinkedList;
import java.util.List;

public class NetworkFriendSectionDTO extends SectionEntity<NetworkFriendsDTO> {
    public NetworkFriendSectionDTO(NetworkFriendsDTO networkFriendsDTO) {
        super(networkFriendsDTO);
    }

    /**
     * Keeps input order in a new LinkedList; a null list throws NullPointerException in the
     * for-each loop.
     */
    public static List<NetworkFriendSectionDTO> convert(List<NetworkFriendsDTO> networkFriendsDTOList) {
        List<NetworkFriendSectionDTO> networkFriendSectionDTOS = new LinkedList<>();
        for (NetworkFriendsDTO friendsDTO : networkFriendsDTOList) {
            networkFriendSectionDTOS.add(new NetworkFriendSectionDTO(friendsDTO));
        }
        return networkFriendSectionDTOS;
    }
}
