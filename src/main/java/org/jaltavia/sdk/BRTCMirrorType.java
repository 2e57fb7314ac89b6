/*
 * Two mirror modes; the example canvas flips its view horizontally when mirroring is enabled.
 */
package org.jaltavia.sdk;

/**
 * 视频镜像类型
 */
public enum BRTCMirrorType {
    BRTCVideoMirrorModeEnabled,
    BRTCVideoMirrorModeDisabled
}
