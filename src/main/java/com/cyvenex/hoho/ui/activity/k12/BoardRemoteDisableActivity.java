/*
 * Lists nearby boards found over Bluetooth and connects the user to the one they tap. Views are
 * bound before onAuthStarted runs. It registers a receiver for classic discovery and UUID
 * broadcasts, starts an LE scan after a location request, and then starts classic discovery once
 * Bluetooth is on. Classic and SDP results are parsed into board keys, inserted by signal strength
 * and capped at three entries, while LE results are checked with the server and appended.
 * deviceMap is shared by both paths, so the LE path skips addresses already listed or queried.
 * Tapping an entry sends its board key to the server, and an online result opens the
 * remote-control screen and finishes this one.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.BlueDeviceBean;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.adapter.BlueDeviceAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.TaobaoUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.bluetooth.UuidUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardBlueToothDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 遥控黑板没有连接
 */
public class BoardRemoteDisableActivity extends BaseActivity {

    /**
     * Bound by the subclass in onViewChanged before onAuthStarted runs.
     */
    View rootLayout;
    TopView topView;
    TextView autoView;
    ListView bluetoothList;

    /**
     * Shortcut preference value: "yes", "no" or empty; updateAutoText shows empty as yes.
     */
    private String autoConnect = "";
    /**
     * Assigned by initLeScan from the default adapter. It is null when the device has no
     * Bluetooth, which checkBluetooth reports with a toast.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private BlueDeviceAdapter deviceAdapter;
    /**
     * The list deviceAdapter is built over, so changes appear only after refreshList calls
     * notifyDataSetChanged.
     */
    private List<BlueDeviceBean> devices = new ArrayList<>();
    /**
     * Addresses already listed by classic discovery or handed to queryBoardInfo. addDevice skips
     * any LE result whose address is already here.
     */
    private Map<String, BlueDeviceBean> deviceMap = new HashMap<>();

    /**
     * Set to the current activity in onAuthStarted.
     */
    public static BoardRemoteDisableActivity instance;
    /**
     * Named devices seen in ACTION_FOUND. When discovery finishes, each one gets an SDP UUID
     * fetch, and the answers arrive as ACTION_UUID.
     */
    private List<BluetoothDevice> discoveredDevices = new ArrayList();
    /**
     * RSSI per address, saved at ACTION_FOUND so the ACTION_UUID handler can give a new entry a
     * strength, since that handler reads no RSSI from its intent. Bonded devices are stored with
     * 0.
     */
    public Map<String,Short> rssiMap = new HashMap<>();

    /**
     * Called from the subclass's onViewChanged once views are bound. The receiver is registered
     * before any scan starts, so discovery broadcasts are not missed. initLeScan must run before
     * checkBluetooth because it is what assigns bluetoothAdapter; if checkBluetooth ran first, it
     * would always see null and report no Bluetooth support.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_remote_control);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        autoConnect = UserPrefs.getRemoteControlShortcut();
        instance = this;
        updateAutoText();
        deviceAdapter = new BlueDeviceAdapter(this, devices);
        bluetoothList.setAdapter(deviceAdapter);
        bluetoothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry with an empty board key only shows a waiting tip, and nothing is sent
                // to the server.
                String boardKey = deviceAdapter.getDevice(position).getBoardKey();
                Logger2.error("devBlue","点击的id是" + boardKey);
                if (TextUtils.isEmpty(boardKey)) {
                    showToast(getString(R.string.tip_getting_board_info));
                    return;
                }
                connectBoard(boardKey);
            }
        });
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);

        initLeScan();

        checkBluetooth();
    }

    /**
     * In the subclass this body runs on BackgroundExecutor. It sends the user id and board key to
     * SyncApi. A failure callback and a null, device-less or offline result all end in the same
     * retry toast.
     */
    void connectBoard(String boardKey) {
        String userId = ContactManager.getInstance().getUserId();

        SyncApi.getInstance().connectByBlueTooth(userId, boardKey, context, new SyncApi.CallBack<BlackboardDTO>() {
            @Override
            public void success(BlackboardDTO blackboardDTO) {
                handleBoard(blackboardDTO);
            }

            private void handleBoard(final BlackboardDTO o) {
                Logger2.error(tag, "http---connectBoard" + o);
                if (o == null || TextUtils.isEmpty(o.getDeviceId()) || !o.isOnline()) {
                    showToast(getString(R.string.tip_connect_fail_retry));
                    return;
                }
                Logger2.error("devSync", "黑板信息保存");
                // For an accepted board, existing board connections are closed before a controller
                // keyed by this board's device id connects. Then the next screen opens with the
                // DTO, and the connected flag and board JSON are stored in UserPrefs before this
                // screen finishes.
                K12BoardHelper.closeBoardConnections();
                WebRtcRemoteController.getInstance(o.getDeviceId()).connect();
                BoardRemoteEnableNewActivity_.intent(activity).withBlackboardDTO(o).start();
                UserPrefs.setBlackboardConnected(true);
                UserPrefs.setBlackboardInfo(GsonUtil.toJson(o));
                K12BoardHelper.removeBoardListeners();

                finish();
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(getString(R.string.tip_connect_fail_retry));
            }
        });
    }

