// Stand-in for BRVAH 2.x MultiItemEntity: an item that says its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
