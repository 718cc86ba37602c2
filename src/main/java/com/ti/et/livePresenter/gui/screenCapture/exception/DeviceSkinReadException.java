package com.ti.et.livePresenter.gui.screenCapture.exception;

import com.ti.et.livePresenter.exception.LPException;

/**
 * DeviceSkinReadException is a runtime exception which uses the LPException
 * error code for reading device skins.
 */
public class DeviceSkinReadException extends RuntimeException {

  /** Generate serial version id. */
  private static final long serialVersionUID = 1L;

  /**
   * The same fixed code is returned for every instance, independent of the message or cause.
   */
  public String getErrorCode() {
    return LPException.DEVICE_SKIN_READ_CODE;
  }

  public DeviceSkinReadException(String message) {
    super(message);
  }

  public DeviceSkinReadException(Throwable cause) {
    super(cause);
  }

}