    /**
     * Empty or "yes" shows the yes label and "no" shows the no label. Any other stored value
     * leaves the label unchanged.
     */
    private void updateAutoText() {
        if (TextUtils.isEmpty(autoConnect) || TextUtils.equals(autoConnect, "yes")) {
            autoView.setText(R.string.str_yes);
        } else if (TextUtils.equals(autoConnect, "no")) {
            autoView.setText(R.string.str_no);
        }
    }


    /**
     * The chosen item is matched against the localized yes/no strings, so it relies on the popup
     * returning the same text it was built with. The choice is saved, the label refreshed, and
     * REMOTE_SHORTCUT_CHANGED posted so other listeners see the change.
     */
    void showAutoDialog() {
        final BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{getString(R.string.str_yes), getString(R.string.str_no)});
        menu.show(rootLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int pos, String item) {
                if (item.equals(getString(R.string.str_yes))) {
                    autoConnect = "yes";
                } else if (item.equals(getString(R.string.str_no))) {
                    autoConnect = "no";
                }
                UserPrefs.setRemoteControlShortcut(autoConnect);
                updateAutoText();
                menu.dismiss();
                EventCenter.getInstance().post(EventCenter.REMOTE_SHORTCUT_CHANGED);
            }
        });
    }

    void refreshBoardInfo() {
        TaobaoUtils.openTaobao();
    }

    void openQrScanner() {
        QrCodeScanActivity_.intentBuilder(this).start();
    }

    /**
     * Does nothing until onAuthStarted has created the adapter.
     */
    void refreshList() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * With Bluetooth off, the system enable prompt is shown with request code 1000, and scanning
     * waits for onActivityResult. With Bluetooth on, classic discovery starts at once.
     */
    private void checkBluetooth() {
        if (bluetoothAdapter == null) {
            showToast(getString(R.string.tip_not_support_bt));
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1000);
            Log.d("devBlue", "开启蓝牙设备");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the enable request from checkBluetooth, which is only made when
        // bluetoothAdapter is non-null. If the user turned Bluetooth on, the LE scan is set up
        // again and discovery starts; if the user refused, nothing scans.
        if (requestCode == 1000) {
            if (bluetoothAdapter.isEnabled()) {
                initLeScan();
                startScan();
            }
        }

    }


    /**
     * A running discovery is cancelled and restarted so a fresh cycle begins. The location check
     * runs only after discovery is requested, so its dialog does not hold up the scan.
     */
    private void startScan() {
        Log.d("devBlue","开始扫描蓝牙设备,蓝牙之前是否是扫描状态"+bluetoothAdapter.isDiscovering());


        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        } else {
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.startDiscovery();
        }

        checkLocation();
    }

    /**
     * When neither GPS nor network location is on, a dialog offers the location settings screen
     * under request code 0, which onActivityResult does not act on. Cancel just closes the dialog.
     */
    private void checkLocation() {

        boolean enableLocation = isLocationEnabled(BoardRemoteDisableActivity.this);

        if (!enableLocation) {
            new ConfirmDialog.Builder(BoardRemoteDisableActivity.this).setMessage(getString(R.string.tip_open_location))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent openSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(openSetting, 0);
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    /**
     * ACTION_FOUND lists devices whose cached UUIDs already hold a board key. DISCOVERY_FINISHED
     * asks every collected device for fresh UUIDs. ACTION_UUID lists or updates devices from those
     * answers.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices keep an RSSI of 0, which sorts above any negative reading.
                short rssi = 0 ;

                if(device.getBondState () != BluetoothDevice.BOND_BONDED){

                    Bundle b = intent.getExtras();

                    rssi = b.getShort(BluetoothDevice.EXTRA_RSSI);

                }
                // Unnamed devices are ignored. A named device has its RSSI recorded even when it
                // is already listed, and a repeated address stops here so it is not added twice.
                if (!TextUtils.isEmpty(device.getName())) {
                    rssiMap.put(device.getAddress(),rssi);
                    for(BlueDeviceBean item : devices) {
                        if(TextUtils.equals(item.getBluetoothAddress(),device.getAddress())) return;
                    }
                }else{
                    return;
                }
                // getUuids gives the cached UUIDs, which may be null before any SDP query. The
                // device is still kept in discoveredDevices so the fetch at the end of discovery
                // can find its key.
                ParcelUuid[] uuids = device.getUuids();
                discoveredDevices.add(device);
                 // Only the first UUID that parses to a board key creates an entry, and the
                 // handler returns after it.
                 if(uuids != null) {
                   for(int index = 0; index < uuids.length; index++) {
                       String boardKey = UuidUtils.parseBoardKey(uuids[index].toString());
                        if(boardKey!=null){
                            BlueDeviceBean dev = new BlueDeviceBean(device.getName(),boardKey,rssi,device.getAddress());
                            devices.add(dev);
                            if(!TextUtils.isEmpty(device.getAddress()))
                            {
                                deviceMap.put(device.getAddress(),dev);
                            }
                            // move the new entry up so the list stays ordered by signal strength, strongest first
                            if(devices.size()>1 ){
                                // Example with strengths -40 and -70 and a new -60: at i=1, -70 <
                                // -60 swaps to give -40, -60, -70 with pos 1; at i=0, -40 is not
                                // weaker, so the order stands.
                                int pos = devices.size() - 1;
                                for(int i = devices.size()-2; i >= 0;i --){
                                    BlueDeviceBean item = devices.get(i);
                                    if(item.getRssi() < devices.get(pos).getRssi()){
                                        devices.set(i,devices.get(pos));
                                        devices.set(pos,item);
                                        pos --;
                                    }
                                }
                            }
                            // keep only the three strongest devices
                            if(devices.size()>3){
                                // Index 3 is the fourth entry. When the list is in order it is the
                                // weakest, so a new device weaker than the top three is dropped at
                                // once.
                                devices.remove(3);
                            }
                            refreshList();
                            return;
                        }

                   }
                }


            } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Null when ACTION_FOUND never recorded this address.
                Short rssi = rssiMap.get(device.getAddress());
                Log.e("devBlue","ACTION UUID " +rssi);
                Parcelable[] uuidExtras = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                if (uuidExtras != null) {
                    for (int i = 0; i < uuidExtras.length; i++) {
                        Log.d("devBlue", device.getName()+"---"+uuidExtras[i].toString());
                        String boardKey = UuidUtils.parseBoardKey(uuidExtras[i].toString());
                        if(boardKey!=null){
                            // If the address is already listed, only its board key is replaced and
                            // no entry is added. Otherwise a new entry is inserted by strength and
                            // the list is trimmed to three, as in ACTION_FOUND.
                            boolean addDevice = true;
                            for(BlueDeviceBean dev :devices){
                                if(TextUtils.equals(dev.getBluetoothAddress(),device.getAddress())){
                                 dev.setBoardKey(boardKey);
                                 addDevice = false;
                                }

                            }
                            if(addDevice){
                                BlueDeviceBean dev = new BlueDeviceBean(device.getName(),boardKey,rssi,device.getAddress());
                                devices.add(dev);
                                if(!TextUtils.isEmpty(device.getAddress()))
                                {
                                    deviceMap.put(device.getAddress(),dev);
                                }
                                // move the new entry up so the list stays ordered by signal strength, strongest first
                                if(devices.size()>1 ){
                                    int pos = devices.size() - 1;
                                    for(int pos1 = devices.size()-2; pos1 >= 0;pos1 --){
                                        BlueDeviceBean item = devices.get(pos1);
                                        if(item.getRssi() < devices.get(pos).getRssi()){
                                            devices.set(pos1,devices.get(pos));
                                            devices.set(pos,item);
                                            pos --;
                                        }
                                    }
                                }
                                // keep only the three strongest devices
                                if(devices.size()>3){
                                    devices.remove(3);
                                }
                            }

                        // Runs for the first UUID with a board key, whether an entry was added or
                        // only updated, and the remaining UUIDs are skipped.
                        refreshList();

                        Log.d("devBlue",uuidExtras[i].toString()+"ACTION_UUID"+UuidUtils.parseBoardKey(uuidExtras[i].toString())+device.getName());

                        return;
                        }
                    }
                }else{
                    Log.d("devBlue", "ACTION_UUID is null，name ＝ "+device.getName());
                }
            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                Log.d("devBlue", "\nDiscovery Finished");
                // fetchUuidsWithSdp only starts the query, and true means it was started. The
                // UUIDs arrive later as the ACTION_UUID broadcasts handled above.
                for (BluetoothDevice device : discoveredDevices) {
                    if (device.fetchUuidsWithSdp()) {
                        Log.d("devBlue", "\n Get Services for paired devices " + device.getName());
                    } else {
                        Log.e("devBlue", "\n SDP Failed for " + device.getName());
                    }
                }

            }else {
                Log.d("devBlue", "ACTION is"+action);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the LE scan and classic discovery, then unregisters the receiver registered in
        // onAuthStarted.
        if(bluetoothAdapter!=null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            bluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver(receiver);

    }

    private void initLeScan() {
        // The adapter is set before the callback body runs. startLeScan there is guarded by
        // API level 18 and a present adapter, not by whether Bluetooth is on.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Also called from onActivityResult after Bluetooth is enabled. Each call that reaches
        // onComplete builds a new callback and starts another LE scan.
        requestLocation(new Callback() {
            @Override
            public void onComplete() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && bluetoothAdapter != null) {
                    leScanCallback = new BluetoothAdapter.LeScanCallback() {
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                            // Each LE result becomes a bean built from the raw scan record and is
                            // filtered in addDevice.
                            BlueDeviceBean bdb = new BlueDeviceBean(device, rssi, scanRecord);
                            addDevice(bdb);
                        }
                    };
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }


    private void addDevice(final BlueDeviceBean item) {

        // Drops an entry that is null, lacks a proximity UUID, has a UUID that gives no board key,
        // lacks an address, or has an address already in deviceMap. The address is stored before
        // the server lookup, so repeated advertisements from one board cause a single query.
        if (item == null || TextUtils.isEmpty(item.proximityUuid) || UuidUtils.parseBoardKey(item.proximityUuid) == null || TextUtils.isEmpty(item.getBluetoothAddress()) || this.deviceMap.containsKey(item.getBluetoothAddress()))
            return;

        this.deviceMap.put(item.getBluetoothAddress(), item);

            Logger2.error(this.tag, "666666  getBoardKey = " + item.getBoardKey());
            queryBoardInfo(item);
    }

    /**
     * In the subclass this runs on BackgroundExecutor, and results pass through
     * AppContextUtils.post2 before the list is touched. An offline first result drops the entry,
     * and an online one renames it to the server's device name. An empty or null reply and a
     * failed call both add it under its existing name. These entries are appended without sorting
     * or the three-entry cap.
     */
    void queryBoardInfo(final BlueDeviceBean item) {
        if (item != null && !TextUtils.isEmpty(item.getBoardKey())) {

            List<String> blueToothCodes = new ArrayList<String>();
            blueToothCodes.add(item.getBoardKey());

            SyncApi.getInstance().getBoardInfoByBlueToothCode(blueToothCodes, this, new SyncApi.CallBack<List<BoardBlueToothDTO>>() {
                public void success(final List<BoardBlueToothDTO> boards) {
                    AppContextUtils.post2(new Runnable() {
                        public void run() {
                            if (boards != null && boards.size() > 0 && boards.get(0) != null) {
                                if (!boards.get(0).isOnline()) return;

                                item.setName((boards.get(0)).getDeviceName());
                            }
                            devices.add(item);
                            refreshList();
                        }
                    });
                }

                public void failed(String errorMsg, int code) {
                    AppContextUtils.post2(new Runnable() {
                        public void run() {
                            devices.add(item);
                            refreshList();
                        }
                    });
                }
            });
        }
    }

    public boolean isLocationEnabled(Context context) {
        // Location counts as on when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager)context.getSystemService(context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(gpsEnabled || networkEnabled)
            return  true;
        else return  false;
    }
}
