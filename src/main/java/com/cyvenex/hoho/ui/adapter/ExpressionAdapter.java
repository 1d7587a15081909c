package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.ChatBaseFaceFragment;
import com.cyvenex.hoho.utils.SmileUtils;

import java.util.List;

/**
 * Grid of small expressions (SmileUtils tokens) for the input bar; a long press shows an enlarged
 * preview until the finger lifts (dismissPreview). The long press makes the row take the touch,
 * so its click hands the tap on to the grid's own item listener.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private Context context;
    private ChatBaseFaceFragment.OnExpressionClickListener listener;
    private PopupWindow preview;

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects,
                             ChatBaseFaceFragment.OnExpressionClickListener listener) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expression, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        final String name = getItem(position);
        final int resId = SmileUtils.getInstance().getEmoticonRes(name);
        imageView.setImageResource(resId);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdapterView<?>) parent).performItemClick(view, position, getItemId(position));
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPreview(view, resId);
                return true;
            }
        });
        return convertView;
    }

    private void showPreview(View anchor, int resId) {
        dismissPreview();
        ImageView big = new ImageView(context);
        big.setImageResource(resId);
        preview = new PopupWindow(big, anchor.getWidth() * 2, anchor.getHeight() * 2);
        preview.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismissPreview() {
        if (preview != null && preview.isShowing()) {
            preview.dismiss();
        }
        preview = null;
    }
}
