/*
 * Extends LiveData with two inner wrappers that gate delivery to a wrapped observer: a value
 * passes only when the version read through getVersion is greater than the wrapper's lastVersion.
 * The lifecycle-aware wrapper also watches its owner's lifecycle. While the owner is below RESUMED
 * it holds the newest passing value in pendingValue, and onStateChanged sends that value once
 * RESUMED is reached. On DESTROYED it drops the held value and detaches itself from both the
 * lifecycle and this LiveData. Both wrappers compare equal only by their wrapped observer.
 */
package com.telrolia.ecloudinspectbase.livedata;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger;

public class ECloudLiveData<T> extends LiveData<T> {

    public static AtomicInteger getVersion(ECloudLiveData data) {
        throw null;
    }

    /**
     * Forwards a value only when the version is strictly greater than lastVersion: a version of 3
     * against a lastVersion of 2 passes, while 2 against 2 is dropped.
     */
    public class ObserverWrapper implements Observer<T> {

        public Observer<? super T> observer;

        /**
         * The version already seen by this wrapper starts at 0 and is never assigned in this
         * class, so the code that registers the wrapper must set it.
         */
        public int lastVersion;

        @Override
        public void onChanged(T s) {
            //判断消息是否是新消息
            if (ECloudLiveData.getVersion(null).get() > this.lastVersion) {
                this.observer.onChanged(s);
            }
        }

        /**
         * Because getClass is compared, a plain wrapper never equals a lifecycle-aware one, even
         * when both wrap the same observer.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ObserverWrapper that = (ObserverWrapper) obj;
            return Objects.equals(this.observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.observer);
        }
    }

    public class AtLeastResumedObserverWrapper
            extends ECloudLiveData<T>.ObserverWrapper implements LifecycleEventObserver {

        public LifecycleOwner owner;

        /**
         * Holds only the latest undelivered value, and each new one overwrites the last; null
         * means nothing is pending, so a null value is never held.
         */
        public T pendingValue;

        @Override
        public void onChanged(T t) {
            //当手机页面处于前台时，才可以收到消息
            Lifecycle.State state = this.owner != null ?
                    this.owner.getLifecycle().getCurrentState() : null;
            // A null owner gives a null state, which counts as active, so every passing value is
            // forwarded at once.
            boolean isActive = state == null ||
                    state.isAtLeast(Lifecycle.State.RESUMED);
            if (!isActive) {
                //如果在后台保存消息
                if (ECloudLiveData.getVersion(null).get() > this.lastVersion) {
                    this.pendingValue = t;
                }
                return;
            }
            if (ECloudLiveData.getVersion(null).get() > this.lastVersion) {
                this.observer.onChanged(t);
            }
        }


        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = source.getLifecycle().getCurrentState();
            Logger.log("状态变化:" + state);
            // DESTROYED ends handling and detaches the wrapper before any pending value is sent.
            if (state == Lifecycle.State.DESTROYED) {
                this.pendingValue = null;
                source.getLifecycle().removeObserver(this);
                ECloudLiveData.this.removeObserver(this);
                return;
            }
            Lifecycle.State prevState = null;
            while (true) {
                if (prevState == state) {
                    break;
                } else {
                    this.dispatchPending(state);
                    prevState = state;
                    state = source.getLifecycle().getCurrentState();
                }
            }
        }

        /**
         * Clears the held value only after it is sent, so a value that fails the version check
         * stays held for the next state change.
         */
        public final void dispatchPending(Lifecycle.State state) {
            if (this.pendingValue == null) {
                return;
            }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                if (ECloudLiveData.getVersion(null).get() > this.lastVersion) {
                    this.observer.onChanged(this.pendingValue);
                    this.pendingValue = null;
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ObserverWrapper that = (ObserverWrapper) obj;
            return Objects.equals(this.observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.observer);
        }
    }
}
