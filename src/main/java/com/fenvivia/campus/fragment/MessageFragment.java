/*
 * Runs a three-page message screen. The first page shows conversations plus the about-me and
 * notice summaries, the second lists notices, where a pending friend request can be accepted or
 * rejected, and the third lists friends. Each server or chat read runs in asyncWork and returns
 * through runOnUi, which drops results once the fragment is detached. The notice and friend pages
 * load only when they are selected. Write actions report through sendMessage with task ids that
 * onTaskComplete maps to a toast and a reload. Views exist only after onCreateView, so the public
 * entry points null-check them before touching the UI.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.CircleAboutMeActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.FriendUser;
import com.fenvivia.campus.data.bean.FriendVerificationInfo;
import com.fenvivia.campus.data.bean.LastedAM;
import com.fenvivia.campus.data.bean.LastedNotice;
import com.fenvivia.campus.data.bean.NoticeAboutMe;
import com.fenvivia.campus.global.BaseUiFragment;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：@我的、好友通知和会话（第一页），通知列表（好友申请可同意或拒绝），好友列表。
 * MainActivity随时在UI线程调用getConversationList、getMessageNotices、getNeweastAboutMes：
 * 它们在后台读取，读完用updateUnreadLabel把数量报给MainActivity。
 */
public class MessageFragment extends BaseUiFragment {
    /** 通知类型：好友申请 */
    public static final int NOTICE_TYPE_FRIEND_ASK = 1;
    /** 处理好友申请：1同意，2拒绝 */
    private static final int HANDLE_FRIEND_PASS = 1;
    private static final int HANDLE_FRIEND_REJECT = 2;

    private ViewPager viewPager;
    private TextView tvAboutMeContent;
    private TextView tvAboutMeNum;
    private TextView tvNoticeNum;
    private TextView tvNoConversation;
    private ListView lvConversation;
    private ListView lvNotice;
    private TextView tvNoNotice;
    private ListView lvFriend;
    private TextView tvNoFriend;

