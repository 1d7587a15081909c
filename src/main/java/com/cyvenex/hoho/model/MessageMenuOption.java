/*
 * Turns an integer type code into the title and icon of one entry in a message options menu. Both
 * are looked up once, in the constructor, through the application context's resources. Codes 1 to
 * 27 each have a title and an icon. Any other code leaves the title null and the icon 0, while
 * getType still returns the code as given.
 */
package com.cyvenex.hoho.model;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;

/**
 * 消息选项菜单
 */
public class MessageMenuOption {
    private String itemTitle;//菜单标题
    private int itemIcon;//图标
    private int type;   // 类型

    /**
     * Uses HHApplication.appContext, which must be set before any option is built. The title is
     * resolved in the locale current at that moment and does not follow a later language change.
     */
    public MessageMenuOption(int type){
        this.type = type;
        // The codes are bare numbers with no named constants, so callers and this switch must
        // agree on each one. For example, 3 yields the copy title and copy icon.
        switch (type){
            case 1:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_forward);
                this.itemIcon = R.drawable.icon_option_forward;
                break;
            }
            case 2:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_reply);
                this.itemIcon = R.drawable.icon_option_reply;
                break;
            }
            case 3:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_copy);
                this.itemIcon = R.drawable.icon_option_copy;
                break;
            }
            case 4:{
                this.itemTitle = HHApplication.appContext.getString(R.string.tao_search);
                this.itemIcon = R.drawable.icon_option_search;
                break;
            }
            case 5:{
                this.itemTitle = HHApplication.appContext.getString(R.string.set_todo);
                this.itemIcon = R.drawable.icon_option_todo;
                break;
            }
            case 6:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_to_pc);
                this.itemIcon = R.drawable.icon_option_to_pc;
                break;
            }
            case 7:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_favorite);
                this.itemIcon = R.drawable.icon_option_favorite;
                break;
            }
            // Shares the favorite icon with code 7, so favorite and cancel favorite differ only by
            // title.
            case 8:{
                this.itemTitle = HHApplication.appContext.getString(R.string.cancel_favorite);
                this.itemIcon = R.drawable.icon_option_favorite;
                break;
            }
            // Codes 9, 10 and 12 share one save icon for image, file and video; code 13 uses a
            // separate image-save icon.
            case 9:{
                this.itemTitle = HHApplication.appContext.getString(R.string.save_image);
                this.itemIcon = R.drawable.icon_option_video_save;
                break;
            }
            case 10:{
                this.itemTitle = HHApplication.appContext.getString(R.string.save_file);
                this.itemIcon = R.drawable.icon_option_video_save;
                break;
            }
            case 11:{
                this.itemTitle = HHApplication.appContext.getString(R.string.scan_qrcode);
                this.itemIcon = R.drawable.icon_option_scan_qrcode;
                break;
            }
            case 12:{
                this.itemTitle = HHApplication.appContext.getString(R.string.save_video);
                this.itemIcon = R.drawable.icon_option_video_save;
                break;
            }
            case 13:{
                this.itemTitle = HHApplication.appContext.getString(R.string.save_to_image);
                this.itemIcon = R.drawable.icon_option_image_save;
                break;
            }
            case 14:{
                this.itemTitle = HHApplication.appContext.getString(R.string.add_emoticon);
                this.itemIcon = R.drawable.icon_option_emoticon;
                break;
            }
            case 15:{
                this.itemTitle = HHApplication.appContext.getString(R.string.voice_to_text);
                this.itemIcon = R.drawable.voice_to_text;
                break;
            }
            // Reuses the copy icon of code 3 with a different title.
            case 16:{
                this.itemTitle = HHApplication.appContext.getString(R.string.copy_link);
                this.itemIcon = R.drawable.icon_option_copy;
                break;
            }
            case 17:{
                this.itemTitle = HHApplication.appContext.getString(R.string.open_in_browser);
                this.itemIcon = R.drawable.open_with_browser;
                break;
            }
            case 18:{
                this.itemTitle = HHApplication.appContext.getString(R.string.tip_finish);
                this.itemIcon = R.drawable.icon_option_todo_finish;
                break;
            }
            case 19:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_cancel_todo);
                this.itemIcon = R.drawable.icon_option_todo_cancel;
                break;
            }
            case 20:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_open_with_other);
                this.itemIcon = R.drawable.icon_openanother;
                break;
            }
            case 21:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_edit);
                this.itemIcon = R.drawable.icon_menu_edit;
                break;
            }
            case 22:{
                this.itemTitle = HHApplication.appContext.getString(R.string.delete);
                this.itemIcon = R.drawable.icon_menu_delete;
                break;
            }
            case 23:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_qr_code);
                this.itemIcon = R.drawable.qr_code;
                break;
            }
            case 24:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_contacts);
                this.itemIcon = R.drawable.transmit_contact;
                break;
            }
            case 25:{
                this.itemTitle = HHApplication.appContext.getString(R.string.wechat_friend);
                this.itemIcon = R.drawable.wechat;
                break;
            }
            case 26:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_projection);
                this.itemIcon = R.drawable.k12_board_projection;
                break;
            }
            case 27:{
                this.itemTitle = HHApplication.appContext.getString(R.string.str_version_history);
                this.itemIcon = R.drawable.icon_version_history;
                break;
            }

        }
    }


    /**
     * The code passed to the constructor, whether or not it matched a case.
     */
    public int getType() {
        return type;
    }

    /**
     * Null for any code outside 1 to 27.
     */
    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * 0 for any code outside 1 to 27, which Android never uses as a resource ID.
     */
    public int getItemIcon() {
        return itemIcon;
    }



}
