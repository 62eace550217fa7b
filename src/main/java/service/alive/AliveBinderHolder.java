package service.alive;

import java.util.concurrent.atomic.AtomicBoolean;

import app.AssistantCommunication;

/**
 * The assistant service's binder. The main alive service, bound to it, tells it through
 * setEnabled whether it runs.
 */
public class AliveBinderHolder extends AssistantCommunication.AssistantCommunicationStub {
    public final AtomicBoolean mainAliveFlag = new AtomicBoolean(false);

    @Override
    public void setEnabled(boolean enable) {
        mainAliveFlag.set(enable);
    }
}
