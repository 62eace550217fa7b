package app.services;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;

import com.telrolia.module_login.providerimpl.AccountProviderImpl;

public class AccountService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new AccountProviderImpl();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // All three getters take no arguments, so args is never read. Results come back as plain
        // Object, and any other name throws RemoteMethodMatchException.
        if ("getToken_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getToken();
        }
        if ("getSelectedOrg_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getSelectedOrg();
        }
        if ("getConfig_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getConfig();
        }
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
