/*
 * Launch screen that asks the SplashPresenter for the latest app version, then either opens
 * LoginActivity or shows an UpdateDialog. Two flags control entry: initView sets animationStatus
 * to true, and updateStatus is held true while an update is offered. Every path that ends without
 * an update offer leaves updateStatus false and calls startMainActivity, which opens LoginActivity
 * and closes this screen. These paths include a null reply, missing data, an up-to-date version
 * and showError.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.base.BaseActivity;
import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.dialog.UpdateDialog;
import com.lanrivel.watchbar.phone.mvp.contract.SplashContract;
import com.lanrivel.watchbar.phone.mvp.presenter.SplashPresenter;
import com.lanrivel.watchbar.phone.utils.RequestBodyUtils;
import com.lanrivel.watchbar.phone.utils.Utils;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashContract.SplashView{

	private  static final String TAG=SplashActivity.class.getSimpleName();

	private boolean animationStatus=false;
	private boolean updateStatus=false;
	private UpdateDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		FitViewUtil.scaleContentView((ViewGroup) findViewById(R.id.splash_main));

		// Created before the version check so updateVersion can fill it in and show it when a
		// newer version arrives.
		updateDialog = new UpdateDialog(this);

		initView();

		// Runs after initView, so animationStatus is already true when the reply reaches
		// startMainActivity.
		checkToUpdate();
	}

	private void initView() {
		animationStatus = true;
		updateStatus = false;
	}

	private void startMainActivity() {
		// While the update dialog is up, updateStatus stays true and this does nothing. Refusing
		// the update clears it and enters the app.
		if (animationStatus && !updateStatus) {
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected SplashPresenter onCreatePresenter() {
		return new SplashPresenter(this);
	}

	private void checkToUpdate() {
		//版本检测
		mPresenter.updateVersion(RequestBodyUtils.getAPKRequestBody());

	}
	/**
	 * A null reply, null data or null appversion means the check failed, and the app is entered
	 * directly. Otherwise the version codes are compared. For example, installed 5 and offered 7
	 * shows the dialog, while installed 7 and offered 7, or a negative value on either side,
	 * enters the app.
	 */
	@Override
	public void updateVersion(ApkBean apk) {
		//接口调用失败
		if (apk == null) {
			startMainActivity();
			return;
		}
		//接口调用失败
		if (apk.getData() == null) {
			startMainActivity();
			return;
		}
		//接口调用失败
		if (apk.getData().getAppversion() == null) {
			startMainActivity();
			return;
		}
		//接口调用成功，返回数据结果
		updateStatus = true;
		ApkBean.Apkmsg.Appversion appVersion = apk.getData().getAppversion();
		if (appVersion == null) {
			Log.e(TAG, "AppVersion is null!");
		}
		int currentVersion = Utils.getVersionCode();
		// Integer.parseInt throws NumberFormatException when versioncode is not a whole number.
		int updateVersion = Integer.parseInt(appVersion.getVersioncode());
		if (currentVersion < 0) {
			Log.d(TAG, "currentVersion < 0");
			updateStatus = false;
			//进入应用
			startMainActivity();
		} else if (updateVersion < 0) {
			Log.d(TAG, "updateVersion < 0");
			updateStatus = false;
			//进入应用
			startMainActivity();
		} else if (currentVersion >= updateVersion) {
			Log.d(TAG, "无新版本!");
			updateStatus = false;
			//进入应用
			startMainActivity();
		} else {
			if (null == updateDialog) {
				Log.e(TAG, "updateDialog is null !");
			} else {
				updateDialog.setVersionName(appVersion.getVersionname());
				updateDialog.initUpdate(appVersion);
				updateDialog.show();
				//更新监听
				updateDialog.setUpdateOnclickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's current label decides the action: the update-now label
						// starts the download, and the install-now label starts installation. Any
						// other label does nothing.
						String updateStr = updateDialog.getBtnUpdateTxt();
						if (null == updateStr) {
							Log.e(TAG, "updateStr is null!");
						} else {
							if ("立即更新".equals(updateStr)) {
								//开始下载
								updateDialog.startUpdate();
							}
							if ("立即安装".equals(updateStr)) {
								//开始安装
								updateDialog.startInstall();
							}
						}
					}

				});
				//拒绝监听
				updateDialog.setRefuseOnclickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Dismisses the dialog first, then enters the app the same way as the
						// paths with no update.
						updateDialog.dismiss();
						updateStatus = false;
						//进入应用
						startMainActivity();
					}
				});
			}
		}
	}


	@Override
	public void onTimeChanged(String time) {
	}


	@Override
	public void showError(String error) {
		// A failed version request is handled like having no update, so the app is entered.
		updateStatus = false;
		//进入应用
		startMainActivity();
	}

}