    /**
     * Both lists are replaced as a whole on each reload. Row i of each adapter is built from
     * element i, so a clicked position indexes these lists directly.
     */
    private List<NoticeAboutMe> notices = new ArrayList<NoticeAboutMe>();
    private List<FriendUser> friends = new ArrayList<FriendUser>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_message);

        // The pages are inflated against viewPager with attachToRoot false, because the adapter
        // adds them itself in instantiateItem.
        View msgPage = inflater.inflate(R.layout.message_page_msg, viewPager, false);
        tvAboutMeContent = (TextView) msgPage.findViewById(R.id.tv_about_me_content);
        tvAboutMeNum = (TextView) msgPage.findViewById(R.id.tv_about_me_num);
        tvNoticeNum = (TextView) msgPage.findViewById(R.id.tv_notice_num);
        tvNoConversation = (TextView) msgPage.findViewById(R.id.tv_no_conversation);
        lvConversation = (ListView) msgPage.findViewById(R.id.lv_conversation);
        msgPage.findViewById(R.id.rl_about_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(CircleAboutMeActivity.class);
            }
        });
        msgPage.findViewById(R.id.rl_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to page 1 fires the page-change listener below, which loads the notice
                // list.
                viewPager.setCurrentItem(1);
            }
        });

        View noticePage = inflater.inflate(R.layout.message_page_list, viewPager, false);
        lvNotice = (ListView) noticePage.findViewById(R.id.lv_list);
        tvNoNotice = (TextView) noticePage.findViewById(R.id.tv_empty);
        tvNoNotice.setText("暂无通知");
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches notices because loadNotices builds the rows from notices in
                // the same order.
                NoticeAboutMe notice = notices.get(position);
                // 只有未处理的好友申请可以同意或拒绝
                if (notice.getType() == NOTICE_TYPE_FRIEND_ASK && notice.getState() == 0) {
                    showFriendAsk(notice.getUser_id());
                }
            }
        });
        lvNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeAboutMe notice = notices.get(position);
                if (notice.getType() == NOTICE_TYPE_FRIEND_ASK) {
                    showDeleteAsk(notice);
                }
                // Returns true for every notice type, including ones that open no dialog, so the
                // long press is always consumed.
                return true;
            }
        });

        View friendPage = inflater.inflate(R.layout.message_page_list, viewPager, false);
        lvFriend = (ListView) friendPage.findViewById(R.id.lv_list);
        tvNoFriend = (TextView) friendPage.findViewById(R.id.tv_empty);
        tvNoFriend.setText("暂无好友");
        lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The friend's id goes to OtherUserActivity under the key "userId".
                bundle.putInt("userId", friends.get(position).getUser_id());
                forward(OtherUserActivity.class, bundle);
            }
        });
        lvFriend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteFriend(friends.get(position));
                return true;
            }
        });

        // The three views are kept for the pager's lifetime. instantiateItem re-adds the same view
        // object and destroyItem removes it, which is why isViewFromObject can compare by
        // identity.
        final List<View> pages = new ArrayList<View>();
        pages.add(msgPage);
        pages.add(noticePage);
        pages.add(friendPage);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Every selection of page 1 or 2 fetches again. Selecting page 0 loads nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    loadNotices();
                } else if (position == 2) {
                    loadFriends();
                }
            }
        });

        // The tab indexes 0, 1 and 2 follow the order in which the pages were added to the list.
        view.findViewById(R.id.tv_tab_msg).setOnClickListener(new TabClickListener(0));
        view.findViewById(R.id.tv_tab_notice).setOnClickListener(new TabClickListener(1));
        view.findViewById(R.id.tv_tab_friend).setOnClickListener(new TabClickListener(2));
        return view;
    }

    private class TabClickListener implements View.OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 回到第一页
     */
    public void setViewPagerPosition() {
        // Does nothing before onCreateView has created the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 聊天会话列表（环信）
     */
    public void getConversationList() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // Copies the conversations into a new list on the worker thread, so the UI pass
                // iterates this snapshot rather than the chat manager's map.
                final List<EMConversation> conversations = new ArrayList<EMConversation>(
                        EMChatManager.getInstance().getAllConversations().values());
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The views may not exist yet if this is called before onCreateView. The
                        // unread label is updated either way.
                        if (lvConversation != null) {
                            List<String> rows = new ArrayList<String>();
                            for (EMConversation conversation : conversations) {
                                // For example, user "u1" with 5 messages becomes the row
                                // "u1（5条消息）".
                                rows.add(conversation.getUserName() + "（" + conversation.getAllMsgCount() + "条消息）");
                            }
                            lvConversation.setAdapter(new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_list_item_1, rows));
                            tvNoConversation.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                        ((MainActivity) getActivity()).updateUnreadLabel();
                    }
                });
            }
        });
    }

    /**
     * 最新通知的数量
     */
    public void getMessageNotices() {
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // A failed read leaves notice null. That displays as count 0 and is still passed
                // to updateUnreadLabel.
                LastedNotice notice = null;
                try {
                    notice = BaseService.getFriendService().getLastedNotice(userId);
                } catch (MyException e) {
                    e.printStackTrace();
                }
                final LastedNotice lastedNotice = notice;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (tvNoticeNum != null) {
                            showNum(tvNoticeNum, lastedNotice == null ? 0 : lastedNotice.getNum());
                        }
                        ((MainActivity) getActivity()).updateUnreadLabel(lastedNotice);
                    }
                });
            }
        });
    }

    /**
     * 最新一条与我相关的消息（赞、评论、回复）和未读数量
     */
    public void getNeweastAboutMes() {
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                LastedAM am = null;
                try {
                    am = BaseService.getCircleService().getLastedMessage(userId);
                } catch (MyException e) {
                    // 没有与我相关的消息时服务器不返回数据
                    e.printStackTrace();
                }
                final LastedAM lastedAM = am;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (tvAboutMeContent != null) {
                            if (lastedAM == null) {
                                tvAboutMeContent.setText("暂无新消息");
                                showNum(tvAboutMeNum, 0);
                            } else {
                                // A row reads "nickname：content". With no data, the placeholder
                                // text is shown and the badge is hidden.
                                tvAboutMeContent.setText(lastedAM.getNickname() + "：" + lastedAM.getContent());
                                showNum(tvAboutMeNum, lastedAM.getNum());
                            }
                        }
                        ((MainActivity) getActivity()).updateUnreadLabel(lastedAM);
                    }
                });
            }
        });
    }

    /**
     * Badge rule: 3 shows "3", 12 shows "...", and 0 or any negative count hides the label.
     */
    private void showNum(TextView tv, int num) {
        if (num > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(num > 9 ? "..." : String.valueOf(num));
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 通知列表；读完后刷新通知数量
     */
    private void loadNotices() {
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<NoticeAboutMe> list = BaseService.getFriendService().getMessageAboutMe(userId, 1);
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // A null result becomes an empty list, so the click handlers'
                            // notices.get and the empty-view check still work.
                            notices = list == null ? new ArrayList<NoticeAboutMe>() : list;
                            List<String> rows = new ArrayList<String>();
                            for (NoticeAboutMe notice : notices) {
                                rows.add(notice.getNickname() + "：" + notice.getMessage());
                            }
                            lvNotice.setAdapter(new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_list_item_1, rows));
                            tvNoNotice.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                            // Once the list is shown, the notice count is read again, which also
                            // refreshes MainActivity's unread label.
                            getMessageNotices();
                        }
                    });
                } catch (MyException e) {
                    e.printStackTrace();
                    // Failures are reported under task id 358. That id has no case in
                    // onTaskComplete, so nothing reloads.
                    sendMessage(358, e.getCode());
                }
            }
        });
    }

    /**
     * 好友列表
     */
    private void loadFriends() {
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<FriendUser> list = BaseService.getFriendService().getFriendList(userId);
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // friends is replaced before the rows are rebuilt, so click positions
                            // line up with the new adapter.
                            friends = list;
                            List<String> rows = new ArrayList<String>();
                            for (FriendUser friend : friends) {
                                rows.add(friend.getNickname());
                            }
                            lvFriend.setAdapter(new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_list_item_1, rows));
                            tvNoFriend.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
                } catch (MyException e) {
                    e.printStackTrace();
                    // Reports failure under GET_MY_FRIENDS. onTaskComplete has no case for that
                    // id.
                    sendMessage(TaskId.GET_MY_FRIENDS, e.getCode());
                }
            }
        });
    }

    /**
     * 好友申请：读出验证信息，同意或拒绝
     */
    private void showFriendAsk(final int otherId) {
        final int userId = PreferenceManage.getUserId();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // The verification info is fetched before the dialog is built. A null info
                    // falls back to a generic request message.
                    final FriendVerificationInfo info = BaseService.getFriendService().getVerificationInfo(userId, otherId);
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity());
                            dialog.setTitle("好友申请");
                            dialog.setMessage(info == null ? "请求添加你为好友"
                                    : info.getNickname() + "：" + info.getMessage());
                            dialog.setPositiveButton("同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    handleFriendAsk(otherId, true);
                                }
                            });
                            dialog.setNegativeButton("拒绝", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    handleFriendAsk(otherId, false);
                                }
                            });
                        }
                    });
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_VERIFICATION_INFO, e.getCode());
                }
            }
        });
    }

    /**
     * 同意或拒绝，并发送自己的交友宣言
     */
    private void handleFriendAsk(final int otherId, final boolean pass) {
        final int userId = PreferenceManage.getUserId();
        // The declaration is read on the UI thread before the background work starts. The same
        // declaration is sent whether the request is accepted or rejected.
        final String declaration = ((MainActivity) getActivity()).getFriendDeclaration();
        // The task id is chosen once and used for both success and failure. For example, pass
        // false gives REJECT_FRIEND and handle type 2, and onTaskComplete then reloads only the
        // notices.
        final int taskId = pass ? TaskId.PASS_FRIEND : TaskId.REJECT_FRIEND;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseService.getFriendService().handleFriend(userId, otherId,
                            pass ? HANDLE_FRIEND_PASS : HANDLE_FRIEND_REJECT, declaration);
                    sendMessage(taskId, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(taskId, e.getCode());
                }
            }
        });
    }

    /**
     * 删除一条好友申请
     */
    private void showDeleteAsk(final NoticeAboutMe notice) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity());
        dialog.setTitle("删除申请");
        dialog.setMessage("确定删除" + notice.getNickname() + "的好友申请？");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final int userId = PreferenceManage.getUserId();
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request is identified by the requester's user id taken from the
                            // notice.
                            BaseService.getFriendService().delFriendAsk(userId, notice.getUser_id());
                            // 删除好友申请没有自己的TaskId，用359
                            sendMessage(359, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(359, e.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the friend on the server. Both success and failure are
     * reported as DELETE_FRIEND, which onTaskComplete answers by reloading the friend list.
     */
    private void showDeleteFriend(final FriendUser friend) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity());
        dialog.setTitle("删除好友");
        dialog.setMessage("确定删除好友" + friend.getNickname() + "？");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final int userId = PreferenceManage.getUserId();
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseService.getFriendService().delFriend(userId, friend.getUser_id());
                            sendMessage(TaskId.DELETE_FRIEND, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(TaskId.DELETE_FRIEND, e.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Accepting a request reloads both notices and friends, because the requester joins the friend
     * list. Rejecting a request, or deleting one (id 359), reloads only the notices, and deleting
     * a friend reloads only the friends. Going through runOnUi keeps the list rebuilds on the UI
     * thread and skips them once the fragment is detached.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                switch (taskId) {
                    case TaskId.PASS_FRIEND:
                        toast("已同意");
                        loadNotices();
                        loadFriends();
                        break;
                    case TaskId.REJECT_FRIEND:
                        toast("已拒绝");
                        loadNotices();
                        break;
                    case 359:
                        toast("已删除");
                        loadNotices();
                        break;
                    case TaskId.DELETE_FRIEND:
                        toast("已删除");
                        loadFriends();
                        break;
                }
            }
        });
    }

    /**
     * Results arrive on pool threads; a fragment no longer attached (then or when the UI thread
     * gets to it) drops them.
     */
    private void runOnUi(final Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
