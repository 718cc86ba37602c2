/*
 * Wraps failures in an unchecked exception that carries an error code string taken from the
 * application's resource manager. The cause constructor picks the code by testing the throwable's
 * type in a fixed order, logs it, and for a nested LPException copies the inner code; any
 * unmatched type keeps the default not-supported code. The string constructor sets the code
 * directly, and isDeviceException lets callers test a code against the device-related ones. Every
 * code is looked up while the class and each instance initialize, so LivePresenterApplication must
 * already supply a resource manager when this class is first used.
 */
package com.ti.et.livePresenter.exception;

import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LPException extends RuntimeException {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -3266457200097251818L;

    private static final Logger LOG = Logger.getLogger(LPException.class.getName());

    /**
     * Static initializers run in textual order, so this field must stay above the code constants
     * that use it; moved below them, their lookups would run against null and class loading would
     * fail.
     */
    private static IResourceManagement mResourceManager =
        LivePresenterApplication.getInstance().getResourceManager();

    /**
     * Default code, kept when the cause matches no branch below; for example an
     * IllegalStateException cause ends up with the not-supported code.
     */
    private String errorCode = mResourceManager.lookupMessage("error.livepresenter.code.notsupported");

    public static final String NOT_SUPPORTED_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.notsupported");

    public static final String NULL_POINTER_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.nullpointer");

    public static final String INDEX_OUT_BOUNDS_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.indexout");

    public static final String INTERRUPTED_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.interrupted");

    public static final String DEVICE_SKIN_LOAD_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.deviceskinlaod");

    public static final String DEVICE_SKIN_READ_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.deviceskinread");

    public static final String NODE_RESPONSIVE_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.notresponsive");

    public static final String NODE_COMMON_CODE =
        mResourceManager.lookupMessage("error.livepresenter.code.nodecommon");

    public static final String INPUT_OUTPUT =
        mResourceManager.lookupMessage("error.livepresenter.code.inputoutput");

    /**
     * Creates an exception whose error code is derived from the type of the given throwable.
     * 
     * @param th
     *            the cause
     */
    public LPException(final Throwable th) {
        super(th);
        LOG.log(Level.SEVERE, "LPException Class: " + th.getClass());
        // The first matching branch wins, so a checked type that extends another checked type must
        // be tested before its supertype to get its own code.
        if (th instanceof NullPointerException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = NULL_POINTER_CODE;
        } else if (th instanceof IndexOutOfBoundsException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = INDEX_OUT_BOUNDS_CODE;
        } else if (th instanceof InterruptedException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = INTERRUPTED_CODE;
        } else if (th instanceof DeviceSkinLoadException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = DEVICE_SKIN_LOAD_CODE;
        } else if (th instanceof DeviceSkinReadException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = DEVICE_SKIN_READ_CODE;
        } else if (th instanceof NodeNotResponsiveException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = NODE_RESPONSIVE_CODE;
        } else if (th instanceof NodeCommException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = NODE_COMMON_CODE;
        } else if (th instanceof IOException) {
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = INPUT_OUTPUT;
        } else if (th instanceof LPException) {
            // Re-wrapping an LPException keeps the inner code instead of falling back to the
            // default, so wrapping twice does not lose the original reason.
            LOG.log(Level.SEVERE, "LPException:", th);
            this.errorCode = ((LPException) th).getErrorCode();
        }
    }

    /**
     * @param code
     *            the error code
     */
    public LPException(final String code) {
        super();
        LOG.log(Level.SEVERE, "LPException:", code);
        // The code is stored as given, with no check that it is one of the constants above.
        this.errorCode = code;
    }

    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    public static boolean isDeviceException(final String code) {
        // The comparison ignores case and covers only the two device-skin codes and the
        // not-responsive code; NODE_COMMON_CODE, INPUT_OUTPUT and the rest return false, as does a
        // null code, since equalsIgnoreCase(null) is false.
        if (DEVICE_SKIN_LOAD_CODE.equalsIgnoreCase(code) || DEVICE_SKIN_READ_CODE.equalsIgnoreCase(code)
            || NODE_RESPONSIVE_CODE.equalsIgnoreCase(code)) {
            LOG.log(Level.SEVERE, "LPException:", code);
            return true;
        }
        // Both outcomes log at SEVERE, so every call leaves a log entry whether or not the code
        // matched.
        LOG.log(Level.SEVERE, "LPException:", code);
        return false;
    }

}
