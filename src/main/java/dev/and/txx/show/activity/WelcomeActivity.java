/*
 * Splash screen that starts several jobs at once: it animates a progress bar, checks the server
 * version, tries a background login with the last stored user and uploads device details. The
 * version check decides what happens next. A newer server version either asks the user first
 * (forceup 0) or starts the download directly. Otherwise convertpage loads the cached store data
 * and the ini file, then opens IndexActivity. Background threads hand all UI work back through the
 * shared handler. seek_status is shared by the progress thread and clearState, which pushes it
 * past 100 to end the loop.
 */
package dev.and.txx.show.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import dev.and.cache.inf.InfDbMgr;
import dev.and.cache.inf.InfFileMgr;
import dev.and.cache.inf.InfMgrCache;
import dev.and.cache.inf.MgrCacheFactory;
import dev.and.cache.utils.CommonUtils;
import dev.and.common.BaseProperties;
import dev.and.common.InfVersionDo;
import dev.and.common.JIniFile;
import dev.and.common.Logger;
import dev.and.common.MyException;
import dev.and.common.VersionManager;
import dev.and.data.JsonSendPara;
import dev.and.data.client.HttpClassFactory;
import dev.and.data.client.JsonClientBase;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.TXXTotalStoreInfo;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.InfoCollcet;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.service.InfBaseMgmt;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonUserRes;
import dev.trade.service.bean.MOBDeviceInfo;
import dev.trade.service.bean.TXXStoreInfo;
import dev.trade.service.bean.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends FinalActivity {
	private MyApplication app;
	@ViewInject(id = R.id.seekbar) 
	private SeekBar seekbar;
	/**
	 * Counter read by the doSeek thread. clearState sets it to 1000 so the loop condition fails on
	 * its next check.
	 */
	private int seek_status = 0;

	// 更改版本
	VersionManager vmanager = new VersionManager();
	/**
	 * Set to false only when the version request throws. The back key then just closes the screen
	 * instead of cancelling a download.
	 */
	boolean connectFlag = true;

	private InfMgrCache cache = MgrCacheFactory.getDefaultInstance();

	@ViewInject(id = R.id.show_process) 
	TextView welTv;
	FinalDb db = null;

	private DisplayMessageHandler<WelcomeActivity> displayMsg = new DisplayMessageHandler<WelcomeActivity>(
			this);
	InfoCollcet collect = new InfoCollcet();

	InfBaseMgmt mgt = (InfBaseMgmt) HttpClassFactory.getInstance().getServiceClass(
			InfBaseMgmt.class);

	/**
	 * Created along with the activity on the main thread, so every Runnable posted to it runs
	 * where views may be changed.
	 */
	Handler handler = new Handler();
	/**
	 * Filled by detectVersion and read again by startUpdate to build its message.
	 */
	MOBVerInfo sysinfo = null;
	/**
	 * Set from softPath only when a newer version is found, then passed to VersionManager as the
	 * download target.
	 */
	String downloadFileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static settings shared by every JSON client call. They are set before the version check,
		// login and device upload issue their first requests.
		JsonSendPara.IMPL_PAK = "impl";
		JsonClientBase.zipflag = true;
		app = (MyApplication) getApplication();
		setContentView(R.layout.txx_main);
		doSeek();
		//版本检测
		detectVersion();
		// login reads users from this database, so it must be created before login is called.
		db = FinalDb.create(WelcomeActivity.this, "DB_WGYW");
		// 尝试登陆
		login();
		
		//收集设备数据
		Thread thread = new Thread() {
			@Override
			public void run() {
				String cid = collect.getDeviceID(WelcomeActivity.this);
				String ccon = collect.getDeviceContent(WelcomeActivity.this);
				// Adds the MAC string and the screen size to the device content sent to the
				// server.
				ccon = ccon + "[(MAC)" + getMac_Address() + "]";
				ccon = ccon + "[(ScreenSize)" + getScreenSize() + "]";
				MOBDeviceInfo info = new MOBDeviceInfo();
				info.setDevid(cid);
				info.setMcentent(ccon);
				try {
					mgt.addDeviceInfo(info);
				} catch (Exception e) {
					// A failed upload is handed to MyException and not rethrown, so the thread
					// just ends and nothing is retried.
					new MyException(e);
				}
				
			}
		};
		thread.start();
	}
	
	/**
	 * 获得屏幕大小
	 * @return
	 */
	public String getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String result = "  heigth : " + dm.heightPixels;
		result += " width : " + dm.widthPixels;

		return result;
	}
	
	/**
	 * 获得手机MAC地址
	 * @return
	 */
	public String getMac_Address(){
		try{
 		  WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
 		  WifiInfo wifiInfo = wifiManager.getConnectionInfo();
 		  if (wifiInfo!=null)
 		  {
 		    String mac = wifiInfo.getMacAddress(); 
		    // An empty string is returned when there is no Wi-Fi info, when the address is blank,
		    // or when any exception occurs.
		    if (mac!=null && !"".equals(mac.trim())){
		    	return mac;
		    }
 		  }
 		}catch(Exception e){
 		  e.printStackTrace();
 		}
		return "";
	}
	
	
	/**
	 * 根据欢迎语的显示时间 设置跳转页面的时间和滚动条的显示
	 */
	private void doSeek() {
		seekbar.setMax(100);
		new Thread(new Runnable() {
			public void run() {
				// The post-increment posts values 1 to 100 with a 500 ms pause between them, so a
				// full bar takes about 50 seconds. Each runnable reads seek_status when it runs,
				// not when it was posted.
				while (seek_status++ < 100) {
					handler.post(new Runnable() {
						public void run() {
							seekbar.setProgress(seek_status);
						}
					});
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 尝试用最后一次的用户名与该密码登录
	 */
	private void login() {
		List<User> list = null;
		try {
			list = db.findAll(User.class);
		} catch (Exception e) {
			e.printStackTrace();
			new MyException(e);
		}

		if (list.size() > 0) {
			// The last row returned is treated as the most recent user.
			final User fuser = list.get(list.size() - 1);
			if (fuser != null) {
				new Thread() {
					@Override
					public void run() {
						InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
						try {
							CommonUserRes loginRes = mgt.userLogin(fuser.getName()+"", fuser.getPass());
							UserInfo uinfo=loginRes.getUserInfo();
							// Only a code of 1 with a non-null sys_id counts as success. The user
							// info is then stored on the application for later screens. Exceptions
							// are swallowed, so a failed login does not change the splash flow.
							if(loginRes.getCode()==1&&uinfo.getSys_id()!=null){
								MyApplication.getInstance().setUserInfo(uinfo);
							}else{
								Log.d("\u81ea\u52a8\u767b\u5f55\u5f02\u5e38",loginRes.getMsg());
							}
						} catch (Exception e) {}
					}
				}.start();
			}
		}
	}

	/**
	 * 跳转主界面
	 */
	private void convertpage() {
		welTv.setText("\u52a0\u8f7d\u7f13\u5b58...");
		new Thread() {
			@Override
			public void run() {
				try {
					// The cache is taken out of async mode before the two lookups below.
					cache.setAsync(false);
					Map<String, Date> getStoreParam = new HashMap<String, Date>();
					Map<String, Date> getIniFileParam = new HashMap<String, Date>();
					try {
						// DB数据
						cache.initMap(WelcomeActivity.this, getStoreParam, "7");
						cache.findDbCache(WelcomeActivity.this, handler,
								getStoreParam, new InfDbMgr() {
									@Override
									public void doDb(Map<String, Boolean> map) {
										try {
											if (map.get("7")) {
												InfTxxShow mgt = app.getTxxShowServer();
												TXXStoreInfo findinfo=new TXXStoreInfo();
												List<TXXStoreInfo> storelist = mgt.findStoreInfos(findinfo);
												for(TXXStoreInfo info:storelist){
													System.out.println(info);
												}
												saveStoreInfos(storelist);
												System.out.println("\u83b7\u53d6 \u6240\u6709\u95e8\u5e97\u4fe1\u606f\u5e76\u4fdd\u5b58");
											}
										} catch (final Exception e) {
											e.printStackTrace();
											handler.post(new Runnable() {
												@Override
												public void run() {
													displayMsg.showSmallMsgLong(e.getMessage());
												}
											});
										}

									}
								});

						
						// Key "6" selects the ini file lookup. Its callback wraps the returned
						// file in a JIniFile and stores it on the application.
						cache.initMap(WelcomeActivity.this, getIniFileParam,
								"6");
						cache.findFileCache(WelcomeActivity.this, handler,
								getIniFileParam, new InfFileMgr() {

									@Override
									public void doFile(Map<String, File> map) {
										File file = map.get("6");
										JIniFile ini;
										try {
											ini = new JIniFile(file);
											app.setIniFile(ini);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											handler.post(new Runnable() {
			                                    @Override
			                                    public void run() {
			                                        displayMsg.showSmallMsgLong("\u65e0\u6cd5\u83b7\u53d6\u521d\u59cb\u5316\u6587\u4ef6\uff0c\u8bf7\u91cd\u542f\u7a0b\u5e8f");
			                                    }
			                                });
										// Returning here skips the emptiness check below, because
										// ini was never assigned.
										return;
										}

										// An empty ini file is still stored on the application,
										// but the user is told to restart.
										if (ini.isEmpty()) {
											System.out
													.println("ini file is null");
											handler.post(new Runnable() {
			                                    @Override
			                                    public void run() {
			                                        displayMsg.showSmallMsgLong("\u65e0\u6cd5\u83b7\u53d6\u521d\u59cb\u5316\uff0c\u8bf7\u91cd\u542f\u7a0b\u5e8f");
			                                    }
			                                });
										}
									}
								});
					} catch (final Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
                            @Override
                            public void run() {
                                displayMsg.showSmallMsgLong(e.getMessage());
                            }
                        });
					}
				} catch (Exception e) {
					new MyException(e);
				}
				// Reached after the cache calls return or fail. IndexActivity opens either way,
				// and clearState then finishes this screen and stops the progress thread.
				handler.post(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(WelcomeActivity.this, IndexActivity.class);
						WelcomeActivity.this.startActivity(intent);
						clearState();
					}
				});
			}
		}.start();

		
	}
	
	/**
	 * 保存 所有门店信息
	 * @param list
	 * @throws Exception
	 */
	public List<TXXTotalStoreInfo> saveStoreInfos(List<TXXStoreInfo> list) throws Exception{
		// Opens its own FinalDb on "DB_WGYW" and calls deleteByWhere on TXXTotalStoreInfo before
		// saving anything. Each server record is then converted through initData, saved, and
		// collected into the returned list. For an empty input list nothing is saved and an empty
		// list is returned.
		List<TXXTotalStoreInfo> datas=new ArrayList<TXXTotalStoreInfo>();
		FinalDb db = FinalDb.create(WelcomeActivity.this, "DB_WGYW");
		db.deleteByWhere(TXXTotalStoreInfo.class, "");
		if(CommonUtils.notEmpty(list)){
			for(TXXStoreInfo store:list){
				TXXTotalStoreInfo newStoreInfo=new TXXTotalStoreInfo();
				newStoreInfo.initData(store);
				db.save(newStoreInfo);
				datas.add(newStoreInfo);
			}
		}
		return datas;
	}
	
	/**
	 * 检索该版本号===============
	 */
	private void detectVersion() {
		// 显示当前版本号
		String msp_software_ver = BaseProperties.getProperty("software_ver",
				"-1");
		// Prefixes the current label with the local software_ver, or with "-1" when that property
		// is missing.
		welTv.setText("\u5f53\u524d\u7248\u672c[" + msp_software_ver + "]," + welTv.getText());
		new Thread() {
			@Override
			public void run() {
				final MOBVerInfo para = new MOBVerInfo();
				try {
					sysinfo = mgt.detectVersion(para);
					if (sysinfo != null) {
						Logger.w(sysinfo.getSoftID() + ","
								+ sysinfo.getSoftVersion() + ","
								+ sysinfo.getSoftPath());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// 判度版本号大小，
								// 如果当前版本小于服务器的版本，就是说明客户端版本低
								if (sysinfo.getSoftVersion() != null
										&& (sysinfo.getSoftVersion().intValue()) > (para
												.getSoftVersion().intValue())) {
									downloadFileName = sysinfo.getSoftPath();
									// 判断服务器的版本是否强制更新，如果是强制更新就不提醒，直接更新。
									if (sysinfo.getForceup() != null
											&& sysinfo.getForceup().intValue() == 0) {

										// 这里展示是否更新的对话框。
										Dialog dialog = new AlertDialog.Builder(WelcomeActivity.this)
												.setIcon(android.R.drawable.btn_star)
												.setTitle("\u66f4\u65b0\u63d0\u9192")
												.setMessage("\u6709\u65b0\u7248\u672c("+ sysinfo.getSoftVersion() + "),\u662f\u5426\u9700\u8981\u9a6c\u4e0a\u66f4\u65b0\uff1f")
												.setPositiveButton("\u66f4\u65b0",new android.content.DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																startUpdate();
															}
												})
												.setNegativeButton("\u4e0d\u66f4\u65b0",new android.content.DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																convertpage();
															}
												}).create();

										dialog.show();
									} else {
										startUpdate();
									}
								} else {
									convertpage();
								}

							}
						});

					} else {
						// With no version info, only a message is shown. Neither convertpage nor
						// an update runs, so the user can only leave with the back key.
						Logger.w("info is null");
						handler.post(new Runnable() {
							@Override
							public void run() {
								welTv.setText("\u65e0\u6cd5\u53d6\u5f97\u670d\u52a1\u5668\u7248\u672c\u4fe1\u606f,\u65e0\u6cd5\u4f7f\u7528!");
							}
						});
					}
				} catch (Exception e) {
					new MyException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							welTv.setText("\u51fa\u73b0\u5f02\u5e38,\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u7aef\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6253\u5f00\u7f51\u7edc!");
						}
					});
					// 不能获取服务端信息，连接不上。
					connectFlag = false;
				}
			}
		}.start();
	}

    /**
     * 开始更新
     */
    private void startUpdate() {
        new Thread() {
            @Override
            public void run() {
                String msp_software_ver = BaseProperties.getProperty("software_ver", "-1");

                // Combines the local software_ver with the server version for the download
                // message.
                String msg = "\u5f53\u524d\u7248\u672c\u53f7(" + msp_software_ver + "),\u4e0b\u8f7d\u6700\u65b0\u7248\u672c("+ sysinfo.getSoftVersion() + ").";
                // Reaching 100 and updateWin both show the same completion text. cancelUpdate
                // shows whatever info it receives.
                vmanager.updateVersion(WelcomeActivity.this, msg, downloadFileName, new InfVersionDo() {
                    @Override
                    public void updateWin() {
                        welTv.setText("\u66f4\u65b0\u5305\u4e0b\u8f7d\u5b8c\u6210\uff01");
                    }

                    @Override
                    public void updateProgress(int progress) {
                        seekbar.setProgress(progress);
                        if (progress == 100) {
                            welTv.setText("\u66f4\u65b0\u5305\u4e0b\u8f7d\u5b8c\u6210\uff01");
                        } else {
                            welTv.setText("\u6b63\u5728\u4e0b\u8f7d\u65b0\u7248\u672c\u7a0b\u5e8f(" + progress + "%)...");
                        }
                    }

                    @Override
                    public void cancelUpdate(String info) {
                        welTv.setText(info);
                    }
                });
            }
        }.start();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back press, not to auto-repeats. The event still goes to super
        // afterwards, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 不能获取服务端信息，连接不上。 直接退出
            if (connectFlag) {
				// 存在版本差异更新中
				vmanager.cancelDownload();
				vmanager.defaultCancelUpdate();
			} else {
				clearState();
			}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**取消执行线程,关Activity */
    private void clearState() {
		// Any value above 100 makes the doSeek loop exit on its next check. finish then closes the
		// splash screen.
		seek_status = 1000;
		finish();
    }
    
}
