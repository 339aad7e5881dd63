/*
 * Shows the upper half of the agency detail screen: the agency's picture, name and slogan.
 * initView finds the three views and then asks the host TrainingAgencyDetailActivity, through
 * asyncWork, to fetch the agency by its businessId. That task stores the result in trainingAgency
 * and posts code 1, and the handler then loads the picture with Glide and sets the two texts.
 */
package com.fenvivia.campus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.TrainingAgencyDetailActivity;
import com.fenvivia.campus.data.bean.TrainingAgency;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.ToastUtils;

/**
 * 幻灯片介绍 上半部分
 *
 */
@SuppressWarnings("ALL")
public class TrainingAgencyDetailFragmentUpper extends Fragment {
	private ImageView iv_pic;  // 头像
	private TextView tv_name;  //　机构名称
	private  TextView tv_slogan;  // 经营范围
	// 机构部分
	private TrainingAgency trainingAgency;

	/**
	 * Code 0 shows a failure toast and code 1 fills the header; no other codes are handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {


		public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case  0:
					ToastUtils.showToast(getActivity(),  "操作失败");
					break;
				case 1: // 机构简介
					// A Glide failure is caught and printed, so the name and slogan are still set
					// even when the picture cannot load.
					try {
						Glide.with(getActivity()).load(trainingAgency.getUserpic()).into(iv_pic);
					} catch (Exception e) {
						e.printStackTrace();
					}

					tv_name.setText(trainingAgency.getTeamname());
					tv_slogan.setText(trainingAgency.getSlogan());
					break;
			}
			super.handleMessage(msg);
		};
	};

	public TrainingAgencyDetailFragmentUpper() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_trainingagencydetail_upper, null);
		initView(rootView);
		return rootView;
	}


	/**
	 * 初始化
	 *
	 */
	public void initView(View fragmentView) {
		iv_pic = (ImageView) fragmentView.findViewById(R.id.iv_trainingagency);
		tv_name = (TextView) fragmentView.findViewById(R.id.tv_trainingagency_name);
		tv_slogan = (TextView) fragmentView.findViewById(R.id.tv_trainingagency_slogan);

		((TrainingAgencyDetailActivity) getActivity()).asyncWork(new Runnable() {
			@Override
			public void run() {

				Log.d("--zy--","Upper businessId:   "+ ((TrainingAgencyDetailActivity) getActivity()).businessId);
				// The host must be a TrainingAgencyDetailActivity. The agency is stored before
				// code 1 is sent, so the handler reads a filled field.
				trainingAgency = BaseService.getTrainingService().getAgencyDetail(((TrainingAgencyDetailActivity) getActivity()).businessId);
				handler.sendEmptyMessage(1);
			}
		});


	}

}
