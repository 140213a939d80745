/*
 * Supplies an expandable list with match groups and their items: groups are appended or removed
 * through add and remove, and the list view pulls counts, ids and rows back through the
 * BaseExpandableListAdapter callbacks. Each row caches its subviews in a holder stored as the view
 * tag, so recycled rows skip the lookups. A group holding exactly one item reports no children and
 * instead shows that item's row inside its own header. Each item's wasDisplayed flag makes its row
 * slide in once, and collapsing a group clears the flag so its rows animate again on the next
 * expand.
 */
package com.lannolin.db.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolin.db.R;

import java.util.ArrayList;

public class MatchvidListAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order; a group position is an index into this list.
     */
    private ArrayList<MatchvidGroup> matchvidresults = new ArrayList<MatchvidGroup>();
    private final Context context;

    public class GroupViewHolder {
        TextView mText;
        ImageView indicator;
        /**
         * The embedded child row of a single-item group, kept so the next bind of this header
         * reuses it instead of inflating another one.
         */
        View extraView;
        public MatchvidGroup group;
    }

    public class ItemViewHolder {
        TextView p1Text;
        TextView p2Text;
        ImageView p1Icon;
        ImageView p2Icon;
        ImageView p1Arcana;
        ImageView p2Arcana;
        public MatchvidGroup group;
        public MatchVidContent.MatchvidItem item;
    }

    public MatchvidListAdapter(Context context) {
        this.context = context;
    }
    /**
     * Ids are positions, so they shift when groups are added or removed.
     */
    public boolean hasStableIds() {
        return false;
    }

    public void add(MatchvidGroup group) {
        Log.d("MatchvidAdapter", "Add group " + group);
        matchvidresults.add(group);
    }

    /**
     * Removes the first group equal to the argument; nothing happens if none matches.
     */
    public void remove(MatchvidGroup group) {
        Log.d("MatchvidAdapter", "Remove group " + group);
        matchvidresults.remove(group);
    }

    public int getGroupCount() {
        return matchvidresults.size();
    }

    public int getChildrenCount(int groupPosition) {
        int count = matchvidresults.get(groupPosition).getChildCount();
        // A single-item group is shown inline by getGroupView, so it reports no expandable
        // children; for example, counts 1, 3 and 0 are reported as 0, 3 and 0.
        if (count == 1) {
            count = 0;
        }
        return count;
    }

    public MatchvidGroup getGroup(int groupPosition) {
        return matchvidresults.get(groupPosition);
    }

    public MatchVidContent.MatchvidItem getChild(int groupPosition, int childPosition) {
        return matchvidresults.get(groupPosition).getChildAt(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Puts the group position in the high 32 bits and the child position in the low 32; for
        // example, group 2, child 5 gives 2 * 4294967296 + 5 = 8589934597.
        return (long) groupPosition << 32 | childPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        Log.d("MatchvidAdapter", "Get group view - " + groupPosition);
        MatchvidGroup currentGroup = getGroup(groupPosition);
        // The holder is built only when a new row is inflated; recycled rows already carry it in
        // their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.single_matchvid_list, parent, false);
            GroupViewHolder vh = new GroupViewHolder();
            vh.mText = (TextView) convertView.findViewById(android.R.id.title);
            vh.indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(vh);
        }

        GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
        viewHolder.mText.setText(getGroup(groupPosition).toString());
        viewHolder.group = getGroup(groupPosition);

        convertView.setBackgroundResource(isExpanded ?
            R.drawable.list_result_background_header :
            R.drawable.list_result_background_single);

        // a group with a single child shows that child inline instead of expanding
        if (currentGroup.getChildCount() == 1) {
            viewHolder.indicator.setVisibility(View.GONE);
            // Passing the cached extraView lets getChildView rebind the existing row, and
            // isLastChild true gives it the footer background. The casts to LinearLayout require
            // that the group layout's root is a LinearLayout.
            View childView = getChildView(groupPosition, 0, true, viewHolder.extraView, (ViewGroup) convertView);
            // The row is attached only the first time, so later binds of this header do not add a
            // duplicate.
            if (viewHolder.extraView == null) {
                ((LinearLayout) convertView).addView(childView);
                viewHolder.extraView = childView;
            }
        } else {
            // Both branches detach any inline row left by an earlier single-item bind of this
            // recycled view.
            if (isExpanded) {
                viewHolder.indicator.setVisibility(View.VISIBLE);
                viewHolder.indicator.setImageResource(R.drawable.expander_open_holo_light);
                ((LinearLayout) convertView).removeView(viewHolder.extraView);
                viewHolder.extraView = null;
            } else {
                viewHolder.indicator.setVisibility(View.VISIBLE);
                viewHolder.indicator.setImageResource(R.drawable.expander_close_holo_light);
                ((LinearLayout) convertView).removeView(viewHolder.extraView);
                viewHolder.extraView = null;
                // Clearing the flags on collapse makes every item play its slide-in again when the
                // group is next expanded.
                for (int n = 0; n < currentGroup.getChildCount(); ++n) {
                    currentGroup.getChildAt(n).wasDisplayed = false;
                }
            }
        }

        return convertView;
    }

    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        Log.d("MatchvidAdapter", "Get item view - " + groupPosition + ", " + childPosition);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_matchvid_list, parent, false);
            ItemViewHolder vh = new ItemViewHolder();
            vh.p1Text = (TextView) convertView.findViewById(android.R.id.text1);
            vh.p2Text = (TextView) convertView.findViewById(android.R.id.text2);
            vh.p1Icon = (ImageView) convertView.findViewById(R.id.player_one_character);
            vh.p2Icon = (ImageView) convertView.findViewById(R.id.player_two_character);
            vh.p1Arcana = (ImageView) convertView.findViewById(R.id.player_one_arcana);
            vh.p2Arcana = (ImageView) convertView.findViewById(R.id.player_two_arcana);
            convertView.setTag(vh);
        }

        // The last child gets the footer background and the others the middle one, so the rows
        // form one block below the header.
        convertView.setBackgroundResource(isLastChild ?
            R.drawable.list_result_background_footer :
            R.drawable.list_result_background_middle);

        ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
        viewHolder.group = getGroup(groupPosition);
        MatchVidContent.MatchvidItem item = viewHolder.group.getChildAt(childPosition);
        viewHolder.item = item;

        // The animation plays only the first time an item is bound after its flag is cleared, not
        // each time the row is recycled.
        if (!item.wasDisplayed) {
            convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_left));
            item.wasDisplayed = true;
        }

        viewHolder.p1Text.setText(item.p1Name.toString());
        viewHolder.p2Text.setText(item.p2Name.toString());
        // Player one uses the left-facing portrait and arcana bar and player two the right-facing
        // ones, matching their sides of the row.
        viewHolder.p1Icon.setImageResource(item.p1Char.getLeftPort());
        viewHolder.p2Icon.setImageResource(item.p2Char.getRightPort());
        viewHolder.p1Arcana.setImageResource(item.p1Arcana.leftbar);
        viewHolder.p2Arcana.setImageResource(item.p2Arcana.rightbar);

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
