/*
 * Checks a remote version descriptor and, when it names a higher versionCode than the installed
 * app, offers to download and install the new version. checkUpdate runs UpdateCheckTask on a new
 * thread; the task fills versionInfo and posts a message to UpdateHandler. The handler either
 * shows the update prompt or shows a toast. Confirming the prompt opens a progress dialog and
 * starts ApkDownloadThread. UpdateHandler's download cases then update progressBar and call
 * installApk. The fields are package-private so these helper classes can share them.
 */
package com.quasafen.dongha.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.quasafen.dongha.activity.R;

import java.io.File;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class UpdateChecker {
	   /**
	    * 存放下载文件的路径
	    */
	   String savePath;
	   
	   /**
	    * 记录进度条数量
	    */
	   int progress;
	   Context context;
	   ProgressBar progressBar;
	   Dialog downloadDialog;
	   
	   boolean isDownloading = false;
	   boolean cancelled = false;
	      
	   ToastHelper toastHelper;   
	   
	   /**
	    * Zero marks a check the user did not ask for: a failure or an up-to-date result is then
	    * not toasted. Any other value shows both.
	    */
	   int checkMode;
	   
	   public UpdateChecker(String url,Context ct,int mode){
		   this.updateUrl = url;
		   this.context = ct;
		   // versionInfo starts empty, so hasNewVersion returns false until a check has filled it.
		   this.versionInfo = new HashMap(); 
		   this.checkMode = mode;
		   
		   this.toastHelper = new ToastHelper(ct);
	   }
	   
	   HashMap versionInfo;
	   
	   /**
	    * Reads the installed package's versionCode, or 0 when the package lookup fails; in that
	    * case any positive remote code counts as newer.
	    */
	   private int getVersionCode(Context context) {   
		    int verCode = 0;   
		       
		    try {   
		    	PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0); 
		        verCode = info.versionCode;   
			} catch (PackageManager.NameNotFoundException e) {   
				e.printStackTrace();   
			}  
		       
			return verCode;   
	      }

	   final void showUpdateDialog(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(this.context.getResources().getString(R.string.update_version_title));
	    builder.setMessage(this.context.getResources().getString(R.string.update_version_content));
	    //更新
	    builder.setPositiveButton(this.context.getResources().getString(R.string.update_version_ok),
	      new UpdateConfirmListener(this));
	    //稍后更新
	    builder.setNegativeButton(this.context.getResources().getString(R.string.update_version_cancle),
	      new DismissListener(this));
	    Dialog noticeDialog = builder.create();
	    noticeDialog.show();
	   }
	      
	   /**
	    * 点击确定更新后，会首先显示下载对话框，并开始更新进度
	    */
	   protected void showDownloadDialog(){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		    builder.setTitle(this.context.getResources().getString(R.string.update_version_current_update));
		    
		    final LayoutInflater inflater = LayoutInflater.from(this.context);
		    View downloadView = inflater.inflate(R.layout.downloaddialog, null);
		    // progressBar is assigned before the download thread is started below.
		    progressBar = (ProgressBar)downloadView.findViewById(R.id.updateProgress);
		    
		    builder.setView(downloadView);
		    builder.setNegativeButton(this.context.getResources().getString(R.string.update_version_cancle_update),
		    		new ExitConfirmListener(this));
		    downloadDialog = builder.create();
		    downloadDialog.show();
		    
		    startDownload();
	   }
	      
	   /**
	    * 下载apk文件
	    */
	   private void startDownload(){
		   (new ApkDownloadThread(this)).start();  
	   }
	   
	      /**
	       * 下载完成后，自动安装文件
	       */
	 	   final void installApk(){
	    	  // The APK is expected in savePath, named by versionInfo's fileName plus ".apk".
	    	  // Nothing happens when the file is missing.
	    	  File apkFile = new File(savePath, (String)versionInfo.get("fileName")+".apk");
	          if(apkFile.exists()){
	        	  Intent installIntent = new Intent(Intent.ACTION_VIEW);
	        	  System.out.println("filepath="+apkFile.toString()+"  "+apkFile.getPath());
	        	  // FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an
	        	  // Activity.
	        	  installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        	  installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
	        	  context.startActivity(installIntent);
	        	  // The app kills its own process after handing off to the installer.
	        	  android.os.Process.killProcess(android.os.Process.myPid());
	          }
	      }
	 	   
	   final boolean hasNewVersion(){
		   if (versionInfo.size() != 0) {
			   // versionCode is stored as a string and parsed here; remote "12" against installed
			   // 11 gives true, and equal codes give false.
			   int newVerCode = Integer.valueOf((String)versionInfo.get("versionCode"));
			   int currentVerCode = getVersionCode(context);
			   return (newVerCode>currentVerCode)?true:false;
		   }
		   return false;
	   }
	 	   
	 	String updateUrl;
	 	
	 	/**
	 	 * A Handler created this way binds to the constructing thread's looper, so UpdateChecker
	 	 * must be built on a looper thread for the messages to be handled there.
	 	 */
	 	Handler handler = new UpdateHandler(this);

	 	/**
	 	 * One runnable is shared, but every checkUpdate call starts it on a new thread.
	 	 */
	 	Runnable checkRunnable = new UpdateCheckTask(this);

	 	public void checkUpdate(){
	 		new Thread(checkRunnable).start();
	 	}
	 }
