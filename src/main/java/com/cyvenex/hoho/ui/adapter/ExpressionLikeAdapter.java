/*
 * Shows a list of expression names as images, resolving each name to a drawable resource in the
 * app package, and reports the chosen name through OnExpressionSelectedListener when a row is
 * tapped. Built on ArrayAdapter, so storage of the names and getItem come from the superclass. The
 * resource id passed to the constructor goes to the superclass, while getView inflates its own row
 * layout.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class ExpressionLikeAdapter extends ArrayAdapter<String>
{

    public static final String TAG = ExpressionAdapter.class.getSimpleName();

    /**
     * Kept separately from getContext because setExpressionImage casts it to Activity, so the
     * adapter must be built with an Activity.
     */
    private Context context;

    public  interface OnExpressionSelectedListener
    {
        void  onExpressionSelected(String expressionId);
    }

    /**
     * Package-private and possibly null; clicks are dropped until it is set.
     */
    OnExpressionSelectedListener listener;

    public ExpressionLikeAdapter(Context context, int resource, List<String> objects)
    {
        super(context, resource, objects);
        this.context = context;
    }

    public void setOnExpressionSelectedListener(OnExpressionSelectedListener onExpressionSelectedListener)
    {
        this.listener =  onExpressionSelectedListener;
    }
    class ViewHolder  {
        SimpleDraweeView iconView;
        LinearLayout rowLayout;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder  holder ;

        // The first use of a row inflates the layout and caches the icon and row views in the tag;
        // recycled rows reuse them.
        if(null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expression_like, parent, false);
            holder = new ViewHolder();
            holder.iconView = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_expression);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.ll_row_expression);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final String expression = getItem(position);

        // For an empty or null name, neither an image nor a click listener is assigned in this
        // call.
        if (!TextUtils.isEmpty(expression))
        {
            // getIdentifier looks the name up as a drawable in this package and returns 0 when no
            // such drawable exists; that value is passed on unchanged.
            setExpressionImage(getContext().getResources().getIdentifier(expression, "drawable",
                    context.getPackageName()), holder.iconView);
            // The listener captures this row's expression string, so a recycled row reports the
            // value it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(null != listener)
                    {
                        listener.onExpressionSelected(expression);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * The resource id is also stored as the image view's tag, so code holding the view can read
     * which drawable it was given.
     */
    private void setExpressionImage(int resourceId, SimpleDraweeView iv) {
        ImageUtils.setImageResourceSafe((Activity) context, iv, resourceId);
        iv.setTag(resourceId);

    }


}
