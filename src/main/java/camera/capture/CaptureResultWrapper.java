package camera.capture;

import android.hardware.camera2.CaptureResult;

import z.h1_2;
import z.r_2;
import z.t_2;
import z.u_2;
import z.v_2;
import z.w_2;
import z.x_2;

/**
 * 相机捕获结果包装类
 * 核心功能：封装捕获结果的相关信息，支持单层包装（无委托）和嵌套委托（包装另一个x_2），存在委托对象时透传其信息
 */
public class CaptureResultWrapper implements x_2 {
    // 委托的捕获结果对象（可为null，支持嵌套包装）
    public final x_2 delegate;
    // 关联的请求对象
    public final h1_2 request;
    // 时间戳（仅当delegate为null时使用，-1表示无效）
    public final long timestamp;

    /**
     * 构造器（无委托对象，单层包装 request）
     * 核心功能：初始化CaptureResultWrapper实例，使用给定的时间戳
     * @param request 关联的请求对象
     * @param timestamp 时间戳（无效值为-1）
     */
    public CaptureResultWrapper(h1_2 request, long timestamp) {
        // With no delegate, getTimestamp returns this timestamp, and -1 means none is available.
        this((x_2) null, request, timestamp);
    }

    /**
     * 构造器（包装委托对象）
     * 核心功能：初始化CaptureResultWrapper实例，包装另一个捕获结果对象，时间戳为-1（无效值）
     * @param request 关联的请求对象
     * @param captureResult 委托的捕获结果对象
     */
    public CaptureResultWrapper(h1_2 request,
            x_2 captureResult) {
        // Here -1 is never read, because getTimestamp always defers to the delegate.
        this(captureResult, request, -1);
    }

    /**
     * 构造器（完整参数初始化）
     * @param delegate 委托的捕获结果对象（可为null），用于嵌套包装
     * @param request 关联的请求对象
     * @param timestamp 时间戳（无效值为-1），仅在无委托对象时使用
     */
    public CaptureResultWrapper(x_2 delegate,
            h1_2 request, long timestamp) {
        this.delegate = delegate;
        this.request = request;
        this.timestamp = timestamp;
    }

    /**
     * 获取关联的请求对象
     * @return 构造时传入的请求对象
     */
    @Override
    public h1_2 a() {
        return request;
    }

    /**
     * 将捕获结果信息写入构建器
     * 核心功能：委托至w_2的实现逻辑
     * @param builder 接收信息的构建器
     */
    @Override
    public void b(C.i_2.b_2 builder) {
        w_2.b(this, builder);
    }

    /**
     * 获取状态（v_2）
     * 核心功能：若存在委托对象则委托其实现，否则返回UNKNOWN
     * @return 状态枚举（v_2）
     */
    @Override
    public v_2 c() {
        // Without a delegate, each state getter (c, e, f, g) reports UNKNOWN rather than null.
        return delegate != null ? delegate.c() : v_2.UNKNOWN;
    }

    /**
     * 获取状态（t_2）
     * 核心功能：若存在委托对象则委托其实现，否则返回UNKNOWN
     * @return 状态枚举（t_2）
     */
    @Override
    public t_2 e() {
        return delegate != null ? delegate.e() : t_2.UNKNOWN;
    }

    /**
     * 获取状态（u_2）
     * 核心功能：若存在委托对象则委托其实现，否则返回UNKNOWN
     * @return 状态枚举（u_2）
     */
    @Override
    public u_2 f() {
        return delegate != null ? delegate.f() : u_2.UNKNOWN;
    }

    /**
     * 获取状态（r_2）
     * 核心功能：若存在委托对象则委托其实现，否则返回UNKNOWN
     * @return 状态枚举（r_2）
     */
    @Override
    public r_2 g() {
        return delegate != null ? delegate.g() : r_2.UNKNOWN;
    }

    /**
     * 获取原生捕获结果对象（CaptureResult）
     * 核心功能：委托至w_2的实现逻辑
     * @return 原生捕获结果对象
     */
    @Override
    public CaptureResult d() {
        return w_2.a(this);
    }

    /**
     * 获取时间戳
     * 核心功能：若存在委托对象则委托其获取，否则使用本地时间戳（无效值抛出异常）
     * @return 时间戳
     * @throws IllegalStateException 当时间戳无效时抛出
     */
    @Override
    public long getTimestamp() {
        // A delegate always wins, so a local timestamp is ignored even when one was given.
        if (delegate != null) {
            return delegate.getTimestamp();
        }
        // -1 is the "no timestamp" sentinel; reading it throws instead of returning a bogus value.
        if (timestamp == -1) {
            throw new IllegalStateException("No timestamp is available.");
        }
        return timestamp;
    }
}
