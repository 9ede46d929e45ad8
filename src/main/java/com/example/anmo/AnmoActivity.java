/*
 * Scans for a Bluetooth LE device whose advertised name equals bleName, connects to it over GATT
 * and then exchanges byte frames with it from this screen. Startup runs in order: the permission
 * check, a request to enable Bluetooth, scanning, connecting, service discovery and enabling
 * notifications. Only then does typeStatus become 3 and sedBleData start writing. Setting-button
 * clicks go through the handler, which advances the num_ indices and sends frames built by
 * BleData. Notifications come back through setBleStatus, which overwrites the same indices and
 * redraws the time, progress arc, labels and an icon. A one-second timer counts smNum down, so a
 * scan that finds nothing ends after about twenty ticks.
 */
package com.example.anmo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.czp.library.ArcProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Keeps all connection, scan and screen state in fields; GATT callbacks and the timer run off the
 * UI thread and reach views through runOnUiThread.
 */
public class AnmoActivity extends BaseActivity {
    /**
     * Exact device name the scan callbacks compare against; onCreate replaces it when the launch
     * intent carries a non-empty string.
     */
    private String bleName = "FASSAGE";
    private ArcProgress arc_progress;
    private TextView text_time,text_01,text_02,text_03,text_04;
    private Button btn_01,btn_02,btn_03,btn_04,btn_stop,btn_time,btn_start;
    private ImageButton btn_finish;
    private Switch switch_01;
    private ImageView img_ble_status,imageView_dc;
    private TextView text_ble_status,text_rssi;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Filled by onServicesDiscovered; BleService lists every entry and takes its channels from the
     * third one.
     */
    private List<BluetoothGattService> servicesList;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic notifyCharacteristic;// 订阅通道
    private BluetoothGattCharacteristic writeCharacteristic;// 写入通道
    private BluetoothDevice targetDevice;
    /**
     * Set only above API 23, where scanning uses the newer scanner; stopSm and onDestroy stop the
     * scan through it.
     */
    private BluetoothLeScanner mBLEScanner;

    private int typeStatus;//0未连接 1扫描中 2连接中 3已连接 4连接断开 5无设备 6停止扫描

    /**
     * One pool per sound; each is played only while isPlay is true.
     */
    private SoundPool soundPoolBtn,soundPoolQd,soundPoolTime;
    private int soundIDBtn,soundIDQd,soundIDTime;

