/*
 * Scans for Bluetooth LE devices that advertise BLUE_FILTER_UUID and whose names contain
 * MODULE_NAME. Three seconds later it stops the scan and then either connects directly or, if
 * several devices matched, asks the user to pick one in a dialog. The GATT callback keeps the
 * static flags isConnected and finishConnected up to date, sends ask() once services are
 * discovered, and passes checked reply frames to OnChangedListener as mode, strength and time in
 * seconds. All writes go through sendMessage, which looks up the service and characteristic on
 * first use and caches them. After a disconnect the user did not start, runnable rescans every 3 s
 * until a connection attempt is made.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothUtil {
	/**
	 * Null on hardware without Bluetooth; startScan, stopScan and startBt check for that before
	 * using it.
	 */
	private BluetoothAdapter adapter;
	private Context context;
	/**
	 * 蓝牙设备的名字
	 */
	private final String MODULE_NAME="SXQQ-WRK1";
	public static final  UUID BLUE_FILTER_UUID=UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	/**
	 * 断开连接后再次连接时使用的标识
	 */
	private boolean isConnectedAgain=false;
	/**
	 * The GATT handle, service and characteristic are always reset to null together, so
	 * sendMessage looks them up again against the next connection.
	 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattService mBluetoothGattService;
	private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
	/**
	 * Starts at -1, which matches no BluetoothProfile state, so the first connection callback is
	 * never dropped as a repeat.
	 */
	private int lastConnectState=-1;
	/**
	 * 是否有手动断开连接
	 */
	public static boolean isDisconnectionByUser;

	/**
	 * 是否连接成功
	 */
	public static boolean isConnected;

	/**
	 * 是否完成蓝牙连接过程
	 */
	public static boolean finishConnected;

	/**
	 * 监听配置变化
	 */
	private OnChangedListener mOnChangedListener;
	/**
	 * 监听蓝牙初始化是否连接或断开连接 进行回调
	 */
	private OnBlueToothStateChangeListener mOnBlueToothStateChangeListener;
	/**
	 * 是否有声音
	 */
	public static boolean isSound=true; 
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's looper. GATT
	 * callbacks hop back through it to show toasts and notify listeners.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Matching devices from the current scan window. onScanResult keeps duplicates out because one
	 * device is reported many times.
	 */
	private ArrayList<BluetoothDevice> devices=new ArrayList<BluetoothDevice>();
	private String deviceName;
	/**
	 * 搜索次数的计数
	 */
	private int times;

	public BluetoothUtil(Context context){
		this.context=context;
		this.adapter=BluetoothAdapter.getDefaultAdapter();
	}
	/**
	 * 得到适配器的实例对象
	 * @return
	 */
	public BluetoothAdapter getBluetoothAdapter(){
		return adapter;
	}
	/**
	 * 开启蓝牙
	 */
	public void startBt(){
		// Asks to enable Bluetooth only when it is off. Enabling is asynchronous, so a scan
		// started right after this may find no scanner.
		if(adapter!=null&&!adapter.isEnabled()){	
			adapter.enable();
		}		
	}
	/**
	 * 扫描并连接设备
	 */
	public void scaleDevice(){
		// Drops any existing connection so that scan results and the 3-second decision in mRunable
		// begin from empty GATT state.
		if(mBluetoothGatt!=null) {
			mBluetoothGatt.disconnect();
		}
		mBluetoothGatt=null;
		mBluetoothGattService=null;
		mBluetoothGattCharacteristic=null;
		if(adapter!=null) startScan();
		//设置超时时间
		mHandler.postDelayed(mRunable, 3000);
		// Empties earlier results so mRunable decides only from what this search reports.
		devices.clear();
		startScan();

	}
	/**
	 * Reconnect loop started 5 s after an unexpected disconnect. Each pass rescans and posts
	 * itself again in 3 s, stopping once finishConnected or isConnected is true. finishConnected
	 * turns true as soon as a device is chosen or connected.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if(finishConnected) {
				mHandler.removeCallbacks(runnable);
				return;
			}
			if(isConnected) {
				mHandler.removeCallbacks(runnable);
				return;
			}
			scaleDeviceWithAgain();
			mHandler.postDelayed(runnable, 3000);	
		}
	};
	/**
	 * Low-latency scan filtered on the service UUID, with results sent to mScanCallBack. It does
	 * nothing when there is no adapter or no LE scanner.
	 */
	private void startScan() {

		if(adapter==null) return;
		Log.d("bluetoothTest", adapter.toString());
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		List<ScanFilter> filters=new ArrayList<ScanFilter>();
		//过滤只有这个ID的设备
        ScanFilter filter1= new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BLUE_FILTER_UUID))
                .build();

	    filters.add(filter1);
		ScanSettings settings=new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

		if(scanner!=null){
		     scanner.startScan(filters, settings,  mScanCallBack);
		}

	}
	
	/**
	 * 蓝牙回调 连接或继续连接时触发接口
	 */
	private BluetoothGattCallback mGattCallBack=new BluetoothGattCallback() {
		// The handle is closed on every disconnect, before the repeat filter below, so it is
		// released even when a repeated state is ignored.
		public void onConnectionStateChange(
				BluetoothGatt gatt, final int status, final int newState) {		
			super.onConnectionStateChange(gatt, status, newState);
			if(newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt.close();
			}
			//过滤相同连接状态
			if(newState==lastConnectState) {
				lastConnectState=newState;
				return;
			}
			lastConnectState=newState;
			if(newState == BluetoothProfile.STATE_DISCONNECTED) {
				isConnectedAgain=false;
				Log.d("test_again","--------------------->4");
				Log.d("test_again","isDisconnectionByUser--------------------->4"+isDisconnectionByUser);
				isConnected=false;
			    finishConnected=false;
				// Reconnects automatically only if the user did not ask to disconnect.
				if(!isDisconnectionByUser)
					mHandler.postDelayed(runnable,5000);
				// The toast and listener call go through mHandler because this callback does not
				// run on the handler's thread.
				Runnable run=new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context,"连接已断开", Toast.LENGTH_SHORT).show();	
						if(mOnBlueToothStateChangeListener!=null){
							deviceName=null;
							mOnBlueToothStateChangeListener.onStateChanged(false, deviceName);
						}						
					}
				};
				mHandler.post(run);
			}else if(newState==BluetoothProfile.STATE_CONNECTED) {
				Log.d("test_again","--------------------->5");
				Log.d("test_again", "isDisconnectionByUser--------------------->5"+isDisconnectionByUser);
				isConnected=true;
				// Resets the count of failed searches so the next search starts its limit again.
				times=0;
				//连接成功
				Log.d("test", "3isConnected－－－>"+isConnected);
				// Marks the next status frame as the first one after connecting, so
				// onStrengthChanged receives change=true for it.
				isConnectedAgain=true;//断开连接后再次成功连接
				// When discovery finishes, onServicesDiscovered sends ask(), which requests the
				// device's current state.
				gatt.discoverServices();
				Runnable run=new Runnable() {
					@Override
					public void run() {
						if(mOnBlueToothStateChangeListener!=null){
							mOnBlueToothStateChangeListener.onStateChanged(true, deviceName);
							Log.d("test", "deviceName---------->"+deviceName);
						}						
					}
				};
				mHandler.post(run);
			}
		};		
		// Only logs the value as text and hex; nothing is forwarded.
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status
				) {
			super.onCharacteristicRead(gatt, characteristic, status);
			
			Log.d("test", "5");
			byte[] data = characteristic.getValue();	
			if (data!=null && data.length > 0) {
				final StringBuilder stringBuilder = new StringBuilder(data.length);
				for (byte byteChar : data)
					stringBuilder.append(String.format("%02X ", byteChar));
				Log.w("test", "read : " + new String(data) + "\n" + stringBuilder.toString());
			}
		};

		// Notifications arrive here after sendMessage has turned them on for the ffe1
		// characteristic.
		public void onCharacteristicChanged(
				BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			byte[] data = characteristic.getValue();
			if (data != null && data.length > 0) {
	            final StringBuilder stringBuilder = new StringBuilder(data.length);
	            for (byte byteChar : data)
	                stringBuilder.append(String.format("%02X ", byteChar));
	            //将刚才的命令发生并读取得到的信息传递读取出来
	            boolean b=Command.readCmd(data);	            
	            // readCmd accepts only frames starting 0xFE and ending 0xFF whose function code is
	            // RETURN and whose minutes, seconds, strength and mode are in range. It also sets
	            // isConnected.
	            if(b){
	            	if(mOnChangedListener!=null){
	            		// Bytes 6 and 7 hold minutes and seconds, so 10 and 30 give 10*60+30 = 630
	            		// seconds.
	            		mOnChangedListener.onTimeChanged(data[6]*60+data[7]);//转化为秒
	            		mOnChangedListener.onModeChanged(data[3]);
	            		//data[5]模式启动的时刻，0代表开始，1代表暂停，2代表强度调节，3代表时间调节
						boolean change=false;
						// Strength is flagged as a change when byte 5 is 0 or 1, or for the first
						// frame after a connection. That clears isConnectedAgain, so the flag is
						// used once.
						if (data[5] == 0 ||data[5] == 1||isConnectedAgain) {
							isConnectedAgain=false;
							change = true;
						}

	            		mOnChangedListener.onStrengthChanged(data[4],change);
	            	}
	            }else{
	            	mHandler.post(new Runnable() {
	            		@Override
	            		public void run() {
	            			Toast.makeText(context, "数据接受错误", Toast.LENGTH_SHORT).show();
	            		}
	            	});
	            }
	        }
		};
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// ask() is sent only after discovery succeeds; after a failed discovery no status
			// request goes out.
			if(BluetoothGatt.GATT_SUCCESS == status){
				ask();
			}
		};
		
	};
	/**
	 * 扫描后的回调 在扫描的过程中一直在调用
	 */
	private ScanCallback mScanCallBack=new ScanCallback() {
		// Called for every advertisement during the scan. Only named devices whose name contains
		// MODULE_NAME are kept.
		public void onScanResult(int callbackType, ScanResult result) {
			Log.d("blueUtils","扫描到的设备名称是"+result.getDevice().getName());
			BluetoothDevice device = result.getDevice();	 	
	        //设备存在且名称包含模块名时才加入列表
	        if (device != null && device.getName() != null && device.getName().contains(MODULE_NAME)) {
	        		//然后就把我们需要的设备放进动态数组中
	        		if(!devices.contains(device)){
	        			devices.add(device);
	        			Log.d("test", "1.5");
	        		}
	        			
	            }
		};
	};
	
	
	/**
	 * 3秒后停止扫描并尝试连接
	 * 注：如果第一次扫描没找到最好增加扫描的次数，因为有漏扫的情况
	 */
	private Runnable mRunable=new Runnable() {
		
		// Runs once, 3 s after scaleDevice: one match connects, several open a chooser, and none
		// counts a failed search.
		@Override
		public void run() {
			stopScan();
			
			if(devices.size()==1){	
				// autoConnect is false, so this is a direct connection attempt; the outcome
				// arrives in mGattCallBack.
				mBluetoothGatt = (devices.get(0)).connectGatt(context, false, mGattCallBack);	
				deviceName=devices.get(0).getName();
				// May be null at this point; sendMessage looks the service up again whenever the
				// cache is empty.
				mBluetoothGattService = mBluetoothGatt.getService(BLUE_FILTER_UUID);
				// Setting finishConnected stops the reconnect loop in runnable.
				finishConnected=true;
				Log.d("test", "2");
				return;
			}else if(devices.size()>1){	
				// finishConnected is set before the user picks, so the reconnect loop stops while
				// the dialog is open.
				finishConnected=true;
				if(mOnChangedListener!=null) mOnChangedListener.onSearchMoreDevice();	
				final String[] names=new String[devices.size()];
				for(int i=0;i<devices.size();i++){
					names[i]=devices.get(i).getName();
				}
				try{
				if(lastConnectState==BluetoothProfile.STATE_CONNECTING||
						lastConnectState==BluetoothProfile.STATE_CONNECTING) return;
				// Item indexes match names, which was built in the same order as devices, so which
				// selects the shown device.
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("请选择蓝牙设备") ;
				builder.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int which) {
						mBluetoothGatt = devices.get(which).connectGatt(context, false, mGattCallBack);	
						deviceName=devices.get(which).getName();
						mBluetoothGattService = mBluetoothGatt.getService(BLUE_FILTER_UUID);
						Runnable run = new Runnable() {
							@Override
							public void run() {

							}
						};
						mHandler.post(run);
						finishConnected=true;
					}
				});				
				AlertDialog dialog=builder.create();
				dialog.show();
				return;
				}catch(Exception ex){
					// If building or showing the dialog throws, the user is told and
					// isChangeDevice is set, which suppresses the give-up toasts below.
					Toast.makeText(context, "切换出错，请重试", Toast.LENGTH_SHORT).show();
					isChangeDevice=true;
				}
			}

			// Counts searches that did not connect. On the run that brings times to 4 it gives up,
			// unless isChangeDevice is set. For example, runs 1 to 3 only show "searching", and
			// run 4 shows the not-found message and sets finishConnected.
			if(!isConnected){
				if(times<5){
					Toast.makeText(context, "正在搜索设备蓝牙", Toast.LENGTH_SHORT).show();
					times++;
				    Log.d("test", "8"); 
				    if(times==4&&!isChangeDevice){
				    	Toast.makeText(context, "未搜到设备，如需重新连接请重新搜索", Toast.LENGTH_SHORT).show();
				    	finishConnected=true;
				    	mHandler.removeCallbacks(this);
				    	return;
				    }
				}
			}
			
			// Reached only when times is already 5 or more, that is, after the counter went past 4
			// while isChangeDevice was set.
			if(!isConnected&&times>=5){
				if(!isChangeDevice){
					Toast.makeText(context, "连接未成功，请检查设备是否打开", Toast.LENGTH_LONG).show();
					mHandler.removeCallbacks(this);
				}				
			}
		
		}
	};

	/**
	 * Set only in the catch block of mRunable; while true, the give-up messages there are skipped.
	 */
	public static boolean isChangeDevice;
	
	/**
	 * Must pass the same mScanCallBack instance that startScan registered.
	 */
	private void stopScan() {
		if(adapter==null) return;
		if(adapter.getBluetoothLeScanner()==null) return;
		adapter.getBluetoothLeScanner().stopScan(mScanCallBack);	
	}

	/**
	 * 退去蓝牙连接前要先将设备断开。
	 */
	public void stopConnection(){
		// Clears isConnected first so the set* methods stop writing. It then cancels both pending
		// runnables so no later scan or connect fires.
		isConnected=false;
		if(mBluetoothGatt!=null) {
			devices.clear();
            mBluetoothGatt.disconnect();
		}
		mBluetoothGatt=null;
		mBluetoothGattService=null;
		mBluetoothGattCharacteristic=null;
		mHandler.removeCallbacks(mRunable);
		mHandler.removeCallbacks(runnable);
		stopScan();
	}

	/**
	 * Used by the reconnect loop. It is like scaleDevice but without failure counting, and every
	 * call posts its own 3-second decision.
	 */
	public void scaleDeviceWithAgain() {
		if(mBluetoothGatt!=null) {
			mBluetoothGatt.disconnect();
		}
		mBluetoothGatt=null;
		mBluetoothGattService=null;
		mBluetoothGattCharacteristic=null;
		startScan();//开始搜索
		//设置超时时间
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//获取连接对象
				stopScan();
				// Same single-match path as mRunable: connect directly and let the callback report
				// the result.
				if(devices.size()==1){
					mBluetoothGatt = (devices.get(0)).connectGatt(context, false, mGattCallBack);
					mBluetoothGattService = mBluetoothGatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
					finishConnected=true;
					deviceName=devices.get(0).getName();
				}else if(devices.size()>1){
					// Stops the reconnect loop while the chooser is shown; picking an item
					// connects to that index.
					finishConnected=true;
					String[] names = new String[devices.size()];
					for(int i=0;i<devices.size();i++) {
						names[i]=devices.get(i).getName();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择蓝牙设备");
					builder.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Log.d("test", "devices------------>"+devices.size());
							mBluetoothGatt = (devices.get(i)).connectGatt(context, false, mGattCallBack);
							deviceName=devices.get(i).getName();
							mBluetoothGattService = mBluetoothGatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
							Runnable run = new Runnable() {
								@Override
								public void run() {

								}
							};
							mHandler.post(run);
                        }
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}, 3000);
		// Discards earlier results so this call's delayed decision sees only new scan reports.
		devices.clear();
		startScan();//开始搜索

	}
	
	/**
	 * 设置模式设置
	 * @param mode 模式
	 * @param time 时间
	 * @param strength 强度
	 */
	public void setMode(int mode,int time,int strength) {
		// Sends a WRITE_CONFIG frame only while connected. Arguments go to genCmd as mode,
		// strength, then time, matching its k-then-t order. Time in seconds is split into minutes
		// and seconds, so 630 becomes 10 and 30.
		if(isConnected){
			byte[] msg=Command.genCmd(Command.WRITE_CONFIG, mode, strength, time, isSound);
		    sendMessage(msg);
		}	
	}
	
	/**
	 * 向蓝牙终端发出改变时间的指令
	 * @param mode 模式
	 * @param time 时间
	 * @param strength 强度
	 */
	public void setTime(int mode,int time,int strength){
		// Builds the same frame as setMode; the mode, time and strength given make up the whole
		// configuration sent.
		if(isConnected){
			byte[] msg=Command.genCmd(Command.WRITE_CONFIG, mode, strength, time, isSound);
			sendMessage(msg);
		}
	}
	
	/**
	 * 向蓝牙终端发出改变强度的指令
	 * @param mode 模式
	 * @param time 时间
	 * @param strength 强度
	 */
	public void setStrength(int mode,int time,int strength){
		// Same frame again, with the current mode and time sent alongside the new strength.
		if(isConnected){
			byte[] msg=Command.genCmd(Command.WRITE_CONFIG, mode, strength, time, isSound);
			sendMessage(msg);
		}
	}
	/**
	 * 向蓝牙终端发出停止的指令
	 * @param mode 模式
	 */
	public void stop(int mode){
		if(isConnected){
			// Strength and time are both 0, so bytes 4, 6 and 7 of the frame are zero.
			byte[] msg=Command.genCmd(Command.WRITE_CONFIG, mode, 0, 0, isSound);
			sendMessage(msg);
		}
	}
	
	/**
	 * 向蓝牙模块发消息
	 * @param msg 要发送的消息
	 */
	public void sendMessage(byte[] msg){
		// Without a GATT handle nothing can be written, so the message is dropped silently.
		if(mBluetoothGatt==null){
			Log.d("test_again","----------------->mBluetoothGatt == null");
			return;
		}
		//characteristic：设备的服务特征
		if(mBluetoothGattService==null)
			mBluetoothGattService = mBluetoothGatt.getService((UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")));
		// Looks up characteristic ffe1 under the ffe0 service once and caches it until the next
		// reset.
		if(mBluetoothGattCharacteristic==null&&mBluetoothGattService!=null) {
			mBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
			Log.d("test", "参数是"+mBluetoothGattCharacteristic);
			if(mBluetoothGattCharacteristic!=null)
				Log.d("test1","------------characteristic UUID:"+mBluetoothGattCharacteristic.getUuid());		
		}else if(mBluetoothGattService==null) {
			Log.d("test", "no service");
		}
		if(mBluetoothGattCharacteristic!=null&&mBluetoothGattService!=null) {
        	//characteristic.properties  有读写以及监听
			//characteristic.permissions 权限
		        mBluetoothGattCharacteristic.setValue(msg);
				mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
		        // Turns on local notifications after each write so replies reach
		        // onCharacteristicChanged.
		        mBluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);
		        final StringBuilder stringBuilder = new StringBuilder(msg.length);
	            for (byte byteChar : msg)
	                stringBuilder.append(String.format("%02X ", byteChar));
	            Log.w("send:", new String(msg) + "\n" + stringBuilder.toString());
	        }else {
	        	Log.d("test", "no characteristic");
			}
	}
	
	/**
	 * Sound 改变
	 * @param mode 模式
	 * @param time 时间
	 * @param strength 强度
	 * @param sound 声音
	 */
	public void changedSound(int mode,int time,int strength,boolean sound){
		// Uses the sound argument for byte 2 instead of the static isSound.
		if(isConnected){
			Log.d("test", "----------------------->发消息"+isConnected);
			sendMessage(Command.genCmd(Command.WRITE_CONFIG, mode, strength, time, sound));		
		}
	}
	
	/**
	 * 主机向蓝牙模块询问状态
	 */
	public void ask(){
		// A fixed ten-byte request whose reply, if any, arrives through onCharacteristicChanged.
		byte[] msg={(byte)0xfe,0x06,0x00,0x00,0x00,0x10,0x00,0x00,0x00,(byte)0xff};
		sendMessage(msg);
	}
	
	/**
	 * 断开连接并重置连接状态
	 */
	public void restartScale(){
		// Disconnects and clears state without scanning, and leaves any posted runnables in place.
		if(mBluetoothGatt!=null) {
			mBluetoothGatt.disconnect();
		}
		mBluetoothGatt=null;
		mBluetoothGattService=null;
		mBluetoothGattCharacteristic=null;
		devices.clear();
		isConnected=false;
		finishConnected=false;
	}
	/**
	 * Can be set at any time; callbacks skip it while it is null.
	 */
	public void setOnChangedListener(OnChangedListener mOnChangedListener) {
		this.mOnChangedListener = mOnChangedListener;
	}
	/**
	 * 配置更改的监听
	 */
	public interface OnChangedListener{
		/**
		 * 当模式改变时的回调
		 * @param mode 当前模式
		 */
		void onModeChanged(int mode);
		/**
		 * 当强度改变时的回调
		 * @param value 强度值
		 */
		void onStrengthChanged(int value, boolean initial);
		/**
		 * 当时间改变时的回调
		 * @param value 时间值
		 */	
		void onTimeChanged(int value);
		/**
		 * 当搜索多个设备时扫描弹出设备列表对话框
		 */
		void onSearchMoreDevice();
	}
	
	/**
	 * 蓝牙连接状态改变时的回调
	 */
	public interface OnBlueToothStateChangeListener{
		/**
		 * 改变连接状态
		 * @param isConnect 是否已连接
		 * @param deviceName 当前设备名
		 */
		void onStateChanged(boolean isConnect ,String deviceName);
	}
	
	/**
	 * onStateChanged is always delivered through mHandler, never directly from the GATT callback
	 * thread.
	 */
	public void setOnBlueToothStateChangeListener(
			OnBlueToothStateChangeListener mOnBlueToothStateChangeListener) {
		this.mOnBlueToothStateChangeListener = mOnBlueToothStateChangeListener;
	}
}
