package com.cyvenex.hoho.ui.view.b;

//点赞功能的绑定类
abstract class LikeViewBase {
}
