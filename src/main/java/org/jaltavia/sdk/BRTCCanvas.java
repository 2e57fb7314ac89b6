/*
 * Base for a video render canvas that holds the Android view and its render and mirror settings;
 * subclasses build the view in initialize and apply settings through the abstract setters.
 */
package org.jaltavia.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class BRTCCanvas {

    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * 主线程消息处理器
     */
    protected Handler handler;

    /**
     * 视频显示填充方式，默认 BRTCVideoRenderModeFit
     */
    public BRTCRenderModeType renderMode;

    /**
     * 视频镜像类型
     */
    protected BRTCMirrorType mirrorMode;

    /**
     * 视图类
     */
    public View view;

    public BRTCCanvas(Context context) {
        this.context = context;
        // A handler on the main looper lets subclasses post view work to the UI thread from any
        // thread.
        this.handler = new Handler(context.getMainLooper());
        this.mirrorMode = BRTCMirrorType.BRTCVideoMirrorModeDisabled;
        this.renderMode = BRTCRenderModeType.BRTCVideoRenderModeFit;
        // initialize runs before any subclass field initializer or constructor body, so it can
        // rely only on these base fields.
        this.initialize();
    }

    /**
     * 获取视图
     */
    public View getView() {
        return view;
    }

    /**
     * 启用或关闭视频图像渲染
     *
     * @param enabled true 开启视频图像渲染, false 关闭视频图像渲染
     */
    public abstract void setEnabled(boolean enabled);

    /**
     * 设置视频渲染镜像
     *
     * @param mirrorMode 视频镜像模式
     */
    public abstract void setMirrorMode(BRTCMirrorType mirrorMode);

    /**
     * 设置视频渲染模式
     *
     * @param renderMode 视频渲染模式
     */
    public abstract void setRenderMode(BRTCRenderModeType renderMode);

    /**
     * 初始化视图
     */
    protected abstract void initialize();

}
