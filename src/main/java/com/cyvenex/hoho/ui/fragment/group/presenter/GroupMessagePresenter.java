/*
 * Presenter that forwards a group load request (group, direction, count) to the GroupProvider and
 * passes any returned list straight to the view. A completion without a result leaves the view
 * unchanged.
 */
package com.cyvenex.hoho.ui.fragment.group.presenter;

import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.fragment.group.listener.GroupTopicContract;
import com.cyvenex.hoho.ui.fragment.group.provider.core.GroupProvider;
import com.cyvenex.hoho.ui.fragment.group.provider.core.ProviderListener;

import java.util.List;

public class GroupMessagePresenter implements GroupTopicContract.LocalGroupCallback {

  private GroupProvider loader;

  private GroupTopicContract.GroupTopicView view;

  public GroupMessagePresenter(GroupProvider local, GroupTopicContract.GroupTopicView view) {
    this.loader = local;
    this.view = view;
  }

  @Override
  public void onGroupLoaded(LocalGroupDTO ld, int direction, int num) {
    loader.loadGroup(ld, direction, num, new ProviderListener.Callback() {

      @Override
      public void onResult(Object result) {
        // Unchecked cast: the provider must deliver a List of MessageObj here, or this throws
        // ClassCastException.
        view.onMessagesLoaded((List<MessageObj>) result);
      }

      @Override
      public void onComplete() {
      }
    });
  }
}
