/*
 * Presents a bottom sheet with a horizontal list of figures (avatar plus name) and hands the
 * tapped FigureMode to a FigureSelectListener. The constructor inflates the layout and creates the
 * adapter and window, but the list stays empty until setFigures attaches the adapter with data.
 * show dims the host activity to 0.7 alpha, and the window's dismiss listener restores it, so
 * closing by cancel, item tap or outside touch all undim. The context must be an Activity.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

/**
 * 功能：Figure选择器
 */
public class FigureSelectPopup implements AdapterView.OnItemClickListener {

    private Context context;

    private HorizontalListView figureList;

    private FigureAdapter adapter;

    private FigureSelectListener listener;

    public PopupWindow popupWindow;

    public FigureSelectPopup(Context context, FigureSelectListener listener) {
        this.context = context;
        this.listener = listener;
        createPopupWindow(createContentView());
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_select_qr_code, null);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_menu_cancel);
        figureList = (HorizontalListView) contentView.findViewById(R.id.hlv_figure);
        // An 11dp gap between items, converted to pixels for the current screen.
        figureList.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Created here but attached to the list only in setFigures, so the list never asks it for
        // a count before it holds data.
        adapter = new FigureAdapter(context);

        return contentView;
    }

    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        setWindowAlpha((Activity) context, 0.7f);
    }

    private PopupWindow createPopupWindow(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        // The popup's window resizes instead of being overlapped if a soft keyboard appears.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });
        return popupWindow;
    }

    private static void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public void setFigures(List<FigureMode> figures) {
        // Data first, then adapter, then click listener, so the list's first layout already sees
        // the items.
        adapter.setFigures(figures);
        figureList.setAdapter(adapter);
        figureList.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the sheet first, then reports the item the adapter holds at the tapped position.
        dismiss();
        if (listener != null) {
            FigureMode figure = (FigureMode) parent.getAdapter().getItem(position);
            listener.onFigureSelected(figure);
        }
    }

    public interface FigureSelectListener {
        void onFigureSelected(FigureMode figure);
    }

    private static class FigureAdapter extends BaseAdapter {

        private Context context;

        private List<FigureMode> figures;

        FigureAdapter(Context context) {
            this.context = context;
        }

        void setFigures(List<FigureMode> figures) {
            this.figures = figures;
        }

        @Override
        public int getCount() {
            // Relies on setFigures having given a non-null list; the list view only calls this
            // after setFigures attaches the adapter.
            return figures.size();
        }

        @Override
        public Object getItem(int position) {
            return figures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FigureMode figure = figures.get(position);
            ViewHolder holder;
            // Recycles rows: a row is inflated and its views cached in a ViewHolder tag only when
            // no convertView is offered. Otherwise the cached views are reused and only their
            // content is rebound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_menu_option, null);
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_option_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.iv_option_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the avatar URL with the default avatar as placeholder; this cast also requires
            // the context to be an Activity.
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.avatarView, figure.getAvatarUrl(), R.drawable.default_avatar);
            holder.nameView.setText(figure.getFigureName());

            return convertView;
        }

        private static class ViewHolder {
            private SimpleDraweeView avatarView;
            private TextView nameView;
        }
    }
}
