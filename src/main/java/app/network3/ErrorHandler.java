/*
 * Builds RequestTransformer instances that turn failed network calls and unsuccessful server
 * envelopes into errors carrying user-facing Chinese messages, then report them in a dialog or a
 * toast. Each factory supplies four pieces: a success mapper that passes or rejects a response, an
 * error mapper that rewrites the throwable by its type, a retry provider returning the default
 * RetryConfig, and a consumer that decides how to show the rewritten error. RequestTransformer
 * chains the success mapper before the error mapper, so an ApiException or SessionExpiredException
 * raised by the success mapper also goes through the error mapper before the consumer sees it. The
 * remaining static helpers check connectivity and show dialogs or toasts.
 */
package app.network3;

import retrofit2.HttpException;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppGlobals;
import dialog.ConfirmDialog;
import app.exception.ApiException;
import app.exception.NetworkException;
import app.exception.SessionExpiredException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 错误处理方式：
 * <p>
 * 1. 不至于影响页面显示的，显示 toast
 * <p>
 * 2. 需要用户知晓的，弹对话框，如用户名和密码不正确
 */
public class ErrorHandler {
    /**
     * 创建针对 BaseHttpBean 的 RequestTransformer，错误以对话框显示；
     * 错误码 21000 时弹默认错误对话框
     */
    public static <T extends BaseHttpBean> RequestTransformer<T> createDialogTransformer(final AppCompatActivity activity) {

        return new RequestTransformer<T>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T baseBean) throws Exception {
                // A successful envelope is emitted unchanged and any other one becomes an error,
                // so subscribers only receive beans whose isSuccess() is true.
                if (baseBean.isSuccess()) {
                    return Observable.just(baseBean);
                }
                // 21000
                if (baseBean.getError().getErrorCode() == 21000) {
                    // Session expiry is signalled with the localized token-expired string; the
                    // error mapper passes this type through unchanged, and the consumer answers it
                    // with the dismissible token-expired dialog instead of the message dialog.
                    return Observable.error(new SessionExpiredException(activity.getString(R.string.base_token_expired)));
                }
                // If getError() returns null here, the NullPointerException reaches the error
                // mapper, matches no branch and ends as the unknown-error message.
                return Observable.error(new ApiException(baseBean.getError().getErrorText()));
            }
        }, new Function<Throwable, Observable<T>>() {
            @Override
            public Observable<T> apply(Throwable throwable) throws Exception {
                // The original throwable is printed before it is replaced, because the rewritten
                // one keeps only a message and at most the original's cause.
                throwable.printStackTrace();
                // ConnectException is a subclass of SocketException, so this test must stay ahead
                // of the SocketException branch or refused connections would get the busy-server
                // message; connectivity then picks between a local-network message and a server
                // message.
                if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                    if (!isNetworkConnected(AppGlobals.getApplication())) {
                        throwable = new NetworkException("网络连接异常，请检查网络设置", throwable.getCause());
                    } else {
                        throwable = new NetworkException("服务器开小差，请稍后重试", throwable.getCause());
                    }
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
                    throwable = new NetworkException("服务器忙，请稍后重试", throwable.getCause());
                } else if (throwable instanceof NumberFormatException || throwable instanceof IllegalArgumentException || throwable instanceof JsonSyntaxException || throwable instanceof MalformedJsonException){
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof ApiException) {
                    // Rewrapping drops the ApiException type, so the consumer treats it like any
                    // other message and isServiceError returns false for it.
                    throwable = new Throwable(throwable.getMessage());
                } else if (throwable instanceof SessionExpiredException) {
                    // Returned as is so the consumer can still recognise the type and show the
                    // token-expired dialog.
                    return Observable.error(throwable);
                } else if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    // When code() is 401 the HttpException itself is kept; the consumer ignores it, so no
                    // dialog is shown for it.
                    if (httpException.code() == 401) {
                        return Observable.error(throwable);
                    }
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseHttpBean>() {
                        }.getType();
                        // The error body is parsed as a BaseHttpBean; a missing response or body,
                        // unparseable JSON or a null error object throws inside this try and falls
                        // to the generic message in the catch.
                        BaseHttpBean errorBean = gson.fromJson(httpException.response().errorBody().string(), type);
                        String errorText = errorBean.getError().getErrorText();
                        // Example: a 400 response whose error text is the unknown-user text is
                        // shown as the combined user-or-password message; any other server text is
                        // shown verbatim.
                        if ("用户名不存在".equals(errorText)) {
                            errorText = "用户名或密码错误";
                        }
                        throwable = new Throwable(errorText);
                    } catch (Exception e) {
                        throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                    }
                } else if (throwable instanceof SSLHandshakeException) {
                    // This message carries no cause, unlike the other rewritten errors.
                    throwable = new Throwable("连接失败，请尝试其他网络");
                } else {
                    // Anything unmatched, including a NullPointerException from the success
                    // mapper, ends with the unknown-error message.
                    throwable = new Throwable("未知错误", throwable.getCause());
                }
                return Observable.error(throwable);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable throwable) throws Exception {
                // Every error gets the default RetryConfig, whose condition yields false, so
                // RetryWithDelay re-emits the error at once and the request is never resubscribed.
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only 401 HttpExceptions leave the mapper still as HttpException, so only those are skipped.
                if (throwable instanceof HttpException) {
                    return;
                }
                // Session expiry gets the fixed token-expired dialog; every other rewritten error
                // shows its own message in a ConfirmDialog.
                if (throwable instanceof SessionExpiredException) {
                    showDefaultErrorDialog(activity);
                } else {
                    showErrorDialog(activity, throwable);
                }
            }
        });
    }

    /**
     * 默认的 RequestTransformer，错误以 toast 显示
     */
    public static <T> RequestTransformer<T> createDefaultTransformer() {
        // T is unbounded here and every item passes through, so a failure reported inside a bean
        // is not detected; only transport, parse and HTTP errors reach the toast.
        return new RequestTransformer<T>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T baseBean) throws Exception {
                return Observable.just(baseBean);
            }
        }, new Function<Throwable, Observable<T>>() {
            @Override
            public Observable<T> apply(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                    if (!isNetworkConnected(AppGlobals.getApplication())) {
                        throwable = new NetworkException("网络连接异常，请检查网络设置", throwable.getCause());
                    } else {
                        throwable = new NetworkException("服务器开小差，请稍后重试", throwable.getCause());
                    }
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
                    throwable = new NetworkException("服务器忙，请稍后重试", throwable.getCause());
                } else if (throwable instanceof NumberFormatException || throwable instanceof IllegalArgumentException || throwable instanceof JsonSyntaxException) {
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof ApiException) {
                    throwable = new Throwable(throwable.getMessage());
                } else if (throwable instanceof SessionExpiredException) {
                    // 保持原异常
                } else if (throwable instanceof HttpException) {
                    // Every HttpException, 401 included, gets the generic message; the body is not read.
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof SSLHandshakeException) {
                    throwable = new Throwable("连接失败，请尝试其他网络");
                } else {
                    throwable = new Throwable("未知错误", throwable.getCause());
                }
                return Observable.error(throwable);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable throwable) throws Exception {
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Toasts use the application context, so this transformer needs no Activity; every
                // error, including SessionExpiredException and 401 responses, produces a toast.
                showErrorToast(AppGlobals.getApplication(), throwable);
            }
        });
    }


    /**
     * 如果用户需要通过 后端返回的 error 内容来判定是否需要科学显示，可以使用此方法来创建 RequestTransformer
     */
    public static <T extends BaseHttpBean> RequestTransformer<T> createBaseBeanTransformer(Context context) {
        // Same envelope check as the dialog variant but without the 21000 case, so an expired
        // session arrives as an ordinary API message toast.
        return new RequestTransformer<T>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T baseBean) throws Exception {
                if (baseBean.isSuccess()) {
                    return Observable.just(baseBean);
                }
                return Observable.error(new ApiException(baseBean.getError().getErrorText()));
            }
        }, new Function<Throwable, Observable<T>>() {
            @Override
            public Observable<T> apply(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                    if (!isNetworkConnected(AppGlobals.getApplication())) {
                        throwable = new NetworkException("网络连接异常，请检查网络设置", throwable.getCause());
                    } else {
                        throwable = new NetworkException("服务器开小差，请稍后重试", throwable.getCause());
                    }
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
                    throwable = new NetworkException("服务器忙，请稍后重试", throwable.getCause());
                } else if (throwable instanceof NumberFormatException || throwable instanceof IllegalArgumentException || throwable instanceof JsonSyntaxException ||
                        throwable instanceof MalformedJsonException) {
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof ApiException) {
                    throwable = new Throwable(throwable.getMessage());
                } else if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    // 401 is passed on as HttpException and skipped by the consumer without a toast.
                    if (httpException.code() == 401) {
                        return Observable.error(throwable);
                    }
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseHttpBean>() {
                        }.getType();
                        BaseHttpBean unknownErrorBean = gson.fromJson(httpException.response().errorBody().string(), type);
                        // 16999 强制修改初始化登录密码
                        if (unknownErrorBean.getError() != null) {
                            int errorCode = unknownErrorBean.getError().getErrorCode();
                            // These two codes skip the normal message: the server text and a
                            // prompt label go into a PasswordModifyException, which the consumer
                            // ignores so the subscriber can offer the password change; for example
                            // 16998 yields the expiry prompt and 16999 the initial-password
                            // prompt.
                            if (errorCode == 16999 || errorCode == 16998) {
                                String promptText = "修改密码";
                                if (errorCode == 16998) {
                                    promptText = "密码到期修改";
                                } else if (errorCode == 16999) {
                                    promptText = "修改初始密码";
                                }
                                return Observable.error(new PasswordModifyException("modifyPwd", unknownErrorBean.getError().getErrorText(), promptText));
                            }
                        }
                        // When getError() was null the check above is skipped and this call
                        // throws, which the catch turns into the generic message.
                        String errorText = unknownErrorBean.getError().getErrorText();
                        if ("用户名不存在".equals(errorText)) {
                            errorText = "用户名或密码错误";
                        }
                        throwable = new Throwable(errorText);
                    } catch (Exception e) {
                        throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                    }
                } else if (throwable instanceof SSLHandshakeException) {
                    throwable = new Throwable("连接失败，请尝试其他网络");
                } else {
                    throwable = new Throwable("未知错误", throwable.getCause());
                }
                return Observable.error(throwable);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable throwable) throws Exception {
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    return;
                }
                // 此异常不在此处处理
                if (throwable instanceof PasswordModifyException) {
                    return;
                }
                // Toasts go to the Context given to the factory, not the application context used
                // by the default transformer.
                showErrorToast(context, throwable);
            }
        });
    }

    /**
     * True only for the NetworkException produced by the network branches; API, parse, HTTP and
     * other errors rewritten to a plain Throwable return false.
     */
    public static boolean isServiceError(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            return true;
        }
        return false;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null ConnectivityManager, no active network, or an active network not in the CONNECTED
        // state all count as offline.
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static void showMessageDialog(AppCompatActivity context, Throwable throwable) {
        // The dialog shows the throwable's message and is attached through the activity's support
        // FragmentManager.
        new ConfirmDialog().setMessage(throwable.getMessage()).show(context.getSupportFragmentManager());
    }

    public static void showToast(Context context, Throwable throwable) {
        // Toast.makeText needs a thread with a Looper; the consumers reach it on the main thread
        // when the transformer's first observeOn uses DEFAULT_SCHEDULER.
        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the fixed token-expired text with a confirm button whose click only dismisses the
     * dialog; the dialog is held in a final local so the listener can reach it.
     */
    public static void showDismissibleDialog(final AppCompatActivity activity) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(activity.getString(R.string.base_token_expired)).setButtonText(activity.getString(R.string.base_confirm)).setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show(activity.getSupportFragmentManager());
    }

    public static void showErrorDialog(AppCompatActivity context, Throwable throwable) {
        // The dialog consumers call this name, so changing the display here changes every dialog
        // transformer.
        showMessageDialog(context, throwable);
    }

    public static void showDefaultErrorDialog(AppCompatActivity context) {
        // Any message is ignored; the dialog text always comes from the token-expired resource.
        showDismissibleDialog(context);
    }

    public static void showErrorToast(Context context, Throwable throwable) {
        showToast(context, throwable);
    }

    /**
     * 创建通用的 RequestTransformer，错误以 toast 显示
     */
    public static <T> RequestTransformer<T> createToastTransformer(final Context context) {
        // Like the default transformer, but toasts on the given context, skips 401 HttpException, and
        // includes MalformedJsonException.
        return new RequestTransformer<T>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T baseBean) throws Exception {
                return Observable.just(baseBean);
            }
        }, new Function<Throwable, Observable<T>>() {
            @Override
            public Observable<T> apply(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                    if (!isNetworkConnected(AppGlobals.getApplication())) {
                        throwable = new NetworkException("网络连接异常，请检查网络设置", throwable.getCause());
                    } else {
                        throwable = new NetworkException("服务器开小差，请稍后重试", throwable.getCause());
                    }
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
                    throwable = new NetworkException("服务器忙，请稍后重试", throwable.getCause());
                } else if (throwable instanceof NumberFormatException || throwable instanceof IllegalArgumentException || throwable instanceof JsonSyntaxException || throwable instanceof MalformedJsonException){
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof ApiException) {
                    throwable = new Throwable(throwable.getMessage());
                } else if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    if (httpException.code() == 401) {
                        return Observable.error(throwable);
                    }
                    // Non-401 HttpException errors get the generic message without reading the body.
                    throwable = new Throwable("没有请求到数据，修复中...", throwable.getCause());
                } else if (throwable instanceof SSLHandshakeException) {
                    throwable = new Throwable("连接失败，请尝试其他网络");
                } else {
                    // SessionExpiredException has no branch in this variant, so it is shown as the
                    // unknown-error toast.
                    throwable = new Throwable("未知错误", throwable.getCause());
                }
                return Observable.error(throwable);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable throwable) throws Exception {
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    return;
                }
                showErrorToast(context, throwable);
            }
        });
    }
}
