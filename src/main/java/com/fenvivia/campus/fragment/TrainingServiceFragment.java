/*
 * Shows up to four service tiles whose labels and click targets come from a supplement list
 * fetched for the key "LangWang". Each onResume calls loadData, which runs the fetch on a pool
 * thread through asyncWork and reports the outcome with sendMessage under TaskId.GET_SERVICETYPE.
 * The outcome is the success code, or the MyException's code when the fetch fails. onTaskComplete
 * for that id runs updateUI on the UI thread. updateUI labels the tiles in list order and gives
 * each one a click listener. The listener opens WebViewActivity with the entry's newstext, or
 * builds a notice dialog when that text is empty. A separate publish button logs an event and
 * builds its own notice dialog.
 */
package com.fenvivia.campus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.WebViewActivity;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CommunitySupplement;
import com.fenvivia.campus.global.BaseUiFragment;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.ArrayList;

public class TrainingServiceFragment extends BaseUiFragment {
    /**
     * Tile views bound once in initView; they must be set before updateUI or any tile click can
     * use them.
     */
    private TextView lifeServiceType1;
    private TextView lifeServiceType2;
    private TextView lifeServiceType3;
    private TextView lifeServiceType4;

    /**
     * Written by the pool thread in loadData and read on the UI thread by updateUI and by every
     * tile listener; it stays null until a fetch returns, and each later successful fetch replaces
     * it with a new list.
     */
    private ArrayList<CommunitySupplement> communitySupplementArrayList;

    /**
     * Inflates without attaching to container, since the fragment host adds the returned view,
     * then binds the tile views before wiring the publish button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_trainingservice, container, false);
        initView(view);
        initListener(view);
        return view;
    }

    /**
     * Refetches on every resume, not only the first, so returning to this screen re-reads the
     * list; each pass through updateUI sets new listeners that replace the earlier ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * The field is assigned before sendMessage, so the new list is already in place when
     * GET_SERVICETYPE is reported; on MyException the field keeps its previous value and only the
     * exception's code is reported.
     */
    public void loadData() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    communitySupplementArrayList = BaseService.getCommunitySupplement().getServiceSupplement("LangWang");
                    sendMessage(TaskId.GET_SERVICETYPE, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    sendMessage(TaskId.GET_SERVICETYPE, e.getCode());
                }
            }
        });
    }

    /**
     * Entries 0 to 3 go to tiles 1 to 4 in that order. With fewer than four entries, the tiles past
     * the last entry are left as they are.
     */
    private void updateUI() {
        // An empty list returns before any tile is touched; each later size check stops at the
        // first missing entry, so a list of two fills tiles 1 and 2 and returns at the size < 3
        // check.
        if (communitySupplementArrayList.size() < 1) {
            return;
        }
        lifeServiceType1.setText(communitySupplementArrayList.get(0).getTitle());
        // The listener reads the field at click time, not the list that existed when it was set,
        // so a newer fetch changes what an older listener opens; the analytics event is logged
        // before the check, so it counts clicks that open the dialog as well as pages.
        lifeServiceType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Part_time Job");
                // TextUtils.isEmpty is true for both null and "", so either case builds the notice
                // dialog instead of opening a page.
                if (TextUtils.isEmpty(communitySupplementArrayList.get(0).getNewstext())) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                    simpleAlertDialog.setTitle("提示");
                    simpleAlertDialog.setMessage("暂时没有开通，敬请期待");
                    // The positive button only dismisses the dialog; the negative button gets a
                    // label and no listener of its own here.
                    simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                        }
                    });
                    simpleAlertDialog.setNegativeButton("取消");
                } else {
                    // The entry's newstext is handed to WebViewActivity as the string extra
                    // "webview".
                    Bundle bundle = new Bundle();
                    bundle.putString("webview", communitySupplementArrayList.get(0).getNewstext());
                    forward(WebViewActivity.class, bundle);
                }
            }
        });

        if (communitySupplementArrayList.size() < 2) {
            return;
        }
        lifeServiceType2.setText(communitySupplementArrayList.get(1).getTitle());
        // Same click flow as tile 1, using entry 1 and its own event id; tiles 3 and 4 repeat it
        // for entries 2 and 3.
        lifeServiceType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Takeout");
                if (TextUtils.isEmpty(communitySupplementArrayList.get(1).getNewstext())) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                    simpleAlertDialog.setTitle("提示");
                    simpleAlertDialog.setMessage("暂时没有开通，敬请期待");
                    simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                        }
                    });
                    simpleAlertDialog.setNegativeButton("取消");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("webview", communitySupplementArrayList.get(1).getNewstext());
                    forward(WebViewActivity.class, bundle);
                }

            }
        });

        if (communitySupplementArrayList.size() < 3) {
            return;
        }
        lifeServiceType3.setText(communitySupplementArrayList.get(2).getTitle());
        lifeServiceType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Supermarket");
                if (TextUtils.isEmpty(communitySupplementArrayList.get(2).getNewstext())) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                    simpleAlertDialog.setTitle("提示");
                    simpleAlertDialog.setMessage("暂时没有开通，敬请期待");
                    simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                        }
                    });
                    simpleAlertDialog.setNegativeButton("取消");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("webview", communitySupplementArrayList.get(2).getNewstext());
                    forward(WebViewActivity.class, bundle);
                }
            }
        });

        if (communitySupplementArrayList.size() < 4) {
            return;
        }
        lifeServiceType4.setText(communitySupplementArrayList.get(3).getTitle());
        lifeServiceType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "School Installment\u00a0Loans");
                if (TextUtils.isEmpty(communitySupplementArrayList.get(3).getNewstext())) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                    simpleAlertDialog.setTitle("提示");
                    simpleAlertDialog.setMessage("暂时没有开通，敬请期待");
                    simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                        }
                    });
                    simpleAlertDialog.setNegativeButton("取消");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("webview", communitySupplementArrayList.get(3).getNewstext());
                    forward(WebViewActivity.class, bundle);
                }
            }
        });

    }

    /**
     * onCreateView calls this right after inflating, before anything can dereference these fields.
     */
    private void initView(View view) {
        lifeServiceType1 = (TextView) view.findViewById(R.id.life_type1);
        lifeServiceType2 = (TextView) view.findViewById(R.id.life_type2);
        lifeServiceType3 = (TextView) view.findViewById(R.id.life_type3);
        lifeServiceType4 = (TextView) view.findViewById(R.id.life_type4);
    }

    private void initListener(View view) {
        // Logs the publish event and builds a dialog whose title and message hold the publishing
        // notice; its positive button dismisses it.
        view.findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Services Release");
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                simpleAlertDialog.setMessage("http://www.campus-portal.example");
                simpleAlertDialog.setTitle("请用电脑登录官网发布");
                simpleAlertDialog.hide();
                simpleAlertDialog.setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleAlertDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * super.onTaskComplete runs for every id, but only GET_SERVICETYPE also triggers updateUI;
     * runOnUiThread is needed because updateUI changes views, and it runs the block at once when
     * already on the UI thread and posts it otherwise.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (taskId) {
                    case TaskId.GET_SERVICETYPE:
                        updateUI();
                        break;
                }
            }
        });
    }

    public void refreshRecommendedAgencyList() {
        PreferenceManage.getLatitude();
        PreferenceManage.getLontitude();

        asyncWork(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
