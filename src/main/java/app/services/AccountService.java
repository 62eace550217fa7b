package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;

import com.telrolia.module_login.providerimpl.AccountProviderImpl;

public class AccountService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new AccountProviderImpl();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // All three getters take no arguments, so args is never read. Results come back as plain
        // Object, and any other name throws CallException.
        if ("getToken_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getToken();
        }
        if ("getSelectedOrg_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getSelectedOrg();
        }
        if ("getConfig_$$_0".equals(method)) {
            return ((AccountProviderImpl) bean).getConfig();
        }
        throw new ServiceFactory.CallException();
    }
}