    //权限申请
    private String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH};
    /**
     * Rebuilt by initPermission with the entries not yet granted; a non-empty list triggers a
     * request for the whole permissions array.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Must match the check in onRequestPermissionsResult, which ignores results for any other
     * code.
     */
    private final int mRequestCode = 100;//权限请求码


    /**
     * Builds the per-second task for the scan countdown. Each tick hops to the UI thread and
     * lowers smNum while it is positive. The tick that brings it to 0 stops scanning and then
     * reports state 5, so the no-device dialog is what follows. Because smNum is set to 20 when
     * scanning starts, an unsuccessful scan ends about 20 seconds later. stopSm sets smNum to 0,
     * so later ticks change nothing.
     */
    public TimerTask getTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean kzVisibility=isTimeJs;
                        if( smNum > 0){
                            smNum--;
                            if(smNum <= 0){
                                stopSm();
                                setBleStatusName(5);
                            }
                        }
                    }
                });
            }
        };
        return task;
    }

    //状态初始化
    public void  InitResetUi(){
        isTimeJs=false;
        text_time.setText("00:00");
        setArc_progressNum(0);
        num_01=-1;
        text_01.setText("-");
        num_02=-1;
        text_02.setText("-");
        num_03=-1;
        text_03.setText("-");
        num_04=-1;
        text_04.setText("关闭");
    }

    /**
     * Maps remaining seconds onto a 0 to 300 arc in three bands: 1 to 600 seconds fill 0 to 100,
     * 601 to 900 fill 100 to 200, and 901 to 1200 fill 200 to 300. The upper bands therefore move
     * twice as fast per second. For example, 750 gives (750-600)*100/300 = 50, plus 100, which is
     * 150; 300 gives 300*100/600 = 50. Division truncates. Zero, negative values and anything
     * above 1200 draw an empty arc.
     */
    public void setArc_progressNum(int time){
        if(time>900&&time<=1200){
            int timeLong=time-900;
            int timeJd=timeLong*100/300;

            arc_progress .setProgress(200+timeJd);
        }
        else if(time>600&&time<=900){
            int timeLong=time-600;
            int timeJd=timeLong*100/300;
            arc_progress .setProgress(100+timeJd);
        }
        else if(time>0&&time<=600){
            int timeJd=time*100/600;
            arc_progress .setProgress(timeJd);
        }else{
            arc_progress .setProgress(0);
        };
    }

    /**
     * Formats seconds as zero-padded minutes and seconds: 65 gives "01:05" and 600 gives "10:00".
     * Minutes are not capped, so 6000 gives "100:00".
     */
    private String getTimeString(int time) {
        String timeFormat;
        String minuteString;
        String secondString;
        minuteString = (time / 60) > 9 ? "" + (time / 60) : ("0" + (time / 60));
        secondString = (time % 60) > 9 ? "" + (time % 60) : ("0" + (time % 60));
        timeFormat = minuteString + ":" + secondString;
        return timeFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anmo1);
        // 隐藏标题栏
        getSupportActionBar().hide();

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // 初始化蓝牙适配器
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 可通过启动参数指定设备名称
        String stra=getIntent().getStringExtra("");
        if(!TextUtils.isEmpty(stra)){
            bleName=stra;
        };

        // Views and sounds are set up before initPermission because it may go straight on to
        // openBle and startSm, which update views and open the progress dialog.
        initView();
        initSound();
        initPermission();

    }

    /**
     * Assembles bytes big-endian: the first byte is shifted 24 bits left and the fourth is not
     * shifted. Each byte is masked with 0xFF so it counts as unsigned. For {0, 0, 0x02, 0x58} the
     * result is 2*256 + 88 = 600. Its only caller here passes four bytes.
     */
    public int toInt(byte[] bRefArr){
        int iOutcome = 0;
        byte bLoop;

        for(int i = 0; i< bRefArr.length; i++){
            bLoop = bRefArr[i];
            iOutcome+=(bLoop&0xFF)<<(8*(3-i));
        }
        return iOutcome;
    }


    /**
     * Collects permissions not yet granted. If none are missing it opens Bluetooth right away;
     * otherwise the answer arrives in onRequestPermissionsResult, which calls openBle once
     * everything is granted. The permission dialog's button calls this again to retry.
     */
    private void initPermission(){
        mPermissionList.clear();
        //判断哪些权限未授予
        for(int i=0;i<permissions.length;i++){
            if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
            }
        }

        if(mPermissionList.size()>0){//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this,permissions,mRequestCode);
        }else{
            openBle();
        }
    }


    /**
     * Each pool holds one sound; the IDs returned by load are the handles the play methods pass
     * back.
     */
    private void initSound(){
        soundPoolBtn= new SoundPool.Builder().build();
        //第三个参数便是优先级
        soundIDBtn= soundPoolBtn.load(this, R.raw.music_btn,1);

        soundPoolQd= new SoundPool.Builder().build();
        soundIDQd= soundPoolQd.load(this, R.raw.music_qd,1);

        soundPoolTime= new SoundPool.Builder().build();
        soundIDTime= soundPoolTime.load(this, R.raw.music_time,1);
    }

    /**
     * Sound plays only while switch_01 is on; isPlay starts true.
     */
    private void playSoundBtn(){
        //第二、三个参数分别是左右声道的音量，第四个参数是优先级，
        // 第五个是否循环播放，0不循环，-1循环
        //最后一个参数是播放比率，常规速率为1
        if(isPlay){
            soundPoolBtn.play(soundIDBtn,0.1f, 0.5f, 0, 0, 1);
        }
    }

    private void playSoundQd(){
        if(isPlay){
            soundPoolQd.play(soundIDQd,0.1f, 0.5f, 0, 0, 1);
        }
    }

    private void playSoundTime(){
        if(isPlay){
            soundPoolTime.play(soundIDTime,0.1f, 0.5f, 0, 0, 1);
        }
    }


    /**
     * Binds views and routes every button, plus the text_rssi label, to the shared listener; the
     * switch only toggles isPlay.
     */
    private void initView(){
        arc_progress=(ArcProgress)findViewById(R.id.arc_progress);
        text_time=(TextView)findViewById(R.id.text_time);

        btn_01=(Button)findViewById(R.id.btn_01);btn_01.setOnClickListener(listener);
        text_01=(TextView) findViewById(R.id.text_01);

        btn_02=(Button)findViewById(R.id.btn_02);btn_02.setOnClickListener(listener);
        text_02=(TextView) findViewById(R.id.text_02);

        btn_03=(Button)findViewById(R.id.btn_03);btn_03.setOnClickListener(listener);
        text_03=(TextView) findViewById(R.id.text_03);

        btn_04=(Button)findViewById(R.id.btn_04);btn_04.setOnClickListener(listener);
        text_04=(TextView) findViewById(R.id.text_04);

        switch_01=(Switch) findViewById(R.id.switch_01);

        btn_time=(Button)findViewById(R.id.btn_time);btn_time.setOnClickListener(listener);

        btn_stop=(Button)findViewById(R.id.btn_stop);btn_stop.setOnClickListener(listener);
        btn_finish=(ImageButton)findViewById(R.id.btn_finish);btn_finish.setOnClickListener(listener);
        btn_start=(Button)findViewById(R.id.btn_start);btn_start.setOnClickListener(listener);

        img_ble_status=(ImageView) findViewById(R.id.img_ble_status);
        text_ble_status=(TextView) findViewById(R.id.text_ble_status);

        text_rssi=(TextView)findViewById(R.id.text_rssi);text_rssi.setOnClickListener(listener);
        imageView_dc=(ImageView)findViewById(R.id.imageView_dc);

        switch_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isPlay=b;
            }
        });

    }

    //蓝牙连接状态显示 0未连接 1扫描中 2连接中 3已连接 4连接断开 5无设备 6停止扫描
    public void setBleStatusName(final int typeStatusa){
        // typeStatus is stored before the UI update is posted. States 4, 5 and 6 set it back to 0
        // afterwards unless a newer state was stored meanwhile, and 0 is what makes sedBleData
        // show the disconnected dialog.
        typeStatus=typeStatusa;
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. Callers on GATT or timer threads therefore change typeStatus before the views
        // change.
        this.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

                if(typeStatusa == 1){
                    text_ble_status.setText("扫描中");
                    img_ble_status.setImageResource(R.mipmap.icon_ble02);

                    // Replacing the timer here gives each new scan a fresh 20-tick countdown, even
                    // if an old timer was still running.
                    if(timer!=null){
                        timer.purge();
                        timer.cancel();
                        timer=null;
                    };
                    timer = new Timer();
                    timer.schedule(getTask(), 1000L, 1000L);
                    // smNum is set after scheduling, but the first tick comes one second later, so
                    // it sees 20.
                    smNum=20;

                    // Only this state creates the progress dialog. States 2 to 6 call
                    // progressDialog directly, so they expect a scan to have been started first.
                    LoadingDialog();
                    progressDialog.setMessage("设备扫描中");
                }
                else if(typeStatusa == 2){
                    text_ble_status.setText("连接中");
                    img_ble_status.setImageResource(R.mipmap.icon_ble02);

                    progressDialog.setMessage("设备连接中");
                }
                else if(typeStatusa == 3){
                    text_ble_status.setText("已连接");
                    img_ble_status.setImageResource(R.mipmap.icon_ble01);

                    // By the time this runs, typeStatus is already 3, so frames can be sent before
                    // the dialog closes.
                    progressDialog.setMessage("设备连接成功");

                    progressDialog.dismiss();
                    ToastShow("设备连接成功");

                }
                else if(typeStatusa == 4){
                    text_ble_status.setText("连接断开");
                    img_ble_status.setImageResource(R.mipmap.icon_ble02);

                    if(typeStatus == typeStatusa){ typeStatus=0; }

                    progressDialog.setMessage("设备连接失败");

                    progressDialog.dismiss();
                    InitResetUi();
                }
                else if(typeStatusa == 5){
                    text_ble_status.setText("无设备");
                    img_ble_status.setImageResource(R.mipmap.icon_ble02);

                    if(typeStatus == typeStatusa){ typeStatus=0; }

                    progressDialog.setMessage("设备未找到");
                    progressDialog.dismiss();

                    // Dialog type 2 is the same dialog sedBleData shows when a frame is sent while
                    // disconnected.
                    showPermissionDialog(2);

                    //状态被清除
                    InitResetUi();

                }
                else if(typeStatusa == 6){
                    text_ble_status.setText("未连接");
                    img_ble_status.setImageResource(R.mipmap.icon_ble02);

                    if(typeStatus == typeStatusa){ typeStatus=0; }

                    progressDialog.dismiss();
                    //状态被清除
                    InitResetUi();
                }
            }
        });
    }

    /**
     * When Bluetooth is off, the user is asked to enable it, and onActivityResult with request
     * code 1 continues to startSm. Otherwise scanning starts at once.
     */
    public void openBle() {
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {

            final Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            startSm();
        }
    }

    /**
     * Toggled by switch_01; all three play methods check it.
     */
    private boolean isPlay=true;

    /**
     * Indices into BleData.list_01 to list_04, read modulo 3 when looked up; -1 means no known
     * value and shows "-" or the off text. num_04 from 0 to 2 means a smart mode is active, which
     * blocks the setting buttons.
     */
    private int num_01=-1;
    private int num_02=-1;
    private int num_03=-1;
    private int num_04=-1;

    /**
     * Remaining seconds from the last status frame; the time text and arc are drawn from it.
     */
    private int mTimeNum=600;
    private int mTimeNum2=0;
    /**
     * Index into BleData.list_05 for the time setting; initNum sets it to 2 and message 7 advances
     * it.
     */
    private int num_time=0;


    /**
     * Countdown ticks left in the current scan; getTask lowers it once a second.
     */
    private int smNum=20;


    /**
     * Seeds a new session: the three settings start at index 0 and the time at index 2, and
     * message 1 sends all of them in one frame.
     */
    public void initNum(){
        num_01=0;
        num_02=0;
        num_03=0;
        num_time=2;
    }

    //typeStatus=1 //正在运行
    public void startView(int typeStatus){
        //隐藏显示
        if(typeStatus == 0){
            //点击启动
            btn_start.setVisibility(View.VISIBLE);
            // Only one of start and stop is visible at a time. onClick treats a visible start
            // button as not running, so this visibility is the running flag for the setting
            // buttons. setBleStatus calls this with 1 when byte 5 is non-zero and with 0
            // otherwise.
            btn_stop.setVisibility(View.GONE);
        }else{
            //点击停止
            btn_stop.setVisibility(View.VISIBLE);
            btn_start.setVisibility(View.GONE);
        }
    }


    //复制文本到剪贴板
    public static void copy(String content, Context context) {
        // Trims before copying. The text_rssi click passes the builder text from BleService, the
        // service and characteristic listing, not the value shown in the label.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    private boolean isTimeJs=false;

    /**
     * Shared click handler. Frames are not built here; clicks are queued to the handler as message
     * codes 1 to 7.
     */
    View.OnClickListener listener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {

            // A false answer from Utils.isFastClick drops the click with a toast before any button
            // is looked at.
            if(Utils.isFastClick()==false){
                ToastShow("请勿连续操作");
                return;
            };

            if (view.getId() == R.id.btn_finish) {
                finish();
            }
            else if (view.getId() == R.id.btn_start) {
                playSoundBtn();

                handler.sendEmptyMessage(1);

            }
            else if (view.getId() == R.id.btn_stop) {
                playSoundBtn();

                handler.sendEmptyMessage(2);

            }
            else if (view.getId() == R.id.btn_01) {
                playSoundBtn();
                //启动状态下，才可以操作
                if(btn_start.getVisibility() == View.VISIBLE){
                    ToastShow("请先点击启动按键");
                }else{
                    // Smart mode is num_04 from 0 to 2. In that mode the three setting buttons and
                    // the time button only show a toast; btn_04 has no such guard because it is
                    // what steps the mode.
                    if(num_04 > -1 && num_04 <3){//智能模式
                        ToastShow("智能模式下无法修改，请先停止");
                    }else{
                        handler.sendEmptyMessage(3);
                    }

                }

            }
            else if (view.getId() == R.id.btn_02) {
                playSoundBtn();
                //启动状态下，才可以操作
                if(btn_start.getVisibility() == View.VISIBLE){
                    ToastShow("请先点击启动按键");
                }else {
                    if(num_04 > -1 && num_04 <3){//智能模式
                        ToastShow("智能模式下无法修改，请先停止");
                    }else {
                        handler.sendEmptyMessage(4);
                    }
                }

            }else if (view.getId() == R.id.btn_03) {
                playSoundBtn();
                //启动状态下，才可以操作
                if(btn_start.getVisibility() == View.VISIBLE){
                    ToastShow("请先点击启动按键");
                }else {
                    if(num_04 > -1 && num_04 <3){//智能模式
                        ToastShow("智能模式下无法修改，请先停止");
                    }else {
                        handler.sendEmptyMessage(5);
                    }
                }

            }else if (view.getId() == R.id.btn_04) {
                playSoundBtn();
                // No running check here, so the mode can be stepped even while stopped; sedBleData
                // still decides whether anything is sent.
                handler.sendEmptyMessage(6);
            }
            else if (view.getId() == R.id.btn_time) {
                playSoundBtn();
                //启动状态下，才可以操作
                if(btn_start.getVisibility() == View.VISIBLE){
                    ToastShow("请先点击启动按键");
                }else {
                    if(num_04 > -1 && num_04 <3){//智能模式
                        ToastShow("智能模式下无法修改，请先停止");
                    }else {
                        handler.sendEmptyMessage(7);
                    }
                }

            }
            else if (view.getId() == R.id.text_rssi) {
                copy(builder.toString(),AnmoActivity.this);

                ToastShow("复制成功");
            }
            else if (view.getId() == R.id.btn_01) {
            }
        }
    };

    /**
     * Turns message codes into frames. 1 starts a session with initNum's indices. 2 sends 0 in all
     * four setting fields. 3 to 5 advance one setting index, 6 advances the mode and 7 the time.
     * Fields a message does not change are sent as 255, and 65535 fills the time. Each advance
     * wraps through three entries by modulo: num_01 going 0, 1, 2, 3 picks entries 0, 1, 2, 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                initNum();
                // initNum sets num_time to 2, so the start frame carries the time of list_05 entry
                // 2.
                sedBleData(BleData.setSeting(BleData.list_01.get(num_01%3).getCode(),BleData.list_02.get(num_02%3).getCode(), BleData.list_03.get(num_03%3).getCode(), 255,BleData.list_05.get(num_time%3).getTime()));

            }
            else if (msg.what == 2) {
                //0关闭
                sedBleData(BleData.setSeting(0,0, 0, 0, 65535));

            }
            else if (msg.what == 3) {
                // A reset index of -1 becomes 0 here, so the first press after a reset picks the
                // first entry.
                num_01++;
                sedBleData(BleData.setSeting(BleData.list_01.get(num_01%3).getCode(),255, 255, 255,65535));
                // A manual setting change marks smart mode off locally without waiting for a
                // status frame.
                setZnStatus();
            }
            else if(msg.what == 4){
                num_02++;
                sedBleData(BleData.setSeting(255,BleData.list_02.get(num_02%3).getCode(), 255, 255,65535));
                setZnStatus();
            }
            else if(msg.what == 5){
                num_03++;
                sedBleData(BleData.setSeting(255,255, BleData.list_03.get(num_03%3).getCode(), 255,65535));
                setZnStatus();
            }
            else if(msg.what == 6){
                num_04++;
                // text_04 is not updated here; it follows the mode byte of the next status frame.
                sedBleData(BleData.setSeting(255,255, 255, BleData.list_04.get(num_04%3).getCode(),65535));

            }
            else if(msg.what == 7){
                num_time++;
                sedBleData(BleData.setSeting(255,255, 255, 255, BleData.list_05.get(num_time%3).getTime()));

            }

        }
    };

    /**
     * Sets the same mode state that a byte-8 value of 0 produces in setBleStatus.
     */
    public void setZnStatus(){
        num_04=-1;
        text_04.setText("关闭");
    }

    //对设备进行扫描
    private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("name",device.getName()+"");
            //通过名称去判断
            if (device.getName() != null) {
                if (device.getName().equals(bleName)) {
                    //信号强度
                    Log.e("信号强度", rssi+"");
                    targetDevice = device;
                    //停止扫描
                    stopSm();
                    //开始连接设备
                    BleLj();
                }
            }
        }
    };

    private int Rssi;
    /**
     * Used above API 23. Matching is the same as in callback, but every result, matching or not,
     * overwrites Rssi first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            Rssi = result.getRssi();
            if (device.getName() != null) {
                if (device.getName().equals(bleName)) {

                    targetDevice = device;
                    //停止扫描
                    stopSm();
                    //开始连接设备
                    BleLj();
                }
            }
        }
    };

    //开始扫描
    private void startSm() {
        // Closing an earlier GATT client first means a repeated scan does not leave the previous
        // connection open.
        if(mBluetoothGatt!=null){
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        };

        // The old scanner reference can be dropped because it is fetched again below on newer
        // APIs.
        if(mBLEScanner!=null){
            mBLEScanner=null;
        };

        Log.e("ble","开始进行扫描");
        //0.关闭状态；1.扫描中；2.连接中；3.已连接
        setBleStatusName(1);

        //api大于23时，扫描方法不同
        if (Build.VERSION.SDK_INT <= 23) {
            // API 23 and below use the adapter's LE scan with callback; newer releases use
            // BluetoothLeScanner with scanCallback. stopSm and onDestroy pick the same branch to
            // stop it.
            mBluetoothAdapter.startLeScan(callback);
        } else {
            mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mBLEScanner.startScan(scanCallback);
        }
    }
    //停止扫描
    private void stopSm() {
        // Zeroing smNum keeps the countdown task from reporting a timeout after this stop.
        smNum=00;
        setBleStatusName(6);
        // While Bluetooth is off, no stop call is made.
        if (mBluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT <= 23) {
                mBluetoothAdapter.stopLeScan(callback);
            } else {
                mBLEScanner.stopScan(scanCallback);
            }
        }
    }
    //连接设备
    private void BleLj() {
        //0.关闭状态；1.扫描中；2.连接中；3.已连接
        setBleStatusName(2);
        // autoConnect is false, so this is a direct connection attempt; progress comes back in
        // gattCallback.
        mBluetoothGatt = targetDevice.connectGatt(AnmoActivity.this, false, gattCallback);
    }
    /**
     * Runs on a Bluetooth thread, so UI effects go through setBleStatusName or setBleStatus.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // A connection leads to service discovery, which ends in onServicesDiscovered. A
            // disconnect at any point reports state 4 and resets the readouts.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("ble","设备连接上 开始扫描服务");
                //发现服务
                mBluetoothGatt.discoverServices();
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setBleStatusName(4);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Status 0 is GATT_SUCCESS; failures are not reported.
            if(status==0){
                Log.e("ble","发送成功");
            };

            super.onCharacteristicWrite(gatt, characteristic, status);
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only logged; readiness was already reported at the end of BleService.
            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.e("ble","开启监听成功");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The full list is kept for BleService, which builds the listing and picks the
            // channels from it.
            servicesList = mBluetoothGatt.getServices();//获取服务列表
            BleService();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            // Each notification is handed to setBleStatus, which parses it on the UI thread.
            byte[] data = characteristic.getValue();
            setBleStatus(data);
        }
    };


    //开启通道服务
    StringBuilder builder = new StringBuilder();
    /**
     * Builds a text listing with every service as "i:uuid" and every characteristic as "i-j:uuid".
     * It then takes the third service: its first characteristic receives notifications and its
     * second takes writes. This expects at least three services and at least two characteristics
     * in the third, or the list lookups throw.
     */
    private void BleService() {
        builder.setLength(0);
        if(servicesList.size()>0){
            for (int i = 0; i < servicesList.size(); i++) {
                builder.append(i + ":" + servicesList.get(i).getUuid().toString() + "\n");
                //上面一句输出服务uuid，这样输出
                List<BluetoothGattCharacteristic> characteristicsList = mBluetoothGatt.getService(servicesList.get(i).getUuid()).getCharacteristics();//通过服务获取特征，并存在列表中
                for (int j = 0; j < characteristicsList.size(); j++) {
                    builder.append(i + "-" + j + ":" + characteristicsList.get(j).getUuid().toString() + "\n");
                    //上面这句就是把characteristic的uuid添加到字符串
                }
            }
        }else{
            builder.append("没有服务特征");
        }

        //写入数据时根据UUID写入，我这里是非常简单直接的处理方法，其实靠严谨点最好是一个特征一个特征拿出来，比较他们的UUID
        BluetoothGattService service2 = mBluetoothGatt.getService(servicesList.get(2).getUuid());
        //getService这个就不用说了，取服务id
        notifyCharacteristic = service2.getCharacteristic(service2.getCharacteristics().get(0).getUuid());
        //取服务中的通道1
        writeCharacteristic = service2.getCharacteristic(service2.getCharacteristics().get(1).getUuid());
        //取服务中的通道2


        //通道1打开读数据监听
        mBluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it makes the device push changes of notifyCharacteristic.
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
        // State 3 is reported as soon as the descriptor write is queued, not in onDescriptorWrite;
        // from here on sedBleData writes.
        setBleStatusName(3);
    }

    //发送蓝牙数据
    public void sedBleData(final byte[] bytes){
        // Only state 3 writes, and each write runs on a new thread. State 1 ignores the frame, 2
        // shows a toast, and 0 shows the disconnected dialog and resets the readouts. States 4, 5
        // and 6 drop the frame without notice.
        if(typeStatus == 3){
            new Thread(new Runnable(){
                @Override
                public void run() {
                    writeCharacteristic.setValue(bytes);
                    mBluetoothGatt.writeCharacteristic(writeCharacteristic);
                }
            }).start();

        }else if(typeStatus == 1){
            //扫描中不处理
        }else if(typeStatus == 2){
            ToastShow("连接中请稍候");
        }
        else if(typeStatus == 0){
            showPermissionDialog(2);
            //状态被清除
            InitResetUi();
        };

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是开启蓝牙的回调
        if (requestCode == 1) {
            // Request code 1 is the enable request from openBle. Success continues to scanning;
            // refusal shows dialog type 1.
            if (resultCode == RESULT_OK) {

                startSm();
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDialog(1);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroing smNum first stops a pending countdown tick from reporting a timeout after the
        // screen is gone.
        smNum=0;
        // Stops whichever scan startSm started; the scanner is checked for null because it may
        // never have been created.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT <= 23) {
                mBluetoothAdapter.stopLeScan(callback);
            } else if (mBLEScanner != null) {
                mBLEScanner.stopScan(scanCallback);
            }
        }
        // Each pool is released here; the play methods must not run after this.
        soundPoolBtn.release();
        soundPoolQd.release();
        soundPoolTime.release();
        if(mBluetoothGatt!=null){
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        };

        if(timer!=null){
            timer.purge();
            timer.cancel();
            timer=null;
        };
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        boolean hasPermissionDismiss=false;
        if(mRequestCode==requestCode){
            for(int i=0;i<grantResults.length;i++){
                // One denial is enough to show the dialog.
                if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss=true;
                }
            }

            // An empty result array, which Android returns when the request is interrupted, leads
            // to neither branch.
            if(hasPermissionDismiss){
                //有权限没有通过
                showPermissionDialog(1);
            }else if(grantResults.length>0){
                openBle();
            }
        }
    }

    PermissionDialog dialog;
    private int dialogType;
    /**
     * The dialog is built again whenever the type differs from the cached one. Later calls with
     * the same type reuse that instance.
     */
    private void showPermissionDialog(int type){
        if(dialog==null || dialogType!=type){
            if(dialog!=null){
                dialog.dismiss();
            }
            dialogType=type;
            dialog=new PermissionDialog(this, type);
            dialog.setOnDialogBtnListener(new PermissionDialog.OnDialogBtnClickListener() {
                // The dialog button re-runs the permission check, which ends in scanning once
                // everything is granted and Bluetooth is on.
                @Override
                public void onClick() {
                    //权限申请被拒绝后，再申请一次，申请失败后点击去授权，去本机权限设置去开启权限
                    initPermission();
                }

                @Override
                public void onClickFinish() {

                }
            });
        }

        dialog.show();
    }

    /**
     * Created on the first scan by LoadingDialog and reused for every later status message.
     */
    ProgressDialog progressDialog;
    public void LoadingDialog(){
        // Back cancels the dialog but a touch outside does not. Cancelling sets typeStatus to 0
        // and stops the scan; stopSm then reports state 6, which resets the readouts.
        if(progressDialog==null){
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    typeStatus=0;
                    stopSm();


                }
            });

            progressDialog.show();
        }else{
            progressDialog.show();
        }

    }


    /**
     * Runs getTask once a second; it is replaced in state 1 and cancelled in onDestroy.
     */
    Timer timer = null;

    /**
     * Parses one notification. Byte 2, read unsigned, selects the frame type, and only 135 is
     * handled; such frames are read up to byte 10, so they must be at least 11 bytes long. Byte 4
     * goes to text_rssi and picks the icon, and byte 8 sets the mode. Byte 5 tells whether a
     * session runs and gives its first setting. Bytes 6 and 7 are the other two settings, mapped
     * through BleData, and bytes 9 and 10 the remaining time.
     */
    public void setBleStatus(byte[] data){
        final byte[] datav=data;

        //第2字节为命令类型，135为状态数据
        final int numType = ( data[2] & 0xFF);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if( numType == 135){

                    // Byte 4 is read signed, so raw values above 127 appear negative and land in
                    // the flashing lowest band.
                    byte numStatus5=datav[4];
                    int numTypea5= ((int)numStatus5);

                    text_rssi.setText(""+numTypea5);

                    //根据第4字节切换图标，88及以下时闪烁
                    if(numTypea5<=88){
                            // Bands: 88 or less flashes icon_dc1, 89 to 93 shows icon_dc2, 94 to
                            // 98 icon_dc3, and above 98 icon_dc4, so 95 gives icon_dc3. The
                            // flicker is attached only when no animation is present, so repeated
                            // low frames do not restart it.
                            if(imageView_dc.getAnimation()==null){

                                setFlickerAnimation(imageView_dc);
                            };

                            imageView_dc.setImageResource(R.mipmap.icon_dc1);
                    }else if(numTypea5>88&&numTypea5<=93){
                        if(imageView_dc.getAnimation() != null){
                            // Clearing the animation stops the flashing once the value leaves the
                            // lowest band.
                            imageView_dc.setAnimation(null);
                        };

                        imageView_dc.setImageResource(R.mipmap.icon_dc2);
                    }
                    else if(numTypea5>93&&numTypea5<=98){
                        if(imageView_dc.getAnimation() != null){
                            imageView_dc.setAnimation(null);
                        };
                        imageView_dc.setImageResource(R.mipmap.icon_dc3);
                    }
                    else if(numTypea5>98){
                        if(imageView_dc.getAnimation() != null){
                            imageView_dc.setAnimation(null);
                        };
                        imageView_dc.setImageResource(R.mipmap.icon_dc4);
                    }

                    //第8字节：智能模式
                    if( datav[8] == 0 ){
                        // Byte 8 values 0 to 3 map to num_04 values -1 to 2; any other value
                        // leaves num_04 as it was.
                        num_04=-1;
                    }else if( datav[8] == 1 ){
                        num_04=0;
                    }
                    else if( datav[8] == 2 ){
                        num_04=1;
                    }
                    else if( datav[8] == 3 ){
                        num_04=2;
                    };

                    if(num_04==-1){
                        text_04.setText("关闭");
                    }else{
                        text_04.setText(BleData.list_04.get(num_04%3).getName());
                    };

                    // A zero byte 5 means no session is running; the else branch shows the start
                    // button and resets the readouts.
                    if(datav[5] != 0){

                        //剩余时间：第10字节为高8位，第9字节为低8位
                        final byte[] toIntByte = {0, 0, datav[10], datav[9]};
                        // Example: byte 10 = 0x02 and byte 9 = 0x58 give 600 seconds, shown as
                        // "10:00" with an arc of 100.
                        mTimeNum=toInt(toIntByte);
                        Log.e("11","定时("+mTimeNum+")\n");

                        text_time.setText(getTimeString(mTimeNum));
                        setArc_progressNum(mTimeNum);

                        // The time sound plays on each frame that reports 0 seconds while byte 5
                        // is still non-zero.
                        if(mTimeNum == 0){
                            playSoundTime();
                        };

                        startView(1);

                        // Without smart mode, byte 5 minus 1 is the first setting's index, so 2
                        // gives index 1. In smart mode the label shows list_01 entry 2 whatever
                        // byte 5 holds.
                        if( num_04 == -1 ){
                            num_01= datav[5]-1;
                            text_01.setText(BleData.list_01.get(num_01%3).getName());
                        }
                        else{
                            text_01.setText(BleData.list_01.get(2).getName());
                        };

                        // getList2id and getList3id map the raw bytes to list indices; a result of
                        // -1 shows "-".
                        num_02= BleData.getList2id(datav[6]);
                        if(num_02==-1){
                            text_02.setText("-");
                        }else{
                            text_02.setText(BleData.list_02.get(num_02%3).getName());
                        };

                        num_03=BleData.getList3id(datav[7]);

                        if(num_03==-1){
                            text_03.setText("-");
                        }else{
                            text_03.setText(BleData.list_03.get(num_03%3).getName());
                        };

                    }else{
                        //设置初始状态
                        startView(0);

                        //状态被清除
                        InitResetUi();
                    };

                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The permission dialog is dismissed so it is not left showing when the screen closes.
        if(dialog!=null){
            dialog.dismiss();
        }

        finish();
    }


    //图标闪烁
    private void setFlickerAnimation(ImageView iv_chat_head) {
        // Fades from opaque to transparent in 500 ms and reverses without end, so one full blink
        // takes one second.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);         //设置动画
        anim.setDuration(500);         //动画持续时间
        anim.setInterpolator(new LinearInterpolator());         //匀速变化
        anim.setRepeatCount(Animation.INFINITE);         //无限重复
        anim.setRepeatMode(Animation.REVERSE);         //如何设置重复执行动画
        iv_chat_head.setAnimation(anim);     //执行动画
    }

    /**
     * Toast轻提示
     */
    private void ToastShow(String msg) {
        // Every toast gets the same prefix and the long duration.
        LSToast.getInstance(this).show("揉腹仪："+msg, Toast.LENGTH_LONG);

    }

    /**
     * 手机屏幕密度小于等于2.0时判断
     */
    private boolean isOldSmallPhone(Context mContext) {
        // A density of 2.0 or less counts as true; a 2.0 screen returns true and a 3.0 screen
        // false.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (dm.density <= 2)
            return true;
        else
            return false;
    }
}
