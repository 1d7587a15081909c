package com.cyvenex.hoho.ui.view.like;

//点赞功能的绑定类
abstract class LikeViewBase {
}
