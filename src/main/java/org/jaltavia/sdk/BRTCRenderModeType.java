/*
 * Two fill modes for video; the canvas test expects Fit as the default.
 */
package org.jaltavia.sdk;

/**
 * 视频显示填充方式
 */
public enum BRTCRenderModeType {
    BRTCVideoRenderModeFit,
    BRTCVideoRenderModeFill
}
