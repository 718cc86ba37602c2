package com.ti.et.livePresenter.gui.screenCapture.exception;

import com.ti.et.livePresenter.exception.LPException;

/**
 * DeviceSkinLoadException is a runtime exception which uses the LPException
 * error code for loading device skins.
 */

public class DeviceSkinLoadException extends RuntimeException {

  /** Generate serial version id. */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   * @param message
   */
  public DeviceSkinLoadException(String message) {
    super(message);
  }

  /**
   * Constructor
   * 
   * @param cause
   */
  public DeviceSkinLoadException(Throwable cause) {
    super(cause);
  }

  /**
   * The code is fixed whatever message or cause was given, so callers can treat it like an
   * LPException error code.
   */
  public String getErrorCode() {
    return LPException.DEVICE_SKIN_LOAD_CODE;
  }

}
