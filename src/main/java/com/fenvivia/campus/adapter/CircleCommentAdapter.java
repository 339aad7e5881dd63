/*
 * Builds comment rows for post comments and course reviews and turns taps into callbacks for the
 * owning screen. Each row shows the avatar via Glide, the nickname, a relative time and the text
 * with emoticons; replies get a grey header naming the person replied to. Mode 0 adds tap-to-reply
 * on the row and a delete button on the current user's own items; mode 1 has neither. Listeners
 * are looked up at tap time, so they can be set after the adapter is attached, and a null listener
 * makes the tap do nothing.
 */
package com.fenvivia.campus.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.utils.StringUtil;

import java.util.List;

/**
 * 评论列表：帖子的评论和回复（mode 0），课程评价（mode 1，只显示，不能回复和删除）。
 * 点昵称或头像 -> OnForwardClickListener，点一条 -> OnReplyClickListener，
 * 点自己那条的删除 -> OnDeleteClickListener（type 1 评论，2 回复）。
 */
public class CircleCommentAdapter extends BaseAdapter {

    private Activity context;
    private List<CircleReply> circleReplyList;
    /**
     * Compared with each item's user id to decide whether the delete button shows.
     */
    private int myUserId;
    /**
     * Only 0 is ever tested, so any other value behaves like mode 1.
     */
    private int mode;

    private OnForwardClickListener forwardClickListener;
    private OnDeleteClickListener deleteClickListener;
    private OnReplyClickListener replyClickListener;

    public CircleCommentAdapter(Activity context, List<CircleReply> circleReplyList, int myUserId, int mode) {
        this.context = context;
        this.circleReplyList = circleReplyList;
        this.myUserId = myUserId;
        this.mode = mode;
    }

    /**
     * A null list is ignored and the old one is kept.
     */
    public void refreshData(List<CircleReply> circleReplyList) {
        if (circleReplyList != null) {
            this.circleReplyList = circleReplyList;
            notifyDataSetChanged();
        }
    }

    public void setForwardClickListener(OnForwardClickListener listener) {
        forwardClickListener = listener;
    }

    public void setDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setReplyClickListener(OnReplyClickListener listener) {
        replyClickListener = listener;
    }

    @Override
    public int getCount() {
        return circleReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return circleReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_comment, null);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.head);
        TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);

        // Final so that the click listeners built for this row capture this item.
        final CircleReply reply = circleReplyList.get(position);
        Glide.with(context).load(reply.getAvatar()).into(head);
        nickname.setText(StringUtil.checkStr(reply.getNickname()));
        // A time of 0 or less leaves the field blank instead of formatting it.
        time.setText(reply.getTime() > 0 ? StringUtil.getActiveTime(reply.getTime()) : "");
        // Uses text when present and falls back to content, so an item with only content still
        // displays.
        String text = reply.getText() == null ? reply.getContent() : reply.getText();
        // 回复（type 2 或回复了某人）前面写上“回复 某某：”
        if (reply.getType() == 2 || reply.getOther_id() != 0) {
            // For a reply to "A" the row reads "回复 A：" in grey #6c6c6c, followed by the emoticon
            // text; the nickname passes through checkStr first.
            content.setText(SmileUtils.addHeader(SmileUtils.getSmiledText(context, text),
                    "回复 " + StringUtil.checkStr(reply.getOthernickname()) + "：", Color.parseColor("#6c6c6c")));
        } else {
            content.setText(SmileUtils.getSmiledText(context, text));
        }

        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardClickListener != null) {
                    forwardClickListener.clickToForward(reply);
                }
            }
        };
        // Avatar and nickname share one listener that reports the item to forwardClickListener.
        head.setOnClickListener(forward);
        nickname.setOnClickListener(forward);

        if (mode == 0) {
            // Only in mode 0 does tapping the row report it for a reply; in mode 1 the row gets no
            // listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyClickListener != null) {
                        replyClickListener.clickToReply(reply);
                    }
                }
            });
        }
        // The delete button shows only on the current user's own items in mode 0. Every other row
        // hides it, which also resets rows recycled from an own item.
        if (mode == 0 && reply.getUser_id() == myUserId) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteClickListener != null) {
                        // The item's own type is passed on (1 comment, 2 reply), so the listener
                        // can pick which delete to perform.
                        deleteClickListener.clickToDelete(reply, reply.getType());
                    }
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface OnForwardClickListener {
        void clickToForward(CircleReply circleReply);
    }

    public interface OnDeleteClickListener {
        void clickToDelete(CircleReply circleReply, int type);
    }

    public interface OnReplyClickListener {
        void clickToReply(CircleReply circleReply);
    }
}
