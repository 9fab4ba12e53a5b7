/*
 * Binds to the terminal's barcode service through an AIDL interface and receives decoded data by
 * broadcast. connect finds the one service answering the interface action, binds to it explicitly
 * and registers the data receiver. Once the binding completes, the connection callback stores the
 * interface, and a Handler tells the service to report results as intent events. startScan and
 * stopScan call that interface, and the receiver turns the symbology code and data extras into
 * BarcodeArgs. setupContext unbinds, swaps the context and listener, then rebinds.
 */
package com.galnodex.datamobilex.common.terminals.vendors;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.dsic.barcodetray.IBarcodeInterface;

import com.galnodex.datamobilex.common.extensions.CommonExtKt;
import com.galnodex.datamobilex.common.obj.BarcodeArgs;
import com.galnodex.datamobilex.common.terminals.Scanner;
import com.galnodex.datamobilex.common.terminals.ScannerListener;
import com.galnodex.datamobilex.common.terminals.ScannerParams;
import com.galnodex.datamobilex.core.ext.BroadcastExtKt;

import java.util.List;

public class MobileBase extends Scanner {

    private IBarcodeInterface mBarcode;

    public MobileBase(Context currentContext, ScannerParams scannerParams, ScannerListener listener) {
        super(currentContext, scannerParams, listener);
    }

    @Override
    public boolean connect() {

       try {
           Intent intent = new Intent("app.dsic.barcodetray.IBarcodeInterface");

           // Querying by action finds the service package without naming it. Binding goes ahead
           // only when exactly one service matches, so zero or several matches make connect return
           // false.
           List<ResolveInfo> infos = getContext().getPackageManager().queryIntentServices(intent, 0);

           // 바코드 서비스 연결
           if (infos != null && infos.size() == 1) {
               ResolveInfo info = infos.get(0);
               String packageName = info.serviceInfo.packageName;
               String className = info.serviceInfo.name;
               // Component
               ComponentName componentName = new ComponentName(packageName, className);

               // The copy keeps the action, while setComponent makes the intent explicit, which
               // bindService requires on current Android releases.
               Intent mIntent = new Intent(intent);
               mIntent.setComponent(componentName);

               // Service 를 등록
               getContext().bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);

               // 바코드 데이터 수신으로 값을 전달받기 위한 리시버 등록
               BroadcastExtKt.registerExportedBroadcastReceiver(getContext(), mBarcodeReadBroadCast, new IntentFilter("app.dsic.barcodetray.BARCODE_BR_DECODING_DATA"));
               // A true result means the bind was requested and the receiver registered. mBarcode
               // stays null until onServiceConnected runs.
               return true;
           }
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }

       return false;
    }

    @Override
    public void disconnect() {
        try {
            // The receiver is unregistered before unbinding, and both share one try, so if
            // unregistering throws, the unbind is skipped.
            getContext().unregisterReceiver(mBarcodeReadBroadCast);
            getContext().unbindService(serviceConnection);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void startScan() {
        try {
            // mBarcode is null before the service connects or after it disconnects; the call then
            // throws, and the exception is only printed.
            mBarcode.ScanStart();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            mBarcode.ScanStop();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupContext(Context currentContext, ScannerListener listener) {
        disconnect();
        setContext(currentContext);
        setScannerListener(listener);
        connect();
    }

    /**
     * Message codes passed from the connection callbacks to serviceConnectionHandler.
     */
    private final int SERVICE_CONNECTED      = 0;
    private final int SERVICE_DISCONNECTED   = 1;

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates this object, so
     * connection messages are handled on that thread.
     */
    private final ServiceConnectionHandler serviceConnectionHandler = new ServiceConnectionHandler();

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // The interface is stored before SERVICE_CONNECTED is posted, so the handler finds
        // mBarcode set when it handles the message.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 바인드 디바이스 서비스
            mBarcode = IBarcodeInterface.Stub.asInterface(service);

            // 서비스 연결 완료
            serviceConnectionHandler.sendEmptyMessage(SERVICE_CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            //서비스 정지 완료
            serviceConnectionHandler.sendEmptyMessage(SERVICE_DISCONNECTED);

            // Cleared after the message is posted. startScan and stopScan then fail inside their
            // catch blocks until the service is bound again.
            mBarcode = null;
        }
    };

    /**
     * Moves the post-connection setup out of the binder callback. Only SERVICE_CONNECTED does any
     * work, since Disconnect is empty.
     */
    class ServiceConnectionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SERVICE_CONNECTED:
                    Connect();
                    break;
                case SERVICE_DISCONNECTED:
                    Disconnect();
                    break;
            }
        }

        private void Connect() {
            try {
                // Asks the service to deliver decoded data as intent events, which is what
                // mBarcodeReadBroadCast listens for.
                mBarcode.SetRecvType(BarcodeDeclaration.RECEIVE_TYPE.INTENT_EVENT.ordinal());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void Disconnect() {
            // no implements
        }
    }

    BroadcastReceiver mBarcodeReadBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("app.dsic.barcodetray.BARCODE_BR_DECODING_DATA")) {
                BarcodeDeclaration.SYMBOLOGY_IDENT displayBarcodeType;
                String displayBarcodeData;
                // If the symbology extra is missing, -1 is used. fromInteger converts the code,
                // and NOT_READ results are skipped.
                int barcodeType = intent.getIntExtra("EXTRA_BARCODE_DECODED_SYMBOLE", -1);

                displayBarcodeType = BarcodeDeclaration.SYMBOLOGY_IDENT.fromInteger(barcodeType);
                if (displayBarcodeType != BarcodeDeclaration.SYMBOLOGY_IDENT.NOT_READ) {
                    displayBarcodeData = intent.getStringExtra("EXTRA_BARCODE_DECODED_DATA");
                    // Missing or empty data is also dropped, so only a known symbology with text
                    // reaches onBarcodeScanned.
                    if (!CommonExtKt.javaNullOrEmpty(displayBarcodeData)) {
                        // getValue of the symbology identifier supplies the barcode type given to
                        // BarcodeArgs.
                        onBarcodeScanned(new BarcodeArgs(displayBarcodeData, displayBarcodeType.getValue()));
                    }
                }
            }
        }
    };

    @Override
    public boolean isBroadcastMode() {
        return true;
    }

    @Override
    public boolean canChangeScanButton() {
        return false;
    }
}
