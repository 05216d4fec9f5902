package com.syvalio.chebao;

/**
 * 语音唤醒. CBMainActivity keeps a field of this type and uses none of it: the wake-up itself is
 * PublicCls.startWake/stopWake, driven by LockScreenReceiver.
 */
public class KqwWake {
}
