/*
 * Shows a grid of card choices. initContent reads the mode and group id from the arguments, builds
 * parallel lists of icons and titles, and shows them through a SimpleAdapter. A click maps the
 * tapped title back to a flag string for the CardSelectListener. There are six base entries.
 * Outside chat mode, vote is always added, with speaker before it only for the group owner or a
 * privileged member.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.GroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainCardSelectFragment extends BaseFragment {

    GridView gridView;

    boolean isChatMode;
    private String groupId;

    private List<Integer> iconIds;
    private List<String> titles;
    public interface CardSelectListener{
        void onChoiceSelected(String flag);
    }

    CardSelectListener listener;
    /**
     * getArguments must be non-null. getBoolean gives false for a missing "isChatChat", which
     * selects the non-chat list.
     */
    void initContent() {
        Bundle bundle = getArguments();
        isChatMode = bundle.getBoolean("isChatChat");
        groupId = (String) bundle.get("groupID");
        SimpleAdapter adapter = buildAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    public void setListener(CardSelectListener listener){
        this.listener = listener;
    }

    /**
     * Matches on the displayed title rather than the position, because positions shift when
     * speaker is left out. For example, without privilege, position 6 is vote; with privilege, it
     * is speaker.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no listener set, clicks are ignored.
            if(null != listener){
                if(titles.get(position).equals(getString(R.string.str_topic))){
                    listener.onChoiceSelected("topic");
                }else if(titles.get(position).equals(getString(R.string.str_file))){
                    listener.onChoiceSelected("file");
                }else if(titles.get(position).equals(getString(R.string.str_todo))){
                    listener.onChoiceSelected("todo");
                }else if(titles.get(position).equals(getString(R.string.str_questions))){
                    listener.onChoiceSelected("question");
                }else if(titles.get(position).equals(getString(R.string.str_from_pc))){
                    listener.onChoiceSelected("fromPc");
                }else if(titles.get(position).equals(getString(R.string.str_name_card))){
                    listener.onChoiceSelected("nameCard");
                }else if(titles.get(position).equals(getString(R.string.str_speaker))){
                    listener.onChoiceSelected("anchor");
                }else if(titles.get(position).equals(getString(R.string.str_vote))){
                    listener.onChoiceSelected("vote");
                }
            }
        }
    };

    /**
     * Both lists are rebuilt on each call and must stay index-aligned, because the loop pairs
     * titles.get(i) with iconIds.get(i).
     */
    private SimpleAdapter buildAdapter() {
        //图标资源id图片加载
        iconIds = new ArrayList<>( );
        iconIds.add(R.drawable.icon_card_topic);
        iconIds.add(R.drawable.icon_card_file);
        iconIds.add(R.drawable.icon_card_todo);
        iconIds.add(R.drawable.icon_card_questions);
        iconIds.add(R.drawable.icon_card_from_pc);
        iconIds.add(R.drawable.icon_card_name_card);
        titles = new ArrayList<>();
        titles.add(getString(R.string.str_topic));
        titles.add(getString(R.string.str_file));
        titles.add(getString(R.string.str_todo));
        titles.add(getString(R.string.str_questions));
        titles.add(getString(R.string.str_from_pc));
        titles.add(getString(R.string.str_name_card));
        if(!isChatMode){
            if(GroupUtils.getInstance().isOwner(groupId) || GroupUtils.getInstance().hasPrivilege(groupId)){
                iconIds.add(R.drawable.anchor);
                titles.add(getString(R.string.str_speaker));
            }
            iconIds.add(R.drawable.icon_vote);
            titles.add(getString(R.string.str_vote));
        }
        // Each map holds "name" and "icon". The from and to arrays map these in order to
        // tv_description and iv_pic, and SimpleAdapter treats an Integer bound to an ImageView as
        // a resource id.
        List<Map<String, Object> > dataSourceList =  new ArrayList<Map<String, Object> >();
        for(int i = 0; i < titles.size(); i++){
            Map<String, Object> map =  new HashMap<String, Object>();
            map.put("name", titles.get(i));
            map.put("icon",iconIds.get(i));
            dataSourceList.add(map);
        }


        SimpleAdapter adapter = new SimpleAdapter(context, dataSourceList,
                R.layout.item_simple_pic,
                new String[]{"name","icon"},
                new int[]{R.id.tv_description, R.id.iv_pic});

        return adapter;
    }




}
