/*
 * Shows an upgrade prompt whose single button either starts or resumes an APK download through the
 * shared DownloadManager, or installs a file that has already finished downloading. initUpdate has
 * to run first: it builds appMsg from the server's version record and sets the button text, and
 * that text is the only record of which action applies, read back through getBtnUpdateTxt.
 * Download callbacks reach MyDownLoadTaskListener and are posted through the dialog's Handler, so
 * progress updates and the automatic install run on the thread that built the dialog. The download
 * id inside appMsg links task lookup, resume and the install path.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.bean.ApkBean;
import com.lanrivel.watchbar.phone.bean.AppMsg;
import com.lanrivel.watchbar.phone.common.andbase.FitViewUtil;
import com.lanrivel.watchbar.phone.common.download.BaseDownloadTask;
import com.lanrivel.watchbar.phone.common.download.DownloadAppTask;
import com.lanrivel.watchbar.phone.common.download.DownloadManager;
import com.lanrivel.watchbar.phone.common.download.DownloadStatus;
import com.lanrivel.watchbar.phone.common.download.DownloadTaskListener;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.lanrivel.watchbar.phone.utils.DeviceMessageUtil;
import com.lanrivel.watchbar.phone.utils.FileUtils;
import com.lanrivel.watchbar.phone.utils.OpenFileUtil;

public class UpdateDialog extends Dialog {
	
	private static final String TAG = UpdateDialog.class.getSimpleName();
	private TextView tv_update;
	private Button iv_update;
	private ImageView iv_refuse;
	private ProgressBar progressBar;
	/**
	 * Stays null until initUpdate succeeds; startUpdate, startInstall and the completion callback
	 * all read its download id.
	 */
	private AppMsg appMsg = null;
	private DownloadManager downloadManager;
	private MyDownLoadTaskListener listener;
	private Handler handler;

	public UpdateDialog(Context context) {
		super(context, R.style.mydialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		FitViewUtil.scaleContentView((ViewGroup)findViewById(R.id.update_main_rl));
		tv_update = (TextView) findViewById(R.id.tv_update);        
		iv_update = (Button) findViewById(R.id.iv_update);            
		iv_refuse = (ImageView) findViewById(R.id.iv_refuse);         
		progressBar = (ProgressBar)findViewById(R.id.update_progress);
		listener = new MyDownLoadTaskListener();
		// A Handler built with no Looper argument binds to the constructing thread, which is where
		// every posted listener callback then runs.
		handler = new Handler();
		this.downloadManager = DownloadManager.getInstance(context);
		// ClipDrawable with LEFT gravity and HORIZONTAL orientation draws only the left share of
		// the shape that matches the bar's level; if the layout keeps the default max of 100,
		// progress 40 shows the left 40%.
		Drawable btnDrawable = ContextCompat.getDrawable(context, R.drawable.shape_progressbar_progress);
		Drawable progDrawable = new ClipDrawable(btnDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressBar.setProgressDrawable(progDrawable);
	}

	public void setVersionName(String versionName){
		tv_update.setText("升级版本："+versionName);
	}
	
	public void setRefuseOnclickListener(View.OnClickListener onclickListener){
		iv_refuse.setOnClickListener(onclickListener);
	}
	
	public void setUpdateOnclickListener(View.OnClickListener onclickListener){
		iv_update.setOnClickListener(onclickListener);
	}
	
	/***
	 * 启动下载任务，或继续下载任务（当存在下载任务时）
	 */
	public void startUpdate(){
		// The button is swapped for the progress bar before any task is looked up.
		iv_update.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Whether a task already exists for this download id decides between a fresh download and
		// a resume.
		DownloadAppTask task = downloadManager.getAppTaskById(appMsg.getDownload_id());
		if(task == null){ //任务第一次开始
			downloadManager.download(appMsg, listener);
		}else{ //继续下载任务
			// Restores the stored percent so a resumed download does not start from an empty bar;
			// the cast truncates, so 37.9 shows as 37.
			progressBar.setProgress((int)task.getPercent());
			BaseDownloadTask resume_task = downloadManager.resume(appMsg.getDownload_id());
			// The listener is attached only when resume returns a DownloadAppTask; the instanceof
			// test also rejects null, and in any other case this dialog gets no progress
			// callbacks.
			if(resume_task!=null && resume_task instanceof DownloadAppTask){
				resume_task.addDownloadListener(listener);
			}
		}
		
	}
	
	/***
	 * 启动软件安装界面，如果appMsg为空，安装失败
	 * @return 返回安装界面是否启动成功
	 */
	public boolean startInstall(){
		if(appMsg == null){
			Log.e(TAG, "appMsg is null!");
			return false;
		}
		// The file path is DOWNLOAD_PATH joined directly to the download id with no separator
		// inserted, the same path the completion callback uses.
		OpenFileUtil.installApk(MyConfigConstant.DOWNLOAD_PATH + appMsg.getDownload_id() , getContext());
		return true;
	}
	
	/***
	 * 获取update按钮的文本，文本与按钮对应的作用一致：立即更新/安装
	 * @return 如果iv_update按钮对象为空（代码异常），则返回null
	 */
	public String getBtnUpdateTxt(){
		if( iv_update == null ){
			Log.e(TAG, "iv_update is null");
			return null;
		}
		return iv_update.getText().toString();
	}
	
	/***
	 * 根据appversion数据设置appMsg数据
	 * 通过appMsg数据的判断，如果任务已部分或完全下载或更新任务已存在，则更改升级立即更新按钮
	 * @param appversion
	 */
	public void initUpdate(ApkBean.Apkmsg.Appversion appversion) {
		if(appversion == null){
			Log.e(TAG, "appversion is null!");
			return;
		}
		// Integer.parseInt inside initAppMsg throws NumberFormatException for a non-numeric
		// version code, and that exception leaves this method.
		this.appMsg = initAppMsg(appversion);
		if(this.appMsg == null){
			Log.e(TAG, "appMsg is null!");
			return;
		}
		setUpdateStatus(this.appMsg.getDownload_id());
	}
	
	private AppMsg initAppMsg(ApkBean.Apkmsg.Appversion appversion) {
		AppMsg appMsg = new AppMsg();
		if(appversion == null){
			Log.e(TAG, "appversion is null !");
			return appMsg;
		}
		appMsg.setDownload_url(appversion.getCosUrl());
		appMsg.setImg_url(appversion.getWanxiangUrl());
		appMsg.setName(appversion.getAppInfoName());
		appMsg.setVersionCode(Integer.parseInt(appversion.getVersioncode()));
		appMsg.setVersionName(appversion.getVersionname());
		appMsg.setUpdate_date(appversion.getModifyDate());
		appMsg.setPackageName(DeviceMessageUtil.getPackageName());
		appMsg.setUpdateMessage(appversion.getInfo());
		// The id is derived from both the download URL and the version code, and it becomes the
		// key for every later DownloadManager lookup.
		appMsg.setDownload_id(FileUtils.getDownloadId(appMsg.getDownload_url(), appMsg.getVersionCode()));
		return appMsg;
	}
	

	/**
	 * Only a task in the COMPLETED state gives the install text; no task at all, or a task in any
	 * other state, gives the update text.
	 */
	private void setUpdateStatus(String download_id){
		DownloadAppTask task = downloadManager.getAppTaskById(download_id);
		if(task == null){ //资源未下载，对应显示升级时，立即更新字眼；
			iv_update.setText("立即更新");
			return;
		}
		int taskStatus = task.getDownloadStatus();
		if(taskStatus == DownloadStatus.DOWNLOAD_STATUS_COMPLETED){ //资源已下载完毕（状态5），对应显示升级时，立即安装字眼；
			iv_update.setText("立即安装");
		}else{//资源已在下载队列，对应显示升级时，立即更新字眼
			iv_update.setText("立即更新");
		}
		
	}
	
	/**
	 * Every callback except hasPaused is posted to the dialog's Handler before it touches views or
	 * the context.
	 */
	public class MyDownLoadTaskListener implements DownloadTaskListener {
		@Override
		public void onPrepare(BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		@Override
		public void onStart(BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		@Override
		public void onDownloading(final BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the Handler's thread; the percent is truncated to an int before it
					// is set.
					progressBar.setProgress((int)downloadAppTask.getPercent());
				}
			});
		}
		@Override
		public void onPause(BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onCancel(BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		}

		@Override
		public void onCompleted(BaseDownloadTask downloadAppTask) {
			handler.post(new Runnable() {
				@Override
				public void run() {

					// When the download completes, the installer opens without a second tap, using
					// the same path as startInstall.
					OpenFileUtil.installApk(MyConfigConstant.DOWNLOAD_PATH + appMsg.getDownload_id(), getContext());
				}
			});
		}

		@Override
		public void onError(BaseDownloadTask downloadAppTask, int errorCode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Every errorCode produces the same short toast.
					Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void hasPaused(BaseDownloadTask downloadAppTask) {
			
			// Runs directly on the calling thread without posting, and asks the manager to resume
			// the task right away.
			downloadManager.resume(appMsg.getDownload_id());
		}
		
	}

}
