/*
 * Shows an update prompt, downloads the new package on a background thread and hands it to the
 * system installer, reporting progress, failure and completion to an InfVersionDo. updateVersion
 * stores the activity, message, file name and callback, then posts the dialog. Confirming starts a
 * thread that builds the URL and runs HttpDownload, and its DownloadCallBack posts progress and
 * completion Runnables back through the shared Handler. The fields errorInfo,
 * downloadedDataPercent and localFullPath are written on the download thread and read by those
 * Runnables, so updateVersion must run before any other call.
 */
package dev.and.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

/**
 * VersionUpdateWindow
 * 使用： 定义activity的属性，里面有InfVersionDo的实现类定义为变量versionDo <br/>
 * 
 * 升级调用方法： new VersionManager().updateVersion(this, "提示内容", "下载文件名称", 
 * 				versionDo);<br/>
 */
public class VersionManager {
	Activity parentAct;
	String msg;
	String downloadFileName;
	/**
	 * Reason text passed to cancelUpdate; every failure path sets it just before posting
	 * cancelProgress, so it always holds the latest cause.
	 */
	private String errorInfo = "";
	InfVersionDo versionDo;
	
	private String localFullPath = null;
	private int downloadedDataPercent = 0;

	private HttpDownload download = null;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object, and
	 * every Runnable below runs there; that thread needs a Looper, normally the UI thread.
	 */
	private Handler handler=new Handler();
	private Runnable updateDialog = new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(parentAct);
			builder.setTitle("系统更新");
			builder.setMessage(msg);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					errorInfo = "用户强制结束更新！";
					handler.post(cancelProgress);
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					(new Thread() {
						public void run() {
							String url = BaseProperties.getProperty("base_url", "-1");
							// "-1" is the default returned when base_url is absent, so both a
							// missing and an empty property stop here before any download starts.
							if (url.equals("") || url.equals("-1")) {
								new MyException("更新的url错误，无法进行文件下载!");
								errorInfo = "更新的url错误，无法进行文件下载!";
								handler.post(cancelProgress);
								return;
							}
							// 文件路径
						    String downloadUrlpath = new StringBuilder()
						    .append(url)
						    .append(downloadFileName).toString();
						    
							// The base URL and the file name are joined with no separator, so
							// base_url is expected to end with its own slash.
							download = new HttpDownload(new DownloadCallBack());
							try {
								Logger.d("httpurlpath:"+downloadUrlpath);
								download.doDownloadTheFile(downloadUrlpath);
							} catch (Exception e) {
								new MyException(e);
								errorInfo = "更新文件下载错误(" + e.getMessage()+ ")，更新失败!";
								handler.post(cancelProgress);
							}
						}
					}).start();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	};

	private Runnable cancelProgress = new Runnable() {
		@Override
		public void run() {
			versionDo.cancelUpdate(errorInfo);
		}
	};
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// The percent is read when this runs, not when it was posted, so several quick posts
			// may all show the latest value.
			versionDo.updateProgress(downloadedDataPercent);
		}
	};

	private Runnable downloadOver = new Runnable() {

		@Override
		public void run() {
			versionDo.updateProgress(100);

			// 下载完毕后，启动安装
			Intent i = new Intent(Intent.ACTION_VIEW);
			// localFullPath comes only from setLocalFullPath; if the download never reported it,
			// new File(null) throws here.
			i.setDataAndType(Uri.fromFile(new File(localFullPath)),
					"application/vnd.android.package-archive");
			parentAct.startActivity(i);
			
			// updateWin is called as soon as startActivity returns, which launches the installer
			// and does not wait for it.
			versionDo.updateWin();
		}
	};
	/**
	 * updateVersion
	 * @param act
	 * @param msg
	 * @param downloadFileName
	 * @param vd
	 */
	public void updateVersion(Activity act, String msg, String downloadFileName,
			InfVersionDo vd) {
		this.msg = msg;
		this.parentAct = act;
		this.downloadFileName = downloadFileName;
		this.versionDo = vd;
		handler.post(updateDialog);
	}

	private class DownloadCallBack implements
			InfDownloadCallback {

		@Override
		public void updateDownloadDataLen(long downloadedDataLen, int percent) {
			downloadedDataPercent = percent;
			handler.post(updateProgress);
		}

		@Override
		public void setDownloadAllDataLen(long allDataLen) {
		}

		@Override
		public void setLocalFullPath(String fullpath) {
			localFullPath = fullpath;
		}

		@Override
		public void downloadOver() {
			handler.post(downloadOver);
		}

	}

	/**
	 * cancelDownload
	 * stops the running download, if any.
	 */
	public void cancelDownload() {
		// download is assigned only after the user confirms, so calling this earlier does nothing.
		if(download != null)
			download.userStop();
	}
	/**
	 * defaultCancelUpdate
	 * finishes the activity and kills the process.
	 */
	public void defaultCancelUpdate() {
		Logger.i("defaultCancelUpdate.退出程序,杀进程");
		// finish runs first so the activity is asked to close before killProcess ends the whole
		// process, including any download thread.
		parentAct.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
