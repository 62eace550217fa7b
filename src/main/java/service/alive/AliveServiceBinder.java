/*
 * Binder stub that answers cross-process liveness checks from ForegroundPolicy and relays launch
 * requests to MainAliveHelper.
 */
package service.alive;

import android.os.RemoteException;

import app.AliveCommunication;

import com.telrolia.module_location.alive.util.ForegroundPolicy;
import com.telrolia.module_location.alive.util.MainAliveHelper;

import log.Logger;

public class AliveServiceBinder extends AliveCommunication.AliveCommunicationStub {

    @Override
    public boolean isAlive() throws RemoteException {
        ForegroundPolicy policy = ForegroundPolicy.INSTANCE;
        boolean isAlive = policy.isMainServiceAlive();
        // 两项检测都会执行，二者都存活时才返回true
        return policy.isAssistantAlive() & isAlive;
    }

    @Override
    public void sendMessage(String process) throws RemoteException {
        // Any exception from the launch is caught here and only logged with its stack trace, so
        // the remote caller never sees it.
        try {
            MainAliveHelper.INSTANCE.launchMainService(process);
        } catch (Exception e) {
            Logger.log("跨进程调用launch时报错:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
