/* A stand-in for IStatus of Baidu's speech demo, written for this project: the recogniser's status marker, which MainActivity implements. */
package com.baidu.aip.asrwakeup3.core.recog;

public interface IStatus {
}
