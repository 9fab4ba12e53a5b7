// Stand-in for the DSIC barcode tray service interface (app.dsic.barcodetray), a device SDK no
// registry serves. The service is bound by intent; without it no binder ever arrives.
package app.dsic.barcodetray;

import android.os.IBinder;
import android.os.RemoteException;

public interface IBarcodeInterface {
    void ScanStart() throws RemoteException;
    void ScanStop() throws RemoteException;
    void SetRecvType(int type) throws RemoteException;

    abstract class Stub {
        public static IBarcodeInterface asInterface(IBinder binder) { return null; }
    }
}
